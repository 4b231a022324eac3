/*
 * Base for tasks that run a subclass's runOnUiThread only while their screen still exists: a
 * fragment-bound task skips it once the fragment has no activity, an activity-bound one always
 * runs it. run itself does not change threads.
 */
package com.miui.common.base.asyn;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContextWrapper;

public abstract class UiRunnable extends ContextWrapper implements Runnable{
    private Activity mActivity;
    private Fragment mFragment;

    public UiRunnable(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public UiRunnable(Fragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    protected abstract void runOnUiThread();

    @Override
    public void run() {
        if(mFragment != null) {
            if(mFragment.getActivity() != null) {
                runOnUiThread();
            }
        }else if(mActivity != null) {
                runOnUiThread();
        }
    }
}
