/*
 * Activity counterpart of the dual-open service, started when a dialog is needed. It checks
 * PackageNameToBeDual as the service does, finishing on an empty name or an app already in XSpace,
 * then prepares the app and binds XSpaceService. As a DualDialogCallback it receives onConfirm
 * with the package and a dialog tag, and enables the app plus any GPG or GMS dependency through
 * remoteService. postToHandler queues work on the main handler as a DualPostTask. onDestroy clears
 * that queue, unregisters the callback and unbinds when bound.
 */
package com.miui.xspace.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.miui.xspace.service.XSpaceService;

import miui.securityspace.XSpaceUserHandle;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.AlertDialog;

import remote.IDualAppManager;

import helper.ServiceStarter;

import listener.DualCallbackStub;
import listener.DualPostTask;

import connection.XSpaceServiceConnection;

import utils.DualDialogCallback;

public class XSpaceDualActivity extends AppCompatActivity implements DualDialogCallback {
    private static final String EXTRA_XSPACE_PACKAGE_NAME_TO_BE_DUAL = "PackageNameToBeDual";
    public static final int noRequest = 0;
    public boolean bound = false;
    public final DualCallbackStub callback = new DualCallbackStub(this);
    public AlertDialog dialog;
    /**
     * Created in the constructor on the main thread, so posted tasks run there.
     */
    public final Handler handler = new Handler();
    public String packageName;
    public IDualAppManager remoteService;
    public final XSpaceServiceConnection serviceConnection = new XSpaceServiceConnection(11, this);

    /**
     * Static entry point that takes the activity explicitly; i and str pass unchanged to
     * DualPostTask.
     */
    public static void postToHandler(XSpaceDualActivity xSpaceDualActivity, int i, String str) {
        xSpaceDualActivity.handler.post(new DualPostTask(xSpaceDualActivity, i, str));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_XSPACE_PACKAGE_NAME_TO_BE_DUAL)) {
            this.packageName = intent.getStringExtra(EXTRA_XSPACE_PACKAGE_NAME_TO_BE_DUAL);
            if (TextUtils.isEmpty(this.packageName)) {
                Log.i("XSpaceDualActivity", "onCreate:" + this.packageName + " is illegal");
                finish();
            } else if (XSpaceUserHandle.isAppInXSpace(this, this.packageName)) {
                Log.i("XSpaceDualActivity", "onCreate:" + this.packageName + " is already dual open");
                finish();
            } else {
                Log.i("XSpaceDualActivity", "onCreate: should dual open " + this.packageName);
                ServiceStarter.prepareDualApp(this.packageName);
                bindService(new Intent(this, XSpaceService.class), this.serviceConnection, 1);
            }
        } else {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing all callbacks and messages keeps queued DualPostTasks from running against a
        // destroyed activity.
        Handler handler2 = this.handler;
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        IDualAppManager iDualAppManager = this.remoteService;
        if (iDualAppManager != null) {
            try {
                iDualAppManager.unregisterCallback(this.callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Unbinding a connection that was never bound throws, so the flag guards it.
        if (this.bound) {
            unbindService(this.serviceConnection);
        }
    }

    @Override
    public final void onConfirm(String str, String str2) {
        try {
            this.remoteService.enableApp(str, true);
            if ("dialog_gpg".equals(str2)) {
                this.remoteService.enableGpgDependency();
            } else if ("dialog_gms".equals(str2)) {
                this.remoteService.enableGmsDependency();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // A remote failure finishes the activity; on success it stays open here.
            finish();
        }
    }
}
