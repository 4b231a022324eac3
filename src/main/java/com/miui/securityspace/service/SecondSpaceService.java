/*
 * Runs as a service in both the owner user and the second-space user, creating and removing the
 * second-space user, preparing it and keeping a switch-user notification in the status bar.
 * onCreate calls init, which registers receivers for user switches, screen state, package changes
 * and removal requests, and on the first start inside the space marks setup complete and sets the
 * wallpaper. When a user goes to the background, each instance starts its counterpart in the other
 * user through startSpaceService, retrying through mHandler. Clients reach the service through
 * SpaceBinder, which runs photo, file, contact and app transfers on a thread pool and reports each
 * result to registered listeners with a task-type code. Floating notifications from the other user
 * raise counters that createNotification shows in its title until the next foreground switch
 * resets them.
 */
package com.miui.securityspace.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.StatusBarManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.miui.common.base.asyn.ThreadPool;
import com.miui.securitycore.R;
import com.miui.securitycore.analytics.AnalyticsHelper;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securitycore.net.WebApiAccessHelper;
import com.miui.securitycore.utils.PreSetAppsUtil;
import com.miui.securityspace.NotificationServiceWrapper;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.privace.CheckAndSyncData;
import com.miui.securityspace.privace.PrivacyContactsSyncManager;
import com.miui.securityspace.spacemanager.SpaceManagerFactory;
import com.miui.securityspace.switchdata.SwitchDataConstants;
import com.miui.securityspace.switchdata.app.UserAppManager;
import com.miui.securityspace.switchdata.contact.ContactManager;
import com.miui.securityspace.switchdata.file.SwitchFileTools;
import com.miui.securityspace.switchdata.gallery.GalleryManager;
import com.miui.securityspace.ui.activity.PasswordSettingGuideActivity;
import com.miui.securityspace.ui.activity.PrivateSpaceMainActivity;
import com.miui.securityspace.ui.activity.RemoveUserActivity;
import com.miui.securityspace.utils.FingerprintUtils;
import com.miui.securityspace.utils.NotificationHelper;
import com.miui.securityspace.utils.ShortcutHelper;
import com.miui.securityspace.utils.SpaceUtils;
import com.miui.securityspace.utils.WindowManagerUtils;
import com.miui.xspace.utils.XSpaceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import miui.os.Build;
import miui.securityspace.SecSpaceConstants;

public class SecondSpaceService extends Service {
    private static final String TAG = "SecondSpaceService";
    /**
     * What code of the delayed privacy SMS and contact sync, handled by mHandlerCallback on
     * mBackGroundHandler; that handler is only created inside the second-space user.
     */
    private static final int MSG_SYNC_SMS_CONTACT_START = 1;
    private Handler mBackGroundHandler;
    private ContentResolver mResolver;
    private PrivacyContactsSyncManager mPrivacyContactsSyncManager;
    private SpaceBinder mBinder;
    
    /**
     * Message codes for mHandler; DELAY_SET_WALLPAPER, 500 ms, is the delay for both the wallpaper
     * retry and the service-start retry.
     */
    private static final int MSG_RETRY_SET_WALLPAPER = 100011;
    private static final int MSG_RETRY_START_SPACESERVICE = 100012;
    private static final long DELAY_SET_WALLPAPER = 500;
    /**
     * Built without a looper argument, so it runs on the looper of the thread that constructs the
     * service. A start retry carries the target user in arg1 and the attempt number in arg2, and a
     * message whose arg2 is above 5 is dropped. Trace: the first attempt uses 0, and failures post
     * 1, 2, and so on up to 6; the message with 6 is ignored, so at most five retries follow the
     * first attempt.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RETRY_SET_WALLPAPER:
                    setWallpaper(false);
                    break;
                case MSG_RETRY_START_SPACESERVICE:
                    int retryTimes = msg.arg2;
                    if (retryTimes <= 5) {
                        startSpaceService(msg.arg1, retryTimes);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binder proxy to the package service, used for the enable, delete and install calls that take
     * an explicit target user id.
     */
    private IPackageManager mIpm;
    private SpaceManagerWrapper mSpaceManagerWrapper;
    private NotificationHelper mNotificationHelper;
    private NotificationServiceWrapper mNotificationService;

    private UserManager mUserManager;

    /**
     * Floating notifications seen from the second-space user and from the owner since a user last
     * came to the foreground; createNotification puts them into the title, and
     * mSwitchUserForegroundReceiver resets both to zero.
     */
    private int mSecuritySpaceNotificationCount = 0;
    private int mOwnerSpaceNotificationCount = 0;

    /**
     * Packages deleted from a space by deleteAndInstallPackageInSpace; mPackageReceiver also skips
     * analytics for removals of these names.
     */
    static final ArrayList<String> APPS_TO_REMOVE_INSPACE = new ArrayList<String>();
    /**
     * Packages already on the device that are installed into the space when absent;
     * mPackageReceiver does not report additions of these names.
     */
    static final ArrayList<String> APPS_TO_INSTALL_INSPACE = new ArrayList<String>();
    
    /**
     * Packages whose floating notifications never raise the cross-user switch notification in
     * mNotificationListener.
     */
    public static final List<String> CROSS_USER_NOTIFICATION_FILTER = new ArrayList<String>();

