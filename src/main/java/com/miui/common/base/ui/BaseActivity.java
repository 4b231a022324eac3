package com.miui.common.base.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.miui.common.base.asyn.UiRunnable;

/**
 * Base of the second-space screens: sets the content view and lets the screen dress its action
 * bar. Posted work runs on the main thread even after the screen has finished, since some screens
 * finish first and act later.
 */
public abstract class BaseActivity extends miui.app.Activity {
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    protected Activity mActivity;
    protected Context mAppContext;

    /** The layout to show; 0 for none. */
    protected int onCreateContentView() {
        return 0;
    }

    protected void onCustomizeActionBar(ActionBar actionBar) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mAppContext = getApplicationContext();
        int layout = onCreateContentView();
        if (layout != 0) {
            setContentView(layout);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            onCustomizeActionBar(actionBar);
        }
    }

    protected void postOnUiThread(UiRunnable runnable) {
        sUiHandler.post(runnable);
    }

    protected void postOnUiDelayed(Runnable runnable, long delayMillis) {
        sUiHandler.postDelayed(runnable, delayMillis);
    }
}
