package shortcut;

import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.miui.securitycore.R;

/**
 * Key settings: whether the custom keyboard shortcuts take effect (System
 * is_custom_shortcut_effective), and the ways into the custom shortcuts and the shortcut list.
 */
public class KeySettingsFragment extends PreferenceFragmentCompat {
    public static final String KEY_EFFECTIVE = "is_custom_shortcut_effective";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.keyboard_key_settings, rootKey);
        SwitchPreferenceCompat effective = findPreference(KEY_EFFECTIVE);
        effective.setChecked(Settings.System.getInt(requireContext().getContentResolver(), KEY_EFFECTIVE, 0) == 1);
        effective.setOnPreferenceChangeListener((preference, value) ->
                Settings.System.putInt(requireContext().getContentResolver(), KEY_EFFECTIVE, (Boolean) value ? 1 : 0));
    }
}
