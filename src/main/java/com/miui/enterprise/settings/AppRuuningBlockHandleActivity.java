/*
 * Shows a one-button dialog saying that running the app is disallowed. The confirm button is
 * handled by a ConfirmClickListener, and a CancelListener is attached to the dialog after build().
 */
package com.miui.enterprise.settings;

import android.os.Bundle;

import com.miui.securitycore.R;

import alerts.DialogBuilder;

import miuix.appcompat.app.AppCompatActivity;

import listeners.ConfirmClickListener;

import ui.CancelListener;

public class AppRuuningBlockHandleActivity extends AppCompatActivity {
    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DialogBuilder dialogBuilder = new DialogBuilder(this, new ConfirmClickListener(2, this));
        dialogBuilder.title = getResources().getString(R.string.dialog_title);
        dialogBuilder.message = getResources().getString(R.string.ent_disallow_running);
        dialogBuilder.show(R.string.confirm);
        dialogBuilder.build();
        dialogBuilder.dialog.setOnCancelListener(new CancelListener(0, this));
    }
}
