/*
 * Checks the switch-mode screen. It stores switch_type 1 on start, stores 2 when the icon mode is
 * picked, and stores 1 again with the password option checked when the left image is pressed. Its
 * right start button opens the guide password step and finishes the screen.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.RadioButton;

import com.miui.common.ui.view.CommonCombinationButton;
import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchModeActivityTest {

    @Test
    public void theChosenSwitchTypeIsStoredAndTheGuideGoesOnToThePassword() {
        SwitchModeActivity activity = Robolectric.buildActivity(SwitchModeActivity.class).setup().get();
        // The default 0 passed to getInt would show up if nothing were stored, so 1 here means the
        // screen wrote it.
        assertEquals(1, Settings.Secure.getInt(activity.getContentResolver(), "switch_type", 0));

        ((RadioButton) activity.findViewById(R.id.radio_button_icon_switch)).setChecked(true);
        // Checking the icon option is expected to store 2 right away.
        assertEquals(2, Settings.Secure.getInt(activity.getContentResolver(), "switch_type", 0));
        activity.findViewById(R.id.image_left).performClick();
        // The left image restores password mode (1) in the stored setting.
        assertEquals(1, Settings.Secure.getInt(activity.getContentResolver(), "switch_type", 0));
        // It also checks the matching radio button.
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_button_password_switch)).isChecked());

        ((CommonCombinationButton) activity.findViewById(R.id.start_setting_btn)).getRightView().performClick();
        // The right part of the combined button continues to the guide password step.
        assertEquals(GuidePwdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
