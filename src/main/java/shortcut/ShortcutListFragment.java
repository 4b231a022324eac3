package shortcut;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.miui.securitycore.R;

/** The system's keyboard shortcuts, one row each; '*' in a summary is the Meta key. */
public class ShortcutListFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.keyboard_shortcut_list, rootKey);
    }
}
