/*
 * Drives NotificationServiceWrapper's internal listener by hand and checks how each kind of
 * callback translates what the system delivers. The wrapper's private mListener is read by
 * reflection, and its posted and removed methods are called as the system would call them. The
 * same ongoing, high-importance notification from user 10 goes first to a wrapper holding a
 * SecondSpaceService listener, then to one holding a SpaceService listener. Both record into the
 * shared heard list, whose order is checked at the end.
 */
package com.miui.securityspace;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.miui.securityspace.service.SecondSpaceService;
import com.miui.securityspace.service.SpaceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceWrapperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by both anonymous listeners, so entries appear in delivery order, which the final
     * assertEquals compares exactly.
     */
    private final List<String> heard = new ArrayList<>();

    /** What the system hands the registered listener when user 10 posts a heads-up notification. */
    private void systemDelivers(NotificationServiceWrapper wrapper, boolean posted) {
        // The notification is ongoing, and the SpaceService listener is expected to report it with
        // clearable=false.
        Notification n = new Notification.Builder(context, "c").setOngoing(true).build();
        // The uid and the UserHandle both name user 10, which is the user id the
        // SecondSpaceService listener is expected to report.
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 7, "tag",
                UserHandle.getUid(10, 10123), 0, n, UserHandle.of(10), null, 0L);
        // Ranking has no public setters, so the key and importance are written by reflection. The
        // key must equal sbn.getKey() or the map lookup would not find this ranking.
        // IMPORTANCE_HIGH is the case in which the test expects float=true.
        NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
        ReflectionHelpers.setField(ranking, "mKey", sbn.getKey());
        ReflectionHelpers.setField(ranking, "mImportance", NotificationManager.IMPORTANCE_HIGH);
        NotificationListenerService.RankingMap map =
                new NotificationListenerService.RankingMap(new NotificationListenerService.Ranking[] {ranking});
        // Calling the wrapper's registered service directly means no binding to the system is
        // needed.
        NotificationListenerService service = ReflectionHelpers.getField(wrapper, "mListener");
        if (posted) {
            service.onNotificationPosted(sbn, map);
        } else {
            service.onNotificationRemoved(sbn, map);
        }
    }

    @Test
    public void postedAndRemovedNotificationsReachTheServicesListeners() {
        NotificationServiceWrapper second = new NotificationServiceWrapper(context, new ComponentName(context, "x"), -1,
                new SecondSpaceService.NotificationListener() {
                    public void onNotificationPosted(String pkg, String key, int userId, boolean isFloat) {
                        heard.add("posted " + pkg + " " + userId + " float=" + isFloat);
                    }
                    public void onNotificationRemoved(String pkg, String key, int userId) {
                        heard.add("removed " + pkg + " " + userId);
                    }
                });
        systemDelivers(second, true);
        systemDelivers(second, false);
        // The first wrapper is unregistered before the second one is built on the same context.
        second.unRegisterListener();

        NotificationServiceWrapper space = new NotificationServiceWrapper(context, new ComponentName(context, "x"), -1,
                new SpaceService.NotificationListener() {
                    public void onNotificationPosted(String pkg, String tag, int id, boolean clearable) {
                        heard.add("posted " + tag + " " + id + " clearable=" + clearable);
                    }
                    // Removal is left empty because only a post is sent to this wrapper.
                    public void onNotificationRemoved(String pkg, String tag, int id) {
                    }
                });
        systemDelivers(space, true);

        // The first two entries come from the post and removal on the SecondSpaceService wrapper:
        // package, user 10 and float=true. The third comes from the SpaceService wrapper, whose
        // tag and id slots receive "tag" and 10.
        assertEquals(List.of("posted com.example.chat 10 float=true", "removed com.example.chat 10",
                "posted tag 10 clearable=false"), heard);
    }
}
