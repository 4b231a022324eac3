/*
 * Foreground service that manages the kid-mode space user. onCreate posts its ongoing notification
 * and creates the binder. It then applies the whitelist and protected package lists to the kid
 * user if one exists, registers a permission-guarded remove receiver and a user-unlock receiver
 * for all users, and turns off full-screen gestures for user 0. When the foreground user becomes
 * user 0, it turns off gestures again. If removal was requested, it also deletes the kid user,
 * clears its data, resets the stored id and locks the screen before launching the removal screen.
 * When the kid user comes to the front, it starts the kid space init service in that user and
 * schedules a follow-up after one second. -10000 marks that no kid user exists.
 */
package com.miui.securityspace.service;

import android.app.INotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.util.Log;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Toast;

import androidx.activity.OneValueRunnable;
import androidx.appcompat.widget.TwoValueRunnable;

import com.miui.kidspace.service.KidSpaceInitService;
import com.miui.securitycore.R;
import com.miui.securityspace.ui.activity.RemoveUserActivity;

import core.BaseSpaceService;
import core.KidModeSpaceBinder;
import core.KidSpaceReceiver;

import guide.GuideText;
import guide.KidUserCleanup;

import java.util.ArrayList;

import notification.KidModeNotifier;

import packages.PackageFlags;

import xspace.XSpaceManager;

public class KidModeSpaceService extends BaseSpaceService {
    /**
     * Set in onCreate from the system notification service binder.
     */
    public static INotificationManager notificationManager;
    public static final ArrayList protectedPackages;
    public static final ArrayList whitelistPackages;
    public KidModeSpaceBinder binder;
    /**
     * Volatile so a write from another thread is seen when the foreground user changes. It is read
     * and reset to false only in onForegroundUserChanged.
     */
    public volatile boolean removeXSpacePending = false;
    public final KidSpaceReceiver userUnlockReceiver = new KidSpaceReceiver(this, 0);
    public final KidSpaceReceiver removeKidSpaceReceiver = new KidSpaceReceiver(this, 1);

    static {
        // Both lists are cloned from the base lists, so adding the launcher package to the
        // whitelist here leaves the base lists untouched.
        ArrayList arrayList = (ArrayList) BaseSpaceService.baseProtectedPackages.clone();
        protectedPackages = arrayList;
        ArrayList arrayList2 = (ArrayList) BaseSpaceService.baseWhitelistPackages.clone();
        whitelistPackages = arrayList2;
        arrayList2.add("com.miui.home");
    }

    @Override
    public final void onInitialize() {
    }

    @Override
    public final void onForegroundUserChanged(int foregroundUserId) {
        super.onForegroundUserChanged(foregroundUserId);
        Log.d("KidModeSpaceService", "foregroundUserId: " + foregroundUserId);
        if (foregroundUserId == 0) {
            Context context = getApplicationContext();
            boolean FULL_SCREEN_GESTURE_OPEN = false;
            // Reads the full-screen gesture setting for user 0. If it is on, the navigation bar is
            // forced back and gestures are turned off.
            boolean fullScreenState = Settings.Secure.getIntForUser(context.getContentResolver(), "full_screen_gesture_open", 0, 0) == 1;
            if (fullScreenState) {
                MiuiSettings.Global.putBoolean(context.getContentResolver(), "force_fsg_nav_bar", true);
                Settings.Secure.putIntForUser(context.getContentResolver(), "full_screen_gesture_open", 0, 0);
            }
            if (removeXSpacePending) {
                XSpaceManager xSpaceManager = XSpaceManager.getInstance();
                UserHandle kidUserHandle = new UserHandle(getKidUserId());
                xSpaceManager.getClass();
                int guideMode = GuideText.mode;
                int mUserId = kidUserHandle.getIdentifier();
                // The cleanup, the id reset and the removal screen run only when removeUser
                // reports success.
                boolean success = xSpaceManager.userManager.removeUser(mUserId);
                if (success) {
                    Log.i("a", "removeXSpaceUser: success");
                } else {
                    Log.i("a", "removeXSpaceUser: fail");
                }
                FULL_SCREEN_GESTURE_OPEN = success;
                if (FULL_SCREEN_GESTURE_OPEN) {
                    KidUserCleanup.clear(getApplicationContext());
                    // Writes -10000 back, the value onCreate treats as "no kid user", so the
                    // package lists are not reapplied.
                    Settings.Secure.putIntForUser(getApplicationContext().getContentResolver(), "kid_user_id", -10000, 0);
                    startRemoveUserActivity(this);
                }
                // The pending flag is cleared even when removal fails, so a failed removal is not
                // retried on the next switch to user 0.
                removeXSpacePending = false;
            }
        } else if (foregroundUserId == getKidUserId()) {
            Intent intent = new Intent(this, KidSpaceInitService.class);
            intent.setType("reset_home");
            UserHandle kidUserHandle = new UserHandle(getKidUserId());
            try {
                // The init service is started inside the kid user with type "reset_home". A
                // failure here is logged, and the delayed post below still runs.
                startForegroundServiceAsUser(intent, kidUserHandle);
            } catch (Exception e) {
                Log.e("KidModeSpaceService", "startForegroundService", e);
            }
            new Handler(Looper.getMainLooper()).postDelayed(new OneValueRunnable(23, this), 1000L);
        }
    }

