/*
 * The which value given at construction picks the action, not the button argument. With 0 the
 * helper replaces the action; any other value dismisses the dialog.
 */
package gesture;

import android.content.DialogInterface;

import download.DownloadTipHelper;

/** The tip's buttons: 0 replaces the gesture's action, 1 cancels. */
public class TipButtonListener implements DialogInterface.OnClickListener {
    public final DownloadTipHelper helper;
    public final int which;

    public TipButtonListener(DownloadTipHelper helper, int which) {
        this.helper = helper;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        if (which == 0) {
            helper.replace();
        } else {
            dialog.dismiss();
        }
    }
}
