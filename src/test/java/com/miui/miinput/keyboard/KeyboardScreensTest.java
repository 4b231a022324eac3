/*
 * Robolectric tests that drive the keyboard settings screens: which fragment the shortcut activity
 * shows, how the layout picker's radio rows react to taps, and how a layout pick is stored for
 * each input method language. Two shadows stand in for the system services. LayoutsShadow offers
 * two fixed layouts and keeps picks in a static map keyed by device descriptor, IME id and subtype
 * locale. ImeShadow reports one IME with English and German subtypes, with English current. Each
 * test looks up the screen through content(), which reads the fragment hosted in
 * android.R.id.content.
 */
package com.miui.miinput.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.input.InputDeviceIdentifier;
import android.hardware.input.InputManager;
import android.hardware.input.KeyboardLayout;
import android.hardware.input.KeyboardLayoutSelectionResult;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.miui.miinput.keyboardlayout.KeyboardLayoutEnabledLocalesActivity;
import com.miui.miinput.keyboardlayout.KeyboardLayoutPickerActivity;
import com.miui.miinput.keyboardlayout.KeyboardLayoutPickerRadioButtonPreference;
import com.miui.miinput.keyshortcut.KeyShortcutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picker.LayoutPickerFragment;
import shortcut.KeySettingsFragment;
import shortcut.ShortcutListFragment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardScreensTest {
    @Implements(value = InputManager.class, isInAndroidSdk = false)
    public static class LayoutsShadow extends ShadowInputManager {
        /**
         * Keys are descriptor, IME id and locale joined with no separator, e.g. "kbd" + IME id +
         * "en_US". The map is static, so a pick made through one activity is read back by the next
         * activity built in the same test, which is why the test that reads it clears it first.
         */
        static final Map<String, String> picked = new HashMap<>();

        @Implementation
        protected KeyboardLayout[] getKeyboardLayouts() {
            // The descriptors "com.miui.securitycore/x/us" and "com.miui.securitycore/x/de" double
            // as the picker's preference keys in the tests below.
            return new KeyboardLayout[] {layout("us", "English (US)"), layout("de", "German")};
        }

        @Implementation
        protected KeyboardLayout[] getKeyboardLayoutListForInputDevice(InputDeviceIdentifier id, int user, InputMethodInfo ime, InputMethodSubtype subtype) {
            // The device, user, IME and subtype are ignored, so every query gets the same two
            // layouts.
            return getKeyboardLayouts();
        }

        @Implementation
        protected KeyboardLayoutSelectionResult getKeyboardLayoutForInputDevice(InputDeviceIdentifier id, int user, InputMethodInfo ime, InputMethodSubtype subtype) {
            // When nothing was picked for this key, the map returns null and the result carries a
            // null layout descriptor.
            return new KeyboardLayoutSelectionResult(picked.get(id.getDescriptor() + ime.getId() + subtype.getLocale()), 0);
        }

        @Implementation
        protected void setKeyboardLayoutForInputDevice(InputDeviceIdentifier id, int user, InputMethodInfo ime, InputMethodSubtype subtype, String layout) {
            picked.put(id.getDescriptor() + ime.getId() + subtype.getLocale(), layout);
        }

        private static KeyboardLayout layout(String id, String label) {
            // The descriptor is the fixed prefix plus the short id, so layout("de", ...) yields
            // "com.miui.securitycore/x/de".
            return new KeyboardLayout("com.miui.securitycore/x/" + id, label, "Built-in", 0,
                    LocaleList.getEmptyLocaleList(), 0, -1, -1);
        }
    }

    @Implements(value = InputMethodManager.class, isInAndroidSdk = false)
    public static class ImeShadow extends ShadowInputMethodManager {
        static final InputMethodInfo IME = new InputMethodInfo("com.example.ime", "com.example.ime.Ime", "Ime", null);
        /**
         * EN is the subtype reported as current, so picks made from the plain picker land under
         * "en_US".
         */
        static final InputMethodSubtype EN = subtype("en_US"), DE = subtype("de_DE");

        @Implementation
        protected List<InputMethodInfo> getEnabledInputMethodList() {
            return List.of(IME);
        }

        @Implementation
        protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo imi, boolean implicit) {
            return List.of(EN, DE);
        }

        @Implementation
        protected InputMethodInfo getCurrentInputMethodInfo() {
            return IME;
        }

        @Implementation
        protected InputMethodSubtype getCurrentInputMethodSubtype() {
            return EN;
        }

        private static InputMethodSubtype subtype(String locale) {
            return new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale(locale).setSubtypeMode("keyboard").build();
        }
    }

    /**
     * Throws ClassCastException if the content fragment is not a preference fragment, and returns
     * null if there is none.
     */
    private static PreferenceFragmentCompat content(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return (PreferenceFragmentCompat) fragment;
    }

    @Test
    public void keyShortcutActivityShowsListOrKeySettingsByExtra() {
        // With no extra, the activity shows the shortcut list.
        FragmentActivity list = Robolectric.buildActivity(KeyShortcutActivity.class).setup().get();
        assertTrue(content(list) instanceof ShortcutListFragment);

        // The "fragment_name" extra set to "key_settings" makes the activity show the key settings
        // instead.
        Intent intent = new Intent().putExtra("fragment_name", "key_settings");
        FragmentActivity keys = Robolectric.buildActivity(KeyShortcutActivity.class, intent).setup().get();
        KeySettingsFragment settings = (KeySettingsFragment) content(keys);
        SwitchPreferenceCompat effective = settings.findPreference("is_custom_shortcut_effective");
        // The switch starts off, so one click turns it on, and the activity writes 1 to
        // Settings.System; the read defaults to 0 so a missing value fails the check.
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
        // Tapping the same row twice must leave it checked: a second tap on a checked radio row
        // does not clear it.
        de.performClick();
        de.performClick();
        assertTrue(de.isChecked());
        assertFalse(us.isChecked());
    }

    @Test
    @Config(shadows = {LayoutsShadow.class, ImeShadow.class})
    public void keyboardLayoutIsPickedPerInputMethodLanguage() {
        String us = "com.miui.securitycore/x/us", de = "com.miui.securitycore/x/de";
        // Clears picks left in the static map by earlier tests.
        LayoutsShadow.picked.clear();
        // An external alphabetic keyboard with descriptor "kbd" gives the picker a device, and
        // "kbd" is the prefix of every key it stores.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class)).addInputDevice(new InputDevice.Builder()
                .setId(3).setDescriptor("kbd").setExternal(true).setSources(InputDevice.SOURCE_KEYBOARD)
                .setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC).build());
        PreferenceFragmentCompat picker = content(Robolectric.buildActivity(KeyboardLayoutPickerActivity.class).setup().get());
        // One row per layout offered by LayoutsShadow.
        assertEquals(2, picker.getPreferenceScreen().getPreferenceCount());
        picker.findPreference(de).performClick();
        // The pick is stored for the current subtype, English.
        assertEquals(de, LayoutsShadow.picked.get("kbd" + ImeShadow.IME.getId() + "en_US"));
        // A fresh activity must read the pick back through getKeyboardLayoutForInputDevice and
        // check the German row.
        picker = content(Robolectric.buildActivity(KeyboardLayoutPickerActivity.class).setup().get());
        assertTrue(((KeyboardLayoutPickerRadioButtonPreference) picker.findPreference(de)).isChecked());

        FragmentActivity locales = Robolectric.buildActivity(KeyboardLayoutEnabledLocalesActivity.class).setup().get();
        // The row at index 2 opens the picker for the German subtype, as the key asserted at the
        // end shows.
        content(locales).getPreferenceScreen().getPreference(2).performClick();
        // Runs the fragment change the click posted, so content(locales) returns the picker.
        shadowOf(Looper.getMainLooper()).idle();
        picker = content(locales);
        // Nothing is stored yet for de_DE, so the German subtype shows the US row checked
        // regardless of the English pick.
        assertTrue(((KeyboardLayoutPickerRadioButtonPreference) picker.findPreference(us)).isChecked());
        picker.findPreference(de).performClick();
        assertEquals(de, LayoutsShadow.picked.get("kbd" + ImeShadow.IME.getId() + "de_DE"));
    }
}
