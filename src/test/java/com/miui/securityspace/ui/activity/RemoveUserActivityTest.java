/*
 * Checks that the remove-user screen shows a progress dialog and stays open until a user-removed
 * broadcast arrives. After the broadcast, the screen dismisses the dialog and finishes.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RemoveUserActivityTest {
    @Test
    public void waitsWithProgressUntilTheUserIsRemoved() {
        // The progress dialog is shown during setup, so it is the latest dialog right after.
        RemoveUserActivity activity = Robolectric.buildActivity(RemoveUserActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog must be MIUI's ProgressDialog and must already be showing.
        assertTrue(progress instanceof miui.app.ProgressDialog && progress.isShowing());
        assertFalse(activity.isFinishing());

        // An ACTION_USER_REMOVED broadcast stands for the removal finishing.
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_REMOVED));
        // Delivers the broadcast on the main looper.
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
        // The screen finishes only after the broadcast, which the earlier check before it
        // confirms.
        assertTrue(activity.isFinishing());
    }
}
