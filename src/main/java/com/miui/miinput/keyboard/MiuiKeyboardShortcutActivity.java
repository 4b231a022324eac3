/*
 * Activity that shows ShortcutFragment as its whole content. onCreate reuses a fragment already
 * registered under the class-name tag, such as one restored after recreation, and otherwise
 * creates one through the manager's FragmentFactory.
 */
package com.miui.miinput.keyboard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import keyboardsettings.ShortcutFragment;

import base.BaseSettingsActivity;

public class MiuiKeyboardShortcutActivity extends BaseSettingsActivity {
    public MiuiKeyboardShortcutActivity() {
        super(2);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String fragment = ShortcutFragment.class.getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existing = fragmentManager.findFragmentByTag(fragment);
        if (existing == null) {
            FragmentFactory factory = fragmentManager.getFragmentFactory();
            existing = factory.instantiate(getClassLoader(), fragment);
        }
        // replace removes whatever else is in the content container, and commit is asynchronous,
        // so the fragment attaches after onCreate returns.
        fragmentManager.beginTransaction().replace(android.R.id.content, existing, fragment).commit();
    }
}
