/*
 * Checks that the desktop-tips screen shows its dialog on start and finishes once the dialog is
 * dismissed.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SecondSpaceDesktopDialogActivityTest {

    @Test
    public void theTipsShowAndTheirDismissalClosesTheScreen() {
        SecondSpaceDesktopDialogActivity activity =
                Robolectric.buildActivity(SecondSpaceDesktopDialogActivity.class).setup().get();
        // The tips dialog is shown during setup.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        // While the tips are open, the screen stays open.
        assertFalse(activity.isFinishing());

        // Dismissing the dialog directly covers any way it could be dismissed, not just a button.
        tips.dismiss();
        // Runs the dismiss callback posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
