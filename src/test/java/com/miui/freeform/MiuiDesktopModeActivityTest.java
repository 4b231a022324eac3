/*
 * Exercises the desktop mode switch on its settings fragment. Clicks write the miui_dkt_mode
 * system setting as 1 or 0, and a later change to that setting is reflected back in the checkbox.
 * The show_guide_miui_desktop_mode setting decides what the first turn-on does. When it is 1 the
 * switch turns on directly; when it is unset the click opens the guide activity instead, leaving
 * the switch off and the setting at 0.
 */
package com.miui.freeform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.preference.CheckBoxPreference;

import com.miui.freeform.guide.MiuiDesktopModeActivity;
import com.miui.freeform.guide.MiuiDesktopModeGuideActivity;
import com.miui.freeform.guide.MiuiDesktopModeGuideSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MiuiDesktopModeActivityTest {
    /**
     * Kept in a field so the second test can ask the activity's shadow which activity the switch
     * started.
     */
    private MiuiDesktopModeActivity activity;

    /**
     * Assumes the settings fragment is the first fragment in the activity's manager; the looper is
     * drained first so its preferences exist before the switch is read.
     */
    private CheckBoxPreference start() {
        activity = Robolectric.buildActivity(MiuiDesktopModeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MiuiDesktopModeGuideSettings settings = (MiuiDesktopModeGuideSettings)
                activity.getSupportFragmentManager().getFragments().get(0);
        return settings.desktopModeSwitch;
    }

    @Test
    public void switchWritesAndFollowsDesktopMode() {
        ContentResolver resolver = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
        // Marking the guide as already shown lets the click below turn desktop mode on directly
        // instead of opening the guide.
        Settings.System.putInt(resolver, "show_guide_miui_desktop_mode", 1);
        SystemClock.setCurrentTimeMillis(10_000);
        CheckBoxPreference desktopSwitch = start();
        assertFalse(desktopSwitch.isChecked());
        // The screen writes 0 on start when desktop mode is off, so the -1 default would show a
        // missing write.
        assertEquals(0, Settings.System.getInt(resolver, "miui_dkt_mode", -1));

        desktopSwitch.performClick();
        assertTrue(desktopSwitch.isChecked());
        assertEquals(1, Settings.System.getInt(resolver, "miui_dkt_mode", -1));

        // One second of looper time passes before the next click, as in the other test before its
        // first click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        desktopSwitch.performClick();
        assertFalse(desktopSwitch.isChecked());
        assertEquals(0, Settings.System.getInt(resolver, "miui_dkt_mode", -1));

        // Writing the setting directly, without touching the switch, checks that the screen
        // observes it; idling delivers the change notification.
        Settings.System.putInt(resolver, "miui_dkt_mode", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(desktopSwitch.isChecked());
    }

    @Test
    public void firstTurnOnShowsTheGuideInstead() {
        CheckBoxPreference desktopSwitch = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        desktopSwitch.performClick();
        assertFalse(desktopSwitch.isChecked());
        assertEquals(MiuiDesktopModeGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), "miui_dkt_mode", -1));
    }
}
