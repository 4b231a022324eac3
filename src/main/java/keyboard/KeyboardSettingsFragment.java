package keyboard;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.miui.securitycore.R;

/**
 * The keyboard tab: the ways into the keyboard's shortcut lists, its custom and app shortcuts and
 * its layout.
 */
public class KeyboardSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.keyboard_tab_settings, rootKey);
    }
}
