/*
 * Bound service whose only role is to return the SwitchDataBinder it creates in onCreate. Every
 * onBind call returns that single instance.
 */
package com.miui.securityspace.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import core.SwitchDataBinder;

public class SwitchDataService extends Service {
    public SwitchDataBinder binder;

    public SwitchDataService() {
    }

    @Override
    public final IBinder onBind(Intent paramIntent) {
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        binder = new SwitchDataBinder(this);
    }
}
