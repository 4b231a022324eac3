/*
 * Activity base that shows at most one blocking, non-cancelable progress dialog at a time, toggled
 * by setLoadingShown and ignored once the activity is destroyed.
 */
package com.miui.common.base;

import miui.app.Activity;
import miui.app.ProgressDialog;

public class BaseLoadingActivity extends Activity {
    protected ProgressDialog mLoadingDialog;

    public void setLoadingShown(boolean load){
        // -1 means no hint: any value not above zero shows an empty message.
        setLoadingShown(load, -1);
    }

    public void setLoadingShown(boolean load, int hintRes) {
        if(!isDestroyed()) {
            if (load) {
                if (mLoadingDialog == null)
                    mLoadingDialog = ProgressDialog.show(this, null,
                            hintRes > 0 ? getResources().getString(hintRes) : "",
                            true,
                            false);
            } else if (mLoadingDialog != null) {
                mLoadingDialog.cancel();
                mLoadingDialog = null;
            }
        }
    }
}
