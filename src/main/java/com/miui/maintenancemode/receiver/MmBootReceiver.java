/*
 * Reacts to a broadcast by steering the device into the maintenance user and preparing it. When a
 * maintenance user exists and the state is 0, it either starts the notification service in error
 * mode or switches to that user. When the state equals MAINTENANCE_USER, it shows the close
 * notification and disables the provisioning activity. It then removes the packages in
 * removePackages and installs existing copies of installPackages for that user. In either state, a
 * set maintenance flag diverts to startNotificationService instead and skips all later steps.
 */
package com.miui.maintenancemode.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import androidx.appcompat.widget.MaintenanceModeHandle;

import animation.AnimationHolder;

import com.miui.securitycore.R;

import packagelists.MaintenancePackageLists;

import starter.ServiceStarter;

import flags.PackageFlags;

import shortcut.KeyboardShortcutParser;

public class MmBootReceiver extends BroadcastReceiver {

    /**
     * Stored on each broadcast so startNotificationService and the notification helper use the
     * receiving context.
     */
    public Context context;
    public MaintenanceModeHandle maintenanceManager;

    /**
     * Targets MmNotificationService explicitly with the error extra, so the service takes its
     * error path; the start flags come from AnimationHolder.
     */
    public final void startNotificationService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.securitycore", "com.miui.maintenancemode.notification.MmNotificationService"));
        intent.putExtra("notification_error", "MAINTENANCE_MODE_ERROR");
        ServiceStarter.startService(this.context, intent, AnimationHolder.getStartFlags());
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean started;
        String action = intent.getAction();
        this.context = context;
        // Broadcasts with no action, or with a null context, are ignored before any handle is
        // built.
        if (action == null) {
            return;
        }
        if (context == null) {
            return;
        }
        this.maintenanceManager = new MaintenanceModeHandle(context);
        if (!this.maintenanceManager.hasMaintenanceUser()) {
            return;
        }
        if (AnimationHolder.getMaintenanceState() == 0) {
            if (PackageFlags.isMaintenanceFlagSet()) {
                startNotificationService();
                return;
            }
            // started is only logged; the outcome of the switch does not decide what follows.
            started = this.maintenanceManager.switchUser(MaintenanceModeHandle.MAINTENANCE_USER);
            Log.d("MmBootReceiver", "Switch maintenance mode user isSwitched = " + started);
        }
        // 110 is the maintenance mode user
        if (AnimationHolder.getMaintenanceState() != MaintenanceModeHandle.MAINTENANCE_USER) {
            return;
        }
        if (PackageFlags.isMaintenanceFlagSet()) {
            startNotificationService();
            return;
        }
        KeyboardShortcutParser keyboardShortcutParser = new KeyboardShortcutParser(this.context, 19);
        keyboardShortcutParser.showNotification(100010, this.context.getResources().getString(R.string.click_to_close), "com_miui_maintenancemode_channel_id", false);
        if (AnimationHolder.getMaintenanceState() == MaintenanceModeHandle.MAINTENANCE_USER) {
            ComponentName componentName = new ComponentName("com.android.provision", "com.android.provision.activities.DefaultActivity");
            try {
                // The values 2 and 1 are the platform's disabled state and don't-kill-app flag, so
                // the provisioning activity is turned off for the maintenance user without killing
                // its process.
                this.maintenanceManager.packageManager.setComponentEnabledSetting(componentName, 2, 1, MaintenanceModeHandle.MAINTENANCE_USER, this.maintenanceManager.context.getOpPackageName());
            } catch (RemoteException | IllegalArgumentException e) {
                Log.e("MaintenanceModeHandle", "Can't disable provision component", e);
            }
        }
        if (AnimationHolder.getMaintenanceState() == MaintenanceModeHandle.MAINTENANCE_USER) {
            // Each package is handled on its own: a failure is logged and the loop moves on, and a
            // package not available for the user is skipped. Available packages are disabled first
            // and then deleted for the maintenance user.
            for (String next : MaintenancePackageLists.removePackages) {
                try {
                    if (this.maintenanceManager.packageManager.isPackageAvailable(next, MaintenanceModeHandle.MAINTENANCE_USER)) {
                        this.maintenanceManager.packageManager.setApplicationEnabledSetting(next, 2, 0, MaintenanceModeHandle.MAINTENANCE_USER, null);
                        this.maintenanceManager.packageManager.deletePackageAsUser(next, -1, null, MaintenanceModeHandle.MAINTENANCE_USER, 4);
                    }
                } catch (RemoteException e2) {
                    Log.e("MaintenanceModeHandle", "Unable to delete package: ".concat(String.valueOf(next)), e2);
                } catch (IllegalArgumentException e3) {
                    Log.e("MaintenanceModeHandle", "Unknown package: ".concat(String.valueOf(next)), e3);
                } catch (SecurityException e4) {
                    Log.e("MaintenanceModeHandle", "Cannot disable miui core package: ".concat(String.valueOf(next)), e4);
                } catch (Exception e5) {
                    Log.e("MaintenanceModeHandle", "Delete packages some error: ", e5);
                }
            }
        }
        if (AnimationHolder.getMaintenanceState() == MaintenanceModeHandle.MAINTENANCE_USER) {
            for (String next3 : MaintenancePackageLists.installPackages) {
                try {
                    // Only packages not available for the maintenance user reach the install call,
                    // so packages already there are left alone.
                    if (!this.maintenanceManager.packageManager.isPackageAvailable(next3, MaintenanceModeHandle.MAINTENANCE_USER)) {
                        // Each permission check throws SecurityException when the permission is
                        // missing; the matching catch logs it and the loop continues with the next
                        // package.
                        this.maintenanceManager.context.enforceCallingOrSelfPermission("android.permission.INSTALL_PACKAGES", null);
                        this.maintenanceManager.context.enforceCallingOrSelfPermission("com.android.permission.INSTALL_EXISTING_PACKAGES", null);
                        this.maintenanceManager.context.getPackageManager().getPackageInstaller().installExistingPackage(next3, 4, null);
                    }
                } catch (RemoteException e6) {
                    Log.e("MaintenanceModeHandle", "Unable to install package: ".concat(String.valueOf(next3)), e6);
                } catch (IllegalArgumentException e7) {
                    Log.e("MaintenanceModeHandle", "Unknown package: ".concat(String.valueOf(next3)), e7);
                } catch (SecurityException e8) {
                    Log.e("MaintenanceModeHandle", "Cannot install package: ".concat(String.valueOf(next3)), e8);
                } catch (Exception e9) {
                    Log.e("MaintenanceModeHandle", "Install packages some error: ", e9);
                }
            }
        }
        Log.d("MmBootReceiver", "Switch maintenance mode user notification");
    }
}
