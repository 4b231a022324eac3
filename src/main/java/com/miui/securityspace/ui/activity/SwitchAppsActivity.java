/*
 * Shows a SwitchAppsFragment, supplied through onCreateFragment, as the screen content. The other
 * overrides only pass through to the superclass.
 */
package com.miui.securityspace.ui.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.miui.common.base.ui.BaseFragmentActivity;
import com.miui.securityspace.ui.fragment.SwitchAppsFragment;

import miui.app.ActionBar;

public class SwitchAppsActivity extends BaseFragmentActivity {
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public Fragment onCreateFragment() {
        return new SwitchAppsFragment();
    }

    public ActionBar getActionBar() {
        return super.getActionBar();
    }
}
