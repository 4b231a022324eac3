package com.miui.maintenancemode.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.os.RemoteException;
import android.util.Log;

import androidx.appcompat.widget.r_2;

import animation.AnimationHolder;

import com.miui.securitycore.R;

import java.util.ArrayList;

import packagelists.MaintenancePackageLists;

import starter.ServiceStarter;

import flags.PackageFlags;

import shortcut.KeyboardShortcutParser;

public class MmBootReceiver extends BroadcastReceiver {

    public Context context;
    public r_2 maintenanceManager;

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
        if (action == null) {
            return;
        }
        if (context == null) {
            return;
        }
        this.maintenanceManager = new r_2(context);
        if (!this.maintenanceManager.g()) {
            return;
        }
        if (AnimationHolder.getMaintenanceState() == 0) {
            if (PackageFlags.isMaintenanceFlagSet()) {
                startNotificationService();
                return;
            }
            started = this.maintenanceManager.t(110);
            Log.d("MmBootReceiver", "Switch maintenance mode user isSwitched = " + started);
        }
        // 110 is the maintenance mode user
        if (AnimationHolder.getMaintenanceState() != 110) {
            return;
        }
        if (PackageFlags.isMaintenanceFlagSet()) {
            startNotificationService();
            return;
        }
        KeyboardShortcutParser keyboardShortcutParser = new KeyboardShortcutParser(this.context, 19);
        keyboardShortcutParser.showNotification(100010, this.context.getResources().getString(R.string.click_to_close), "com_miui_maintenancemode_channel_id", false);
        r_2 maintenanceHandle = this.maintenanceManager;
        if (AnimationHolder.getMaintenanceState() == 110) {
            ComponentName componentName = new ComponentName("com.android.provision", "com.android.provision.activities.DefaultActivity");
            try {
                ((IPackageManager) maintenanceHandle.e).setComponentEnabledSetting(componentName, 2, 1, 110, ((Context) maintenanceHandle.f).getOpPackageName());
            } catch (RemoteException | IllegalArgumentException e) {
                Log.e("MaintenanceModeHandle", "Can't disable provision component", e);
            }
        }
        r_2 maintenanceHandle2 = this.maintenanceManager;
        if (AnimationHolder.getMaintenanceState() == 110) {
            for (String next : (ArrayList<String>) MaintenancePackageLists.removePackages) {
                try {
                    if (((IPackageManager) maintenanceHandle2.e).isPackageAvailable(next, 110)) {
                        ((IPackageManager) maintenanceHandle2.e).setApplicationEnabledSetting(next, 2, 0, 110, null);
                        ((IPackageManager) maintenanceHandle2.e).deletePackageAsUser(next, -1, null, 110, 4);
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
        r_2 maintenanceHandle3 = this.maintenanceManager;
        if (AnimationHolder.getMaintenanceState() == 110) {
            for (String next3 : (ArrayList<String>) MaintenancePackageLists.installPackages) {
                try {
                    if (!((IPackageManager) maintenanceHandle3.e).isPackageAvailable(next3, 110)) {
                        ((Context) maintenanceHandle3.f).enforceCallingOrSelfPermission("android.permission.INSTALL_PACKAGES", null);
                        ((Context) maintenanceHandle3.f).enforceCallingOrSelfPermission("com.android.permission.INSTALL_EXISTING_PACKAGES", null);
                        ((Context) maintenanceHandle3.f).getPackageManager().getPackageInstaller().installExistingPackage(next3, 4, null);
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
