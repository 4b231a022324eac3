package v0;

import android.app.Activity;
import android.content.DialogInterface;

/** A notice's button (kind 3, the green guard's "not in the second space"): closes the notice and the screen. */
public class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;

    public DialogClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
