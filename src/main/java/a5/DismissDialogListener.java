package a5;

import android.view.View;

import miuix.appcompat.app.AlertDialog;

/** "Got it": cancels the guide dialog, whose cancel listener closes the screen. */
public class DismissDialogListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int which;

    public DismissDialogListener(AlertDialog dialog, int which) {
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
