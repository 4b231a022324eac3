/*
 * Runs a short-lived foreground service. On a start intent whose type is "reset_home", it makes
 * the kid-space home activity the default launcher unless the current default home already belongs
 * to one of the two checked packages. onCreate posts the foreground notification, and
 * onStartCommand does the work and then always calls stopSelf, after which onDestroy removes the
 * notification.
 */
package com.miui.kidspace.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import com.miui.securitycore.R;

import kidspace.HomeManager;
import kidspace.HomeResetTask;

import notification.KidModeNotifier;

import v7.PackageFlags;

public class KidSpaceInitService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d("KidSpaceInitService", "startForeground");
        Context applicationContext = getApplicationContext();
        KidModeNotifier notifier;
        // Locking on the class keeps the lazily created shared notifier to a single instance when
        // several callers race to create it.
        synchronized (KidModeNotifier.class) {
            if (KidModeNotifier.instance == null) {
                KidModeNotifier.instance = new KidModeNotifier(applicationContext.getApplicationContext());
            }
            notifier = KidModeNotifier.instance;
        }
        // Id 10009 identifies this foreground notification, and the kid-mode label is passed as
        // both string arguments.
        startForeground(10009, notifier.createNotification(getResources().getString(R.string.kid_mode_label), getResources().getString(R.string.kid_mode_label)));
    }

    @Override
    public final void onDestroy() {
        Log.d("KidSpaceInitService", "stopForeground");
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int i2) {
        Log.d("KidSpaceInitService", "onStartCommand");
        if ("reset_home".equals(intent.getType())) {
            Context applicationContext = getApplicationContext();
            try {
                // Resolves the activity the system would launch for the home action. A null result
                // is treated like any other launcher, so the switch still goes ahead.
                ResolveInfo resolveActivity = applicationContext.getPackageManager().resolveActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), 0);
                // only switch the default home when neither kid space launcher is already the default
                if (!(resolveActivity != null && ("com.miui.securityadd".equals(resolveActivity.activityInfo.packageName) || "com.sinyee.babybus.talk2kiki.miui".equals(resolveActivity.activityInfo.packageName)))) {
                    Log.i("KidSpaceInitManager", "checkAndSetDefaultHome");
                    ComponentName componentName = new ComponentName("com.miui.securityadd", "com.miui.child.home.home.MainActivity");
                    try {
                        // State 1 is COMPONENT_ENABLED_STATE_ENABLED and flag 1 is DONT_KILL_APP.
                        // A failure here is only logged, so resetHome still runs.
                        HomeManager.packageManagerService.setComponentEnabledSetting(componentName, 1, 1, PackageFlags.getFlags(applicationContext), applicationContext.getOpPackageName());
                    } catch (Exception e) {
                        Log.e("KidSpaceInitManager", "setComponentEnabledSetting: ", e);
                    }
                    HomeManager.resetHome(applicationContext);
                    // Schedules a second pass through HomeResetTask one second later on the shared
                    // handler.
                    HomeManager.handler.postDelayed(new HomeResetTask(applicationContext, 0), 1000L);
                }
            } catch (Exception e2) {
                Log.e("KidSpaceInitManager", "checkAndSetDefaultHome: ", e2);
            }
        }
        stopSelf();
        // 3 is START_REDELIVER_INTENT, returned after stopSelf has already been requested.
        return 3;
    }
}
