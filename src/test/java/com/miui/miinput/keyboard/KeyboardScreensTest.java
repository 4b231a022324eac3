package com.miui.miinput.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.input.InputManager;
import android.hardware.input.KeyboardLayout;
import android.os.LocaleList;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.miui.miinput.keyboardlayout.KeyboardLayoutPickerActivity;
import com.miui.miinput.keyboardlayout.KeyboardLayoutPickerRadioButtonPreference;
import com.miui.miinput.keyshortcut.KeyShortcutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;

import picker.LayoutPickerFragment;
import shortcut.KeySettingsFragment;
import shortcut.ShortcutListFragment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardScreensTest {
    @Implements(value = InputManager.class, isInAndroidSdk = false)
    public static class LayoutsShadow extends ShadowInputManager {
        @Implementation
        protected KeyboardLayout[] getKeyboardLayouts() {
            return new KeyboardLayout[] {layout("us", "English (US)"), layout("de", "German")};
        }

        private static KeyboardLayout layout(String id, String label) {
            return new KeyboardLayout("com.miui.securitycore/x/" + id, label, "Built-in", 0,
                    LocaleList.getEmptyLocaleList(), 0, -1, -1);
        }
    }

    private static PreferenceFragmentCompat content(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return (PreferenceFragmentCompat) fragment;
    }

    @Test
    public void keyShortcutActivityShowsListOrKeySettingsByExtra() {
        FragmentActivity list = Robolectric.buildActivity(KeyShortcutActivity.class).setup().get();
        assertTrue(content(list) instanceof ShortcutListFragment);

        Intent intent = new Intent().putExtra("fragment_name", "key_settings");
        FragmentActivity keys = Robolectric.buildActivity(KeyShortcutActivity.class, intent).setup().get();
        KeySettingsFragment settings = (KeySettingsFragment) content(keys);
        SwitchPreferenceCompat effective = settings.findPreference("is_custom_shortcut_effective");
        effective.performClick();
        assertEquals(1, Settings.System.getInt(keys.getContentResolver(), "is_custom_shortcut_effective", 0));
    }

    @Test
    @Config(shadows = LayoutsShadow.class)
    public void layoutPickerChecksTheTappedLayoutOnly() {
        FragmentActivity activity = Robolectric.buildActivity(KeyboardLayoutPickerActivity.class).setup().get();
        LayoutPickerFragment picker = (LayoutPickerFragment) content(activity);
        KeyboardLayoutPickerRadioButtonPreference us = picker.findPreference("com.miui.securitycore/x/us");
        KeyboardLayoutPickerRadioButtonPreference de = picker.findPreference("com.miui.securitycore/x/de");
        assertTrue(us.isChecked());
        assertFalse(de.isChecked());
        de.performClick();
        de.performClick();
        assertTrue(de.isChecked());
        assertFalse(us.isChecked());
    }
}