    static {
        APPS_TO_REMOVE_INSPACE.add("com.miui.virtualsim");
        APPS_TO_REMOVE_INSPACE.add("com.android.updater");
        APPS_TO_REMOVE_INSPACE.add("com.miui.whetstone");
        APPS_TO_REMOVE_INSPACE.add("com.miui.mipub");
        APPS_TO_REMOVE_INSPACE.add("com.xiaomi.metok");
        APPS_TO_REMOVE_INSPACE.add("com.miui.stepsprovider");
        APPS_TO_REMOVE_INSPACE.add("com.xiaomi.mipicks");
        APPS_TO_REMOVE_INSPACE.add("com.miui.tsmclient");
        APPS_TO_REMOVE_INSPACE.addAll(PreSetAppsUtil.JEEJEN_FRAMEWORK_APPS);

        APPS_TO_INSTALL_INSPACE.add("com.android.thememanager");
        APPS_TO_INSTALL_INSPACE.add("com.iflytek.speechcloud");
        APPS_TO_INSTALL_INSPACE.add("com.baidu.duersdk.opensdk");
        APPS_TO_INSTALL_INSPACE.add("com.miui.powerkeeper");
        APPS_TO_INSTALL_INSPACE.add("com.google.android.marvin.talkback");
        APPS_TO_INSTALL_INSPACE.add("com.xiaomi.scanner");
        APPS_TO_INSTALL_INSPACE.add("com.miui.sensor.avoid");
        APPS_TO_INSTALL_INSPACE.add("com.mfashiongallery.emag");

        // International builds remove two more packages from the space and install more, including
        // the list from PreSetAppsUtil.
        if (Build.IS_INTERNATIONAL_BUILD) {
            APPS_TO_REMOVE_INSPACE.add("com.miui.player");
            APPS_TO_REMOVE_INSPACE.add("com.google.android.setupwizard");
            APPS_TO_INSTALL_INSPACE.add("com.android.browser");
            APPS_TO_INSTALL_INSPACE.addAll(PreSetAppsUtil.GOOGLE_FRAMEWORK_APPS);
        }
        
        CROSS_USER_NOTIFICATION_FILTER.add("com.android.mms");
    }

    /**
     * Callback passed to NotificationServiceWrapper; in this service only posting is acted on, and
     * removal is ignored.
     */
    public interface NotificationListener {
        void onNotificationPosted(String pkg, String key, int userId, boolean isFloat);

        void onNotificationRemoved(String pkg, String key, int userId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // mBinder is created in init, which onCreate runs before any bind reaches the service.
        return mBinder.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * Order matters here: mBinder must exist before checkIfHasSecondSpace and createNotification
     * use it, and mUserManager must be set before removeUnusedUsers reads it at the end.
     */
    private void init() {
        mSpaceManagerWrapper = new SpaceManagerWrapper(this);
        mNotificationService = new NotificationServiceWrapper(this,
                new ComponentName(this, SecondSpaceService.class), -1, mNotificationListener);
        mIpm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));        
        mBinder = new SpaceBinder();

