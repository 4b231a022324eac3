/*
 * Shows one of two settings fragments in the activity content: KeySettingsFragment when the
 * launching intent's "fragment_name" extra equals "key_settings", and ShortcutListFragment in
 * every other case, including a missing intent or extras. A fragment already registered under the
 * class-name tag is reused before a new one is created.
 */
package com.miui.miinput.keyshortcut;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import base.BaseSettingsActivity;

import shortcut.KeySettingsFragment;
import shortcut.ShortcutListFragment;

public class KeyShortcutActivity extends BaseSettingsActivity {

    public KeyShortcutActivity() {
        super(2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each null check is needed because both getIntent() and getExtras() may return null.
        // Either null falls through to the shortcut list.
        Class<?> clazz =
                (getIntent() != null && getIntent().getExtras() != null
                                && "key_settings".equals(
                                        getIntent().getExtras().getString("fragment_name")))
                        ? KeySettingsFragment.class
                        : ShortcutListFragment.class;
        final String tag = clazz.getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager may already hold this fragment under its tag, so
        // reusing it avoids building a second instance.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
            ClassLoader classLoader = getClassLoader();
            // The tag doubles as the fully qualified class name that the factory instantiates.
            fragment = fragmentFactory.instantiate(classLoader, tag);
        }
        fragmentManager.beginTransaction().replace(android.R.id.content, fragment, tag).commit();
    }
}
