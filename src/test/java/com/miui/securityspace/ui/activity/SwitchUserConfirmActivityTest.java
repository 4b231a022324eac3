/*
 * Checks the switch confirmation screen. It asks the settings password check for user 10 and
 * switches to that user only on a RESULT_OK answer. The confirm helper adds user 10, starts the
 * screen, checks the password request and returns the given result. It then lets a second of
 * main-looper time pass. Both tests start with the current user at 0 and compare it afterwards.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Runs under Robolectric, where the current user starts as 0.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchUserConfirmActivityTest {

    /** Starts the screen for user 10, then answers the settings' password check with the given result. */
    private SwitchUserConfirmActivity confirm(int result) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UserManager.class))
                .addUser(10, "security space", 0);
        // The intent names user 10 as the one to switch to.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SwitchUserConfirmActivity.class)
                .putExtra("preference_key_user_id", 10);
        SwitchUserConfirmActivity activity =
                Robolectric.buildActivity(SwitchUserConfirmActivity.class, start).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The check goes to the settings' common-password confirm screen.
        assertEquals("com.android.settings.MiuiConfirmCommonPassword", asked.intent.getComponent().getClassName());
        // The password to confirm is user 10's.
        assertEquals(10, asked.intent.getIntExtra("com.android.settings.userIdToConfirm", -1));
        shadowOf(activity).receiveResult(asked.intent, result, null);
        // Advances the main looper by one second, so work the result posts with a delay has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The screen finishes whatever the result.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void confirmedPasswordSwitchesToTheUser() {
        confirm(Activity.RESULT_OK);
        // A confirmed password makes user 10 current.
        assertEquals(10, ActivityManager.getCurrentUser());
    }

    @Test
    public void cancelledCheckSwitchesNothing() {
        confirm(Activity.RESULT_CANCELED);
        // A cancelled check leaves the owner (0) as the current user.
        assertEquals(0, ActivityManager.getCurrentUser());
    }
}
