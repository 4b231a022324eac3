/*
 * Confirms removal of XSpace with a non-cancelable dialog whose remove button starts out
 * unclickable. The ViewModel survives configuration changes, so its uninstall thread starts only
 * if uninstallStarted is not already TRUE. UninstallObserver gets the remove button so it can
 * react to each uninstallResult value.
 */
package com.miui.xspace.ui.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;

import com.miui.securitycore.R;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.AlertDialog;

import observer.UninstallObserver;

import listener.DialogClickListener;

import viewmodel.UninstallThread;
import viewmodel.UninstallViewModel;

public class XSpaceUninstallActivity extends AppCompatActivity {
    public static final int noRequest = 0;
    public UninstallViewModel viewModel;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.viewModel = (UninstallViewModel) new ViewModelProvider(this).get(UninstallViewModel.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.stop_xspace_alert_title);
        builder.setMessage(R.string.stop_xspace_alert_content);
        builder.setPositiveButton(R.string.remove_button, new DialogClickListener(this, 0));
        builder.setNegativeButton(R.string.cancel_button, new DialogClickListener(this, 1));
        AlertDialog dialog = builder.create();
        dialog.show();
        // -1 is DialogInterface.BUTTON_POSITIVE. The button is fetched after show, once the
        // dialog's views exist.
        Button button = dialog.getButton(-1);
        button.setClickable(false);
        UninstallViewModel uninstallViewModel = this.viewModel;
        Boolean bool = Boolean.TRUE;
        // Example: after a rotation, if the same ViewModel reads TRUE here, no second thread
        // starts.
        Object e = uninstallViewModel.uninstallStarted.getValue();
        if (!bool.equals(e)) {
            uninstallViewModel.uninstallTask = new UninstallThread(uninstallViewModel).start();
        }
        // Observing with this activity as owner ties updates to its lifecycle, so results are
        // delivered only while it is started.
        this.viewModel.uninstallResult.observe(this, new UninstallObserver(5, this, button));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
