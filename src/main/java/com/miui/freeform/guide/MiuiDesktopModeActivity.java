package com.miui.freeform.guide;

import android.os.Bundle;

import com.miui.securitycore.R;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.x_2;

import base.BaseSettingsActivity;

/**
 * Hosts the desktop mode settings layout.
 */
public class MiuiDesktopModeActivity extends BaseSettingsActivity {
    public MiuiDesktopModeActivity() {
        super(1);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        x_2 appDelegate = this.v;
        appDelegate.O(true);
        ActionBar supportActionBar = V();
        // The title and action bar options are applied only when an action bar exists.
        if (supportActionBar != null) {
            ActionBar actionBarImpl = (ActionBar) supportActionBar;
            String title = actionBarImpl.f_3.getString(R.string.miui_desktop_mode_settings);
            actionBarImpl.k.setTitle(title);
            supportActionBar.w(0);
            supportActionBar.x(false);
        }
        setContentView(R.layout.activity_desktop_settings);
        // 134217728 is WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION.
        getWindow().addFlags(134217728);
    }
}
