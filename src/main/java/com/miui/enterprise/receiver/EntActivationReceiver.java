/*
 * Reacts to an enterprise activation broadcast by showing a system-overlay alert dialog, and does
 * nothing once EnterpriseSettings.ENTERPRISE_ACTIVATED is set. Before showing it, the receiver
 * records in the secure setting test_cert whether the attached certificate lists any device IDs.
 * The boolean ent_active_status in the ap_ent_active-status preferences picks which of two dialogs
 * appears. ActivationProcessorActivity resets that flag to false in its onDestroy.
 */
package com.miui.enterprise.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.miui.enterprise.settings.EnterpriseSettings;
import com.miui.enterprise.signature.EnterpriseCer;
import com.miui.securitycore.R;

import miuix.appcompat.app.AlertDialog;

import listeners.ConfirmClickListener;

import dialogs.ConfirmListener;
import dialogs.DismissListener;

public class EntActivationReceiver extends BroadcastReceiver {
    public final ConfirmClickListener confirmListener = new ConfirmClickListener(1, this);

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        if (EnterpriseSettings.ENTERPRISE_ACTIVATED) {
            return;
        }
        EnterpriseCer enterpriseCer = (EnterpriseCer) intent.getParcelableExtra("extra_ent_cert");
        if (enterpriseCer != null) {
            // Writes 1 only when deviceIds is non-null and has at least one entry, and 0 when it
            // is null or empty; a missing cert extra leaves the setting unchanged.
            Settings.Secure.putInt(context.getContentResolver(), "test_cert", enterpriseCer.deviceIds != null && enterpriseCer.deviceIds.length != 0 ? 1 : 0);
        }
        if (context.getSharedPreferences("ap_ent_active-status", 0).getBoolean("ent_active_status", false)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight);
            alertDialogBuilder.setTitle(R.string.dialog_title);
            ConfirmClickListener confirmClickListener = this.confirmListener;
            alertDialogBuilder.setPositiveButton(R.string.confirm, confirmClickListener);
            alertDialogBuilder.setNegativeButton(R.string.cancel_button, confirmClickListener);
            alertDialogBuilder.setMessage(R.string.ent_confirm_dialog_content);
            alertDialogBuilder.setOnDismissListener(new DismissListener(0));
            AlertDialog create = alertDialogBuilder.create();
            // Type 2038 is TYPE_APPLICATION_OVERLAY, which lets a dialog be shown from a receiver
            // Context that has no activity window.
            create.getWindow().setType(2038);
            create.show();
            return;
        }
        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight);
        alertDialogBuilder2.setTitle(R.string.dialog_title);
        alertDialogBuilder2.setMessage(R.string.ent_app_verified);
        // Unlike the first dialog, this one can't be dismissed with back or an outside touch; the
        // null negative listener just closes it.
        alertDialogBuilder2.setCancelable(false);
        alertDialogBuilder2.setPositiveButton(R.string.confirm, new ConfirmListener(0, this, context));
        alertDialogBuilder2.setNegativeButton(R.string.cancel_button, null);
        alertDialogBuilder2.setOnDismissListener(new DismissListener(1));
        AlertDialog create2 = alertDialogBuilder2.create();
        create2.getWindow().setType(2038);
        create2.show();
    }
}
