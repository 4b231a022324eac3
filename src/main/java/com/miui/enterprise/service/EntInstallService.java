/*
 * Handles enterprise install and theme requests sent with startService, but only while the
 * persist.sys.ent_activated system property is true. The extras must carry a non-empty apkPath.
 * The type extra selects lock wallpaper, wallpaper or boot animation, and each of these runs only
 * after AnimationHolder.checkPath accepts the path. Every other type installs the file through
 * PackageFlags.installPackage with an InstallCallback. Rejected requests are logged as warnings,
 * and every path returns the superclass result.
 */
package com.miui.enterprise.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.OneValueRunnable;

import util.AnimationHolder;

import install.PackageFlags;

import services.InstallCallback;

import tasks.WallpaperTask;

public class EntInstallService extends Service {
    /**
     * Holds the callback binder from the latest install request; each install request overwrites
     * it, and it is null when the extras carry no callback.
     */
    public IBinder callbackBinder;

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int i, int i2) {
        String str;
        Log.i("EntInstallService", "onStartCommand");
        if (intent == null || !SystemProperties.getBoolean("persist.sys.ent_activated", false)) {
            str = "enterprise don't activated";
        } else {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                str = "param illegal";
            } else {
                // A missing or empty type becomes "", which matches none of the three names below
                // and so leads to a package install.
                String string = TextUtils.isEmpty(extras.getString("type")) ? "" : extras.getString("type");
                String string2 = extras.getString("apkPath");
                // apkPath is required for every type, including the wallpaper and boot animation
                // types, which use it as a file path.
                if (TextUtils.isEmpty(string2)) {
                    str = "path param illegal";
                } else {
                    string.getClass();
                    // c stays 65535 unless type equals one of the three names exactly; the hash
                    // only narrows the choice and equals confirms it, so a name that differs only
                    // in case, such as "wallpaper", is treated as an install.
                    char c = 65535;
                    switch (string.hashCode()) {
                        case -1583003433:
                            if (string.equals("LockWallPaper")) {
                                c = 0;
                                break;
                            }
                            break;
                        case -845857342:
                            if (string.equals("WallPaper")) {
                                c = 1;
                                break;
                            }
                            break;
                        case -832806766:
                            if (string.equals("BootAnimation")) {
                                c = 2;
                                break;
                            }
                            break;
                    }
                    if (c == 0) {
                        Context applicationContext = getApplicationContext();
                        Log.i("ThemeUtil", "Ent setLockWallPaper");
                        if (AnimationHolder.checkPath(applicationContext, string2)) {
                            new WallpaperTask(applicationContext, 0).execute(string2);
                        }
                    } else if (c == 1) {
                        Context applicationContext2 = getApplicationContext();
                        Log.i("ThemeUtil", "Ent setWallPaper");
                        if (AnimationHolder.checkPath(applicationContext2, string2)) {
                            new WallpaperTask(applicationContext2, 1).execute(string2);
                        }
                    } else if (c != 2) {
                        String string3 = extras.getString("apkPath");
                        if (!TextUtils.isEmpty(string3)) {
                            // Stored before installPackage is called; flag and userId default to 0
                            // and installerPkg to null when absent, as Bundle's getters return for
                            // missing keys.
                            this.callbackBinder = extras.getIBinder("callback");
                            PackageFlags.installPackage(this, string3, new InstallCallback(this), extras.getInt("flag"), extras.getString("installerPkg"), extras.getInt("userId"));
                        } else {
                            Log.i("EntInstallService", "apkPath = null");
                        }
                    } else if (AnimationHolder.checkPath(getApplicationContext(), string2)) {
                        // The boot-animation work runs on a new plain thread with the path as its
                        // value, so onStartCommand returns without waiting for it.
                        new Thread(new OneValueRunnable(21, string2)).start();
                    }
                    return super.onStartCommand(intent, i, i2);
                }
            }
        }
        Log.w("EntInstallService", str);
        return super.onStartCommand(intent, i, i2);
    }
}
