/*
 * Shows a SwitchDataFragment supplied through onCreateFragment. After the base class creates the
 * activity, onCreate sets the title to the switch-data settings string. getActionBar just returns
 * the superclass's MIUI action bar.
 */
package com.miui.securityspace.ui.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.miui.common.base.ui.BaseFragmentActivity;
import com.miui.securitycore.R;
import com.miui.securityspace.ui.fragment.SwitchDataFragment;

import miui.app.ActionBar;

public class SwitchDataActivity extends BaseFragmentActivity {
    public Fragment onCreateFragment() {
        return new SwitchDataFragment();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.switch_data_settings));
    }

    public ActionBar getActionBar() {
        return super.getActionBar();
    }
}
