/*
 * With user 10 registered as the second space and in the running-unlocked state, starting the
 * notification service puts it in the foreground. The notification carries the second-space title.
 * A screen-off broadcast must take the service out of the foreground. A later user-present
 * broadcast must put it back.
 */
package com.miui.securityspace.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.UserManager;
import android.provider.Settings;

import com.miui.securitycore.R;
import com.miui.securityspace.service.notificaiton.SecondSpaceNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SecondSpaceNotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theOwnersSwitchNotificationComesBackAfterScreenOff() {
        UserManager um = app.getSystemService(UserManager.class);
        shadowOf(um).addUser(10, "security space", 0);
        // The running-unlocked state is set on the shadow. The test expects the service to post
        // its notification for a user in this state.
        shadowOf(um).setUserState(android.os.UserHandle.of(10), org.robolectric.shadows.ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        Settings.Secure.putInt(app.getContentResolver(), "second_user_id", 10);
        SecondSpaceNotificationService service = Robolectric.setupService(SecondSpaceNotificationService.class);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.secondSpace), notification.extras.getString(Notification.EXTRA_TITLE));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Each broadcast is delivered on the main looper, so it is idled before every foreground
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals(true, shadowOf(service).isForegroundStopped());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertEquals(false, shadowOf(service).isForegroundStopped());
    }
}
