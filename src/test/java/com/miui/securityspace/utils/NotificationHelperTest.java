/*
 * Checks the floating notification the helper posts, and the ongoing notification it builds. The
 * helper is a process-wide singleton held in the static INST field, so it is reset before each
 * test. The posted notification is looked up by id 10001, the id the test expects
 * WELCOME_NOTIFICATION_ID to post under.
 */
package com.miui.securityspace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.MiuiNotification;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The helper is a process singleton: each test's application gets a fresh one. */
    @Before
    public void freshHelper() {
        ReflectionHelpers.setStaticField(NotificationHelper.class, "INST", null);
    }

    @Test
    public void floatNotificationIsPostedOnAChannelWithItsExitIntent() {
        // FLAG_IMMUTABLE is set because newer platform levels reject a PendingIntent that states
        // no mutability flag.
        PendingIntent exit = PendingIntent.getBroadcast(context, 0, new Intent("exit"), PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.getInstance(context).showFloatNotification(NotificationHelper.WELCOME_NOTIFICATION_ID,
                "Welcome", "Summary", null, exit, null);
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(nm).getNotification(10001);
        // The notification must name a channel that the helper created, or it would not be shown
        // on platforms with channels.
        assertNotNull(nm.getNotificationChannel(posted.getChannelId()));
        // The ticker text joins title and summary with a colon, so "Welcome" and "Summary" become
        // "Welcome:Summary".
        assertEquals("Welcome:Summary", posted.tickerText.toString());
        // The exit PendingIntent passed in is stored under the MIUI exit-floating extra, so
        // dismissing the float can fire it.
        assertEquals(exit, posted.extras.getParcelable(MiuiNotification.EXTRA_EXIT_FLOATING_INTENT));
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // With false as the last argument, the built notification is ongoing and its
        // miui.showAction extra is false.
        Notification ongoing = NotificationHelper.getInstance(context).buildNotification("t", "s", null, null, false);
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertFalse(ongoing.extras.getBoolean("miui.showAction"));
    }
}
