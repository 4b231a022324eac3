package com.miui.freeform.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.miui.securitycore.R;

/**
 * The freeform guide settings: one row a gesture, each opening its video tutorial. A search row
 * passes the key of its preference as the "title_key" extra, and the list scrolls to it.
 */
public class FreeformGuideSettings extends PreferenceFragmentCompat {
    /** Whether a tablet's guide card plays the pad video even without split screen. */
    public static boolean padVideoEnabled;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.freeform_guide_settings, rootKey);
        String key = requireActivity().getIntent().getStringExtra("title_key");
        if (key != null) {
            scrollToPreference(key);
        }
    }
}
