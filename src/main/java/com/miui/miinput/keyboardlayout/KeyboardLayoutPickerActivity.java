/*
 * Hosts a keyboard layout picker fragment as the activity's full content. It uses the extended
 * picker only when PickerFeature reports it both supported and enabled, and the plain picker
 * otherwise. The chosen class name serves as the tag, so an instance already restored by the
 * fragment manager is reused instead of a new one being created.
 */
package com.miui.miinput.keyboardlayout;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import base.BaseSettingsActivity;

import picker.ExtendedLayoutPickerFragment;
import picker.LayoutPickerFragment;
import picker.PickerFeature;

public class KeyboardLayoutPickerActivity extends BaseSettingsActivity {
    public KeyboardLayoutPickerActivity() {
        super(2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean useExtendedPicker = PickerFeature.isSupported() && PickerFeature.isEnabled();
        Class<?> clazz = useExtendedPicker ? ExtendedLayoutPickerFragment.class : LayoutPickerFragment.class;

        Fragment newFragment = getSupportFragmentManager().findFragmentByTag(clazz.getName());
        if (newFragment == null) newFragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), clazz.getName());

        // Display the fragment as the main content.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, newFragment, clazz.getName()).commit();
    }
}
