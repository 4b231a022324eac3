/*
 * Decides on each start whether to build or clean up the maintenance user. A nonzero state or a
 * pending request creates the user and reboots when creation succeeds; otherwise any leftover
 * maintenance user is removed.
 */
package com.miui.maintenancemode.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.appcompat.widget.MaintenanceModeHandle;

import animation.AnimationHolder;

public class MmService extends Service {

    public MaintenanceModeHandle maintenanceManager;

    @Override
    public final IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.maintenanceManager = new MaintenanceModeHandle(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (AnimationHolder.getMaintenanceState() != 0 || this.maintenanceManager.isMaintenanceModeRequested()) {
            boolean isCreated = this.maintenanceManager.createMaintenanceUser();
            Log.d("MmService", "Create maintenance mode user, isCreated = " + isCreated);
            // A failed creation returns without a reboot; a later start tries again only if the
            // condition above still holds.
            if (isCreated) {
                this.maintenanceManager.reboot();
                return super.onStartCommand(intent, flags, startId);
            }
            return super.onStartCommand(intent, flags, startId);
        }
        // Removal is called whether or not a maintenance user exists, and its result is only
        // logged.
        Log.d("MmService", "Delete dirty maintenance mode space, isRemoved = " + this.maintenanceManager.removeMaintenanceUser());
        return super.onStartCommand(intent, flags, startId);
    }
}
