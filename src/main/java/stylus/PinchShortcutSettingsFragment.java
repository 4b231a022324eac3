package stylus;

import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.PreferenceFragmentCompat;

import com.miui.miinput.stylus.MiuiPinchAdjustPreference;
import com.miui.securitycore.R;

import h5.PinchSettingsHost;

/**
 * Pinch shortcut settings: how hard a pinch on the stylus must be, a level 0..4 kept in the
 * system setting stylus_pinch_pressure_adjust (the middle one when unset).
 */
public class PinchShortcutSettingsFragment extends PreferenceFragmentCompat {
    public static final String KEY_PRESSURE = "stylus_pinch_pressure_adjust";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.miui_stylus_pinch_settings, rootKey);
        MiuiPinchAdjustPreference pressure = findPreference(KEY_PRESSURE);
        pressure.settingsHost = new PinchSettingsHost(requireContext().getContentResolver());
        pressure.pendingPointIndex = Settings.System.getInt(requireContext().getContentResolver(), KEY_PRESSURE, 2);
    }
}
