/*
 * Shows a settings screen whose content is an app-list fragment, titled from a string resource.
 * onCreate reuses a fragment already registered under the class-name tag or creates one, then puts
 * it in the content area. onResume applies the guide text again, sets the navigation bar color and
 * attaches an insets listener to the list.
 */
package com.miui.miinput.disablebutton;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miui.securitycore.R;

import guide.GuideText;

import miuix.recyclerview.widget.RecyclerView;

import base.BaseSettingsActivity;

import applist.AppListFragment;
import applist.WindowInsetsListener;

public class AutoDisableScreenButtonsAppListSettingsActivity extends BaseSettingsActivity {
    public static final int defaultInt = 0;

    public AutoDisableScreenButtonsAppListSettingsActivity() {
        super(2);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GuideText.apply(this);
        Class cls = AppListFragment.class;
        String name = cls.getName();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Looking up by the class-name tag first lets a recreated activity reuse the restored
        // fragment instead of stacking a second copy.
        Fragment fragment = supportFragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, name, null);
        }
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, name).commit();
        setTitle(R.string.auto_disable_screenbuttons_title);
    }

    @Override
    public final void onResume() {
        super.onResume();
        GuideText.apply(this);
        getWindow().setNavigationBarColor(getColor(R.color.miuix_input_settings_common_bg));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The list view is only found once it is in the window's hierarchy, so a missing view is
        // skipped rather than cast and used.
        if (recyclerView != null) {
            recyclerView.setOnApplyWindowInsetsListener(new WindowInsetsListener(this, recyclerView));
        }
    }
}
