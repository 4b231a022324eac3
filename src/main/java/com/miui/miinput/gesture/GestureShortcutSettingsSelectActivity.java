/*
 * Hosts the gesture shortcut selection fragment and passes it the intent's "title_key" extra as
 * the "show_fragment_title_key" argument. onCreate reuses a fragment found by tag, while
 * onNewIntent always builds a fresh one, so a new intent replaces the shown screen with its own
 * title. Both paths need the intent to carry extras.
 */
package com.miui.miinput.gesture;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import base.BaseSettingsActivity;

import gesture.GestureShortcutSelectFragment;

public class GestureShortcutSettingsSelectActivity extends BaseSettingsActivity {
    public GestureShortcutSettingsSelectActivity() {
        super(2);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getExtras() must not be null here, or this line throws. The title string itself may be
        // absent, in which case null is passed on.
        String string = getIntent().getExtras().getString("title_key");
        String name = GestureShortcutSelectFragment.class.getName();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            FragmentFactory fragmentFactory = supportFragmentManager.getFragmentFactory();
            getClassLoader();
            fragment = fragmentFactory.instantiate(getClassLoader(), name);
        }
        // A reused fragment may already hold arguments. The title is added to that bundle rather
        // than replacing it, so other entries are kept.
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString("show_fragment_title_key", string);
        fragment.setArguments(arguments);
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, name).commit();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent);
        String string = intent.getExtras().getString("title_key");
        String name = GestureShortcutSelectFragment.class.getName();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentFactory fragmentFactory = supportFragmentManager.getFragmentFactory();
        getClassLoader();
        // No tag lookup here: a new instance always replaces the shown fragment under the same
        // tag.
        Fragment instantiate = fragmentFactory.instantiate(getClassLoader(), name);
        Bundle arguments = instantiate.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString("show_fragment_title_key", string);
        instantiate.setArguments(arguments);
        supportFragmentManager.beginTransaction().replace(android.R.id.content, instantiate, name).commit();
    }
}
