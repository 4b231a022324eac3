/*
 * Reinstalls, for one user, each package on the saved XSpace list that the user's current
 * installed set lacks, then reports the outcome through the callback. run reads the saved list
 * through the context and the installed set through the package manager, and calls
 * installExistingPackageAsUser for each missing package. The first RemoteException or
 * RuntimeException stops the loop and reports an error instead of success.
 */
package com.miui.xspace.task;

import android.content.Context;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import com.miui.xspace.utils.XSpaceUtil;

import java.util.List;
import java.util.Set;

/**
 * Brings the apps of an XSpace user back to the saved list: each saved package that the user
 * lacks is installed for it again. Runs synchronously on the calling thread.
 */
public class InitXSpaceAppsTask implements Runnable {
    private static final String TAG = "InitXSpaceAppsTask";
    private final Context mContext;
    private final IPackageManager mPackageManager;
    private final int mUserId;
    private final Callback mCallback;

    public interface Callback {
        void onSuccess();

        void onError();
    }

    public InitXSpaceAppsTask(Context context, IPackageManager packageManager, int userId, Callback callback) {
        mContext = context;
        mPackageManager = packageManager;
        mUserId = userId;
        mCallback = callback;
    }

    @Override
    public void run() {
        try {
            List<String> savedApps = XSpaceUtil.getXSpaceExistedAppList(mContext);
            // A null saved list means there is nothing to restore, and it still ends in onSuccess.
            if (savedApps != null) {
                Set<String> installedApps = XSpaceUtil.getCurrentInstalledApps(mPackageManager, mUserId);
                for (String pkgName : savedApps) {
                    if (!installedApps.contains(pkgName)) {
                        // Packages restored before a later failure stay installed, since nothing
                        // here rolls them back.
                        mPackageManager.installExistingPackageAsUser(pkgName, mUserId, 0, PackageManager.INSTALL_REASON_UNKNOWN, null);
                        Log.i(TAG, "restored " + pkgName + " for user " + mUserId);
                    }
                }
            }
        } catch (RemoteException | RuntimeException e) {
            Log.e(TAG, "Unable to init XSpace apps", e);
            mCallback.onError();
            return;
        }
        // Reached only when no exception was thrown, so the callback gets exactly one of its two
        // calls per run.
        mCallback.onSuccess();
    }
}
