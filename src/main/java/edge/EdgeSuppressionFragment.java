package edge;

import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;

import androidx.preference.SeekBarPreference;

import com.miui.securitycore.R;

import preferences.BaseSettingsFragment;

/**
 * Edge suppression: how wide the screen's edge is in which touches are ignored, from 0 to 100 (50,
 * the middle, by default), kept in the System setting "edge_suppression_size" for the current user.
 */
public class EdgeSuppressionFragment extends BaseSettingsFragment {
    public static final String KEY = "edge_suppression_size";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.edge_suppression_settings);
        requireActivity().setTitle(getPreferenceScreen().getTitle());
        SeekBarPreference size = findPreference(KEY);
        size.setValue(Settings.System.getIntForUser(getContentResolver(), KEY, 50, UserHandle.USER_CURRENT));
        size.setOnPreferenceChangeListener((preference, newValue) ->
                Settings.System.putIntForUser(getContentResolver(), KEY, (Integer) newValue, UserHandle.USER_CURRENT));
    }
}
