package com.miui.xspace.ui.dialog;

import android.app.Activity;

import com.miui.securitycore.R;
import com.miui.common.base.ui.BaseDialog;

/** A title, a message and OK / Cancel, whose clicks come to onClick. */
public class MessageDialog extends BaseDialog {

    public MessageDialog(Activity activity) {
        super(activity);
    }

    public void buildShowDialog(String title, String message) {
        setTitle(title);
        setMessage(message);
        setPostiveText(mActivity.getString(R.string.ok_button));
        setNagetiveText(mActivity.getString(R.string.cancel_button));
        showDialog();
    }
}
