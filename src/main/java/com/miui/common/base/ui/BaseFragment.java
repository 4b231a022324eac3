/*
 * Gives fragments a fixed creation order: the layout from onCreateViewLayout is inflated,
 * onCreateView2 and initView fill it, then the activity's action bar is offered to
 * onCustomizeActionBar. It keeps the activity and application context from onAttach and posts work
 * to the main thread.
 */
package com.miui.common.base.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.base.asyn.UiRunnable;

/**
 * A fragment that inflates onCreateViewLayout(), then lets the subclass fill it (onCreateView2,
 * initView) and dress the activity's action bar.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Context mAppContext;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private View mRootView;

    protected abstract int onCreateViewLayout();

    protected int onCustomizeActionBar(ActionBar actionBar) {
        return 0;
    }

    protected void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mAppContext = activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, which the fragment manager does itself; it
        // is stored first so findViewById works inside the hooks.
        mRootView = inflater.inflate(onCreateViewLayout(), container, false);
        onCreateView2(inflater, container, savedInstanceState);
        initView();
        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) {
            onCustomizeActionBar(actionBar);
        }
        return mRootView;
    }

    public View findViewById(int id) {
        // Searches only this fragment's root, so it needs onCreateView to have run; before that
        // the root is null.
        return mRootView.findViewById(id);
    }

    public void setTitle(CharSequence title) {
        mActivity.setTitle(title);
    }

    public boolean isAttatched() {
        return isAdded() && getActivity() != null;
    }

    protected void postOnUiThread(Runnable runnable) {
        // Pending posts are not removed when the fragment goes away, so a runnable may run after
        // detach; isAttatched tells whether the fragment is still added.
        mUiHandler.post(runnable);
    }

    protected void postOnUiDelayed(Runnable runnable, long delayMillis) {
        mUiHandler.postDelayed(runnable, delayMillis);
    }
}
