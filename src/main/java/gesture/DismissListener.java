/*
 * However the tip dialog goes away, the activity hosting it is finished with it.
 */
package gesture;

import android.content.DialogInterface;

import download.DownloadTipHelper;

/** The tip is gone: its screen closes. */
public class DismissListener implements DialogInterface.OnDismissListener {
    public final DownloadTipHelper helper;

    public DismissListener(DownloadTipHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        helper.activity.finish();
    }
}
