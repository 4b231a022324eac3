/*
 * Finishes the stored activity when the dialog it listens on is cancelled, so a cancel() call such
 * as DismissDialogListener's also closes the guide screen.
 */
package a5;

import android.app.Activity;
import android.content.DialogInterface;

/** The guide dialog was cancelled: the screen closes. */
public class PowerGuideCancelListener implements DialogInterface.OnCancelListener {
    public final Activity activity;
    public final int which;

    public PowerGuideCancelListener(Activity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
