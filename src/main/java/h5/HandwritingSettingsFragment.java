/*
 * Builds its screen from R.xml.handwriting_settings, copies the secure setting into the switch and
 * writes each toggle straight back. The guide entry only carries an intent for
 * MiuiHandWritingGuideActivity, which the preference framework launches on click.
 */
package h5;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.miui.miinput.stylus.MiuiHandWritingGuideActivity;
import com.miui.securitycore.R;

/**
 * Handwriting settings: whether the stylus writes into text fields (the system's secure setting
 * stylus_handwriting_enabled), and the way into the handwriting guide.
 */
public class HandwritingSettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener {
    public static final String KEY_HANDWRITING = Settings.Secure.STYLUS_HANDWRITING_ENABLED;
    public static final String KEY_GUIDE = "handwriting_guide";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.handwriting_settings, rootKey);
        SwitchPreferenceCompat handwriting = findPreference(KEY_HANDWRITING);
        // An unset value reads as the platform default; any non-zero value counts as on.
        handwriting.setChecked(Settings.Secure.getInt(requireContext().getContentResolver(), KEY_HANDWRITING,
                Settings.Secure.STYLUS_HANDWRITING_DEFAULT_VALUE) != 0);
        handwriting.setOnPreferenceChangeListener(this);
        findPreference(KEY_GUIDE).setIntent(new Intent(requireContext(), MiuiHandWritingGuideActivity.class));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning putInt's result lets the switch change only when the write succeeded; true
        // stores 1, false 0.
        return Settings.Secure.putInt(requireContext().getContentResolver(), KEY_HANDWRITING,
                (Boolean) newValue ? 1 : 0);
    }
}