    /**
     * Resolved through PackageFlags on every call instead of being cached, so each caller sees the
     * current value.
     */
    public final int getKidUserId() {
        return PackageFlags.getKidUserId(getApplicationContext());
    }

    /**
     * Ensures this service runs for the owner user. It then stores the new kid user id in the
     * secure setting for user 0 before applying the package lists to the id returned by
     * getKidUserId.
     */
    public static void handleKidSpaceCreated(KidModeSpaceService kidModeSpaceService, UserHandle kidUserHandle) {
        kidModeSpaceService.getClass();
        Log.d("KidModeSpaceService", "onKidSpaceCreated.");
        kidModeSpaceService.startServiceAsUser(new Intent(kidModeSpaceService, KidModeSpaceService.class), UserHandle.OWNER);
        Settings.Secure.putIntForUser(kidModeSpaceService.getContentResolver(), "kid_user_id", kidUserHandle.getIdentifier(), 0);
        kidModeSpaceService.applyPackageLists(whitelistPackages, protectedPackages, kidModeSpaceService.getKidUserId());
    }

    public static void showToast(KidModeSpaceService kidModeSpaceService, String message) {
        kidModeSpaceService.getClass();
        // A Toast must be shown from a looper thread, so calls made off the main thread are posted
        // to the main looper instead. Duration 0 is Toast.LENGTH_SHORT.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Toast.makeText(kidModeSpaceService, message, 0).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new TwoValueRunnable(6, kidModeSpaceService, message));
        }
    }

    public final void startRemoveUserActivity(Context context) {
        IWindowManager wms = WindowManagerGlobal.getWindowManagerService();
        try {
            // Locks the screen before the removal screen opens; a failure is only printed, and the
            // activity still starts.
            wms.lockNow(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, RemoveUserActivity.class);
        intent.putExtra("remove_user_bussiness_type", 1);
        intent.putExtra("remove_user_name", "child_model");
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from a service
        // context.
        intent.addFlags(268435456);
        startActivity(intent);
    }

    @Override
    public final IBinder onBind(Intent paramIntent) {
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d("KidModeSpaceService", "startForeground");
        Context applicationContext = getApplicationContext();
        KidModeNotifier notifier;
        // Lazily creates the shared notifier instance
        synchronized (KidModeNotifier.class) {
            if (KidModeNotifier.instance == null) {
                KidModeNotifier.instance = new KidModeNotifier(applicationContext.getApplicationContext());
            }
            notifier = KidModeNotifier.instance;
        }
        // Notification id 10008 keeps this service in the foreground; the same label string is
        // used for both text arguments.
        startForeground(10008, notifier.createNotification(getResources().getString(R.string.kid_mode_label), getResources().getString(R.string.kid_mode_label)));
        binder = new KidModeSpaceBinder(this);
        notificationManager = INotificationManager.Stub.asInterface(ServiceManager.getService("notification"));
        if (getKidUserId() != -10000) {
            applyPackageLists(whitelistPackages, protectedPackages, getKidUserId());
        }
        IntentFilter removeKidSpaceFilter = new IntentFilter("com.miui.securityadd.remove.kidspace.action");
        // Only senders holding the kid space permission can deliver the remove broadcast to this
        // receiver.
        registerReceiver(this.removeKidSpaceReceiver, removeKidSpaceFilter, "com.miui.securitycore.permission.KID_SPACE", null);
        IntentFilter userUnlockFilter = new IntentFilter();
        userUnlockFilter.addAction("android.intent.action.USER_UNLOCKED");
        // UserHandle.ALL delivers USER_UNLOCKED for every user, not just the user this service
        // runs as.
        registerReceiverAsUser(this.userUnlockReceiver, UserHandle.ALL, userUnlockFilter, null, null);
        Context context = getApplicationContext();
        boolean java = Settings.Secure.getIntForUser(context.getContentResolver(), "full_screen_gesture_open", 0, 0) == 1;
        if (java) {
            MiuiSettings.Global.putBoolean(context.getContentResolver(), "force_fsg_nav_bar", true);
            Settings.Secure.putIntForUser(context.getContentResolver(), "full_screen_gesture_open", 0, 0);
        }
    }

    @Override
    public final void onDestroy() {
        Log.d("KidModeSpaceService", "stopForeground");
        // Passing true also removes the foreground notification posted in onCreate.
        stopForeground(true);
        super.onDestroy();
        // Unregisters the two receivers registered in onCreate.
        unregisterReceiver(this.userUnlockReceiver);
        unregisterReceiver(this.removeKidSpaceReceiver);
    }
}
