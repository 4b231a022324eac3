/*
 * Same page tracking as BaseActivity but for preference screens: MiStatInterface records a page
 * start on each resume, named by the subclass, and its end on each pause.
 */
package com.miui.common.base;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import miui.preference.PreferenceActivity;

public class BasePreferenceActivity extends PreferenceActivity{
    @Override
    protected void onResume(){
        super.onResume();
        MiStatInterface.recordPageStart(this, getClass().getName());
    }

    @Override
    protected void onPause(){
        super.onPause();
        MiStatInterface.recordPageEnd();
    }
}
