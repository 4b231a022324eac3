/*
 * Fragment host activity that treats every action as unresolved, since resolveAction returns false
 * whatever action and extras it gets.
 */
package com.miui.securitycore.ui.base;

import android.os.Bundle;

import com.miui.common.base.ui.BaseUniversalFragmentActivity;

/**
 * Base Activity using for holding fragments
 */
public class SCUniversalFragmentActivity extends BaseUniversalFragmentActivity {


    @Override
    protected boolean resolveAction(String action, Bundle extra) {
        return false;
    }
}
