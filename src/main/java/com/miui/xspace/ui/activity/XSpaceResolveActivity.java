/*
 * Shows the XSpace resolver dialog for intents with the core resolver action and finishes at once
 * for anything else. ResolveDialogTask fills the dialog from the launch intent. The dialog is kept
 * in a field so finish can dismiss it first.
 */
package com.miui.xspace.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.AlertDialog;
import miuix.autodensity.AutoDensityOptOut;

import helper.ServiceStarter;

import utils.ResolveDialogTask;

public class XSpaceResolveActivity extends AppCompatActivity implements AutoDensityOptOut {
    public AlertDialog dialog;

    @Override
    public final void q() {
    }

    @Override
    public final void finish() {
        AlertDialog currentDialog = this.dialog;
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dialog.dismiss();
        }
        super.finish();
        // Fade-in with no exit animation on close.
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent == null || !"miui.intent.action.ACTION_XSPACE_RESOLVER_ACTIVITY_FROM_CORE".equals(intent.getAction())) {
            finish();
            return;
        }
        AlertDialog currentDialog = this.dialog;
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dialog.dismiss();
        }
        ServiceStarter.setupWindow(getWindow());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // run is called synchronously, so the builder is complete before create.
        new ResolveDialogTask(this, getIntent(), builder).run();
        this.dialog = builder.create();
        this.dialog.show();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // 268435456 is FLAG_ACTIVITY_NEW_TASK. When launched in its own task, the activity
        // finishes once hidden, except during voice interaction or a configuration change such as
        // rotation.
        if ((getIntent().getFlags() & 268435456) != 0 && !isVoiceInteraction() && !isChangingConfigurations()) {
            finish();
        }
    }
}
