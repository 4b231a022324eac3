/*
 * Shows the pinch shortcut settings screen. onCreate sets the activity layout and looks up the
 * settings fragment by its tag. If the fragment is not there, it is built by class name through
 * the manager's FragmentFactory. It is then placed into the layout's container under that same
 * tag.
 */
package com.miui.miinput.stylus.shortcutpanel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import com.miui.securitycore.R;

import base.BaseSettingsActivity;

import stylus.PinchShortcutSettingsFragment;

public class PinchShortcutSettingsActivity extends BaseSettingsActivity {
    public static final String fragmentClassName;

    static {
        // Class name passed to FragmentFactory.instantiate, which builds the fragment by
        // reflection.
        fragmentClassName = PinchShortcutSettingsFragment.class.getName();
    }

    public PinchShortcutSettingsActivity() {
        super(2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stylus_pinch_settings);
        FragmentManager fm = getSupportFragmentManager();
        // The FragmentManager restores a fragment it already holds under this tag after
        // recreation, so looking it up first reuses that instance rather than building a second
        // one.
        Fragment settingsFragment = fm.findFragmentByTag("pinch_shortcut_settings_fragment");
        if (settingsFragment == null) {
            FragmentFactory factory = fm.getFragmentFactory();
            settingsFragment = factory.instantiate(getClassLoader(), fragmentClassName);
        }
        // The fragment is put into the container whether it was found or newly created
        fm.beginTransaction().replace(R.id.stylus_pinch_fragment_container, settingsFragment, "pinch_shortcut_settings_fragment").commit();
    }
}
