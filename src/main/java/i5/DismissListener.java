package i5;

import android.app.Activity;
import android.content.DialogInterface;

/** A dialog that is the whole screen (kind 2, the second-space desktop tips): its dismissal closes the screen. */
public class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Activity activity;

    public DismissListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
