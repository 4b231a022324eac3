/*
 * Settings screen for desktop mode: it titles the app-compat action bar from the themed context,
 * pins the bar so it cannot resize, and fills the window with the desktop settings layout.
 */
package com.miui.freeform.guide;

import android.os.Bundle;

import com.miui.securitycore.R;

import miuix.appcompat.app.ActionBar;

import base.BaseSettingsActivity;

public class MiuiDesktopModeActivity extends BaseSettingsActivity {
    public MiuiDesktopModeActivity() {
        super(1);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBar supportActionBar = getAppCompatActionBar();
        // The bar can be absent; then the title and expand settings are skipped, but the layout is
        // still set.
        if (supportActionBar != null) {
            ActionBar actionBarImpl = (ActionBar) supportActionBar;
            String title = actionBarImpl.getThemedContext().getString(R.string.miui_desktop_mode_settings);
            actionBarImpl.setTitle(title);
            supportActionBar.setExpandState(0);
            supportActionBar.setResizable(false);
        }
        setContentView(R.layout.activity_desktop_settings);
        getWindow().addFlags(134217728);
    }
}
