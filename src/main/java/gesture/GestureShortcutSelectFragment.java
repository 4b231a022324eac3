package gesture;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.miui.miinput.gesture.GestureDownloadTipDialogActivity;
import com.miui.securitycore.R;
import com.miui.widget.MediaCheckboxPreference;

import preferences.BaseSettingsFragment;

/**
 * The choice of one gesture's action (argument "show_fragment_title_key": the gesture's setting
 * key). The chosen action's id is written to that System setting for the current user; an action
 * whose app is missing opens the download tip instead.
 */
public class GestureShortcutSelectFragment extends BaseSettingsFragment implements Preference.OnPreferenceChangeListener {
    /** The actions a gesture can take, in the list's order. */
    public static final String[] ACTIONS = {"none", "launch_camera", "screen_shot", "turn_on_torch", "launch_voice_assistant"};
    private static final int[] ACTION_TITLES = {R.string.gesture_action_none, R.string.gesture_action_launch_camera,
            R.string.gesture_action_screen_shot, R.string.gesture_action_turn_on_torch, R.string.gesture_action_launch_voice_assistant};
    /** The app each action needs; null where the system does it. */
    private static final String[] ACTION_PACKAGES = {null, "com.android.camera", null, null, "com.miui.voiceassist"};
    /** The gestures, with their titles. */
    public static final String[] GESTURES = {"long_press_power_key", "double_click_power_key", "three_gesture_down",
            "back_double_tap", "back_triple_tap", "knock_slide_shape"};
    private static final int[] GESTURE_TITLES = {R.string.gesture_long_press_power_key, R.string.gesture_double_click_power_key,
            R.string.gesture_three_gesture_down, R.string.gesture_back_double_tap, R.string.gesture_back_triple_tap,
            R.string.gesture_knock_slide_shape};

    public String gestureKey;

    /** The gesture's current action: its stored id, "none" when nothing is stored. */
    public static String getAction(ContentResolver resolver, String gestureKey) {
        String action = Settings.System.getStringForUser(resolver, gestureKey, UserHandle.USER_CURRENT);
        return action == null || action.isEmpty() ? "none" : action;
    }

    /** The title of an action id; an unknown id is shown as it is. */
    public static CharSequence getActionTitle(Context context, String action) {
        for (int i = 0; i < ACTIONS.length; i++) {
            if (ACTIONS[i].equals(action)) {
                return context.getString(ACTION_TITLES[i]);
            }
        }
        return action;
    }

    /** The title of a gesture key; an unknown key is shown as it is. */
    public static CharSequence getGestureTitle(Context context, String gestureKey) {
        for (int i = 0; i < GESTURES.length; i++) {
            if (GESTURES[i].equals(gestureKey)) {
                return context.getString(GESTURE_TITLES[i]);
            }
        }
        return gestureKey;
    }

    /** The gesture this page sets; the argument names it. */
    public String getGestureKey() {
        return getArguments() == null ? null : getArguments().getString("show_fragment_title_key");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.gesture_shortcut_settings_select);
        gestureKey = getGestureKey();
        Context context = getPreferenceManager().getContext();
        requireActivity().setTitle(getGestureTitle(context, gestureKey));
        Preference aiButton = findPreference("ai_button_global");
        if (aiButton != null) {
            getPreferenceScreen().removePreference(aiButton);
        }
        Preference aiButton2 = findPreference("ai_button");
        if (aiButton2 != null) {
            getPreferenceScreen().removePreference(aiButton2);
        }
        PreferenceCategory category = findPreference("action_category");
        String current = getAction(getContentResolver(), gestureKey);
        for (int i = 0; i < ACTIONS.length; i++) {
            MediaCheckboxPreference pref = new MediaCheckboxPreference(context, null);
            pref.setKey(ACTIONS[i]);
            pref.setTitle(ACTION_TITLES[i]);
            pref.setSingleLineTitle(false);
            pref.setPersistent(false);
            pref.setChecked(ACTIONS[i].equals(current));
            pref.setOnPreferenceChangeListener(this);
            category.addPreference(pref);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The chosen action stays chosen until another one is picked.
        if (!Boolean.TRUE.equals(newValue)) {
            return false;
        }
        String action = preference.getKey();
        for (int i = 0; i < ACTIONS.length; i++) {
            if (ACTIONS[i].equals(action) && ACTION_PACKAGES[i] != null && !isInstalled(ACTION_PACKAGES[i])) {
                startActivity(new Intent(requireContext(), GestureDownloadTipDialogActivity.class)
                        .putExtra("packageName", ACTION_PACKAGES[i])
                        .putExtra("title", getString(ACTION_TITLES[i]))
                        .putExtra("content", getString(R.string.gesture_download_tip_content, getString(ACTION_TITLES[i])))
                        .putExtra("shortcut", gestureKey));
                return false;
            }
        }
        Settings.System.putStringForUser(getContentResolver(), gestureKey, action, UserHandle.USER_CURRENT);
        PreferenceCategory category = findPreference("action_category");
        for (int i = 0; i < category.getPreferenceCount(); i++) {
            Preference other = category.getPreference(i);
            if (other != preference && other instanceof MediaCheckboxPreference) {
                ((MediaCheckboxPreference) other).setChecked(false);
            }
        }
        return true;
    }

    private boolean isInstalled(String packageName) {
        try {
            requireContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
