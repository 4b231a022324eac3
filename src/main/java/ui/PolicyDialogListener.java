/*
 * Handles a button of the activation confirm screen's dialog: the dialog is always dismissed, and
 * the screen also finishes when which is 0.
 */
package ui;

import android.content.DialogInterface;

import com.miui.enterprise.settings.ActivationProcessorActivity;

/** The confirm screen's dialog buttons: 0 closes the screen, 1 only the dialog. */
public class PolicyDialogListener implements DialogInterface.OnClickListener {
    public final ActivationProcessorActivity activity;
    public final int which;

    public PolicyDialogListener(ActivationProcessorActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        // The dialog's own button index is ignored; only the which value fixed at construction
        // decides.
        dialog.dismiss();
        if (this.which == 0) {
            this.activity.finish();
        }
    }
}
