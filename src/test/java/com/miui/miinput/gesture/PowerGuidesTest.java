/*
 * Robolectric tests for the power button settings screen and the guide dialogs that lead to it.
 * Each test starts an activity through start, clicks buttons in the activity or its latest dialog,
 * and then checks one of two things. The first is the power-panel setting read by panelSetting.
 * The second is the next activity the screen started. Several guides are expected to exit the same
 * way, checked by assertOpensPowerKeyChoice: they open the chooser for long_press_power_key and
 * finish themselves.
 */
package com.miui.miinput.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceCategory;
import androidx.preference.TwoStatePreference;

import com.miui.miinput.gesture.powerofforreboot.PowerButtonGuideActivity;
import com.miui.miinput.gesture.powerofforreboot.PowerOffSettingsActivity;
import com.miui.miinput.gesture.powerofforreboot.SmallPowerButtonGuideActivity;
import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PowerGuidesTest {
    private static <T extends Activity> T start(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Idles first so that a start posted from a click handler is recorded. getNextStartedActivity
     * consumes the intent, so a second call for the same activity gets null.
     */
    private static void assertOpensPowerKeyChoice(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GestureShortcutSettingsSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("long_press_power_key", next.getStringExtra("title_key"));
        assertTrue(activity.isFinishing());
    }

    private static int panelSetting(Activity activity) {
        // Defaults to -1 so that an unset key can be told apart from the 0 written when the toggle
        // is turned off.
        return Settings.System.getIntForUser(activity.getContentResolver(), PowerOffSettingsActivity.powerPanelKey, -1, UserHandle.USER_CURRENT);
    }

    @Test
    public void powerKeySettingTogglesThePowerPanel() {
        PowerOffSettingsActivity activity = start(PowerOffSettingsActivity.class);
        // Unlike the gesture tests, this fragment is found by its container id rather than by a
        // tag.
        PowerOffSettingsActivity.PowerKeySettingsSelectFragment select = (PowerOffSettingsActivity.PowerKeySettingsSelectFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.power_off_cn_setting_select);
        assertEquals("Power button", activity.getTitle().toString());
        assertNull(select.findPreference("ai_button_global"));
        PreferenceCategory actions = select.findPreference("action_category");
        // Row positions matter here: index 0 of action_category is the row that drives the power
        // panel, and index 1 is a second action row.
        TwoStatePreference longPress = (TwoStatePreference) actions.getPreference(0);
        assertFalse(longPress.isChecked());
        longPress.performClick();
        assertEquals(1, panelSetting(activity));
        // A second click must write 0, so this row toggles the panel setting on and off rather
        // than acting as a one-way choice.
        longPress.performClick();
        assertEquals(0, panelSetting(activity));
        TwoStatePreference volumeUp = (TwoStatePreference) actions.getPreference(1);
        volumeUp.performClick();
        assertTrue(volumeUp.isChecked());
        // no reboot time is set on this device, so the note is hidden
        assertEquals(View.GONE, activity.findViewById(R.id.power_off_cn_setting_bottom_note_info_text_view).getVisibility());
    }

    @Test
    public void cnPowerGuideWalksToItsSecondStageAndTurnsThePanelOn() {
        // The guide has two stages. The second area starts hidden. The first button reveals it and
        // sets cnGuideStage to 1. The second button writes 1 to the panel setting and finishes the
        // guide.
        PowerButtonGuideActivity activity = start(PowerButtonGuideActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View second = dialog.findViewById(R.id.power_off_cn_guide_2_area);
        assertEquals(View.GONE, second.getVisibility());
        dialog.findViewById(R.id.power_off_cn_guide_talk_with_xiaoai_button).performClick();
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(1, activity.cnGuideStage);
        dialog.findViewById(R.id.power_off_cn_guide_open_power_panel_button).performClick();
        assertEquals(1, panelSetting(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smallUsageGuideClosesOnGotItAndOpensSettings() {
        // Two instances are used because the first is already finishing after its settings button.
        // The know button must close the guide without starting anything.
        SmallPowerButtonGuideActivity activity = start(SmallPowerButtonGuideActivity.class);
        assertTrue(activity.dialog.isShowing());
        activity.dialog.findViewById(R.id.power_button_usage_guide_button_setting).performClick();
        assertEquals(PowerOffSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        SmallPowerButtonGuideActivity other = start(SmallPowerButtonGuideActivity.class);
        other.dialog.findViewById(R.id.power_button_usage_guide_button_know).performClick();
        // Idled so that a posted dismissal and finish have run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void globalGuidesOpenThePowerKeyChoiceOrClose() {
        // The global guide's message must mention the 0.5 second press, and its settings button
        // leads to the long-press chooser.
        GlobalPowerGuideActivity global = start(GlobalPowerGuideActivity.class);
        assertTrue(((TextView) global.findViewById(R.id.guide_message)).getText().toString().contains("0.5 seconds"));
        global.settingButton.performClick();
        assertOpensPowerKeyChoice(global);

        KDDIGlobalPowerGuideActivity kddi = start(KDDIGlobalPowerGuideActivity.class);
        // The KDDI variant's sure button only closes the guide and starts no other screen.
        kddi.sureButton.performClick();
        assertTrue(kddi.isFinishing());
        assertNull(shadowOf(kddi).getNextStartedActivity());

        SmallScreenGlobalPowerGuideActivity small = start(SmallScreenGlobalPowerGuideActivity.class);
        small.findViewById(R.id.guide_button_setting).performClick();
        assertOpensPowerKeyChoice(small);

        RotationFollowsSensorGlobalPowerGuideActivity pad = start(RotationFollowsSensorGlobalPowerGuideActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertOpensPowerKeyChoice(pad);
    }

    @Test
    public void assistantSwitchGuideRemovesItsWindowOnStart() {
        // The guide is added as a separate window through the window manager, so it is located
        // among the shadow window manager's views by its start_enjoy button. Clicking that button
        // must remove the view and finish the activity.
        GoogleAssistantSettingsSwitchGuideActivity activity = start(GoogleAssistantSettingsSwitchGuideActivity.class);
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Activity.WINDOW_SERVICE));
        View guide = windowManager.getViews().stream().filter(v -> v.findViewById(R.id.start_enjoy) != null).findFirst().get();
        guide.findViewById(R.id.start_enjoy).performClick();
        assertFalse(windowManager.getViews().contains(guide));
        assertTrue(activity.isFinishing());
    }
}
