/*
 * Runs one instance of this service in the owner user and one in the second space user. Each
 * instance keeps a switch-user notification, reacts to user, package and screen broadcasts, and
 * counts notifications posted in the other user. It also restarts its twin in the other user and,
 * inside the second space only, keeps privacy contacts in sync. SpaceBinder creates and removes
 * the space and moves apps, contacts, photos and files between the users, reporting results to
 * registered listeners. onCreate calls init, which builds the wrappers and the binder before
 * registering receivers; onDestroy unregisters the same receivers under the same user checks. The
 * notification counters are shared between the notification listener and the user-switch receiver.
 */
package com.miui.securityspace.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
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
import com.miui.securityspace.switchdata.SwitchDataConstants;
import com.miui.securityspace.switchdata.app.UserAppManager;
import com.miui.securityspace.switchdata.contact.ContactManager;
import com.miui.securityspace.switchdata.file.SwitchFileTools;
import com.miui.securityspace.switchdata.gallery.GalleryManager;
import com.miui.securityspace.ui.activity.PrivateSpaceMainActivity;
import com.miui.securityspace.ui.activity.RemoveUserActivity;
import com.miui.securityspace.utils.AlarmUtils;
import com.miui.securityspace.utils.NotificationHelper;
import com.miui.securityspace.utils.ShortcutHelper;
import com.miui.securityspace.utils.SpaceUtils;
import com.miui.xspace.utils.XSpaceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import miui.os.Build;

/**
 * A started and bound service; the behaviour of each instance depends on whether
 * UserHandle.myUserId() is the owner, the security space id, or neither.
 */
public class SpaceService extends Service {

    private static final String TAG = "SpaceService";

    /**
     * Handler message that retries startSpaceService; arg1 carries the target user id and arg2 the
     * attempt number, and the handler drops the message once arg2 exceeds 5.
     */
    private static final int MSG_RETRY_START_SPACESERVICE = 100012;

    /**
     * Handler message that calls setWallpaper(false), so a failed wallpaper set is retried exactly
     * once.
     */
    private static final int MSG_RETRY_SET_WALLPAPER = 100011;

    /**
     * Milliseconds to wait before the single wallpaper retry.
     */
    private static final long DELAY_SET_WALLPAPER = 500;

    /**
     * Packages uninstalled from the space by deleteAndInstallPackageInSpace; mPackageReceiver also
     * skips analytics for removals of these packages.
     */
    private static final List<String> APPS_TO_REMOVE_INSPACE = new ArrayList<String>();

    /**
     * Packages installed into the space from the existing system copies; mPackageReceiver skips
     * analytics for additions of these packages.
     */
    private static final List<String> APPS_TO_INSTALL_INSPACE = new ArrayList<String>();

    /**
     * Packages whose notifications are never counted by mNotificationListener.
     */
    private static final List<String> CROSS_USER_NOTIFICATION_FILTER = new ArrayList<String>();

    /**
     * Only message handled by mHandlerCallback; it triggers one privacy SMS contact sync.
     */
    private static final int MSG_SYNC_SMS_CONTACT_START = 1;

    static {
        // Filled once when the class loads, so every instance in every user sees the same lists.
        APPS_TO_REMOVE_INSPACE.add("com.miui.virtualsim");
        APPS_TO_REMOVE_INSPACE.add("com.android.updater");
        APPS_TO_REMOVE_INSPACE.add("com.miui.whetstone");
        APPS_TO_REMOVE_INSPACE.add("com.miui.mipub");
        APPS_TO_REMOVE_INSPACE.add("com.xiaomi.metok");
        APPS_TO_REMOVE_INSPACE.add("com.miui.stepsprovider");
        APPS_TO_REMOVE_INSPACE.add("com.xiaomi.mipicks");
        APPS_TO_REMOVE_INSPACE.add("com.miui.powerkeeper");
        // Appends the whole PreSetAppsUtil.JEEJEN_FRAMEWORK_APPS list, so the removal list is
        // longer than the entries written here.
        APPS_TO_REMOVE_INSPACE.addAll(PreSetAppsUtil.JEEJEN_FRAMEWORK_APPS);
        APPS_TO_INSTALL_INSPACE.add("com.android.thememanager");
        APPS_TO_INSTALL_INSPACE.add("com.iflytek.speechcloud");
        APPS_TO_INSTALL_INSPACE.add("com.google.android.marvin.talkback");
        APPS_TO_INSTALL_INSPACE.add("com.xiaomi.scanner");
        APPS_TO_INSTALL_INSPACE.add("com.miui.sensor.avoid");
        APPS_TO_INSTALL_INSPACE.add("com.mfashiongallery.emag");

        // International builds remove one more package and install a browser plus the
        // PreSetAppsUtil.GOOGLE_FRAMEWORK_APPS list.
        if (Build.IS_INTERNATIONAL_BUILD) {
            APPS_TO_REMOVE_INSPACE.add("com.miui.player");
            APPS_TO_INSTALL_INSPACE.add("com.android.browser");
            APPS_TO_INSTALL_INSPACE.addAll(PreSetAppsUtil.GOOGLE_FRAMEWORK_APPS);
        }

        CROSS_USER_NOTIFICATION_FILTER.add("com.android.mms");
    }

    /**
     * Counted notifications whose id equals the security space id; drives the title of the
     * notification shown outside the space and is reset to zero on every user foreground switch.
     */
    private int mSecuritySpaceNotificationCount = 0;

