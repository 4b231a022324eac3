/*
 * Base for preference screens. onAttach keeps the host activity and its application context,
 * onCreate inflates the subclass's XML resource and then calls initPreferenceView, and
 * onActivityCreated passes the host's action bar, when there is one, to onCustomizeActionBar.
 * Subclasses post UiRunnable work to the main thread through one handler.
 */
package com.miui.common.base.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceFragment;

import com.miui.common.base.asyn.UiRunnable;

/**
 * A preference screen from getXmlPreference(), loaded in onCreate so that subclasses can look up
 * its preferences right after super.onCreate.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {
    protected Activity mActivity;
    protected Context mAppContext;
    protected Handler mUIHandler = new Handler(Looper.getMainLooper());

    protected abstract int getXmlPreference();

    protected int onCustomizeActionBar(ActionBar actionBar) {
        return 0;
    }

    protected void initPreferenceView() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mAppContext = activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getXmlPreference());
        // This runs after the XML is added, so findPreference lookups in initPreferenceView see
        // the inflated preferences.
        initPreferenceView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) {
            onCustomizeActionBar(actionBar);
        }
    }

    public boolean isAttatched() {
        return isAdded() && getActivity() != null;
    }

    protected void postOnUiThread(UiRunnable runnable) {
        mUIHandler.post(runnable);
    }

    public void finish() {
        // mActivity is set only in onAttach, so calling this before attachment throws a
        // NullPointerException.
        mActivity.finish();
    }
}
