/*
 * Hosts the handwriting settings fragment in the activity's content area. It reuses an instance
 * the fragment manager already holds under the fragment's class-name tag, and otherwise creates
 * one through the fragment factory.
 */
package com.miui.miinput.stylus;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import h5.HandwritingSettingsFragment;

import base.BaseSettingsActivity;

public class MiuiHandwritingSettingsActivity extends BaseSettingsActivity {
    public MiuiHandwritingSettingsActivity() {
        super(2);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String name = HandwritingSettingsFragment.class.getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the manager may already hold the fragment, so looking it up by tag
        // avoids building a second instance.
        Fragment fragmentFindFragmentByTag = fragmentManager.findFragmentByTag(name);
        if (fragmentFindFragmentByTag == null) {
            FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
            fragmentFindFragmentByTag = fragmentFactory.instantiate(getClassLoader(), name);
        }
        // The class name is used as the tag so that the lookup above finds this fragment next
        // time.
        fragmentManager.beginTransaction().replace(android.R.id.content, fragmentFindFragmentByTag, name).commit();
    }
}
