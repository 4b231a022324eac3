/*
 * Handles a button of the guide dialog. With which 0 it first opens the setting through
 * GuideClickListener.openSettings, then for any value dismisses the dialog and finishes the
 * activity.
 */
package listener;

import android.app.Activity;
import android.content.DialogInterface;

/** The guide dialog's buttons: 0 opens the power key's setting, 1 closes the guide. */
public class SensorGuideListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int which;

    public SensorGuideListener(Activity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // The button argument is not looked at; the choice was fixed by which at construction.
        if (which == 0) {
            GuideClickListener.openSettings(activity);
        }
        dialog.dismiss();
        activity.finish();
    }
}
