package com.miui.xspace.ui.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.lifecycle.a0_2;

import com.miui.securitycore.R;

import provider.MiuiPadShortcutHighlightGuideManager;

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
        this.viewModel = (UninstallViewModel) new MiuiPadShortcutHighlightGuideManager(this).get(UninstallViewModel.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.c(false);
        builder.h();
        builder.v(R.string.stop_xspace_alert_title);
        builder.i(R.string.stop_xspace_alert_content);
        builder.r(R.string.remove_button, new DialogClickListener(this, 0));
        builder.l(R.string.cancel_button, new DialogClickListener(this, 1));
        AlertDialog dialog = builder.a();
        dialog.show();
        // Button -1 is BUTTON_POSITIVE, the remove button. It starts unclickable, and the observer
        // of uninstall results is handed this button.
        Button button = dialog.i(-1);
        button.setClickable(false);
        UninstallViewModel uninstallViewModel = this.viewModel;
        Boolean bool = Boolean.TRUE;
        Object e = uninstallViewModel.uninstallStarted.e;
        // The uninstall task starts only when uninstallStarted is not already TRUE. This stops a
        // repeated onCreate on the same view model from starting it twice.
        if (!bool.equals(e == a0_2.k ? null : e)) {
            uninstallViewModel.uninstallTask = new UninstallThread(uninstallViewModel).start();
        }
        this.viewModel.uninstallResult.d(this, new UninstallObserver(5, this, button));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