    /**
     * Counted notifications whose id is not the security space id; drives the title of the
     * notification shown inside the space.
     */
    private int mOwnerSpaceNotificationCount = 0;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the service.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RETRY_SET_WALLPAPER:
                setWallpaper(false);
                break;
            case MSG_RETRY_START_SPACESERVICE:
                int userId = msg.arg1;
                int retryTimes = msg.arg2;
                // Trace: the first attempt uses 0; each SecurityException schedules the next with
                // count+1, so attempts 0 through 5 run (six in total, 500 ms apart) and the
                // message carrying 6 is discarded here.
                if (retryTimes <= 5) {
                    startSpaceService(userId, retryTimes);
                }
                break;
            default:
                break;
            }
        }
    };

    private SpaceManagerWrapper mSpaceManagerWrapper;

    private NotificationServiceWrapper mNotificationService;

    private IPackageManager mIpm;

    private NotificationHelper mNotificationHelper;

    private SpaceBinder mBinder;

    /**
     * Callback handed to NotificationServiceWrapper in init; the id argument is compared against
     * user ids by the implementation below.
     */
    public interface NotificationListener {

        void onNotificationPosted(String pkgName, String tag, int id, boolean clearable);

        void onNotificationRemoved(String pkgName, String tag, int id);
    }

    /**
     * Callback for SpaceBinder transfers; taskType is 1000 for apps, 1001 for contacts, 1002 for
     * photos and 1003 for files.
     */
    public interface SwitchStateChangeListener {

        void onSwitchFinished(int taskType, int resultCode);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * The order matters: mBinder must exist before checkIfHasSecondSpace and createNotification
     * use it, and mUserManager must be set before removeUnusedUsers reads it.
     */
    private void init() {
        mSpaceManagerWrapper = new SpaceManagerWrapper(this);

        // The -1 argument is passed through to the wrapper unchanged.
        mNotificationService = new NotificationServiceWrapper(this, new ComponentName(
                this, SpaceService.class), -1, mNotificationListener);

        mIpm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));

        mBinder = new SpaceBinder();

        mNotificationHelper = NotificationHelper.getInstance(this);

        // Only the owner instance, and only when a second space is recorded, re-applies the remove
        // and install lists to that space on each service creation.
        if ((UserHandle.myUserId() == UserHandle.USER_OWNER) && mBinder.checkIfHasSecondSpace()) {
            deleteAndInstallPackageInSpace(getSecuritySpaceId());
        }

        registerSwitchUserReceiver();
        registerCancelFloatNotificationReceiver();
        registerDeleteFloatNotificationReceiver();
        registerRemoveUserReceiver();
        registerPackageReceiver();
        registerScreenReceiver();
        registerUserRemovedReceiver();

        // Puts the switch-user notification up as a non-clearable foreground notification when the
        // user option is on.
        if (SecurityCoreConfig.isOpenSwitchUserNotification(this)) {
            createNotification(false);
        }

        // First start inside the secure space: show the welcome notification and set the
        // wallpaper, then clear the flag so this runs once per space.
        if (MiuiSettings.Secure.isSecureSpace(getContentResolver())
                && SecurityCoreConfig.isFirstEnterSecondSpace(this)) {
            createWelcomeNotification();

            // Passing true allows one delayed retry if the wallpaper manager is not ready yet.
            setWallpaper(true);
            SecurityCoreConfig.setFirstEnterSecondSpace(this, false);
        }

        // Does nothing outside the security space user.
        initSyncPrivacySMSContact();

        // init tasks for statistic
        initAnalysisTask();

        // Also read by removeUnusedUsers at the end of init and by the failure branch of
        // SpaceBinder.createUser.
        mUserManager = (UserManager) this.getSystemService(Context.USER_SERVICE);
        // Only the instance running inside the security space applies user restrictions and tracks
        // space use.
        if (UserHandle.myUserId() == getSecuritySpaceId()) {
            mSpaceManagerWrapper.setUserRestriction(mUserManager);
            AnalyticsHelper.trackSpaceUse();
        }

        // deleteAppsForAirlock returns at once and works on a ThreadPool thread; removeUnusedUsers
        // runs synchronously on this thread.
        deleteAppsForAirlock();
        removeUnusedUsers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSwitchUserReceiver();
        unregisterCancelFloatNotificationReceiver();
        unregisterDeleteFloatNotificationReceiver();
        // Cancels a pending delayed re-show posted by mDeleteFloatNotificationReceiver, which used
        // that receiver as the message token.
        mHandler.removeCallbacksAndMessages(mDeleteFloatNotificationReceiver);
        unRegisterPackageReceiver();
        unRegisterTimeReceiver();
        unregisterScreenReceiver();
        unregisterRemoveUserReceiver();
        unregisterUserRemovedReceiver();
        mNotificationService.unRegisterListener();
        // mResolver and mPrivacyContactsSyncManager are set only inside the security space user,
        // so they are null elsewhere.
        if (mResolver != null) {
            mResolver.unregisterContentObserver(mContactContentObserver);
        }
        if (mPrivacyContactsSyncManager != null) {
            mPrivacyContactsSyncManager.unRegisterModeChangeObserver(mPrivacyContactModeChangeObserver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default restart behaviour of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerSwitchUserReceiver() {
        IntentFilter filterForeground = new IntentFilter(Intent.ACTION_USER_FOREGROUND);
        registerReceiver(mSwitchUserForegroundReceiver, filterForeground);
        IntentFilter filterBackground = new IntentFilter(Intent.ACTION_USER_BACKGROUND);
        registerReceiver(mSwitchUserBackgroundReceiver, filterBackground);
    }

    private void unregisterSwitchUserReceiver() {
        unregisterReceiver(mSwitchUserForegroundReceiver);
        unregisterReceiver(mSwitchUserBackgroundReceiver);
    }

    /**
     * Mirrors the owner-only registration in registerRemoveUserReceiver.
     */
    private void unregisterRemoveUserReceiver() {
        // ignore the second space
        if (UserHandle.myUserId() == UserHandle.USER_OWNER) {
            unregisterReceiver(mToRemoveUserReceiver);
        }
    }

    private void unregisterUserRemovedReceiver() {
        unregisterReceiver(mUserRemovedReceiver);
    }

    /**
     * Starts this same service in the opposite user: from owner 0 it targets the security space
     * id, from any other user it targets the owner. A SecurityException, for example when the
     * target user cannot be started yet, schedules another attempt 500 ms later with retryTimes
     * incremented.
     */
    private void startSpaceService(int userId, int retryTimes) {
        try {
            if (UserHandle.USER_OWNER == userId) {
                startServiceAsUser(new Intent(this, SpaceService.class), new UserHandle(
                        getSecuritySpaceId()));
            } else {
                startServiceAsUser(new Intent(this, SpaceService.class), UserHandle.OWNER);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "Retry start SpaceService");
            // Removing first keeps at most one retry pending even if several user-background
            // broadcasts arrive close together.
            mHandler.removeMessages(MSG_RETRY_START_SPACESERVICE);
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(MSG_RETRY_START_SPACESERVICE, userId, retryTimes + 1),
                    500L);
        }
    }

    /**
     * Runs whenever a user comes to the foreground: forwards a switch broadcast to all users,
     * restricted to receivers holding MANAGE_USERS, checks data for the new user, resets both
     * notification counters and rebuilds or removes the notification.
     */
    private BroadcastReceiver mSwitchUserForegroundReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            final int userID = intent.getIntExtra(Intent.EXTRA_USER_HANDLE, -1);
            Intent broadcastSwitchUser = new Intent("miui.intent.action.SWITCH_USER");
            broadcastSwitchUser.putExtra(Intent.EXTRA_USER_HANDLE, userID);
            context.sendBroadcastAsUser(broadcastSwitchUser, UserHandle.ALL,
                    android.Manifest.permission.MANAGE_USERS);

            // Example: owner 0 coming to the foreground gives mode 1; the space user, say 10,
            // gives mode 0.
            int switchMode = (userID == UserHandle.USER_OWNER ? 1 : 0);
            new CheckAndSyncData(SpaceService.this, switchMode).checkData();

            mSecuritySpaceNotificationCount = 0;
            mOwnerSpaceNotificationCount = 0;
            if (SecurityCoreConfig.isOpenSwitchUserNotification(SpaceService.this)) {
                createNotification(false);
            } else {
                stopForeground(true);
            }

            AnalyticsHelper.trackSwitchUser(userID, "total_times");
        }
    };

    /**
     * When a user goes to the background, startSpaceService uses that user's id to pick the
     * opposite user, so the twin instance is started with retry count 0.
     */
    private BroadcastReceiver mSwitchUserBackgroundReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int userId = intent.getIntExtra(Intent.EXTRA_USER_HANDLE, -1);
            startSpaceService(userId, 0);
        }
    };

    /**
     * Registered only in the owner and only for senders holding MANAGE_USERS; the removal activity
     * starts only when removeUser reports success.
     */
    private BroadcastReceiver mToRemoveUserReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receive toRemoveUser broadcast");
            if (mBinder.removeUser()) {
                Intent startRemoveIntent = new Intent(context, RemoveUserActivity.class);
                // Required because the activity is started from a service context rather than an
                // activity.
                startRemoveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startRemoveIntent);
            }
        }
    };

    /**
     * Shows the success toast for every ACTION_USER_REMOVED broadcast this receiver gets.
     */
    private BroadcastReceiver mUserRemovedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.close_second_space_success),
                    Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Registered only outside the owner user; sends install and uninstall analytics for the
     * current user.
     */
    private BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Package broadcasts carry a package: URI, whose scheme-specific part is the
                // package name.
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
     * Fired by the exit action of the clearable notification; the marker 10000 must match what
     * createNotification puts in the intent, and the notification is then rebuilt as the ongoing
     * foreground one.
     */
    private BroadcastReceiver mCancelFloatNotificationReceivier = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int switchUser = intent.getIntExtra("switch_user", 0);
            if (switchUser == 10000
                    && SecurityCoreConfig.isOpenSwitchUserNotification(SpaceService.this)) {
                createNotification(false);
            }
        }
    };

    /**
     * Fired when the clearable notification is dismissed; after 10 seconds the ongoing foreground
     * notification is restored.
     */
    private BroadcastReceiver mDeleteFloatNotificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            int switchUser = intent.getIntExtra("switch_user", 0);
            if (switchUser == 10000
                    && SecurityCoreConfig.isOpenSwitchUserNotification(SpaceService.this)) {
                // The three-argument postDelayed uses this receiver as the token, which is what
                // onDestroy removes to cancel the pending re-show.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createNotification(false);
                    }
                }, this, 10000);
            }
        }
    };

    private void registerCancelFloatNotificationReceiver() {
        IntentFilter filter = new IntentFilter("com.miui.securitycore.BROADCAST_CANCEL_NOTIFICATION");
        registerReceiver(mCancelFloatNotificationReceivier, filter);
    }

    private void registerRemoveUserReceiver() {
        // ignore the second space
        if (UserHandle.myUserId() == UserHandle.USER_OWNER) {
            // Custom action; with the MANAGE_USERS permission below, only senders holding that
            // permission reach mToRemoveUserReceiver.
            IntentFilter filterToRemove = new IntentFilter(
                    "com.miui.securitycore.ACTION_TO_REMOVE_USER");
            registerReceiver(mToRemoveUserReceiver, filterToRemove,
                    android.Manifest.permission.MANAGE_USERS, null);
        }
    }

    private void registerUserRemovedReceiver() {
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_REMOVED);
        registerReceiver(mUserRemovedReceiver, intentFilter);
    }

    /**
     * Package events are tracked only in users other than the owner; unRegisterPackageReceiver
     * uses the same check.
     */
    private void registerPackageReceiver() {
        if (UserHandle.myUserId() != UserHandle.USER_OWNER) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Without the package data scheme, package added and removed broadcasts would not
            // match this filter.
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
     * Tapping opens PrivateSpaceMainActivity; the helper gets 10001 where the switch-user
     * notification uses 10000, and no exit or delete actions.
     */
    private void createWelcomeNotification() {
        Intent intent = new Intent(this, PrivateSpaceMainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mNotificationHelper.showFloatNotification(
                10001,
                getString(R.string.notification_setting_second_space),
                getString(R.string.notification_setting_second_space_desc), pendingIntent, null,
                null);
    }

    /**
     * Get the users id of the security space, return USER_NULL if the security
     * space doesn't exist
     *
     * @return id of the security space
     */
    public int getSecuritySpaceId() {
        // Every second space check in this class, including SpaceBinder.getSecondSpaceId and
        // checkIfHasSecondSpace, ends here.
        return SecurityCoreConfig.getSecondSpaceId(this);
    }

    /**
     * Removes each listed package that is available for the user and installs each listed package
     * that is not, so a repeated call skips packages already in the wanted state. A
     * RemoteException on one package is logged and the loop goes on with the next.
     */
    private void deleteAndInstallPackageInSpace(int userId) {
        for (String pkg : APPS_TO_REMOVE_INSPACE) {
            try {
                if (mIpm.isPackageAvailable(pkg, userId)) {
                    // The flag value 4 is passed to the package manager unchanged.
                    mIpm.deletePackageAsUser(pkg, PackageManager.VERSION_CODE_HIGHEST, null, userId, 4);
                }
            } catch (RemoteException e) {
                Log.i(TAG, "deleteAndInstallPackageInSpace removing apps", e);
            }
        }

        for (String pkg : APPS_TO_INSTALL_INSPACE) {
            try {
                if (!mIpm.isPackageAvailable(pkg, userId)) {
                    // Installs the copy that already exists on the device for another user instead
                    // of fetching a new package.
                    mIpm.installExistingPackageAsUser(pkg, userId, 0, PackageManager.INSTALL_REASON_UNKNOWN, null);
                }
            } catch (RemoteException e) {
                Log.i(TAG, "deleteAndInstallPackageInSpace installing apps", e);
            }
        }
    }

    /**
     * Inside the security space, builds the variant that leads back to the owner; in any other
     * user, builds the second space variant only when a second space is recorded, so nothing is
     * shown otherwise.
     */
    private void createNotification(boolean clearable) {
        if (getSecuritySpaceId() == UserHandle.myUserId()) {
            createNotification(false, clearable);
        } else {
            if (mBinder.checkIfHasSecondSpace()) {
                createNotification(true, clearable);
            }
        }
    }

    /**
     * Despite its name, isOwnerUser selects the text shown outside the space. With a count of 0
     * fixed strings are used; with, say, 3 the plural format gets 3 both as quantity and as the
     * argument, and the content becomes the generic click-to-switch text.
     */
    private void createNotification(boolean isOwnerUser, boolean clearable) {
        String textTitle;
        String textContent;
        if (isOwnerUser) {
            if (mSecuritySpaceNotificationCount == 0) {
                textTitle = getString(R.string.secondSpace);
            } else {
                textTitle =
                        getResources().getQuantityString(R.plurals.second_space_notification_format,
                                mSecuritySpaceNotificationCount, mSecuritySpaceNotificationCount);
            }
            if (mSecuritySpaceNotificationCount == 0) {
                textContent = getString(R.string.switch_to_second_space);
            } else {
                textContent = getString(R.string.click_to_switch);
            }
        } else {
            if (mOwnerSpaceNotificationCount == 0) {
                textTitle = getString(R.string.switch_to_first_space);
            } else {
                textTitle =
                        getResources().getQuantityString(R.plurals.first_space_notification_format,
                                mOwnerSpaceNotificationCount, mOwnerSpaceNotificationCount);
            }
            if (mOwnerSpaceNotificationCount == 0) {
                textContent = getString(R.string.click_to_back_first_space);
            } else {
                textContent = getString(R.string.click_to_switch);
            }
        }

        // The tap action starts a service for this action string and records that the switch came
        // from the notification bar.
        Intent intent = new Intent("com.miui.xspace.TO_CHANGE_USER");
        intent.putExtra("com.miui.xspace.preference_from_type",
                "noti_bar");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // refreshes its extras.
        PendingIntent pendingIntent =
                PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Clearable path: the ongoing foreground notification is dropped first, then a float
        // notification with exit and delete actions is shown.
        if (clearable) {
            stopForeground(true);
            Intent exitIntent = new Intent("com.miui.securitycore.BROADCAST_CANCEL_NOTIFICATION");
            // The two receivers act only when this extra equals 10000; other values are ignored.
            exitIntent.putExtra("switch_user", 10000);
            PendingIntent exitPendingIntent =
                    PendingIntent.getBroadcast(this, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // A different action keeps this PendingIntent distinct from the exit one even though
            // both use request code 0.
            Intent deleteIntent = new Intent("com.miui.securitycore.BROADCAST_DELETE_NOTIFICATION");
            deleteIntent.putExtra("switch_user", 10000);
            PendingIntent deletePendingIntent =
                    PendingIntent.getBroadcast(this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mNotificationHelper.showFloatNotification(
                    10000, textTitle, textContent, pendingIntent,
                    exitPendingIntent, deletePendingIntent);
        } else {
            Notification notification =
                    mNotificationHelper.buildNotification(textTitle, textContent, pendingIntent, null,
                            false);
            // Id 10000 makes each call replace the previous ongoing notification instead of adding
            // another.
            startForeground(10000, notification);
        }
    }

    /**
     * Decodes the bundled wallpaper and sets it. An IOException is only printed; an
     * IllegalStateException schedules one retry after 500 ms when needRetry is true, and that
     * retry passes false, so at most two attempts happen.
     */
    private void setWallpaper(boolean needRetry) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall_paper);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        try {
            wallpaperManager.setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.d(TAG, "set wallpaper failed");
            if (needRetry) {
                Log.d(TAG, "set wallpaper failed, retry");
                mHandler.sendEmptyMessageDelayed(MSG_RETRY_SET_WALLPAPER, DELAY_SET_WALLPAPER);
            }
        }
    }

    /**
     * Assigned and registered only in the owner by initAnalysisTask; unRegisterTimeReceiver uses
     * the same owner check.
     */
    private BroadcastReceiver timerReceiver;

    private NotificationListener mNotificationListener = new NotificationListener() {

        @Override
        public void onNotificationRemoved(String pkgName, String tag, int id) {
        }

        @Override
        public void onNotificationPosted(String pkgName, String tag, int id, boolean clearable) {
            // Notifications are ignored when posted with id 999 while running as owner, when not
            // clearable, when from this app itself, or when the cross-user option is off.
            if ((UserHandle.myUserId() == UserHandle.USER_OWNER && id == 999)
                    || !clearable || pkgName.equals(SpaceService.this.getPackageName())
                    || !SecurityCoreConfig.isOpenCrossUserNotification(SpaceService.this)) {
                return;
            }
            if (CROSS_USER_NOTIFICATION_FILTER.contains(pkgName)) {
                return;
            }
            // Example: in the owner with space id 10, a counted notification with id 10 raises the
            // space counter to 1, and because 10 differs from the current user the notification is
            // rebuilt as clearable, titled with the count 1.
            if (getSecuritySpaceId() == id) {
                mSecuritySpaceNotificationCount++;
            } else {
                mOwnerSpaceNotificationCount++;
            }
            if (id != UserHandle.myUserId()) {
                createNotification(true);
            }
        }
    };

    /**
     * The three fields below are set only by initSyncPrivacySMSContact inside the security space
     * user.
     */
    private PrivacyContactsSyncManager mPrivacyContactsSyncManager;
    private Handler mBackGroundHandler;
    private ContentResolver mResolver;

    /**
     * Runs on the looper of the thread that created mBackGroundHandler in
     * initSyncPrivacySMSContact.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            if (what == MSG_SYNC_SMS_CONTACT_START) {
                mPrivacyContactsSyncManager.syncPrivacySMSContact(SpaceService.this);
            }
            // Returning true marks every message as handled, so the handler does no further
            // processing.
            return true;
        }
    };

    /**
     * Debounces contact changes: each change cancels the pending sync and schedules one 10 seconds
     * later, so five changes within 10 seconds lead to one sync 10 seconds after the last.
     */
    private ContentObserver mContactContentObserver = new ContentObserver(mBackGroundHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mBackGroundHandler.hasMessages(MSG_SYNC_SMS_CONTACT_START)) {
                mBackGroundHandler.removeMessages(MSG_SYNC_SMS_CONTACT_START);
            }
            Log.d(TAG, "change, need to sync");
            mBackGroundHandler.sendEmptyMessageDelayed(MSG_SYNC_SMS_CONTACT_START, 10000);
        }
    };

    /**
     * Only in the security space user: when privacy contact mode is on, watches raw contacts
     * including descendant URIs and runs one sync at once with no delay. The mode observer is
     * registered in either case, so later toggles take effect.
     */
    private void initSyncPrivacySMSContact() {
        if (UserHandle.myUserId() == getSecuritySpaceId()) {
            mBackGroundHandler = new Handler(mHandlerCallback);
            mResolver = getContentResolver();
            mPrivacyContactsSyncManager = PrivacyContactsSyncManager.getInstance();
            if (mPrivacyContactsSyncManager.isOpenedPrivacyContactMode(mResolver)) {
                mResolver.registerContentObserver(ContactsContract.RawContacts.CONTENT_URI,
                        true, mContactContentObserver);
                Log.d(TAG, "change, need to sync");
                mBackGroundHandler.sendEmptyMessageDelayed(MSG_SYNC_SMS_CONTACT_START, 0);
            }
            mPrivacyContactsSyncManager.registerModeChangeObserver(mPrivacyContactModeChangeObserver);
        }
    }

    /**
     * Turning the mode on registers the contact observer, so the next contact change schedules a
     * sync; turning it off unregisters it and drops any pending sync.
     */
    private PrivacyContactsSyncManager.PrivacyContactModeChangeObserver mPrivacyContactModeChangeObserver = new PrivacyContactsSyncManager.PrivacyContactModeChangeObserver() {
        @Override
        public void onPrivacyContactModeChanged(boolean isOpen) {
            if (isOpen) {
                mResolver.registerContentObserver(ContactsContract.RawContacts.CONTENT_URI,
                        true, mContactContentObserver);
            } else {
                mResolver.unregisterContentObserver(mContactContentObserver);
                if (mBackGroundHandler.hasMessages(MSG_SYNC_SMS_CONTACT_START)) {
                    mBackGroundHandler.removeMessages(MSG_SYNC_SMS_CONTACT_START);
                }
            }
        }
    };

    /**
     * Owner only: marks the second space or the setting xspace_enabled as used when present; these
     * calls only set the flags to true. Then registers the timer receiver and sends the first
     * timer broadcast.
     */
    private void initAnalysisTask() {
        if (UserHandle.myUserId() == UserHandle.USER_OWNER) {
            if (getSecuritySpaceId() != UserHandle.USER_NULL) {
                SecurityCoreConfig.setSSpaceUsed(this, true);
            }
            // Any non-zero value of xspace_enabled counts as enabled.
            if (Settings.Secure.getInt(getContentResolver(), "xspace_enabled", 0) != 0) {
                SecurityCoreConfig.setXSpaceUsed(this, true);
            }
            timerReceiver = AlarmUtils.getTimerReceiver();
            registerReceiver(timerReceiver, AlarmUtils.getTimerIntentFilter());
            AlarmUtils.sendTimerBroadcast(this);
        }
    }

    private void unRegisterTimeReceiver() {
        if (UserHandle.myUserId() == UserHandle.USER_OWNER) {
            unregisterReceiver(timerReceiver);
        }
    }

    /**
     * Unlocking rebuilds the ongoing notification when the option is on; screen off removes it, so
     * it is absent while the screen is off.
     */
    private BroadcastReceiver screenBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (SecurityCoreConfig.isOpenSwitchUserNotification(SpaceService.this)) {
                    createNotification(false);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stopForeground(true);
            }
        }
    };

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenBroadcastReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        unregisterReceiver(screenBroadcastReceiver);
    }

    /**
     * On a ThreadPool thread, when user 99 exists, uninstalls every package XSpaceUtil reports as
     * installed for that user. A RemoteException on one package is ignored and the loop continues.
     */
    private void deleteAppsForAirlock(){
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (SpaceUtils.isUserExist(SpaceService.this, 99)) {
                    IPackageManager pm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
                    Set<String> appsInstalled = XSpaceUtil.getCurrentInstalledApps(pm, 99);
                    for (String pkg : appsInstalled) {
                        try {
                            pm.deletePackageAsUser(pkg, PackageManager.VERSION_CODE_HIGHEST, null, 99, 4);
                            Log.i(TAG, "delete pkg: " + pkg);
                        } catch (RemoteException e) {
                        }
                    }
                }
            }
        });
    }

    private UserManager mUserManager;

    /**
     * Removes users named "security space" whose id differs from the recorded space id. Example:
     * recorded id 10 with users 10 and 11 both so named removes only 11. Runs in every user where
     * init runs.
     */
    private void removeUnusedUsers(){
        List<UserInfo> userInfos = mUserManager.getUsers();
        for (UserInfo userInfo : userInfos) {
            if (userInfo.id != getSecuritySpaceId() && "security space".equals(userInfo.name)) {
                mSpaceManagerWrapper.removeSpace(mSpaceManagerWrapper.getUserHandleFor(userInfo.id));
                Log.d(TAG, "remove unused user : id =" + userInfo.id + "  name=" + userInfo.name);
            }
        }
    }

    /**
     * Binder handed to bound clients. The photo and file transfers queue work on ThreadPool and
     * report through the listeners; the app transfer runs on the calling thread.
     */
    public class SpaceBinder extends Binder {

        /**
         * Plain flags read by the hasSwitch getters; the photo and file flags are recomputed from
         * their counts under mLockObject.
         */
        private boolean mHasSwitchAppTask = false;
        private boolean mHasSwitchPhotosTask = false;
        private boolean mHasSwitchContactsTask = false;
        private boolean mHasSwitchFilesTask = false;
        private int mSwitchPhotosTaskCount = 0;
        private int mSwitchFilesTaskCount = 0;

        private Object mLockObject = new Object();

        /**
         * Guarded by synchronizing on the list itself, not on mLockObject.
         */
        private List<SwitchStateChangeListener> mSwitchListeners = new ArrayList<SwitchStateChangeListener>();

        /**
         * Create the security space, if the security space exists,
         * nothing will happen. Only one such space can be created.
         */
        public synchronized int createUser() {
            int newUserId = UserHandle.USER_NULL;
            if (getSecuritySpaceId() == UserHandle.USER_NULL) {
                SecurityCoreConfig.setSSpaceUsed(SpaceService.this, true);
                UserHandle userHandle = mSpaceManagerWrapper.createUser();
                if (userHandle != null) {
                    // The package lists are applied before the new id is written to settings.
                    newUserId = mSpaceManagerWrapper.getSpaceInfoId(userHandle);
                    // remove and install the preset apps in the new space
                    deleteAndInstallPackageInSpace(newUserId);

                    // register the new security space
                    Settings.Secure.putInt(getContentResolver(), "second_user_id", newUserId);
                    // The for-user variant writes the marker into the new user's own settings.
                    Settings.Secure.putIntForUser(getContentResolver(), "is_second_space", 1, newUserId);

                    createSwitchUserNotification();
                    ShortcutHelper.createSwitchUserShortcut(SpaceService.this);

                    SecurityCoreConfig.setShowStatusIcon(SpaceService.this, true);

                    mSpaceManagerWrapper.startSpace(userHandle);

                    // startService to set the userrestriction for the created user
                    startServiceAsUser(new Intent(SpaceService.this, SpaceService.class),
                            userHandle);
                    AnalyticsHelper.trackOpenSecondSpaceSuccess(true);
                } else {
                    AnalyticsHelper.trackOpenSecondSpaceSuccess(false);
                    // Tags the failure as user full only when the user count is exactly 4, giving
                    // a key like device_incremental_user full.
                    boolean isUserFull = (mUserManager.getUserCount() == 4);
                    AnalyticsHelper.trackCreateSpaceError(android.os.Build.DEVICE + "_" + android.os.Build.VERSION.INCREMENTAL + "_" + (isUserFull ? "user full" : "other reason"));
                }
            }
            return newUserId;
        }

        /**
         * Remove the second space, when there's no second space,
         * nothing will happen.
         */
        public boolean removeUser() {
            boolean result = false;
            if (checkIfHasSecondSpace()) {
                // remove the security space
                UserHandle spaceHandle = mSpaceManagerWrapper
                        .getUserHandleFor(Settings.Secure.getIntForUser(getContentResolver(),
                                "second_user_id", UserHandle.USER_NULL, 0));
                if (mSpaceManagerWrapper.removeSpace(spaceHandle)) {
                    if (getSecondSpaceId() != UserHandle.USER_NULL) {
                        Settings.Secure.putIntForUser(getContentResolver(), "is_second_space",
                                0, getSecondSpaceId());
                    }
                    Settings.Secure.putIntForUser(getContentResolver(), "second_user_id",
                            UserHandle.USER_NULL, 0);
                    // restore the settings
                    restoreConfig();
                    result = true;
                }
            }
            return result;
        }

        /**
         * Drops the notification and shortcut and turns both notification options and the status
         * icon back on for the next space.
         */
        private void restoreConfig() {
            cancelNotification();
            ShortcutHelper.removeSwitchUserShortcut(SpaceService.this);
            SecurityCoreConfig.setOpenSwitchUserNotification(SpaceService.this, true);
            SecurityCoreConfig.setOpenCrossUserNotification(SpaceService.this, true);
            SecurityCoreConfig.setShowStatusIcon(SpaceService.this, true);
        }

        /**
         * Switch to user of id: <code>userId</code>
         */
        public void switchUser(int userId) {
            // Delegates to SpaceManagerWrapper.
            mSpaceManagerWrapper.switchUser(userId);
        }

        /**
         * @return true if a second space exists, otherwise false
         */
        public boolean checkIfHasSecondSpace() {
            return getSecondSpaceId() != UserHandle.USER_NULL;
        }

        public void createSwitchUserNotification() {
            createNotification(false);
        }

        /**
         * Get the user id of the second space.
         *
         * @return id of the second space
         */
        public int getSecondSpaceId() {
            // Alias of getSecuritySpaceId.
            return getSecuritySpaceId();
        }

        public void cancelNotification() {
            // Removes the ongoing notification that was started with startForeground.
            stopForeground(true);
        }

        /**
         * Switch the photos of the designated uris between the two spaces
         *
         * @param uris
         *            uris of the photos
         * @param switchMode
         *            whether to switch the photos from the second space to the
         *            primary space or vice versa
         * @param deleteSrc
         *            source photos should be deleted or not
         */
        public void switchAndDeletePhotos(final ArrayList<Uri> uris, final int switchMode,
                                          final boolean deleteSrc) {
            // The busy flag is raised before queuing and cleared on the worker thread, once no
            // other photo switch is still running, just before listeners get task type 1002. The
            // lock covers the queuing and the count, not the switch itself.
            synchronized (mLockObject) {
                // Example: two overlapping calls raise the count to 2; the first to finish lowers
                // it to 1 and the flag stays true, and the second lowers it to 0 and clears it.
                mSwitchPhotosTaskCount++;
                mHasSwitchPhotosTask = true;
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each task builds its own GalleryManager on the pool thread.
                        GalleryManager gm = new GalleryManager(SpaceService.this);
                        int resultCode = gm.switchPhotos(uris, switchMode, deleteSrc);
                        synchronized (mLockObject) {
                            mHasSwitchPhotosTask = --mSwitchPhotosTaskCount > 0;
                        }

                        // Dispatch happens after mLockObject is released, under the listener
                        // list's own monitor.
                        dispatchSwitchStateChangeMessage(1002,
                                resultCode);
                    }
                });
            }
        }

        /**
         * Switch the files of the designated uris between the two spaces
         *
         * @param uris
         *            uris of the files
         * @param switchMode
         *            whether to switch the files from the second space to the
         *            primary space or vice versa
         * @param deleteSrc
         *            source files should be deleted or not
         */
        public void switchAndDeleteFiles(final ArrayList<Uri> uris, final int switchMode,
                                         final boolean deleteSrc) {
            // Same counting scheme as the photo transfer: the flag stays raised until the last
            // queued file task finishes, then listeners get task type 1003.
            synchronized (mLockObject) {
                mSwitchFilesTaskCount++;
                mHasSwitchFilesTask = true;
                ThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        int resultCode = SwitchFileTools.switchFiles(SpaceService.this, uris,
                                switchMode, deleteSrc);
                        synchronized (mLockObject) {
                            mHasSwitchFilesTask = --mSwitchFilesTaskCount > 0;
                        }

                        dispatchSwitchStateChangeMessage(1003,
                                resultCode);
                    }
                });
            }
        }

        /**
         * A switchMode of -1 reports code -100 at once on the calling thread and queues nothing.
         * Mode 0 moves from the owner to the current user; any other value moves from the current
         * user to the owner.
         */
        public void switchAndDeleteContacts(final ArrayList<Uri> uris, final int switchMode) {
            if (switchMode == -1) {
                dispatchSwitchStateChangeMessage(1001,
                        -100);
                return;
            }
            // A single boolean, not a count as for photos and files; it is cleared on the pool
            // thread when the task ends.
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
                    ContactManager cm = new ContactManager(SpaceService.this);
                    int resultCode = cm.switchContactsWithUri(uris, srcUserId, destUserId, false);
                    mHasSwitchContactsTask = false;

                    dispatchSwitchStateChangeMessage(1001,
                            resultCode);
                }
            });
        }

        /**
         * Switch the app of the designated package between the two spaces
         *
         * @param curUser
         *            the owner or the second user
         * @param backUser
         *            the owner or the second user
         * @param pkgToSwitch
         *            the package to switch
         * @return true if the app was switched successfully
         */
        public boolean switchAppsCrossUser(int initFlag, int finalFlag, int curUser, int backUser,
                                           String pkgToSwitch) {
            mHasSwitchAppTask = true;
            UserAppManager utm = new UserAppManager(SpaceService.this);
            boolean switchResult = utm.switchAppCrossUser(initFlag, finalFlag, curUser,
                    backUser, pkgToSwitch);
            mHasSwitchAppTask = false;

            dispatchSwitchStateChangeMessage(1000, switchResult ? 0
                    : -1);
            return switchResult;
        }

        public boolean hasSwitchAppTask() {
            return mHasSwitchAppTask;
        }

        /**
         * The four getters read the flags without taking mLockObject.
         */
        public boolean hasSwitchPhotosTask() {
            return mHasSwitchPhotosTask;
        }

        public boolean hasSwitchContactsTask() {
            return mHasSwitchContactsTask;
        }

        public boolean hasSwitchFilesTask() {
            return mHasSwitchFilesTask;
        }

        /**
         * Null is ignored and a listener already present, by identity, is not added again.
         */
        public void registerSwitchStateChangeListeners(SwitchStateChangeListener listener) {
            synchronized (mSwitchListeners) {
                if (listener != null && !findSwitchStateChangeListener(listener)) {
                    mSwitchListeners.add(listener);
                }
            }
        }

        public void unRegisterSwitchStateChangeListener(
                SwitchStateChangeListener listener) {
            synchronized (mSwitchListeners) {
                if (listener != null && findSwitchStateChangeListener(listener)) {
                    mSwitchListeners.remove(listener);
                }
            }
        }

        /**
         * Compares by identity, not equals; callers hold the mSwitchListeners monitor.
         */
        private boolean findSwitchStateChangeListener(SwitchStateChangeListener listener) {
            for (SwitchStateChangeListener listeners : mSwitchListeners) {
                if (listeners == listener) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Callbacks run on whichever thread finished the task, with the list monitor held, so a
         * listener must not register or unregister itself from inside onSwitchFinished while the
         * list is being iterated.
         */
        private void dispatchSwitchStateChangeMessage(int taskType, int resultCode) {
            synchronized (mSwitchListeners) {
                for (SwitchStateChangeListener listener : mSwitchListeners) {
                    listener.onSwitchFinished(taskType, resultCode);
                }
            }
        }

        /**
         * Fetches the show-app decision on a ThreadPool thread and stores it; the call returns
         * before the result is known.
         */
        public void checkShowGuideApp() {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    boolean isShowApp = WebApiAccessHelper.checkShowAppList(SpaceService.this).isShowApp;
                    SecurityCoreConfig.setShowApp(isShowApp);
                }
            });
        }
    }
}
