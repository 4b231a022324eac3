/*
 * Gathers a title, a message and button labels, then showDialog builds a new framework
 * AlertDialog, shows it and routes both buttons' clicks to the subclass's onClick. Subclasses can
 * supply label resources and hook in before the build, after create and after show.
 */
package com.miui.common.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Builds and shows a framework AlertDialog from a title, a message and up to two buttons, whose
 * clicks come back to onClick.
 */
public abstract class BaseDialog {
    protected Activity mActivity;
    private String mTitle;
    private String mMessage;
    private String mPositiveText;
    private String mNegativeText;
    /**
     * Null until showDialog first runs; each call replaces it with a fresh dialog.
     */
    private AlertDialog mDialog;

    public BaseDialog(Activity activity) {
        mActivity = activity;
    }

    protected void onClick(DialogInterface dialog, int which) {
    }

    protected void onBuild(AlertDialog dialog) {
    }

    protected void onShow(AlertDialog dialog) {
    }

    /** Button labels as resource ids; 0 leaves the text set by setPostiveText/setNagetiveText. */
    protected int getPositiveButtonText() {
        return 0;
    }

    protected int getNegativeButtonText() {
        return 0;
    }

    /** Last chance to change the builder, after title, message and buttons are applied. */
    protected void onPrepareBuild(AlertDialog.Builder builder) {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setPostiveText(String text) {
        mPositiveText = text;
    }

    public void setNagetiveText(String text) {
        mNegativeText = text;
    }

    public AlertDialog getDialog() {
        return mDialog;
    }

    public void showDialog() {
        // One listener serves both buttons, so onClick tells them apart by which, BUTTON_POSITIVE
        // or BUTTON_NEGATIVE.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseDialog.this.onClick(dialog, which);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mTitle);
        builder.setMessage(mMessage);
        // A non-zero resource id wins over the set string; with neither, the label is null and
        // that button is left out.
        String positive = getPositiveButtonText() != 0 ? mActivity.getString(getPositiveButtonText()) : mPositiveText;
        String negative = getNegativeButtonText() != 0 ? mActivity.getString(getNegativeButtonText()) : mNegativeText;
        if (positive != null) {
            builder.setPositiveButton(positive, listener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, listener);
        }
        // onPrepareBuild runs after the defaults so its changes override them; onBuild sees the
        // created dialog before show, and onShow sees it after.
        onPrepareBuild(builder);
        mDialog = builder.create();
        onBuild(mDialog);
        mDialog.show();
        onShow(mDialog);
    }
}
