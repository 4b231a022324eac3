/*
 * Presents the camera quick-launch settings, but only where a reflected InputFeature check reports
 * support; otherwise the activity finishes. The nested fragment fills four insertion-ordered maps
 * from setting key to display label. It binds each map to a drop-down, with labels as entries and
 * keys as stored values. Each drop-down starts from a per-user MiuiSettings System value, or from
 * a fixed position in its map when that value is unset. Helpers then show or hide the mode and
 * angle rows by the chosen function, and swap the vibration rows by the system haptic switch.
 * onResume repeats the function and mode reads and both visibility updates.
 */
package com.miui.miinput.gesture;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.MiuiSettings;
import android.util.Log;
import android.util.Slog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.miui.securitycore.R;

import track.TrackManager;

import preferences.BaseSettingsFragment;

import util.ReflectionInvoker;

import java.util.LinkedHashMap;

import miuix.preference.DropDownPreference;
import miuix.preference.TextPreference;

import base.BaseSettingsActivity;

import log.ExceptionLogger;

import gesture.CameraMrPreferenceListener;
import gesture.CharSequenceArrayGenerator;

public class GestureShortcutCameraMrActivity extends BaseSettingsActivity {
    /**
     * Evaluated once, when the class is loaded. An empty Optional from the reflected call falls
     * back to FALSE, which makes onCreate close the activity.
     */
    public static final boolean supportCameraMr = ((Boolean) ReflectionInvoker.invokeStaticMethod("miui.hardware.input.InputFeature", "supportCameraMRFunction", null).orElse(Boolean.FALSE)).booleanValue();

    public GestureShortcutCameraMrActivity() {
        super(2);
    }

