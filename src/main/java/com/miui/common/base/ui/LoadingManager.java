/*
 * Manages a single progress dialog for one activity, creating it the first time it is shown.
 * Message text and back-key behaviour can be set before or after the dialog exists, and
 * addLoadingView applies both when it creates the dialog. Hiding is delayed by 200 ms, and a later
 * show cancels any delayed hide that is still pending.
 */
package com.miui.common.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import miui.app.ProgressDialog;

public class LoadingManager {

    private ProgressDialog mLoadingDialog;
    private CharSequence mLoadingText;
    private boolean mAllowBack = true;
    private Activity mActivity;
    /**
     * Created on the first hide and used only to hold pending delayed dismissals.
     */
    private Handler mHandler;

    public LoadingManager(Activity activity) {
        mActivity = activity;
    }

    private void addLoadingView(Context context) {
        // Arguments are null title, null message, indeterminate true and cancelable false, so the
        // back key cannot cancel the dialog unless the key listener handles it.
        mLoadingDialog = ProgressDialog.show(context, null,
                null, true, false);
        mLoadingDialog.setMessage(mLoadingText);
        setOnBackListener();
    }

    private void checkLoadingView() {
        if (mLoadingDialog == null) {
            addLoadingView(mActivity);
        }
    }

    public void showLoadingView() {
        if (mHandler != null) {
            // Drops every pending dismissal, so a quick hide followed by show does not close the
            // dialog that was just shown.
            mHandler.removeCallbacksAndMessages(null);
        }
        checkLoadingView();
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoadingView() {
        hideLoadingView(false);
    }

    public void hideLoadingView(boolean withAnim) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Checked again at run time because the dialog may already be gone or the
                    // activity finishing after the 200 ms delay.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()
                            && mActivity != null && !mActivity.isFinishing()) {
                        mLoadingDialog.dismiss();
                    }
                }
            }, 200);
        }
    }

    public void setLoadingText(int textId) {
        this.setLoadingText(mActivity.getResources().getString(textId));
    }

    public void setLoadingText(CharSequence text) {
        mLoadingText = text;
        if (mLoadingDialog != null) {
            mLoadingDialog.setMessage(mLoadingText);
        }
    }

    private void setOnBackListener() {
        if (mAllowBack) {
            mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                    // Returning true consumes every key event, not only back.
                    return true;
                }
            });
        } else {
            mLoadingDialog.setOnKeyListener(null);
        }
    }

    public void setAllowBack(boolean allowBack) {
        mAllowBack = allowBack;
        if (mLoadingDialog != null) {
            // Without a dialog there is nothing to update; addLoadingView applies the setting when
            // the dialog is created.
            setOnBackListener();
        }
    }
}
