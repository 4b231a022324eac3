/*
 * The which value, fixed at construction, picks the row's role. Clicks launch the camera app.
 * Changes store the new string under a System setting key chosen from which.
 */
package gesture;

import android.content.Intent;
import android.provider.MiuiSettings;

import androidx.preference.Preference;

import com.miui.miinput.gesture.GestureShortcutCameraMrActivity;

/**
 * The camera MR screen's rows: 0 opens the camera app; 1-4 write the chosen vibration, function,
 * camera mode and rotation angle for the current user.
 */
public class CameraMrPreferenceListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public final GestureShortcutCameraMrActivity.CameraMrSettingsFragment fragment;
    public final int which;

    public CameraMrPreferenceListener(GestureShortcutCameraMrActivity.CameraMrSettingsFragment fragment, int which) {
        this.fragment = fragment;
        this.which = which;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The intent is null when the camera app is absent or has no launcher entry; the click
        // then does nothing but still counts as handled.
        Intent intent = fragment.requireContext().getPackageManager().getLaunchIntentForPackage("com.android.camera");
        if (intent != null) {
            fragment.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String value = (String) newValue;
        String key;
        switch (which) {
            case 1:
                key = "camera_mr_vibrate_mode";
                break;
            case 2:
                key = "camera_mr_quick_launch";
                // Choosing a function also updates which mode rows the fragment shows, before the
                // value is saved.
                fragment.updateModeVisibility(value);
                break;
            case 3:
                key = "quick_launch_camera_mode";
                break;
            // Every which other than 1 to 3 lands here and writes the rotate-angle key.
            default:
                key = "camera_mr_rotate_angle";
                break;
        }
        // -2 is the current-user handle, the same as UserHandle.USER_CURRENT.
        MiuiSettings.System.putStringForUser(fragment.contentResolver, key, value, -2);
        return true;
    }
}
