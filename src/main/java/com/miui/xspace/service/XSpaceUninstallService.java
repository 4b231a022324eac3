/*
 * Removes the XSpace user (id 999) each time it is started and logs whether that worked. While
 * alive, it listens through CloseReceiver for USER_REMOVED broadcasts for that user. The receiver
 * is registered in onCreate and unregistered in onDestroy, so the two stay paired.
 */
package com.miui.xspace.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import broadcast.CloseReceiver;

public class XSpaceUninstallService extends Service {
    public final CloseReceiver userRemovedReceiver = new CloseReceiver(19, this);

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.USER_REMOVED");
        // Only broadcasts from senders holding MANAGE_USERS reach this receiver.
        registerReceiverAsUser(this.userRemovedReceiver, new UserHandle(999), intentFilter, "android.permission.MANAGE_USERS", null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.userRemovedReceiver);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // removeUser returns false on failure. The service is not stopped here either way.
        Log.i("XSpaceService", !((UserManager) getSystemService("user")).removeUser(999) ? "removeXSpaceUser: fail" : "removeXSpaceUser: success");
        return super.onStartCommand(intent, flags, startId);
    }
}
