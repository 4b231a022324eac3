/*
 * Settings screen whose whole content is a KnockGestureSelectFragment, placed into the window's
 * content view and tagged with that fragment's class name.
 */
package com.miui.miinput.gesture.knock;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import base.BaseSettingsActivity;

import z4.KnockGestureSelectFragment;

public class KnockGestureVSelectActivity extends BaseSettingsActivity {

    public KnockGestureVSelectActivity() {
        super(2);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String fragmentName = KnockGestureSelectFragment.class.getName();
        final FragmentManager mng = getSupportFragmentManager();
        Fragment fragment;
        // 复用已存在的 fragment，否则新建
        if ((fragment = mng.findFragmentByTag(fragmentName)) == null) {
            FragmentFactory factory = mng.getFragmentFactory();
            getClassLoader();
            fragment = factory.instantiate(getClassLoader(), fragmentName);
        }
        mng.beginTransaction().replace(android.R.id.content, fragment, fragmentName).commit();
    }
}
