/*
 * Checks the privacy-contact screen's single button. When the mode is off, one press turns it on,
 * shows a success toast and relabels the button. When the mode is on, a press only asks first. The
 * mode goes off only after the dialog is confirmed, with a toast and the label back to "enable".
 * The mode's state is read through the MIUI global setting, using the activity's content resolver.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.os.Looper;
import android.provider.MiuiSettings;
import android.widget.Button;

import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyContactSettingActivityTest {

    @Test
    public void enableTurnsTheModeOnAndRestoringAsksBeforeTurningItOff() {
        // Robolectric's setup runs create, start and resume, so the button label reflects the
        // stored mode.
        PrivacyContactSettingActivity activity =
                Robolectric.buildActivity(PrivacyContactSettingActivity.class).setup().get();
        ContentResolver resolver = activity.getContentResolver();
        Button button = activity.findViewById(R.id.button);
        // The mode starts off, so the button offers to enable it.
        assertEquals(activity.getString(R.string.enable), button.getText().toString());

        button.performClick();
        // Runs the main-looper work posted by the click before the setting and toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MiuiSettings.Global.isOpenedPrivacyContactMode(resolver));
        assertEquals(activity.getString(R.string.openSuccess), ShadowToast.getTextOfLatestToast());
        // Once the mode is on, the button offers to restore normal display.
        assertEquals(activity.getString(R.string.restore_normal_show), button.getText().toString());

        button.performClick();
        // A press while the mode is on only opens a dialog; the mode stays on until it is
        // confirmed.
        assertTrue(MiuiSettings.Global.isOpenedPrivacyContactMode(resolver));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's positive button.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MiuiSettings.Global.isOpenedPrivacyContactMode(resolver));
        assertEquals(activity.getString(R.string.restore_show_toast), ShadowToast.getTextOfLatestToast());
        // The label returns to "enable", so a further press would start the cycle again.
        assertEquals(activity.getString(R.string.enable), button.getText().toString());
    }
}
