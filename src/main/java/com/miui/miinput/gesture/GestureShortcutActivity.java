/*
 * Hosts the gesture shortcut fragment in the activity's content area. onCreate looks it up by its
 * class name, used as the tag. It creates the fragment through the manager's fragment factory only
 * when absent, then replaces the content view with it under that tag.
 */
package com.miui.miinput.gesture;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import base.BaseSettingsActivity;

import gesture.GestureShortcutFragment;

public class GestureShortcutActivity extends BaseSettingsActivity {
    public GestureShortcutActivity() {
        super(2);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String name = GestureShortcutFragment.class.getName();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            FragmentFactory fragmentFactory = supportFragmentManager.getFragmentFactory();
            getClassLoader();
            fragment = fragmentFactory.instantiate(getClassLoader(), name);
        }
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, name).commit();
    }
}