    /**
     * Fields are filled in onCreatePreferences. A preference field stays null when its key is
     * missing from the XML or when setup returns before reaching it.
     */
    public static class CameraMrSettingsFragment extends BaseSettingsFragment {
        public static final int defaultInt = 0;
        public ContentResolver contentResolver;
        public DropDownPreference functionPreference;
        public DropDownPreference modePreference;
        public DropDownPreference anglePreference;
        public PreferenceCategory settingsCategory;
        public PreferenceCategory vibrateCategory;
        public DropDownPreference vibrateSettingPreference;
        public TextPreference vibrateDisablePreference;
        public PreferenceScreen settingsScreen;
        /**
         * The maps keep insertion order. The drop-downs list entries in that order, and each
         * fallback default picks its key by index from them.
         */
        public final LinkedHashMap functionEntries = new LinkedHashMap();
        public final LinkedHashMap modeEntries = new LinkedHashMap();
        public final LinkedHashMap angleEntries = new LinkedHashMap();
        public final LinkedHashMap vibrateEntries = new LinkedHashMap();
        public GestureShortcutCameraMrVibrateNoteInfoPreference noteInfoPreference;

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String str) {
            Log.d("GestureShortcutCameraMrActivity", "onCreatePreferences: ");
            addPreferencesFromResource(R.xml.gesture_shortcut_camera_cr_fragment);
            // Without an attached activity the title cannot be set, so setup stops right after
            // loading the XML. The resolver and preference fields then stay null.
            if (getActivity() == null) {
                Log.e("GestureShortcutCameraMrActivity", "getActivity is null, stop!");
                return;
            }
            getActivity().setTitle(getPreferenceScreen().getTitle());
            Resources resources = getResources();
            LinkedHashMap functionMap = this.functionEntries;
            functionMap.clear();
            functionMap.put("launch_camera", resources.getString(R.string.gesture_shortcut_camera_mr_open_camera));
            functionMap.put("launch_camera_and_take_photo", resources.getString(R.string.gesture_shortcut_camera_mr_take_photo));
            functionMap.put("none", resources.getString(R.string.gesture_shortcut_camera_mr_off));
            LinkedHashMap modeMap = this.modeEntries;
            // Clearing matters here because the legend entry is added only conditionally; without
            // it, a legend entry from an earlier pass could survive.
            modeMap.clear();
            modeMap.put("photo", resources.getString(R.string.gesture_shortcut_camera_mr_mode_photo));
            modeMap.put("video", resources.getString(R.string.gesture_shortcut_camera_mr_mode_video));
            modeMap.put("portrait", resources.getString(R.string.gesture_shortcut_camera_mr_mode_portrait));
            modeMap.put("pro", resources.getString(R.string.gesture_shortcut_camera_mr_mode_pro));
            modeMap.put("fastshot", resources.getString(R.string.gesture_shortcut_camera_mr_mode_fastshot));
            modeMap.put("doc", resources.getString(R.string.gesture_shortcut_camera_mr_mode_doc));
            boolean supportLegendMode;
            try {
                // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be
                // filled. If the camera package is missing, its metaData is null or anything else
                // throws, the catch logs the error and treats legend mode as unsupported.
                supportLegendMode = requireContext().getPackageManager().getApplicationInfo("com.android.camera", 128).metaData.getBoolean("camera.support_legendary_mode", false);
                Log.i("GestureShortcutCameraMrActivity", "supportLegendMode: " + supportLegendMode);
            } catch (Exception e) {
                ExceptionLogger.log(e, new StringBuilder("supportLegendMode check fail, "), "GestureShortcutCameraMrActivity");
                supportLegendMode = false;
            }
            // Legend is appended last, so it sits at the bottom of the mode list and never changes
            // the index-0 default, "photo".
            if (supportLegendMode) {
                modeMap.put("legend", resources.getString(R.string.gesture_shortcut_camera_mr_mode_ld));
            }
            LinkedHashMap angleMap = this.angleEntries;
            angleMap.clear();
            angleMap.put("max", resources.getString(R.string.gesture_shortcut_camera_mr_angle_wide));
            angleMap.put("mid", resources.getString(R.string.gesture_shortcut_camera_mr_angle_medium));
            angleMap.put("min", resources.getString(R.string.gesture_shortcut_camera_mr_angle_small));
            LinkedHashMap vibrateMap = this.vibrateEntries;
            vibrateMap.clear();
            vibrateMap.put("always", resources.getString(R.string.gesture_shortcut_camera_mr_vibrate_setting_mode_always));
            vibrateMap.put("only_camera", resources.getString(R.string.gesture_shortcut_camera_mr_vibrate_setting_mode_camera_only));
            this.contentResolver = getContentResolver();
            // Read only after contentResolver is assigned on the line above, because
            // getCameraMrFunction queries through it.
            String cameraMrFunction = getCameraMrFunction();
            // The start-camera-settings entry is optional and gets a click listener only when the
            // XML contains it.
            Preference startCameraSettings = (TextPreference) findPreference("gesture_shortcut_camera_mr_settings_start_camera_settings");
            if (startCameraSettings != null) {
                startCameraSettings.setOnPreferenceClickListener(new CameraMrPreferenceListener(this, 0));
            }
            this.settingsCategory = (PreferenceCategory) findPreference("gesture_shortcut_camera_mr_settings");
            DropDownPreference functionDropDown = (DropDownPreference) findPreference("gesture_shortcut_camera_mr_function");
            this.functionPreference = functionDropDown;
            // Each drop-down gates the steps after it. A missing function, mode or angle drop-down
            // ends setup before any visibility update. A missing vibrate drop-down skips only the
            // vibration setup and the tracking event.
            if (functionDropDown == null) {
                return;
            }
            // Labels become the visible entries and keys become the stored values, both in map
            // order, so index i of one matches index i of the other. For example, the second entry
            // shows the take-photo label and stores launch_camera_and_take_photo.
            functionDropDown.setEntries((CharSequence[]) functionMap.values().stream().map(CharSequence.class::cast).toArray(new CharSequenceArrayGenerator(1)));
            this.functionPreference.setEntryValues((CharSequence[]) functionMap.keySet().toArray(new CharSequence[0]));
            // Each listener is built with this fragment and a distinct integer: 0 for the settings
            // link, 1 vibrate, 2 function, 3 mode, 4 angle.
            this.functionPreference.setOnPreferenceChangeListener(new CameraMrPreferenceListener(this, 2));
            this.functionPreference.setValue(cameraMrFunction);
            DropDownPreference modeDropDown = (DropDownPreference) findPreference("gesture_shortcut_camera_mr_mode");
            this.modePreference = modeDropDown;
            if (modeDropDown == null) {
                return;
            }
            modeDropDown.setEntries((CharSequence[]) modeMap.values().stream().map(CharSequence.class::cast).toArray(new CharSequenceArrayGenerator(2)));
            this.modePreference.setEntryValues((CharSequence[]) modeMap.keySet().toArray(new CharSequence[0]));
            this.modePreference.setOnPreferenceChangeListener(new CameraMrPreferenceListener(this, 3));
            this.modePreference.setValue(getCameraMode());
            DropDownPreference angleDropDown = (DropDownPreference) findPreference("gesture_shortcut_camera_mr_angle");
            this.anglePreference = angleDropDown;
            if (angleDropDown == null) {
                return;
            }
            angleDropDown.setEntries((CharSequence[]) angleMap.values().stream().map(CharSequence.class::cast).toArray(new CharSequenceArrayGenerator(3)));
            this.anglePreference.setEntryValues((CharSequence[]) angleMap.keySet().toArray(new CharSequence[0]));
            this.anglePreference.setOnPreferenceChangeListener(new CameraMrPreferenceListener(this, 4));
            // -2 is the current user
            String stringForUser = MiuiSettings.System.getStringForUser(this.contentResolver, "camera_mr_rotate_angle", -2);
            // An unset angle falls back to the key at index 1 of angleMap, which by the insertion
            // order above is "mid", not the first entry.
            if (stringForUser == null) {
                stringForUser = (String) angleMap.keySet().toArray(new String[0])[1];
            }
            Slog.i("GestureShortcutCameraMrActivity", "getMrAngle is " + stringForUser);
            this.anglePreference.setValue(stringForUser);
            // Reached only when the mode and angle drop-downs are known to be non-null. It uses
            // the function value read at the start of setup.
            updateModeVisibility(cameraMrFunction);
            this.vibrateCategory = (PreferenceCategory) findPreference("gesture_shortcut_camera_mr_vibrate_settings");
            this.vibrateSettingPreference = (DropDownPreference) findPreference("gesture_shortcut_camera_mr_vibrate_setting");
            this.vibrateDisablePreference = (TextPreference) findPreference("gesture_shortcut_camera_mr_vibrate_setting_disable");
            // Any of these may be null; updateVibrateVisibility checks each one before touching
            // it.
            this.settingsScreen = (PreferenceScreen) findPreference("shortcut_camera_mr");
            this.noteInfoPreference = (GestureShortcutCameraMrVibrateNoteInfoPreference) findPreference("shortcut_camera_mr_vibrate_note_info");
            DropDownPreference vibrateDropDown = this.vibrateSettingPreference;
            if (vibrateDropDown == null) {
                return;
            }
            vibrateDropDown.setEntries((CharSequence[]) vibrateMap.values().stream().map(CharSequence.class::cast).toArray(new CharSequenceArrayGenerator(0)));
            this.vibrateSettingPreference.setEntryValues((CharSequence[]) vibrateMap.keySet().toArray(new CharSequence[0]));
            this.vibrateSettingPreference.setOnPreferenceChangeListener(new CameraMrPreferenceListener(this, 1));
            String vibrateMode = MiuiSettings.System.getStringForUser(this.contentResolver, "camera_mr_vibrate_mode", -2);
            if (vibrateMode == null) {
                // An unset vibrate mode falls back to index 0 of vibrateMap, which is "always".
                vibrateMode = (String) vibrateMap.keySet().toArray(new String[0])[0];
            }
            Slog.i("GestureShortcutCameraMrActivity", "getCameraMrVibrateMode is " + vibrateMode);
            this.vibrateSettingPreference.setValue(vibrateMode);
            updateVibrateVisibility();
            // The tracking event is sent only when setup runs to the end, meaning all four
            // drop-downs were found.
            TrackManager.getInstance().trackEvent("1257.4.1.1.46815", null);
        }

