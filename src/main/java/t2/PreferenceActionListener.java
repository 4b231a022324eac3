package t2;

import androidx.preference.Preference;

/** A row whose state is fixed: every change is refused. */
public class PreferenceActionListener implements Preference.OnPreferenceChangeListener {
    public final int which;

    public PreferenceActionListener(int which) {
        this.which = which;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }
}
