/*
 * Dual-opens an app into the XSpace user from a start command that carries PackageNameToBeDual.
 * onStartCommand rejects empty names and apps already in XSpace. Otherwise it either binds
 * XSpaceService or, if already bound, calls openDualApp. openDualApp enables the app through
 * remoteService, or hands off to XSpaceDualActivity when a dialog is needed or no XSpace user
 * exists. bound and remoteService are read in this class but not assigned here, and onDestroy
 * unregisters the callback and unbinds only when they are set.
 */
package com.miui.xspace.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.xspace.ui.activity.XSpaceDualActivity;

import miui.securityspace.XSpaceUserHandle;

import remote.IDualAppManager;

import helper.ServiceStarter;

import listener.DualCallbackStub;

import device.ScreenSizeUtils;

import connection.XSpaceServiceConnection;

import utils.XSpaceAppUtils;

public class XSpaceDualService extends Service {
    private static final String EXTRA_XSPACE_PACKAGE_NAME_TO_BE_DUAL = "PackageNameToBeDual";
    public boolean bound = false;
    public final DualCallbackStub callback;
    public IDualAppManager remoteService;
    public final XSpaceServiceConnection serviceConnection;
    public String packageName;

    public XSpaceDualService() {
        new Handler();
        serviceConnection = new XSpaceServiceConnection(10, this);
        callback = new DualCallbackStub(this);
    }

    public final void openDualApp(String packageName2) {
        UserManager userManager = (UserManager) getSystemService("user");
        // A direct enable needs three things: no dual dialog required, no dependency dialog
        // required, and an XSpace user present. Any other case goes to the activity, which can
        // show the dialog. remoteService must already be non-null on the direct path.
        if (!XSpaceAppUtils.requiresDualDialog(this, packageName2) && !XSpaceAppUtils.requiresDependencyDialog(this, packageName2) && ScreenSizeUtils.getXSpaceUserInfo(userManager) != null) {
            try {
                Log.i("XSpaceDualService", "enableApp " + packageName2);
                this.remoteService.enableApp(packageName2, true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, XSpaceDualActivity.class));
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is required to start an activity from a
        // service context.
        intent.setFlags(268435456);
        intent.putExtra(EXTRA_XSPACE_PACKAGE_NAME_TO_BE_DUAL, packageName2);
        startActivity(intent);
        // The service stops after handing off. The direct-enable path returns without stopSelf, so
        // the service keeps running there.
        stopSelf();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not offered; the service works only through start commands.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        IDualAppManager iDualAppManager = this.remoteService;
        if (iDualAppManager != null) {
            try {
                iDualAppManager.unregisterCallback(this.callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // unbindService throws for a connection that was never bound, hence the guard.
        if (this.bound) {
            unbindService(this.serviceConnection);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_XSPACE_PACKAGE_NAME_TO_BE_DUAL)) {
            this.packageName = intent.getStringExtra(EXTRA_XSPACE_PACKAGE_NAME_TO_BE_DUAL);
            if (TextUtils.isEmpty(this.packageName)) {
                Log.i("XSpaceDualService", "onCreate:" + this.packageName + " is illegal");
                stopSelf();
            } else if (XSpaceUserHandle.isAppInXSpace(this, this.packageName)) {
                Log.i("XSpaceDualService", "onCreate:" + this.packageName + " is already dual open");
                stopSelf();
            } else {
                Log.i("XSpaceDualService", "onCreate: should dual open " + this.packageName);
                // When already bound, the existing remote manager is used at once. Otherwise the
                // app is prepared and the service is bound, and openDualApp is not called on that
                // path.
                if (!this.bound) {
                    ServiceStarter.prepareDualApp(this.packageName);
                    bindService(new Intent(this, XSpaceService.class), this.serviceConnection, 1);
                } else {
                    openDualApp(this.packageName);
                }
            }
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
