package preferences;

import android.content.ContentResolver;

import androidx.preference.PreferenceFragmentCompat;

/** Base of the app's settings pages: a preference fragment that subclasses fill from xml. */
public abstract class BaseSettingsFragment extends PreferenceFragmentCompat {
    public ContentResolver getContentResolver() {
        return requireContext().getContentResolver();
    }
}