        mNotificationHelper = NotificationHelper.getInstance(this);
        boolean hasSecondSpace = false;
        // Called directly on the local stub, not through IPC, and its body only reads the stored
        // id; the catch exists because the interface declares the exception.
        try {
            hasSecondSpace = mBinder.checkIfHasSecondSpace();
        } catch (RemoteException e) {
        }
        // Only the owner instance re-runs package cleanup for an existing space at each start, on
        // a pool thread because deleteAndInstallPackageInSpace can block for up to 10 seconds.
        if (UserHandle.myUserId() == UserHandle.USER_OWNER && hasSecondSpace) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    deleteAndInstallPackageInSpace(getSecuritySpaceId());
                }
            });
        }

        registerSwitchUserReceiver();
        registerCancelFloatNotificationReceiver();
        registerDeleteFloatNotificationReceiver();
        registerRemoveUserReceiver();
        registerPackageReceiver();
        registerScreenReceiver();
        registerUserRemovedReceiver();

        // Shows the persistent, non-clearable switch notification when the switch notification
        // setting is on.
        if (SecurityCoreConfig.isOpenSwitchUserNotification(this)) {
            createNotification(false);
        }
        // Runs once inside the space: the first-enter flag is cleared after setup, so later starts
        // skip this block.
        if (MiuiSettings.Secure.isSecureSpace(getContentResolver())
                && SecurityCoreConfig.isFirstEnterSecondSpace(this)) {
            createWelcomeNotification();

            setupSpace();
            setWallpaper(true);
            SecurityCoreConfig.setFirstEnterSecondSpace(this, false);
        }
        
        initSyncPrivacySMSContact();

        mUserManager = (UserManager) getSystemService(USER_SERVICE);
        // Restrictions and usage tracking apply only when this instance runs inside the
        // second-space user.
        if (UserHandle.myUserId() == getSecuritySpaceId()) {
            mSpaceManagerWrapper.setUserRestriction(mUserManager);
            AnalyticsHelper.trackSpaceUse();
        }
        deleteAppsForAirlock();
        removeUnusedUsers();
    }
    
    /**
     * Marks the current user as set up without a setup flow: the status bar is re-enabled with
     * DISABLE_NONE, DEVICE_PROVISIONED and USER_SETUP_COMPLETE are written as 1, and the provision
     * start and complete broadcasts bracket the work.
     */
    private void setupSpace() {
        Log.i(TAG, "Start setup Space, userId:" + UserHandle.myUserId());
        sendBroadcast(new Intent("android.provision.action.PROVISION_START"));

        StatusBarManager statusbar = (StatusBarManager) getSystemService(Context.STATUS_BAR_SERVICE);
        statusbar.disable(StatusBarManager.DISABLE_NONE);
        Settings.Secure.putInt(getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 1);
        // On one device model brightness is also set to 200 in automatic mode; a failure there is
        // logged and does not stop the rest of setup.
        if (Build.DEVICE.equalsIgnoreCase("scorpio")) {
            try {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 200);
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } catch (Exception e) {
                Log.e(TAG, "fail to set brightness：", e);
            }
        }

        sendBroadcast(new Intent("android.provision.action.PROVISION_COMPLETE"));
    }

    @Override
    public void onDestroy() {
        // Unregisters under the same conditions as registration: the remove-user receiver exists
        // only in the owner and the package receiver only outside it, and each unregister helper
        // checks the same user id.
        super.onDestroy();
        unregisterSwitchUserReceiver();
        unregisterCancelFloatNotificationReceiver();
        unregisterDeleteFloatNotificationReceiver();
        // The delayed re-show runnable in mDeleteFloatNotificationReceiver is posted with the
        // receiver as its token, so removing by that token drops any pending re-show.
        mHandler.removeCallbacksAndMessages(mDeleteFloatNotificationReceiver);
        unRegisterPackageReceiver();
        unregisterScreenReceiver();
        unregisterRemoveUserReceiver();
        unregisterUserRemovedReceiver();
        mNotificationService.unRegisterListener();
        // mResolver and mPrivacyContactsSyncManager are set only in the second-space user, so both
        // are null in the owner instance.
        if (mResolver != null) {
            mResolver.unregisterContentObserver(mContactContentObserver);
        }
        if (mPrivacyContactsSyncManager != null) {
            mPrivacyContactsSyncManager.unRegisterModeChangeObserver(mPrivacyContactModeChangeObserver);
        }
        mBinder.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A system property set to true requests a password reset: the guide activity starts,
        // stored fingerprints are removed, and the property is written back to 0 so later start
        // commands do not repeat it.
        if (SystemProperties.getBoolean("sys.space.passwd", false)) {
            Intent intentResetPasswd = new Intent(this, PasswordSettingGuideActivity.class);
            intentResetPasswd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentResetPasswd);
            FingerprintUtils.removeFingerprint(getApplicationContext());
            SystemProperties.set("sys.space.passwd", "0");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerSwitchUserReceiver() {
        IntentFilter filterForeground = new IntentFilter(Intent.ACTION_USER_FOREGROUND);
        registerReceiver(mSwitchUserForegroundReceiver, filterForeground);

        IntentFilter filterBackground = new IntentFilter(Intent.ACTION_USER_BACKGROUND);
        registerReceiver(mSwitchUserBackgroundReceiver, filterBackground);
    }

    /**
     * Both switch receivers stay registered from init until onDestroy.
     */
    private void unregisterSwitchUserReceiver() {
        unregisterReceiver(mSwitchUserForegroundReceiver);
        unregisterReceiver(mSwitchUserBackgroundReceiver);
    }

    private void unregisterRemoveUserReceiver() {
        // Must match registerRemoveUserReceiver, which registers only in the owner; unregistering
        // a receiver that was never registered throws IllegalArgumentException.
        if (UserHandle.myUserId() == UserHandle.USER_OWNER) {
            unregisterReceiver(mToRemoveUserReceiver);
        }
    }

    private void unregisterUserRemovedReceiver() {
        unregisterReceiver(mUserRemovedReceiver);
    }

    /**
     * Runs on every switch to a new foreground user.
     */
    private BroadcastReceiver mSwitchUserForegroundReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Relays the switch to all users as a broadcast that only holders of MANAGE_USERS
            // receive.
            int userID = intent.getIntExtra(Intent.EXTRA_USER_HANDLE, -1);
            Intent broadcastSwitchUser = new Intent("miui.intent.action.SWITCH_USER");
            broadcastSwitchUser.putExtra(Intent.EXTRA_USER_HANDLE, userID);
            context.sendBroadcastAsUser(broadcastSwitchUser, UserHandle.ALL,
                    "android.permission.MANAGE_USERS");

            // The second argument is 1 when the owner came to the foreground and 0 otherwise.
            new CheckAndSyncData(SecondSpaceService.this, ((userID == UserHandle.USER_OWNER ? 1 : 0))).checkData();
            // Counters restart, so the next notification shows the plain switch text.
            mSecuritySpaceNotificationCount = 0;
            mOwnerSpaceNotificationCount = 0;
            // With the switch notification turned off, any foreground notification from this
            // service is removed.
            if (SecurityCoreConfig.isOpenSwitchUserNotification(SecondSpaceService.this)) {
                createNotification(false);
            } else {
                stopForeground(true);
            }
        }

    };

    /**
     * When a user goes to the background, this instance starts the service in the other user, so
     * each side has a running instance after a switch.
     */
    private BroadcastReceiver mSwitchUserBackgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int userId = intent.getIntExtra(Intent.EXTRA_USER_HANDLE, -1);
            // Only on non-international builds, when the owner leaves the foreground,
            // RecoveryService is asked to register the space if it is not yet marked as
            // provisioned.
            if (!Build.IS_INTERNATIONAL_BUILD && userId == UserHandle.USER_OWNER) {
                if (mSpaceManagerWrapper.isProvinced(getSecuritySpaceId())) {
                    Log.d(TAG, "sspace has registered");
                } else {
                    Log.d(TAG, "sspace  has not registered");
                    Intent intentRegister = new Intent(context, RecoveryService.class);
                    intentRegister.putExtra("userId", getSecuritySpaceId());
                    intentRegister.putExtra("action", "register");
                    startService(intentRegister);
                }
            }

            startSpaceService(userId, 0);

            // Analytics target: the space id when the owner went to the background, otherwise 0,
            // the owner.
            int targetUserId = 0;
            if (userId == UserHandle.USER_OWNER) {
                targetUserId = getSecuritySpaceId();
            }

            AnalyticsHelper.trackSwitchUser(targetUserId, "total_times");
        }
    };

    /**
     * Registered only in the owner and limited to senders holding MANAGE_USERS; the screen is
     * locked and RemoveUserActivity shown only when removeUser reports success.
     */
    private BroadcastReceiver mToRemoveUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receive toRemoveUser broadcast");
            boolean result = false;
            try {
                result = mBinder.removeUser();
            } catch (RemoteException e) {
            }
            if (result) {
                WindowManagerUtils.lockScreen();
                Intent startRemoveIntent = new Intent(context, RemoveUserActivity.class);
                startRemoveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startRemoveIntent);
            }
        }
    };

    private BroadcastReceiver mUserRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, context.getResources().getString(R.string.close_second_space_success), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Registered only outside the owner user, it reports package installs and removals in the
     * space to analytics.
     */
    private BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // For a package: URI the scheme-specific part is the package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (!APPS_TO_INSTALL_INSPACE.contains(packageName)) {
                    AnalyticsHelper.trackAppStatus(true, packageName);
                }
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                if (!APPS_TO_REMOVE_INSPACE.contains(packageName)) {
                    AnalyticsHelper.trackAppStatus(false, packageName);
                }

            }
        }
    };

    /**
     * Fired by the exit action of the clearable notification: the persistent foreground
     * notification is rebuilt at once. The extra must equal the 10000 that createNotification puts
     * into the intent.
     */
    private BroadcastReceiver mCancelFloatNotificationReceivier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("switch_user", 0) == 10000) {
                if (SecurityCoreConfig.isOpenSwitchUserNotification(SecondSpaceService.this)) {
                    createNotification(false);
                }
            }
        }
    };
    
    /**
     * Fired when the clearable notification is dismissed; the persistent notification comes back
     * after 10 seconds rather than at once.
     */
    private BroadcastReceiver mDeleteFloatNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("switch_user", 0) == 10000) {
                if (SecurityCoreConfig.isOpenSwitchUserNotification(SecondSpaceService.this)) {
                    // The receiver itself is passed as the token, which onDestroy uses to cancel
                    // this runnable.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            createNotification(false);
                        }
                        
                    }, this, 10 * 1000);
                }
            }
        }
    };
    /**
     * Turns a floating notification posted in another user into a clearable switch notification in
     * this user.
     */
    private NotificationListener mNotificationListener = new NotificationListener() {
        @Override
        public void onNotificationPosted(String pkg, String key, int userId, boolean isFloat) {
            int ownerId = getSecuritySpaceId();
            int currentUserId = UserHandle.myUserId();
            // Only three user ids are considered: the owner, the second space and 999. Posts from
            // 999 are ignored when this instance runs as the owner.
            if (userId == UserHandle.USER_OWNER || userId == ownerId
                    || userId == 999) {
                if (currentUserId != UserHandle.USER_OWNER || userId != 999) {
                    // Notifications this package posts itself are skipped, so the switch
                    // notification cannot feed back into the counters.
                    if (isFloat && !pkg.equals(getPackageName())) {
                        if (SecurityCoreConfig.isOpenCrossUserNotification(SecondSpaceService.this)) {
                            // Skip packages excluded from cross-user notifications
                            if (CROSS_USER_NOTIFICATION_FILTER.contains(pkg)) {
                                return;
                            }
                            
                            // Example: the owner instance sees two floats from the space user; the
                            // space counter becomes 2, and createNotification(true) shows the
                            // plural title with 2.
                            if (ownerId == userId) {
                                mSecuritySpaceNotificationCount++;
                            } else if (userId == UserHandle.USER_OWNER) {
                                mOwnerSpaceNotificationCount++;
                            }
                            // No switch notification is raised for notifications from the user
                            // this instance runs in.
                            if (userId != currentUserId) {
                                createNotification(true);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onNotificationRemoved(String pkg, String key, int userId) {
        }
    };

    /**
     * Starts this service in the opposite user: the space user when userId is the owner, otherwise
     * the owner. Nothing happens when no space id is stored. A SecurityException replaces any
     * pending retry with one for the same user and retryTimes plus one, 500 ms later, and mHandler
     * stops after the fifth retry.
     */
    private void startSpaceService(int userId, int retryTimes) {
        try {
            if (getSecuritySpaceId() != -10000) {
                if (userId == UserHandle.USER_OWNER) {
                    startServiceAsUser(new Intent(this, SecondSpaceService.class),
                            new UserHandle(getSecuritySpaceId()));
                } else {
                    startServiceAsUser(new Intent(this, SecondSpaceService.class),
                            UserHandle.OWNER);
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "Retry start SecondSpaceService");
            mHandler.removeMessages(MSG_RETRY_START_SPACESERVICE);
            Message msg = mHandler.obtainMessage(MSG_RETRY_START_SPACESERVICE, userId,
                    ++retryTimes);
            mHandler.sendMessageDelayed(msg, DELAY_SET_WALLPAPER);
        }
    }

    private void registerCancelFloatNotificationReceiver() {
        IntentFilter filter = new IntentFilter("com.miui.securitycore.BROADCAST_CANCEL_NOTIFICATION");
        registerReceiver(mCancelFloatNotificationReceivier, filter);
    }

    private void registerRemoveUserReceiver() {
        // Only the owner can request removal; the permission argument limits senders to
        // MANAGE_USERS holders.
        if (UserHandle.myUserId() == UserHandle.USER_OWNER) {
            IntentFilter filterToRemove = new IntentFilter("com.miui.securitycore.ACTION_TO_REMOVE_USER");
            registerReceiver(mToRemoveUserReceiver, filterToRemove,
                    "android.permission.MANAGE_USERS", null);
        }
    }

    private void registerUserRemovedReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_REMOVED);
        registerReceiver(mUserRemovedReceiver, intentFilter);
    }

    private void registerPackageReceiver() {
        // The owner instance does not listen, so only package changes inside other users are
        // tracked.
        if (UserHandle.myUserId() != UserHandle.USER_OWNER) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            registerReceiver(mPackageReceiver, filter);
        }
    }

    private void unRegisterPackageReceiver() {
        if (UserHandle.myUserId() != UserHandle.USER_OWNER) {
            unregisterReceiver(mPackageReceiver);
        }
    }
    
    private void unregisterCancelFloatNotificationReceiver() {
        unregisterReceiver(mCancelFloatNotificationReceivier);
    }
    
    private void registerDeleteFloatNotificationReceiver() {
        IntentFilter filter = new IntentFilter("com.miui.securitycore.BROADCAST_DELETE_NOTIFICATION");
        registerReceiver(mDeleteFloatNotificationReceiver, filter);
    }
    
    private void unregisterDeleteFloatNotificationReceiver() {
        unregisterReceiver(mDeleteFloatNotificationReceiver);
    }
    
    /**
     * Uses notification id 10001, separate from the 10000 of the switch notification, so both can
     * be shown together.
     */
    private void createWelcomeNotification() {
        Intent intent = new Intent(this, PrivateSpaceMainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mNotificationHelper.showFloatNotification(10001, getString(R.string.notification_setting_second_space),
                getString(R.string.notification_setting_second_space_desc), pendingIntent, null, null);
    }

    /**
     * Reads the stored second-space id; checkIfHasSecondSpace treats -10000 as no space.
     */
    public int getSecuritySpaceId() {
        return SecurityCoreConfig.getSecondSpaceId(this);
    }

    /**
     * Prepares a space user. Each listed package present in the user is deleted with
     * DELETE_SYSTEM_APP, and absent ones are reported to the observer at once. The observer
     * removes each reported name from a copy of the list, and this thread waits on lock until the
     * copy is empty or 10 seconds pass, then installs each listed package the user lacks.
     */
    private void deleteAndInstallPackageInSpace(final int userId) {
        // Graphite apps are disabled only when SpaceManagerFactory reports no encryption support.
        if(!SpaceManagerFactory.supportEncrypt()) {
            disableGraphiteApps(this, userId);
        }
        final ComponentName provisionComponent = new ComponentName("com.android.provision",
                "com.android.provision.activities.DefaultActivity");
        try {
            // Turns off the default provision activity for the target user; a failure is only
            // logged and cleanup continues.
            mIpm.setComponentEnabledSetting(provisionComponent,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1, userId, getOpPackageName());
        } catch (RemoteException e) {
            Log.i(TAG, "Can't disable provision component", e);
        }
        final Object lock = new Object();
        // A copy, because entries are removed as deletions complete and the static list must keep
        // all names for later calls.
        final ArrayList<String> mAppCounted = (ArrayList<String>) APPS_TO_REMOVE_INSPACE.clone();
        IPackageDeleteObserver pkgDeleteObserver = new IPackageDeleteObserver.Stub() {
            @Override
            public void packageDeleted(String packageName, int returnCode) {
                // Deletion callbacks can arrive on binder threads, so the copy is changed only
                // under lock. returnCode is not checked, so a failed deletion also counts as done.
                synchronized (lock) {
                    mAppCounted.remove(packageName);
                    int remainCount = mAppCounted.size();

                    Log.i(TAG, "package:" + packageName + " deleted, remain count:" + remainCount);

                    if (remainCount == 0) {
                        lock.notify();
                    }
                }
            }
        };
        for (String packageName : APPS_TO_REMOVE_INSPACE) {
            try {
                if (mIpm.isPackageAvailable(packageName, userId)) {
                    Log.i(TAG, "start delete package:" + packageName);
                    mIpm.deletePackageAsUser(packageName, PackageManager.VERSION_CODE_HIGHEST, pkgDeleteObserver, userId,
                            PackageManager.DELETE_SYSTEM_APP);
                } else {
                    // Reporting a package that is not present keeps the count consistent, so the
                    // wait does not hold for it.
                    pkgDeleteObserver.packageDeleted(packageName, 0);
                }
            } catch (RemoteException e) {
                // A name that throws here is never removed from the copy, so the wait below then
                // runs the full 10 seconds.
                Log.i(TAG, "deleteAndInstallPackageInSpace removing apps", e);
            }
        }
        try {
            synchronized (lock) {
                // Checking emptiness under the same lock keeps a notify that already happened from
                // being missed, which would stall the full timeout.
                if (!mAppCounted.isEmpty()) {
                    lock.wait(10000);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (String packageName : APPS_TO_INSTALL_INSPACE) {
            try {
                // installExistingPackageAsUser makes a package already on the device available to
                // this user.
                if (!mIpm.isPackageAvailable(packageName, userId)) {
                    mIpm.installExistingPackageAsUser(packageName, userId, 0, PackageManager.INSTALL_REASON_UNKNOWN, null);
                }
            } catch (RemoteException e) {
                Log.i(TAG, "deleteAndInstallPackageInSpace installing apps", e);
            }
        }
    }

    /**
     * Picks the variant by where this instance runs: inside the space it shows the switch-back
     * text; elsewhere it shows the switch-to-space text only when a second space exists, so an
     * owner without a space shows nothing.
     */
    private void createNotification(boolean clearable) {
        if (getSecuritySpaceId() == UserHandle.myUserId()) {
            createNotification(false, clearable);
        } else {
            boolean hasSecondSpace = false;
            try {
                hasSecondSpace = mBinder.checkIfHasSecondSpace();
            } catch (RemoteException e) {
            }
            if (hasSecondSpace) {
                createNotification(true, clearable);
            }
        }
    }

    /**
     * isOwnerUser picks the counter and texts: true uses the space counter, false the owner
     * counter. A zero counter gives a fixed title and hint; otherwise the title is a plural with
     * the count and the hint is a generic tap text.
     */
    private void createNotification(boolean isOwnerUser, boolean clearable) {
        final String title;
        final String msg;
        if (isOwnerUser) {
            if (mSecuritySpaceNotificationCount == 0) {
                title = getString(R.string.secondSpace);
            } else {
                title = getResources().getQuantityString(
                        R.plurals.second_space_notification_format,
                        mSecuritySpaceNotificationCount, mSecuritySpaceNotificationCount);
            }
            if (mSecuritySpaceNotificationCount == 0) {
                msg = getString(R.string.switch_to_second_space);
            } else {
                msg = getString(R.string.click_to_switch);
            }
        } else {
            if (mOwnerSpaceNotificationCount == 0) {
                title = getString(R.string.switch_to_first_space);
            } else {
                title = getResources().getQuantityString(
                        R.plurals.first_space_notification_format, mOwnerSpaceNotificationCount,
                        mOwnerSpaceNotificationCount);
            }
            if (mOwnerSpaceNotificationCount == 0) {
                msg = getString(R.string.click_to_back_first_space);
            } else {
                msg = getString(R.string.click_to_switch);
            }
        }

        // Tapping either form starts a service with this action, tagged as coming from the
        // notification bar.
        Intent intent = new Intent("com.miui.xspace.TO_CHANGE_USER");
        intent.putExtra("com.miui.xspace.preference_from_type", "noti_bar");
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Clearable form: the foreground notification is dropped and a floating one with id 10000
        // is shown, whose exit and delete broadcasts bring the persistent form back through the
        // two receivers above. Both broadcast PendingIntents use request code 0 but differ by
        // action, so they stay separate.
        if (clearable) {
            stopForeground(true);
            Intent exitIntent = new Intent("com.miui.securitycore.BROADCAST_CANCEL_NOTIFICATION");
            exitIntent.putExtra("switch_user", 10000);
            PendingIntent exitPendingIntent = PendingIntent.getBroadcast(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Intent deleteIntent = new Intent("com.miui.securitycore.BROADCAST_DELETE_NOTIFICATION");
            deleteIntent.putExtra("switch_user", 10000);
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mNotificationHelper.showFloatNotification(10000, title, msg, pendingIntent, exitPendingIntent, deletePendingIntent);
        } else {
            Notification notification = mNotificationHelper.buildNotification(title, msg,
            pendingIntent, null, false, null, 0, null);
            startForeground(10000, notification);
        }
    }

    /**
     * Decodes the bundled wallpaper and sets it on a pool thread. An IllegalStateException with
     * needRetry true schedules one retry 500 ms later through mHandler, which calls back with
     * needRetry false, so at most two attempts are made. An IOException is only printed.
     */
    private void setWallpaper(final boolean needRetry) {
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory
                        .decodeResource(getResources(), R.drawable.wall_paper);
                WallpaperManager wallpaperManager = WallpaperManager
                        .getInstance(SecondSpaceService.this);
                try {
                    wallpaperManager.setBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    Log.d(TAG, "set wallpaper failed");
                    if (needRetry) {
                        Log.d(TAG, "set wallpaper failed, retry");
                        mHandler.sendEmptyMessageDelayed(MSG_RETRY_SET_WALLPAPER,
                                DELAY_SET_WALLPAPER);
                    }
                }
            }
        });
    }
    
    private void initSyncPrivacySMSContact() {
        // Only inside the second-space user: creates mBackGroundHandler on the current thread's
        // looper and, when privacy contact mode is on, watches raw contacts and queues an
        // immediate sync. The mode observer is registered either way, so the contact observer can
        // be added or removed later.
        if (UserHandle.myUserId() == getSecuritySpaceId()) {
            mBackGroundHandler = new Handler(mHandlerCallback);
            mResolver = getContentResolver();
            mPrivacyContactsSyncManager = PrivacyContactsSyncManager.getInstance();
            if (mPrivacyContactsSyncManager.isOpenedPrivacyContactMode(mResolver)) {
                mResolver.registerContentObserver(
                        ContactsContract.RawContacts.CONTENT_URI, true,
                        mContactContentObserver);
                Log.d(TAG, "change, need to sync");
                mBackGroundHandler.sendEmptyMessageDelayed(MSG_SYNC_SMS_CONTACT_START, 0);
            }
            mPrivacyContactsSyncManager.registerModeChangeObserver(mPrivacyContactModeChangeObserver);
        }
    }
    
    /**
     * Runs the privacy SMS and contact sync for each sync message and returns true, so the handler
     * does no further dispatch.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MSG_SYNC_SMS_CONTACT_START) {
                mPrivacyContactsSyncManager.syncPrivacySMSContact(SecondSpaceService.this);
            }
            return true;
        }
    };

    /**
     * Each contact change drops the queued sync and posts a new one 10 seconds later. Example:
     * changes at 0 s and 4 s leave a single sync at 14 s.
     */
    private ContentObserver mContactContentObserver = new ContentObserver(mBackGroundHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mBackGroundHandler.hasMessages(MSG_SYNC_SMS_CONTACT_START)) {
                mBackGroundHandler.removeMessages(MSG_SYNC_SMS_CONTACT_START);
            }
            Log.d(TAG, "change, need to sync");
            // Avoid refresh frequently when multi contact change in a short time
            mBackGroundHandler.sendEmptyMessageDelayed(MSG_SYNC_SMS_CONTACT_START, 10000);
        }
    };

    /**
     * Follows the privacy contact mode: opening starts the contact observer; closing stops it and
     * drops any queued sync.
     */
    private PrivacyContactsSyncManager.PrivacyContactModeChangeObserver mPrivacyContactModeChangeObserver = new PrivacyContactsSyncManager.PrivacyContactModeChangeObserver() {
        @Override
        public void onPrivacyContactModeChanged(boolean opened) {
            if (opened) {
                mResolver.registerContentObserver(ContactsContract.RawContacts.CONTENT_URI, true,
                        mContactContentObserver);
            } else {
                mResolver.unregisterContentObserver(mContactContentObserver);
                if (mBackGroundHandler.hasMessages(MSG_SYNC_SMS_CONTACT_START)) {
                    mBackGroundHandler.removeMessages(MSG_SYNC_SMS_CONTACT_START);
                }
            }
        }
    };
    /**
     * Screen off removes the foreground notification; unlock, sent as USER_PRESENT, shows it again
     * when the switch notification is on.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenBroadcastReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        unregisterReceiver(screenBroadcastReceiver);
    }

    private BroadcastReceiver screenBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (SecurityCoreConfig.isOpenSwitchUserNotification(SecondSpaceService.this)) {
                    createNotification(false);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stopForeground(true);
            }
        }
    };

    private void deleteAppsForAirlock() {
        // On a pool thread, deletes each package installed for user -10000 when that user exists,
        // passing no observer; remote failures are ignored per package.
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                if (SpaceUtils.isUserExist(SecondSpaceService.this, -10000)) {
                    IPackageManager pm = IPackageManager.Stub.asInterface(ServiceManager
                            .getService("package"));
                    Set<String> appsInstalled = XSpaceUtil.getCurrentInstalledApps(pm,
                            -10000);
                    for (String packageName : appsInstalled) {
                        try {
                            pm.deletePackageAsUser(packageName, PackageManager.VERSION_CODE_HIGHEST, null,
                                    -10000,
                                    PackageManager.DELETE_SYSTEM_APP);
                            Log.i(TAG, "delete pkg: " + packageName);
                        } catch (RemoteException e) {
                        }
                    }
                }
            }

        });
    }

    /**
     * Removes each user named "security space" other than the current second space; the current
     * space is kept because its id is excluded.
     */
    private void removeUnusedUsers() {
        final List<UserInfo> userInfos = mUserManager.getUsers();
        for (UserInfo info : userInfos) {
            if (info.id != getSecuritySpaceId()
                    && "security space".equals(info.name)) {
                mSpaceManagerWrapper.removeSpace(mSpaceManagerWrapper.getUserHandleFor(info.id));
                 Log.d(TAG, "remove unused user : id =" + info.id + "  name=" + info.name);
            }
        }
    }

    /**
     * For each listed package that getApplicationInfo finds, including ones uninstalled for this
     * user, disables it in userId. A missing package throws NameNotFoundException, which the catch
     * logs before moving on.
     */
    @SuppressWarnings("unchecked")
    private void disableGraphiteApps(Context context, int userId) {
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : SecSpaceConstants.GRAPHITE_APPS) {
            try {
                if (packageManager.getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES) != null){
                    mIpm.setApplicationEnabledSetting(packageName,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0, userId,
                            context.getOpPackageName());
                    Log.i(TAG, "Disable graphite package : [ " + packageName + "] .");
                }
            } catch (Exception e) {
                Log.e(TAG, "Disable graphite package : [ " + packageName + "] failed , package not install", e);
            }
        }
    }

    /**
     * Binder interface of the service. Photo and file tasks keep a counter and a flag under
     * mLockObject, while contacts keep only a flag. Each finished task reports to registered
     * listeners with a type code: 1000 apps, 1001 contacts, 1002 photos, 1003 files.
     */
    public class SpaceBinder extends ISpaceService.Stub {

        /**
         * Flags read by the has...Task queries; the photo and file flags stay true while their
         * counters are above zero.
         */
        private boolean mHasSwitchPhotosTask = false;
        private boolean mHasSwitchContactsTask = false;
        private boolean mHasSwitchFilesTask = false;
        private int mSwitchPhotosTaskCount = 0;
        private int mSwitchFilesTaskCount = 0;
        private Object mLockObject = new Object();
        private RemoteCallbackList<ISwitchStateChangeListener> mSwitchListeners = new RemoteCallbackList<ISwitchStateChangeListener>();

        @Override
        public synchronized int createUser() throws RemoteException {
            int newUserId = -10000;

            if (getSecuritySpaceId() == -10000) {
                // The space is marked as used and graphite apps activated before the user is
                // created.
                SecurityCoreConfig.setSSpaceUsed(SecondSpaceService.this, true);
                enableGraphiteApps();
                UserHandle newUserHandle = mSpaceManagerWrapper.createUser();
                if (newUserHandle != null) {
                    startService(new Intent(SecondSpaceService.this, SecondSpaceService.class));

                    newUserId = mSpaceManagerWrapper.getSpaceInfoId(newUserHandle);

                    // Runs on the calling binder thread and can block up to 10 seconds while
                    // deletions finish.
                    deleteAndInstallPackageInSpace(newUserId);
                    // putInt writes the id into the calling user's settings; is_second_space is
                    // written into the new user's settings.
                    Settings.Secure.putInt(getContentResolver(),
                            "second_user_id", newUserId);
                    Settings.Secure.putIntForUser(getContentResolver(),
                            "is_second_space", 1, newUserId);
                    createSwitchUserNotification();
                    ShortcutHelper.createSwitchUserShortcut(SecondSpaceService.this);
                    SecurityCoreConfig.setShowStatusIcon(SecondSpaceService.this, true);
                    mSpaceManagerWrapper.startSpace(newUserHandle);
                    
                    // Starts this service inside the new user after the space itself is started.
                    SecondSpaceService.this.startServiceAsUser(new Intent(SecondSpaceService.this, SecondSpaceService.class), newUserHandle);

                    AnalyticsHelper.trackOpenSecondSpaceSuccess(true);
                } else {
                    AnalyticsHelper.trackOpenSecondSpaceSuccess(false);
                    // A failure is labeled user full only when exactly four users exist.
                    boolean isUserFull = mUserManager.getUserCount() == 4;
                    AnalyticsHelper.trackCreateSpaceError(Build.DEVICE + "_" + android.os.Build.VERSION.INCREMENTAL + "_" + (isUserFull ? "user full" : "other reason"));
                }
            }
            return newUserId;
        }

        @Override
        public boolean removeUser() throws RemoteException {
            boolean result = false;
            if (checkIfHasSecondSpace()) {
                UserHandle spaceHandle = mSpaceManagerWrapper.getUserHandleFor(Settings.Secure
                        .getIntForUser(getContentResolver(),
                                "second_user_id",
                                -10000, UserHandle.USER_OWNER));
                if (mSpaceManagerWrapper.removeSpace(spaceHandle)) {
                    if (getSecondSpaceId() != -10000){
                        Settings.Secure.putIntForUser(getContentResolver(), "is_second_space",
                                0, getSecondSpaceId());
                    }
                    Settings.Secure.putIntForUser(getContentResolver(),
                            "second_user_id",
                            -10000, UserHandle.USER_OWNER);
                    restoreConfig();
                    result = true;
                }
            }
            return result;
        }

        /**
         * Drops the foreground notification and the switch shortcut, and turns the switch
         * notification, cross-user notification and status icon settings back on.
         */
        private void restoreConfig() {
            try {
                cancelNotification();
            } catch (RemoteException e) {
            }
            ShortcutHelper.removeSwitchUserShortcut(SecondSpaceService.this);
            SecurityCoreConfig.setOpenSwitchUserNotification(SecondSpaceService.this, true);
            SecurityCoreConfig.setOpenCrossUserNotification(SecondSpaceService.this, true);
            SecurityCoreConfig.setShowStatusIcon(SecondSpaceService.this, true);
        }

        @Override
        public void switchUser(int userId) throws RemoteException {
            mSpaceManagerWrapper.switchUser(userId);
        }

        @Override
        public boolean checkIfHasSecondSpace() throws RemoteException {
            return getSecondSpaceId() != -10000;
        }

        @Override
        public void createSwitchUserNotification() throws RemoteException {
            SecondSpaceService.this.createNotification(false);
        }

        @Override
        public int getSecondSpaceId() throws RemoteException {
            return SecondSpaceService.this.getSecuritySpaceId();
        }
        
        @Override
        public void cancelNotification() throws RemoteException {
            stopForeground(true);
        }
        
        @Override
        public void switchAndDeletePhotos(final List<Uri> uris, final int switchMode, final boolean deleteSrc) throws RemoteException {
            synchronized (mLockObject) {
                mSwitchPhotosTaskCount++;
                mHasSwitchPhotosTask = true;
                ThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        GalleryManager gm = new GalleryManager(SecondSpaceService.this);
                        int resultCode = gm.switchPhotos(uris, switchMode, deleteSrc);
                        synchronized (mLockObject) {
                            mHasSwitchPhotosTask = --mSwitchPhotosTaskCount > 0;
                        }
                        dispatchSwitchStateChangeMessage(1002, resultCode);
                    }
                });
            }
        }

        @Override
        public void switchAndDeleteFiles(final List<Uri> uris, final int switchMode, final boolean deleteSrc) throws RemoteException {
            synchronized (mLockObject) {
                mSwitchFilesTaskCount++;
                mHasSwitchFilesTask = true;
                ThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        int resultCode = SwitchFileTools.switchFiles(SecondSpaceService.this, uris, switchMode, deleteSrc);
                        synchronized (mLockObject) {
                            mHasSwitchFilesTask = --mSwitchFilesTaskCount > 0;
                        }
                        dispatchSwitchStateChangeMessage(1003, resultCode);
                    }
                });
            }
        }
        
        @Override
        public void switchAndDeleteContacts(final List<Uri> uris, final int switchMode) throws RemoteException {
            if (switchMode == -1) {
                dispatchSwitchStateChangeMessage(1001, -100);
                return;
            }
            mHasSwitchContactsTask = true;
            ThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    int srcUserId;
                    int destUserId;
                    if (switchMode == 0) {
                        srcUserId = UserHandle.USER_OWNER;
                        destUserId = SwitchDataConstants.USER_CURRENT;
                    } else {
                        srcUserId = SwitchDataConstants.USER_CURRENT;
                        destUserId = UserHandle.USER_OWNER;
                    }
                    ContactManager cm = new ContactManager(SecondSpaceService.this);
                    int resultCode = cm.switchContactsWithUri(uris, srcUserId, destUserId, false);
                    mHasSwitchContactsTask = false;
                    dispatchSwitchStateChangeMessage(1001, resultCode);
                }
            });
        }

        @Override
        public boolean switchAppsCrossUser(int initFlag, int finalFlag, int curUser, int backUser,
                String packageName) throws RemoteException {
            boolean switchResult = new UserAppManager(SecondSpaceService.this).switchAppCrossUser(initFlag,
                    finalFlag, curUser, backUser, packageName);
            dispatchSwitchStateChangeMessage(1000, switchResult? 0 : -1);
            return switchResult;
        }
        
        @Override
        public boolean hasSwitchPhotosTask() throws RemoteException {
            return mHasSwitchPhotosTask;
        }

        @Override
        public boolean hasSwitchContactsTask() throws RemoteException {
            return mHasSwitchContactsTask;
        }

        @Override
        public boolean hasSwitchFilesTask() throws RemoteException {
            return mHasSwitchFilesTask;
        }

        @Override
        public void registerSwitchStateChangeListeners(ISwitchStateChangeListener listener) throws RemoteException {
            if (listener != null) {
                mSwitchListeners.register(listener);
            }
        }

        @Override
        public void unRegisterSwitchStateChangeListener(ISwitchStateChangeListener listener) throws RemoteException {
            if (listener != null) {
                mSwitchListeners.unregister(listener);
            }
        }

        /**
         * beginBroadcast and finishBroadcast must be paired; a listener that throws is logged and
         * the rest still get the result.
         */
        private void dispatchSwitchStateChangeMessage(int taskType, int resultCode) {
            final int size = mSwitchListeners.beginBroadcast();
            for (int i = 0; i < size; ++i) {
                try {
                    mSwitchListeners.getBroadcastItem(i).onSwitchFinished(taskType, resultCode);
                } catch (RemoteException e) {
                    Log.e(TAG, "Failed to notify ISwitchStateChangeListener.onSwitchFinished", e);
                }
            }
            mSwitchListeners.finishBroadcast();
        }
        
        @Override
        public void checkShowGuideApp() throws RemoteException {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    boolean isShowApp = WebApiAccessHelper.checkShowAppList(SecondSpaceService.this).isShowApp;
                    SecurityCoreConfig.setShowApp(isShowApp);
                }
            });
        }

        /**
         * Called from the service's onDestroy; kill unregisters all listeners, so later broadcasts
         * reach none.
         */
        void onDestroy() {
            mSwitchListeners.kill();
        }

        @Override
        public void enableGraphiteApps() {
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            Uri uri = Uri.parse("content://com.miui.securitycore.provider/activeGraphiteApps");
            contentResolver.update(uri, new ContentValues(), null, null);
        }
    }
}
