/*
 * Sets the screen title and puts the app-list fragment in the activity's whole content view.
 */
package com.miui.xspace.ui.activity;

import android.os.Bundle;

import com.miui.securitycore.R;
import com.miui.xspace.ui.fragment.XSpaceAppListFragment;

import miui.app.Activity;

/** The dual-apps settings screen: the app list, which reads this activity's intent. */
public class XSpaceSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.xspace_label);
        // On recreation the fragment manager restores the existing fragment, so adding a new one
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new XSpaceAppListFragment()).commit();
        }
    }
}
