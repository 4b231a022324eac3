/*
 * Activity base that logs page views with MiStatInterface: each resume starts a page named by the
 * concrete subclass, each pause ends it.
 */
package com.miui.common.base;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import miui.app.Activity;

public class BaseActivity extends Activity{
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
