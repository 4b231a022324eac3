/*
 * Adds a per-user view of installation to Robolectric's package manager, which otherwise keeps one
 * package list for all users. The static INSTALLED map records, per user id, which packages count
 * as installed. Tests fill it through install, and the code under test changes it through
 * installExistingPackageAsUser and deletePackageAsUser. Every ApplicationInfo handed out by
 * getInstalledApplications or getApplicationInfo is a copy whose FLAG_INSTALLED bit follows that
 * map for the package manager's own user. The map is static, so it outlives a test unless it is
 * cleared, as the tests here do after each run.
 */
package com.miui.securityspace.switchdata;

import android.app.ApplicationPackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host keeps one package state for all users; this shadow adds which user each package is
 * installed for, as the framework's package manager does (FLAG_INSTALLED per user).
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PerUserPackages extends ShadowApplicationPackageManager {
    /**
     * Maps a user id to its package names; a user with no entry has nothing installed.
     */
    public static final Map<Integer, Set<String>> INSTALLED = new HashMap<>();

    @RealObject private ApplicationPackageManager pm;

    public static void install(String pkg, int... users) {
        for (int user : users) {
            INSTALLED.computeIfAbsent(user, u -> new HashSet<>()).add(pkg);
        }
    }

    public static boolean isInstalled(String pkg, int user) {
        return INSTALLED.getOrDefault(user, new HashSet<>()).contains(pkg);
    }

    /**
     * The copy constructor gives a new object, so changing its flags leaves the base shadow's info
     * untouched; the bit is set or cleared by whether the package is recorded for pm's user.
     */
    private ApplicationInfo forUser(ApplicationInfo info) {
        ApplicationInfo copy = new ApplicationInfo(info);
        if (isInstalled(info.packageName, pm.getUserId())) {
            copy.flags |= ApplicationInfo.FLAG_INSTALLED;
        } else {
            copy.flags &= ~ApplicationInfo.FLAG_INSTALLED;
        }
        return copy;
    }

    @Implementation
    protected List<ApplicationInfo> getInstalledApplications(int flags) {
        List<ApplicationInfo> infos = new ArrayList<>();
        // The base list holds every package whatever the user, so packages missing for this user
        // are still returned, but with FLAG_INSTALLED cleared.
        for (ApplicationInfo info : super.getInstalledApplications(flags)) {
            infos.add(forUser(info));
        }
        return infos;
    }

    @Implementation
    protected ApplicationInfo getApplicationInfo(String pkg, int flags)
            throws PackageManager.NameNotFoundException {
        return forUser(super.getApplicationInfo(pkg, flags));
    }

    @Implementation
    protected int installExistingPackageAsUser(String pkg, int userId) {
        // Adds the package for that user and reports success whether or not it was already there.
        install(pkg, userId);
        return PackageManager.INSTALL_SUCCEEDED;
    }

    @Implementation
    protected void deletePackageAsUser(String pkg, IPackageDeleteObserver observer, int flags,
            int userId) {
        // Removing from the fallback set leaves the map unchanged and yields false, which is
        // reported as DELETE_FAILED_INTERNAL_ERROR.
        boolean removed = INSTALLED.getOrDefault(userId, new HashSet<>()).remove(pkg);
        // The observer is called on a separate thread, so a caller has to wait for the callback
        // rather than read the outcome when this method returns.
        new Thread(() -> {
            try {
                observer.packageDeleted(pkg, removed ? PackageManager.DELETE_SUCCEEDED
                        : PackageManager.DELETE_FAILED_INTERNAL_ERROR);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }).start();
    }
}
