/*
 * Finishes the stored activity when the small guide dialog it listens on is cancelled, so
 * cancelling that dialog also closes the screen behind it.
 */
package a5;

import android.app.Activity;
import android.content.DialogInterface;

/** The small guide dialog was cancelled: the screen closes. */
public class SmallGuideCancelListener implements DialogInterface.OnCancelListener {
    public final int which;
    public final Activity activity;

    public SmallGuideCancelListener(int which, Activity activity) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
