/*
 * Runs maintenance-mode work off the main thread. Each start command launches a
 * MaintenanceRunnable with mode 1 when the intent carries the error marker, and with mode 0
 * otherwise. onCreate builds the MaintenanceModeHandle and notification helper that
 * removeMaintenanceMode uses, so it must run before that method is called.
 */
package com.miui.maintenancemode.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.appcompat.widget.MaintenanceModeHandle;

import animation.AnimationHolder;

import com.miui.securitycore.R;

import runnable.MaintenanceRunnable;

import shortcut.KeyboardShortcutParser;

public class MmNotificationService extends Service {

    public MaintenanceModeHandle maintenanceManager;
    public KeyboardShortcutParser notificationHelper;

    /**
     * Acts only when the state is 0 and the caller reports a reboot; it then removes the
     * maintenance user, logs whether that user is still partial, and posts notification 100012 on
     * the error channel.
     */
    public final void removeMaintenanceMode(boolean isRebooted) {
        if (AnimationHolder.getMaintenanceState() == 0 && isRebooted) {
            this.maintenanceManager.removeMaintenanceUser();
            Log.d("MmNotificationService", "Remove maintenance mode! iMaintenance mode partial = " + this.maintenanceManager.isMaintenanceUserPartial());
            this.notificationHelper.showNotification(100012, getResources().getString(R.string.delete_maintenance_mode), "com_miui_maintenancemode_channel_error2", false);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.maintenanceManager = new MaintenanceModeHandle(this);
        this.notificationHelper = new KeyboardShortcutParser(this, 19);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as having no extra, which selects mode 0.
        if ("MAINTENANCE_MODE_ERROR".equals(intent != null ? intent.getStringExtra("notification_error") : null)) {
            new Thread(new MaintenanceRunnable(this, 1)).start();
            return super.onStartCommand(intent, flags, startId);
        }
        new Thread(new MaintenanceRunnable(this, 0)).start();
        return super.onStartCommand(intent, flags, startId);
    }
}
