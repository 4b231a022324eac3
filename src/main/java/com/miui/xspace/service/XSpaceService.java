/*
 * Android service that owns a clone profile and the apps installed in it. onCreate looks for an
 * existing profile among the current user's profiles and starts listening to LauncherApps package
 * events, which reach bound clients as app installed or removed only when they concern that
 * profile. Clients bind to get XSpaceManager, register IXSpaceListener callbacks and ask for apps
 * to be enabled or disabled. Each request runs on ThreadPool through enableAppAsync and
 * checkXSpace, which first creates or restarts the profile and reports progress to the listeners.
 * A start command or a bind also queues InitXSpaceAppsTask for an existing profile and then
 * installs any missing required apps.
 */
package com.miui.xspace.service;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import com.miui.common.base.asyn.ThreadPool;
import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.xspace.XSpaceCompat;
import com.miui.xspace.task.InitXSpaceAppsTask;
import com.miui.xspace.utils.XSpaceUtil;

import java.util.Iterator;
import java.util.List;

import miui.securityspace.XSpaceConstant;
import miui.securityspace.XSpaceUserHandle;

public class XSpaceService extends Service {

    private final String TAG = "XSpaceService";
    /**
     * Action codes shared by the two dispatch methods: 1 and 2 are valid only in
     * dispatchAppChange, and 3 to 6 only in dispatchProfileChange. A code sent to the wrong method
     * hits the default branch and throws a RuntimeException once at least one listener is
     * registered.
     */
    private final int APP_INSTALLED_ACTION = 1;
    private final int APP_REMOVED_ACTION = 2;
    private final int PROFILE_ONCREATE_ACTION = 3;
    private final int PROFILE_CREATED_ACTION = 4;
    private final int PROFILE_REMOVED_ACTION = 5;
    private final int PROFILE_ERROR_ACTION = 6;

    private IActivityManager mActivityManager;
    /**
     * Profile found in onCreate or created by checkXSpace; null means none is known yet.
     * isXSpaceCreated, initXSpace and checkXSpace branch on it, and dispatchXSpaceUserError
     * replaces it with a fresh lookup.
     */
    private UserInfo mXSpaceUserInfo;
    private LauncherAppsWrapper mLauncherApps;
    private IPackageManager mIPackageManager;
    private UserManager mUserManager;
    private XSpaceManager mXSpaceManager;

    public class XSpaceManager extends IXSpaceManager.Stub {

        /**
         * RemoteCallbackList keys callbacks by their binder and drops them when the client process
         * dies, so dead clients need no explicit cleanup.
         */
        private RemoteCallbackList<IXSpaceListener> mXSpaceListeners = new RemoteCallbackList<IXSpaceListener>();

        @Override
        public void registerXSpaceListener(IXSpaceListener xSpaceListener) throws RemoteException {
            if (xSpaceListener != null) {
                mXSpaceListeners.register(xSpaceListener);
            }
        }

        @Override
        public void unregisterXSpaceListener(IXSpaceListener xSpaceListener) throws RemoteException {
            if (xSpaceListener != null) {
                mXSpaceListeners.unregister(xSpaceListener);
            }
        }

