/*
 * Shows the fragment from onCreateFragment as the activity's whole content.
 */
package com.miui.common.base.ui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * An activity that shows one fragment as its whole content.
 */
public abstract class BaseFragmentActivity extends miui.app.Activity {
    public abstract Fragment onCreateFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, onCreateFragment()).commit();
        }
    }
}