        /**
         * Reads camera_mr_quick_launch for the current user and returns the first function key,
         * "launch_camera", when it is unset. It queries through contentResolver, so it must not
         * run before onCreatePreferences assigns that field.
         */
        public final String getCameraMrFunction() {
            String stringForUser = MiuiSettings.System.getStringForUser(this.contentResolver, "camera_mr_quick_launch", -2);
            if (stringForUser == null) {
                stringForUser = (String) this.functionEntries.keySet().toArray(new String[0])[0];
            }
            Slog.i("GestureShortcutCameraMrActivity", "getCameraMrFunction is " + stringForUser);
            return stringForUser;
        }

        /**
         * Same pattern for quick_launch_camera_mode. The fallback is the first mode key, "photo",
         * even when legend mode is present, because legend is inserted last.
         */
        public final String getCameraMode() {
            String stringForUser = MiuiSettings.System.getStringForUser(this.contentResolver, "quick_launch_camera_mode", -2);
            if (stringForUser == null) {
                stringForUser = (String) this.modeEntries.keySet().toArray(new String[0])[0];
            }
            Slog.i("GestureShortcutCameraMrActivity", "getCameraMode is " + stringForUser);
            return stringForUser;
        }

        /**
         * Takes a function key. For "none" the mode and angle rows are removed from the settings
         * category; for any other key, including an unknown one, they are added back. Does nothing
         * until the category and both drop-downs exist.
         */
        public final void updateModeVisibility(String str) {
            if (this.settingsCategory == null || this.modePreference == null || this.anglePreference == null) {
                return;
            }
            if ("none".equals(str)) {
                this.settingsCategory.removePreference(this.modePreference);
                this.settingsCategory.removePreference(this.anglePreference);
            } else {
                this.settingsCategory.addPreference(this.modePreference);
                this.settingsCategory.addPreference(this.anglePreference);
            }
        }

