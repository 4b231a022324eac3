/*
 * Loads its rows from the resource named by getPreferencesResId, so a subclass such as the
 * back-tap page reuses this flow with its own XML. Each gesture row found in the resource gets an
 * intent to the select screen carrying its key. Gesture keys with no row are skipped. Summaries
 * are refreshed in onResume, so an action chosen on the select screen shows on return.
 */
package gesture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.miui.miinput.gesture.GestureShortcutCameraMrActivity;
import com.miui.miinput.gesture.GestureShortcutSettingsSelectActivity;
import com.miui.securitycore.R;

import preferences.BaseSettingsFragment;

/**
 * The gesture shortcuts: each gesture's row shows its action and opens the choice of it; the
 * other rows open the camera MR, back tap, knock and power key screens.
 */
public class GestureShortcutFragment extends BaseSettingsFragment {
    /** The page's preference screen. */
    public int getPreferencesResId() {
        return R.xml.gesture_shortcut_settings;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(getPreferencesResId());
        // The page takes its title from the screen's title in the resource.
        requireActivity().setTitle(getPreferenceScreen().getTitle());
        Context context = getPreferenceManager().getContext();
        for (String key : GestureShortcutSelectFragment.GESTURES) {
            Preference preference = findPreference(key);
            if (preference != null) {
                preference.setIntent(new Intent(context, GestureShortcutSettingsSelectActivity.class).putExtra("title_key", key));
            }
        }
        Preference cameraMr = findPreference("camera_mr");
        // On devices without camera MR support, the row is removed from its parent group.
        if (cameraMr != null && !GestureShortcutCameraMrActivity.supportCameraMr) {
            cameraMr.getParent().removePreference(cameraMr);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (String key : GestureShortcutSelectFragment.GESTURES) {
            Preference preference = findPreference(key);
            if (preference != null) {
                preference.setSummary(GestureShortcutSelectFragment.getActionTitle(getPreferenceManager().getContext(),
                        GestureShortcutSelectFragment.getAction(getContentResolver(), key)));
            }
        }
    }
}
