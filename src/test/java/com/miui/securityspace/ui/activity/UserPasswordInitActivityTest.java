/*
 * Checks that the initial-password screen for a user whose password change is forced asks the
 * system for a new password and clears the flag once it is set. The flag is written for user 12,
 * the activity is started with that user id, and the test plays back an OK result for the recorded
 * request. It then reads the flag through SecurityCoreConfig and expects the screen to be
 * finishing.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.miui.securitycore.config.SecurityCoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UserPasswordInitActivityTest {

    @Test
    public void aNewPasswordEndsTheForcedChange() {
        Application app = RuntimeEnvironment.getApplication();
        // The forced-change flag lives in per-user secure settings, so it is written for user 12
        // to match the extra passed to the activity.
        Settings.Secure.putIntForUser(app.getContentResolver(), "force_change_password", 1, 12);
        UserPasswordInitActivity activity = Robolectric.buildActivity(UserPasswordInitActivity.class,
                new Intent(app, UserPasswordInitActivity.class).putExtra("preference_key_user_id", 12)).setup().get();

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.app.action.SET_NEW_PASSWORD", asked.intent.getAction());
        assertEquals(12, asked.intent.getIntExtra("user_id_to_set_password", -1));
        // Feeding RESULT_OK back for the same intent simulates the user finishing the system
        // password flow, which is what clears the flag.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertFalse(SecurityCoreConfig.isForceChangePassword(app, 12));
        assertTrue(activity.isFinishing());
    }
}
