/*
 * Shows one of two dialogs on launch, chosen by the ent_active_status flag stored in the
 * ap_ent_active-status preferences. An active status gives a confirm/cancel dialog whose buttons
 * both report to the confirmClickListener field, with dismiss callback variant 1. Otherwise a
 * verified notice that back and outside taps cannot dismiss appears, using listener variant 0 on
 * confirm and dismiss callback variant 0.
 */
package com.miui.enterprise.settings;

import android.os.Bundle;

import com.miui.securitycore.R;

import dialogs.VerifiedClickListener;
import dialogs.VerifiedDialogCallback;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.AlertDialog;

public class EntVerifiedActivity extends AppCompatActivity {
    public final VerifiedClickListener confirmClickListener = new VerifiedClickListener(this, 1);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing preference reads as false, so a device with no stored status takes the
        // verified-notice branch.
        boolean active = getSharedPreferences("ap_ent_active-status", 0).getBoolean("ent_active_status", false);
        if (active) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.dialog_title);
            dialogBuilder.setOnDismissListener(new VerifiedDialogCallback(this, 1));
            AlertDialog alertDialog = dialogBuilder.create();
            // The buttons are set on the built dialog rather than on the builder, and both share
            // the one listener instance created with the activity.
            alertDialog.setButton(-1, getResources().getText(R.string.confirm), confirmClickListener);
            alertDialog.setButton(-2, getResources().getText(R.string.cancel_button), confirmClickListener);
            alertDialog.setMessage(getResources().getString(R.string.ent_confirm_dialog_content));
            alertDialog.show();
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.dialog_title);
            dialogBuilder.setMessage(R.string.ent_app_verified);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(R.string.confirm, new VerifiedClickListener(this, 0));
            dialogBuilder.setNegativeButton(R.string.cancel_button, null);
            dialogBuilder.setOnDismissListener(new VerifiedDialogCallback(this, 0));
            dialogBuilder.create().show();
        }
    }
}
