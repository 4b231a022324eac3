package ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the activity when its dialog is cancelled (selector 0).
 */
public class CancelListener implements DialogInterface.OnCancelListener {
    private final Activity activity;

    public CancelListener(int which, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