        /**
         * Matches the vibration section to the system haptic switch. With haptics disabled, the
         * vibrate drop-down is swapped for the text row that notes vibration is off, and the
         * note-info row is added to the screen. With haptics enabled, the swap is reversed and the
         * note-info row is removed. The getParent() null checks keep a row that is already
         * attached from being added again.
         */
        public final void updateVibrateVisibility() {
            boolean isHapticFeedbackDisabled = MiuiSettings.System.isHapticFeedbackDisabled(requireContext());
            if (isHapticFeedbackDisabled) {
                PreferenceCategory preferenceCategory = this.vibrateCategory;
                if (preferenceCategory != null) {
                    DropDownPreference dropDownPreference = this.vibrateSettingPreference;
                    if (dropDownPreference != null) {
                        preferenceCategory.removePreference(dropDownPreference);
                        TextPreference textPreference = this.vibrateDisablePreference;
                        // This add sits inside the drop-down check, so the disabled-text row is
                        // shown only when the vibrate drop-down also exists.
                        if (textPreference != null && textPreference.getParent() == null) {
                            this.vibrateCategory.addPreference(textPreference);
                        }
                        Log.e("GestureShortcutCameraMrActivity", "remove mCameraMrVibrateSetting");
                    }
                }
                PreferenceScreen preferenceScreen = this.settingsScreen;
                if (preferenceScreen != null) {
                    Preference preference = this.noteInfoPreference;
                    if (preference != null && preference.getParent() == null) {
                        preferenceScreen.addPreference(preference);
                    }
                }
            } else {
                PreferenceCategory preferenceCategory = this.vibrateCategory;
                if (preferenceCategory != null) {
                    TextPreference textPreference = this.vibrateDisablePreference;
                    if (textPreference != null) {
                        preferenceCategory.removePreference(textPreference);
                        Log.i("GestureShortcutCameraMrActivity", "remove mCameraMrVibrateSettingDisable");
                        Preference preference = this.vibrateSettingPreference;
                        if (preference != null && preference.getParent() == null) {
                            this.vibrateCategory.addPreference(preference);
                        }
                    }
                }
                PreferenceScreen preferenceScreen = this.settingsScreen;
                if (preferenceScreen != null) {
                    GestureShortcutCameraMrVibrateNoteInfoPreference noteInfo = this.noteInfoPreference;
                    if (noteInfo != null) {
                        preferenceScreen.removePreference(noteInfo);
                        Log.i("GestureShortcutCameraMrActivity", "remove mNoteInfoPreference");
                    }
                }
            }
        }

        /**
         * Re-reads function and mode each time the fragment comes back to the foreground and
         * re-applies both visibility rules, so changes made elsewhere are shown. Angle and vibrate
         * mode are not re-read here.
         */
        @Override
        public final void onResume() {
            super.onResume();
            String cameraMrFunction = getCameraMrFunction();
            this.functionPreference.setValue(cameraMrFunction);
            this.modePreference.setValue(getCameraMode());
            updateModeVisibility(cameraMrFunction);
            updateVibrateVisibility();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The support flag is fixed when the class loads, so an unsupported device closes the
        // screen before any fragment is created.
        if (!supportCameraMr) {
            Slog.i("GestureShortcutCameraMrActivity", "IS_CAMERA_MR_SUPPORT is " + supportCameraMr + ", finish!");
            finish();
            return;
        }
        // Same tag-based reuse as the other settings screens: an existing fragment is kept,
        // otherwise the fragment factory builds one.
        String name = CameraMrSettingsFragment.class.getName();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            FragmentFactory fragmentFactory = supportFragmentManager.getFragmentFactory();
            getClassLoader();
            fragment = fragmentFactory.instantiate(getClassLoader(), name);
        }
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, name).commit();
    }
}