        @Override
        public void enableApp(final String pkgName, final boolean enable) throws RemoteException {
            // Returns to the binder caller at once; the install or delete, and any profile
            // creation it triggers, happen later on a pool thread. The target user is the fixed id
            // 999, not mXSpaceUserInfo.id.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    enableAppAsync(pkgName, enable, 999);
                }
            });
        }

        @Override
        public boolean isAppEnabled(String packageName) throws RemoteException {
            // Runs synchronously on the binder thread against user 999; see appEnabled.
            return appEnabled(packageName);
        }

        @Override
        public boolean isXSpaceCreated() {
            return mXSpaceUserInfo != null;
        }

        @Override
        public void enableGpgDependency() throws RemoteException {
            enableApp("com.google.android.play.games", true);
        }

        @Override
        public void enableGmsDependency() throws RemoteException {
            // Each package becomes its own pool task, but the profile check for each is serialized
            // because checkXSpace is synchronized on the service.
            for (String pkgName : XSpaceConstant.GMS_RELATED_APPS) {
                enableApp(pkgName, true);
            }
        }

        @Override
        public void registerCallback(IXSpaceListener callback) throws RemoteException {
            // Alias of registerXSpaceListener: both names feed the same list, so a callback
            // registered through one can be removed through either.
            registerXSpaceListener(callback);
        }

        @Override
        public void unregisterCallback(IXSpaceListener callback) throws RemoteException {
            unregisterXSpaceListener(callback);
        }

        /**
         * Synchronized on this XSpaceManager, like dispatchProfileChange, so two broadcasts never
         * overlap; RemoteCallbackList rejects a beginBroadcast while another is open. Listeners
         * are called one after another on the calling thread.
         */
        synchronized void dispatchAppChange(int action, String packageName) {
            int count = mXSpaceListeners.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    IXSpaceListener item = mXSpaceListeners.getBroadcastItem(i);
                    try {
                    switch (action) {
                        case APP_INSTALLED_ACTION: {
                                item.onAppInstalled(packageName);
                                break;
                            }
                        case APP_REMOVED_ACTION: {
                                item.onAppRemoved(packageName);
                                break;
                            }
                        default: {
                                throw new RuntimeException("Unknown action");
                            }
                    }
                    } catch (RemoteException e) {
                        Log.e(TAG, "Can not call IXSpaceAppListener.", e);
                    }
                }
            } finally {
                // finishBroadcast must pair with beginBroadcast even when the default branch
                // throws, or every later beginBroadcast would fail.
                mXSpaceListeners.finishBroadcast();
            }
        }

        synchronized void dispatchProfileChange(int action, int userId) {
            int count = mXSpaceListeners.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    IXSpaceListener item = mXSpaceListeners.getBroadcastItem(i);
                    try {
                    switch (action) {
                        // Sent before the profile exists, so it carries no user id; the caller
                        // passes -1.
                        case PROFILE_ONCREATE_ACTION: {
                                item.onProfileCreate();
                                break;
                            }
                        case PROFILE_CREATED_ACTION: {
                                item.onProfileCreated(userId);
                                break;
                            }
                        case PROFILE_REMOVED_ACTION: {
                                item.onProfileRemoved(userId);
                                break;
                            }
                        case PROFILE_ERROR_ACTION: {
                                // The error callback carries an empty message, so listeners learn
                                // nothing about the cause.
                                item.onError("");
                                break;
                            }
                        default: {
                                throw new RuntimeException("Unknown action");
                            }
                    }
                    } catch (RemoteException e) {
                        Log.e(TAG, "Can not call IXSpaceProfileListener.", e);
                    }
                }
            } finally {
                mXSpaceListeners.finishBroadcast();
            }
        }

        void onDestroy() {
            // Unregisters every listener and disables the list, so later broadcasts reach no one.
            mXSpaceListeners.kill();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The manager must exist before the package listener is registered, because the listener
        // calls into it. mUserManager must be set before getXSpaceProfileInfo reads it.
        mXSpaceManager = new XSpaceManager();
        mIPackageManager = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
        mUserManager = (UserManager) getSystemService(Context.USER_SERVICE);
        mActivityManager = ActivityManagerNative.getDefault();
        mLauncherApps = new LauncherAppsWrapper(this);
        mLauncherApps.registerPackageListener(mPackageListener);
        mXSpaceUserInfo = getXSpaceProfileInfo();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initXSpace(new InitXSpaceAppsTask.Callback() {
            @Override
            public void onSuccess() {
                enableRequiredApps();
                stopSelf();
            }

            @Override
            public void onError() {
                Log.e(TAG, "Something wrong with InitXSpaceAppsTask");
                stopSelf();
            }
        });

        if (mXSpaceUserInfo == null) {
            stopSelf();
        }

        int result = super.onStartCommand(intent, flags, startId);
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the LauncherApps callback and kills the listener list, so no further events
        // reach clients.
        mLauncherApps.unregisterPackageListener();
        mXSpaceManager.onDestroy();
    }

    /**
     * Does nothing without a profile; the callback is then never called.
     */
    private void initXSpace(InitXSpaceAppsTask.Callback callback) {
        if (mXSpaceUserInfo != null) {
            ThreadPool.execute(new InitXSpaceAppsTask(this, mIPackageManager, mXSpaceUserInfo.id, callback));
        }
    }

    /**
     * Each required app that getPackageInfo cannot find in user 999 is installed on the current
     * thread. The log line is written whether or not the install succeeded.
     */
    private void enableRequiredApps() {
        for (String pkgName : XSpaceConstant.REQUIRED_APPS) {
            if (!appEnabled(pkgName)) {
                enableAppAsync(pkgName, true, 999);
                Log.i(TAG, "XSpace miss pkg: " + pkgName + ", auto installed.");
            }
        }
    }

    private UserInfo getXSpaceProfileInfo() {
        // Looks up profiles of the user this service runs as. The first profile that
        // XSpaceUserHandle.isXSpaceUser accepts wins, and null means none matched.
        int userId = mUserManager.getUserHandle();
        List<UserInfo> userProfiles = XSpaceCompat.getUserProfiles(mUserManager, userId);
        Iterator<UserInfo> iterator = userProfiles.iterator();
        while (iterator.hasNext()) {
            UserInfo userInfo = iterator.next();
            if (XSpaceUserHandle.isXSpaceUser(userInfo)) {
                return userInfo;
            }
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Same initialisation as a start command, but the service is not stopped afterwards. The
        // binder is returned even with no profile, so a client can trigger profile creation
        // through enableApp.
        initXSpace(new InitXSpaceAppsTask.Callback() {
            @Override
            public void onSuccess() {
                enableRequiredApps();
            }

            @Override
            public void onError() {
                Log.e(TAG, "Something wrong with InitXSpaceAppsTask");
            }
        });
        return mXSpaceManager;
    }

    public interface PackageListener {
        void onPackageAdded(String packageName,UserHandle userHandle);

        void onPackageChanged(String packageName, UserHandle userHandle);

        void onPackageRemoved(String packageName, UserHandle userHandle);
    }

    /**
     * Forwards add and remove events only for the XSpace user and drops change events.
     */
    private PackageListener mPackageListener = new PackageListener() {
        @Override
        public void onPackageRemoved(String packageName, UserHandle userHandle) {
            if (XSpaceUserHandle.isXSpaceUser(userHandle)) {
                mXSpaceManager.dispatchAppChange(APP_REMOVED_ACTION, packageName);
            }
        }

        @Override
        public void onPackageChanged(String packageName, UserHandle userHandle) {
        }

        @Override
        public void onPackageAdded(String packageName,UserHandle userHandle) {
            if (XSpaceUserHandle.isXSpaceUser(userHandle)) {
                mXSpaceManager.dispatchAppChange(APP_INSTALLED_ACTION, packageName);
            }
        }
    };

    /**
     * Makes sure the profile exists and is running before it runs the callback. With no profile,
     * listeners get ONCREATE, a profile named XSpace is created, and the config is marked as used
     * even if creation fails. A failed creation sends ERROR, and the callback never runs.
     */
    private synchronized void checkXSpace(final Runnable callback) {
        if (mXSpaceUserInfo == null) {
            mXSpaceManager.dispatchProfileChange(PROFILE_ONCREATE_ACTION, -1);
            mXSpaceUserInfo = XSpaceCompat.createProfileForUser(mUserManager, "XSpace");
            SecurityCoreConfig.setXSpaceUsed(this, true);
            if (mXSpaceUserInfo == null) {
                Log.e(TAG, "Failed to create XSpace user");
                mXSpaceManager.dispatchProfileChange(PROFILE_ERROR_ACTION, -1);
                return;
            }

            // run() is called directly instead of going through ThreadPool, so the task body
            // executes on this thread under this method's lock. On success the user is started,
            // enabled and announced before the callback runs, and CREATED goes out last. A failed
            // start removes the new profile through dispatchXSpaceUserError.
            new InitXSpaceAppsTask(this, mIPackageManager, mXSpaceUserInfo.id, new InitXSpaceAppsTask.Callback() {
                @Override
                public void onSuccess() {
                    boolean isUserRunning = XSpaceCompat.startUserInBackground(mActivityManager, mXSpaceUserInfo.id);
                    if (isUserRunning) {
                        XSpaceCompat.setUserEnabled(mUserManager, mXSpaceUserInfo.id);
                        XSpaceCompat.sendProfiledAddBroadcast(XSpaceService.this, mXSpaceUserInfo.getUserHandle());
                        callback.run();
                        mXSpaceManager.dispatchProfileChange(PROFILE_CREATED_ACTION, mXSpaceUserInfo.id);
                    } else {
                        dispatchXSpaceUserError();
                    }
                }

                @Override
                public void onError() {
                    Log.e(TAG, "Something wrong with InitXSpaceAppsTask");
                    mXSpaceManager.dispatchProfileChange(PROFILE_ERROR_ACTION, mXSpaceUserInfo.id);
                }
            }).run();

        } else {
            // The running check asks about user 999, while the restart uses mXSpaceUserInfo.id. A
            // failed start removes the profile and skips the callback.
            if (!XSpaceCompat.isXSpaceUserRunning(mActivityManager)) {
                Log.d(TAG, "XSpace user is stopped, restart it");
                boolean isUserRunning = XSpaceCompat.startUserInBackground(mActivityManager, mXSpaceUserInfo.id);
                if (!isUserRunning) {
                    dispatchXSpaceUserError();
                    return;
                }
                XSpaceCompat.setUserEnabled(mUserManager, mXSpaceUserInfo.id);
            } 

            callback.run();
        }
    }

    /**
     * Needs mXSpaceUserInfo to be non-null. Sends ERROR, removes the user, sends REMOVED, then
     * looks the profile up again, so the field matches whatever profile still exists.
     */
    private void dispatchXSpaceUserError() {
        Log.e(TAG, "Can not start XSpace user");
        mXSpaceManager.dispatchProfileChange(PROFILE_ERROR_ACTION, mXSpaceUserInfo.id);
        mUserManager.removeUser(mXSpaceUserInfo.id);
        mXSpaceManager.dispatchProfileChange(PROFILE_REMOVED_ACTION, mXSpaceUserInfo.id);
        mXSpaceUserInfo = getXSpaceProfileInfo();
    }

    /**
     * Runs checkXSpace on the calling thread; enableApp is what moves it onto ThreadPool. The
     * userId argument chooses the install or delete target, while appEnabled always checks user
     * 999.
     */
    private void enableAppAsync(final String pkgName, final boolean enable, final int userId) {
        checkXSpace(new Runnable() {
            @Override
            public void run() {
                try {
                    if (enable) {
                        // When XSpaceUtil.isMiPushRequired flags the package and the dependency is
                        // missing from user 999, the dependency is installed before the package
                        // itself. A RemoteException from it skips the target install too.
                        if (XSpaceUtil.isMiPushRequired(mIPackageManager, pkgName)
                                && !appEnabled("com.xiaomi.xmsf")) {
                            mIPackageManager.installExistingPackageAsUser("com.xiaomi.xmsf", userId, 0, PackageManager.INSTALL_REASON_UNKNOWN, null);
                            Log.i(TAG, "Require XMSF, auto installed");
                        }

                        mIPackageManager.installExistingPackageAsUser(pkgName, userId, 0, PackageManager.INSTALL_REASON_UNKNOWN, null);
                    } else {
                        // VERSION_CODE_HIGHEST removes whichever version is installed, for this
                        // user only. With no observer, the call returns without any result.
                        mIPackageManager.deletePackageAsUser(pkgName, PackageManager.VERSION_CODE_HIGHEST, null, userId, 0);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "Unable to enable package: " + pkgName, e);
                }
            }
        });
    }

    private boolean appEnabled(String pkgName) {
        try {
            // Returns true only when getPackageInfo finds the package in user 999. An unknown
            // package gives null, and a RemoteException is logged; both give false.
            PackageInfo packageInfo = mIPackageManager.getPackageInfo(pkgName, 0, 999);
            return packageInfo != null;
        } catch (RemoteException e) {
            Log.e(TAG, "can't talk PackageManager", e);
        }
        return false;
    }
}
