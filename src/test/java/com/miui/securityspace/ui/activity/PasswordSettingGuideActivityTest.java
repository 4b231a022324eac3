/*
 * Walks the lock-setting guide in the second space when no user has a lock yet. The first press
 * asks before setting the owner's lock, for user 0. The second press sets the space's own lock
 * with request code 1. After both succeed, the screen returns to the guide password step. Between
 * rounds the test marks each user secure in the shadow keyguard, because the screen's next choice
 * depends on which users are secure.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.os.Looper;
import android.view.View;

import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowProcess;

/**
 * Runs under Robolectric, with the process uid placed in user 10 (10 × 100000 + 1000).
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordSettingGuideActivityTest {

    @Test
    public void setsTheOwnerLockThenTheSpaceLockThenReturnsToTheGuide() {
        // In the second space (user 10), during the guide; neither user has a lock yet.
        ShadowProcess.setUid(10 * 100000 + 1000);
        // The shadow keyguard is kept so that each user can be marked secure after its password is
        // "set".
        ShadowKeyguardManager keyguard =
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class));
        PasswordSettingGuideActivity activity =
                Robolectric.buildActivity(PasswordSettingGuideActivity.class).setup().get();
        View start = activity.findViewById(R.id.start_button_set_second_guide_activity);

        // The first press shows a confirm dialog; its positive button leads to setting the owner's
        // password.
        start.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the dialog click before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult owner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.app.action.SET_NEW_PASSWORD", owner.intent.getAction());
        // The first request sets a password for user 0, the owner.
        assertEquals(0, owner.intent.getIntExtra("user_id_to_set_password", -1));
        // The owner is marked secure before the result arrives, so the screen treats the owner
        // step as done.
        keyguard.setIsDeviceSecure(0, true);
        shadowOf(activity).receiveResult(owner.intent, Activity.RESULT_OK, null);

        // The second press moves straight to the space's lock, with no dialog.
        start.performClick();
        ShadowActivity.IntentForResult space = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.app.action.SET_NEW_PASSWORD", space.intent.getAction());
        assertEquals(1, space.requestCode);
        // This request carries no target-user extra, unlike the owner's request.
        assertFalse(space.intent.hasExtra("user_id_to_set_password"));
        // Marking user 10 secure before the result lets the screen see that both locks now exist.
        keyguard.setIsDeviceSecure(10, true);
        shadowOf(activity).receiveResult(space.intent, Activity.RESULT_OK, null);

        // With both locks set, the screen goes back to the guide password step.
        assertEquals(GuidePwdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
