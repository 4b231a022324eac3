/*
 * Hosts the enabled-locales fragment as the activity's whole content. onCreate reuses a fragment
 * already registered under its class-name tag, as after recreation, or else instantiates one
 * through the fragment factory. It then replaces android.R.id.content with that fragment under the
 * same tag.
 */
package com.miui.miinput.keyboardlayout;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import base.BaseSettingsActivity;

import picker.EnabledLocalesFragment;

public class KeyboardLayoutEnabledLocalesActivity extends BaseSettingsActivity {
    public KeyboardLayoutEnabledLocalesActivity() {
        super(2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment newFragment = getSupportFragmentManager().findFragmentByTag(EnabledLocalesFragment.class.getName());
        if (newFragment == null) newFragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), EnabledLocalesFragment.class.getName());

        // Display the fragment as the main content.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, newFragment, EnabledLocalesFragment.class.getName()).commit();
    }

}
