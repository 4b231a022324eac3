package dialogs;

import android.content.DialogInterface;

import com.miui.enterprise.settings.EntVerifiedActivity;

/** The screen is only its dialog: when the dialog goes, so does the screen. */
public class VerifiedDialogCallback implements DialogInterface.OnDismissListener {
    public final EntVerifiedActivity activity;
    public final int type;

    public VerifiedDialogCallback(EntVerifiedActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
