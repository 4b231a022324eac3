/*
 * Settings screen that passes 2 to BaseSettingsActivity and shows BackTapFragment as its whole
 * content. If a fragment is already registered under the class-name tag, for example one restored
 * from saved state, it is reused. Otherwise a new one is built through the FragmentManager's
 * FragmentFactory.
 */
package com.miui.miinput.gesture.backtap;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import fragment.BackTapFragment;

import base.BaseSettingsActivity;

public class BackTapSettingsActivity extends BaseSettingsActivity {
	public BackTapSettingsActivity() {
		super(2);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment's class name serves as both the key passed to findFragmentByTag and the tag given to the
		// transaction.
		Class fragment = BackTapFragment.class;
		String fragmentName = fragment.getName();
		final FragmentManager fm = getSupportFragmentManager();
		Fragment fragmentObj = fm.findFragmentByTag(fragmentName);
		if (fragmentObj == null) {
			FragmentFactory factory = fm.getFragmentFactory();
			getClassLoader();
			// Creating the fragment through the factory instead of with new lets a custom
			// FragmentFactory supply the instance.
			fragmentObj = factory.instantiate(getClassLoader(), fragmentName);
		}

		// replace removes any other fragments in android.R.id.content before adding this one under
		// the class-name tag, which the next lookup finds.
		fm.beginTransaction().replace(android.R.id.content, fragmentObj, fragmentName).commit();
	}
}
