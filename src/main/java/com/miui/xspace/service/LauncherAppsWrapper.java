/*
 * Adapts LauncherApps package callbacks to XSpaceService.PackageListener. Registering builds one
 * callback that forwards add, change and remove events for any user, and unregistering detaches it
 * again.
 */
package com.miui.xspace.service;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

public class LauncherAppsWrapper {
    private final LauncherApps mLauncherApps;
    /**
     * Set by registerPackageListener and cleared by unregisterPackageListener; null means nothing
     * is registered through this wrapper.
     */
    private LauncherApps.Callback mCallback;

    public LauncherAppsWrapper(Context context) {
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    public void registerPackageListener(final XSpaceService.PackageListener listener) {
        mCallback = new LauncherApps.Callback() {
            @Override
            public void onPackageRemoved(String packageName, UserHandle user) {
                listener.onPackageRemoved(packageName, user);
            }

            @Override
            public void onPackageAdded(String packageName, UserHandle user) {
                listener.onPackageAdded(packageName, user);
            }

            @Override
            public void onPackageChanged(String packageName, UserHandle user) {
                listener.onPackageChanged(packageName, user);
            }

            // Batch availability events are dropped; only the three single-package events reach
            // the listener, with no user filtering here.
            @Override
            public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
            }

            @Override
            public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
            }
        };
        mLauncherApps.registerCallback(mCallback);
    }

    public void unregisterPackageListener() {
        // The null check and reset make a second call, or a call before registering, do nothing.
        if (mCallback != null) {
            mLauncherApps.unregisterCallback(mCallback);
            mCallback = null;
        }
    }
}
