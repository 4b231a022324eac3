package com.miui.maintenancemode.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.appcompat.widget.r_2;

import animation.AnimationHolder;

public class MmService extends Service {

    public r_2 maintenanceManager;

    @Override
    public final IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.maintenanceManager = new r_2(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (AnimationHolder.getMaintenanceState() != 0 || this.maintenanceManager.n()) {
            boolean d = this.maintenanceManager.d();
            Log.d("MmService", "Create maintenance mode user, isCreated = " + d);
            if (d) {
                this.maintenanceManager.l();
                return super.onStartCommand(intent, flags, startId);
            }
            return super.onStartCommand(intent, flags, startId);
        }
        Log.d("MmService", "Delete dirty maintenance mode space, isRemoved = " + this.maintenanceManager.m());
        return super.onStartCommand(intent, flags, startId);
    }
}
