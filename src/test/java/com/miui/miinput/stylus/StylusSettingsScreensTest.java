/*
 * Tests the stylus settings screens against the settings they read and write. The handwriting
 * switch writes the secure setting, and its guide row starts the handwriting guide. The pinch view
 * reads its level from "stylus_pinch_pressure_adjust", writes a touched level back, and after
 * recreation shows the stored level with one fragment. The stylus tab's rows open their screens,
 * and the pen and note rows change when a stylus is connected. All tests share one content
 * resolver.
 */
package com.miui.miinput.stylus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.miui.miinput.stylus.shortcutpanel.PinchShortcutSettingsActivity;
import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import h5.HandwritingSettingsFragment;
import settings.StylusSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class StylusSettingsScreensTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void handwritingSwitchWritesTheSecureSettingAndGuideRowOpensTheGuide() {
        // The setting starts at 1 so the switch is on and one click turns it off.
        Settings.Secure.putInt(resolver, Settings.Secure.STYLUS_HANDWRITING_ENABLED, 1);
        MiuiHandwritingSettingsActivity activity =
                Robolectric.buildActivity(MiuiHandwritingSettingsActivity.class).setup().get();
        // The fragment is found by a tag equal to its class name.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag(HandwritingSettingsFragment.class.getName());
        SwitchPreferenceCompat handwriting = fragment.findPreference(Settings.Secure.STYLUS_HANDWRITING_ENABLED);
        handwriting.performClick();
        assertFalse(handwriting.isChecked());
        assertEquals(0, Settings.Secure.getInt(resolver, Settings.Secure.STYLUS_HANDWRITING_ENABLED, -1));
        fragment.findPreference(HandwritingSettingsFragment.KEY_GUIDE).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MiuiHandWritingGuideActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pinchLevelIsReadFromAndTouchesWrittenToTheSystemSetting() {
        // A preset level of 4 shows that the view reads the stored value.
        Settings.System.putInt(resolver, "stylus_pinch_pressure_adjust", 4);
        ActivityController<PinchShortcutSettingsActivity> controller =
                Robolectric.buildActivity(PinchShortcutSettingsActivity.class).setup();
        // Lets the view pick up the stored level before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        MiuiPinchAdjustView view = controller.get().findViewById(R.id.pinch_pressure_adjust);
        assertEquals(4, view.selectedIndex);
        long now = SystemClock.uptimeMillis();
        // A touch at x 0, half way down the view, selects the leftmost level, index 0, which is
        // written at once.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, view.getHeight() / 2f, 0));
        assertEquals(0, Settings.System.getInt(resolver, "stylus_pinch_pressure_adjust", -1));
        controller.recreate();
        // Recreation must not add a second fragment.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        shadowOf(Looper.getMainLooper()).idle();
        view = controller.get().findViewById(R.id.pinch_pressure_adjust);
        assertEquals(0, view.selectedIndex);
    }

    @Test
    public void stylusTabOpensItsScreensAndItsRowsTakeNewIcons() {
        KeyBoardAndStylusSettingsActivity activity =
                Robolectric.buildActivity(KeyBoardAndStylusSettingsActivity.class).setup().get();
        // With no tab extra, the first fragment is the stylus page.
        StylusSettingsFragment fragment = (StylusSettingsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // With no stylus connected, the pen row is not enabled and the message row is visible.
        assertFalse(((MiuiStylusGuidePreference) fragment.findPreference(StylusSettingsFragment.KEY_PEN)).enabled);
        assertTrue(fragment.findPreference(StylusSettingsFragment.KEY_MESSAGE).isVisible());
        MiuiStylusFunctionPreference handwriting = fragment.findPreference(StylusSettingsFragment.KEY_HANDWRITING);
        assertTrue(handwriting.arrowVisible);
        handwriting.performClick();
        assertEquals(MiuiHandwritingSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A new icon replaces the icon and leaves the summary as it was.
        CharSequence summary = handwriting.getSummary();
        handwriting.setIcon(R.drawable.stylus_function_pinch);
        assertEquals(R.drawable.stylus_function_pinch, handwriting.iconRes);
        assertEquals(summary, handwriting.getSummary());
    }

    @Test
    public void connectedStylusLightsThePenAndHidesTheNote() {
        InputManager inputManager = RuntimeEnvironment.getApplication().getSystemService(InputManager.class);
        // An external stylus device (id 7, "Pen 2") is what the stylus page detects as connected.
        shadowOf(inputManager).addInputDevice(new InputDevice.Builder().setId(7).setName("Pen 2")
                .setExternal(true).setSources(InputDevice.SOURCE_STYLUS).build());
        KeyBoardAndStylusSettingsActivity activity =
                Robolectric.buildActivity(KeyBoardAndStylusSettingsActivity.class).setup().get();
        StylusSettingsFragment fragment = (StylusSettingsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(((MiuiStylusGuidePreference) fragment.findPreference(StylusSettingsFragment.KEY_PEN)).enabled);
        assertFalse(fragment.findPreference(StylusSettingsFragment.KEY_MESSAGE).isVisible());
        // With a stylus connected, the message and low battery rows are hidden.
        assertFalse(fragment.findPreference(StylusSettingsFragment.KEY_LOW_BATTERY).isVisible());
    }
}
