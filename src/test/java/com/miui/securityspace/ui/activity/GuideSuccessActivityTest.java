/*
 * Checks the last guide screen. Pressing OK clears the guide flag, cancels the guide notification,
 * opens the space's main screen and finishes both this screen and the earlier password screen.
 * Notification 10001 and the password activity are set up first, so that the test can see each of
 * them being cleared.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.miui.securitycore.R;
import com.miui.securitycore.config.SecurityCoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideSuccessActivityTest {

    @Test
    public void okEndsTheGuideAndOpensTheSpaceScreen() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Posts a notification with id 10001 on the "security_core" channel, so the test can see
        // it cancelled after OK.
        notifications.notify(10001, new Notification.Builder(app, "security_core").build());
        // Keeps a guide password screen open, so the test can check that OK also finishes it.
        GuidePwdActivity earlier = Robolectric.buildActivity(GuidePwdActivity.class).setup().get();
        GuideSuccessActivity activity = Robolectric.buildActivity(GuideSuccessActivity.class).setup().get();
        // Opening this screen is expected to set the has-shown-guide flag.
        assertTrue(SecurityCoreConfig.isHasShowGuide(activity));

        activity.findViewById(R.id.ok_btn).performClick();
        // OK clears the flag again.
        assertFalse(SecurityCoreConfig.isHasShowGuide(activity));
        // The notification posted earlier must be gone.
        assertNull(shadowOf(notifications).getNotification(10001));
        assertEquals(PrivateSpaceMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The earlier guide screen finishes too, not just this one.
        assertTrue(earlier.isFinishing());
    }
}
