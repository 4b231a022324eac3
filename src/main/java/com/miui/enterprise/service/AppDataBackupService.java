/*
 * Accepts per-package backup requests sent through startService and queues them on a
 * BackupManager, which onCreate creates together with a TimeoutHandler. Each accepted request
 * restarts a 60-second timeout message and enqueues a BackupTask holding the package name, source
 * path, output path and backup id. It then wakes whatever is waiting on the manager's lock.
 * Requests are refused on an unprovisioned device or when the package name is empty.
 */
package com.miui.enterprise.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import handlers.TimeoutHandler;

import services.BackupCallback;
import services.BackupManager;
import services.BackupTask;

public class AppDataBackupService extends Service implements BackupCallback {
    public BackupManager backupManager;
    /**
     * -1 means not yet read; the provisioned flag is fetched from Settings.Global once per service
     * instance and reused for later requests.
     */
    public int deviceProvisioned = -1;
    public TimeoutHandler timeoutHandler;

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        this.backupManager = new BackupManager(this, this);
        this.timeoutHandler = new TimeoutHandler(this);
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int i, int i2) {
        String str;
        if (intent == null) {
            str = "intent can't be null";
        } else {
            String stringExtra = intent.getStringExtra("android.intent.extra.PACKAGE_NAME");
            String stringExtra2 = intent.getStringExtra("ep_backup_file_src_path");
            String stringExtra3 = intent.getStringExtra("ep_backup_file_out_path");
            int intExtra = intent.getIntExtra("com.miui.enterprise.EXTRA_BACKUP_ID", -1);
            Context applicationContext = getApplicationContext();
            if (this.deviceProvisioned == -1) {
                this.deviceProvisioned = Settings.Global.getInt(applicationContext.getContentResolver(), "device_provisioned", 0);
            }
            if (this.deviceProvisioned != 0 && !TextUtils.isEmpty(stringExtra)) {
                // Removing message 1 before posting it again keeps a single pending timeout,
                // measured from the latest accepted request.
                this.timeoutHandler.removeMessages(1);
                this.timeoutHandler.sendEmptyMessageDelayed(1, 60000L);
                BackupManager backupManager = this.backupManager;
                backupManager.getClass();
                Log.w("e", "enqueueBackupTask： " + intExtra);
                backupManager.queue.offer(new BackupTask(stringExtra, stringExtra2, stringExtra3, intExtra));
                // notify has to be called while holding backupManager.lock, otherwise it throws
                // IllegalMonitorStateException.
                synchronized (backupManager.lock) {
                    backupManager.lock.notify();
                }
                // 2 is START_NOT_STICKY.
                return 2;
            }
            str = "backup don't support";
        }
        Log.i("AppDataBackupService", str);
        return super.onStartCommand(intent, i, i2);
    }
}
