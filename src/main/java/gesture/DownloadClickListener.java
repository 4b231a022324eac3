/*
 * A click on the link calls the helper's download step; the stored which value does not change
 * what the click does.
 */
package gesture;

import android.view.View;

import download.DownloadTipHelper;

/** The tip's "download again" link. */
public class DownloadClickListener implements View.OnClickListener {
    public final int which;
    public final DownloadTipHelper helper;

    public DownloadClickListener(int which, DownloadTipHelper helper) {
        this.which = which;
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        helper.download();
    }
}
