/*
 * Stands in for the system services behind dual apps on the Robolectric host. A proxied package
 * service tracks packages per user, installs a package for a user only when the owner has it, and
 * reports each change to the LauncherApps callbacks held by ShadowLauncherApps. The activity
 * manager shadow answers user-running queries from a static set and adds users to that set when
 * they are started in the background. The constructor also caps supported users at 4 and makes the
 * next created user get id 999. A new host must be built before the code under test looks up these
 * services, and building one resets the running set.
 */
package com.miui.xspace;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ParceledListSlice;
import android.os.Handler;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowUserManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The system's side of dual apps on the Robolectric host, which keeps no packages per user and
 * starts no users: a package service that installs per user and tells the LauncherApps callbacks,
 * an activity manager that starts users, and a user manager that gives the next profile the id
 * 999, as the vendor platform gives the XSpace profile. Test classes add
 * {@code @Config(shadows = XSpaceHost.ShadowActivityManagerNative.class)}.
 */
public class XSpaceHost {
    /**
     * Per-user package sets, created on first use by installed(); concurrent types allow reads and
     * writes from background threads.
     */
    public final Map<Integer, Set<String>> installed = new ConcurrentHashMap<>();
    /**
     * Static because the shadow's static getDefault() has no host instance to reach; the
     * constructor clears it.
     */
    public static final Set<Integer> running = ConcurrentHashMap.newKeySet();

    public XSpaceHost(String... ownerPackages) {
        running.clear();
        // Only the owner, user 0, runs at the start, so any other user has to be started through
        // the activity manager proxy.
        running.add(0);
        installed(0).addAll(List.of(ownerPackages));
        IPackageManager packageService = (IPackageManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IPackageManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getPackageInfo":
                            // Arguments are read as package name first and user id third, and a
                            // package missing for that user yields null.
                            return installed((Integer) args[2]).contains(args[0]) ? packageInfo((String) args[0]) : null;
                        case "installExistingPackageAsUser":
                            // The package name is read first and the user id second; 1 is returned
                            // whether or not anything changed.
                            change((String) args[0], (Integer) args[1], true);
                            return 1;
                        case "deletePackageAsUser":
                            // The user id is read from the fourth argument.
                            change((String) args[0], (Integer) args[3], false);
                            return null;
                        case "getInstalledApplications":
                            List<ApplicationInfo> apps = new ArrayList<>();
                            // Only the user id, the second argument, is used, so the flags have no
                            // effect on the list.
                            for (String pkg : installed((Integer) args[1])) {
                                apps.add(packageInfo(pkg).applicationInfo);
                            }
                            return new ParceledListSlice<>(apps);
                        default:
                            // Other calls get the type's default value, which keeps primitive
                            // results from being null, as null would throw on unboxing.
                            return ReflectionHelpers.defaultValueForType(method.getReturnType().getName());
                    }
                });
        ShadowServiceManager.addBinderService("package", IPackageManager.class, packageService);
        UserManager userManager = (UserManager) RuntimeEnvironment.getApplication().getSystemService(Context.USER_SERVICE);
        shadowOf(userManager).setMaxSupportedUsers(4);
        Object state = ReflectionHelpers.getStaticField(ShadowUserManager.class, "userManagerState");
        // The user manager shadow hands out ids from this field, so the next profile created gets
        // 999.
        ReflectionHelpers.setField(state, "nextUserId", 999);
    }

    public Set<String> installed(int userId) {
        // Creates an empty set the first time a user is asked for, so callers never get null.
        return installed.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet());
    }

    private static PackageInfo packageInfo(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The uid depends only on the package name and falls in 10000 to 18999: the remainder of
        // the hash by 9000 is between -8999 and 8999, and Math.abs makes it 0 to 8999.
        info.applicationInfo.uid = 10000 + Math.abs(pkg.hashCode() % 9000);
        return info;
    }

    private void change(String pkg, int userId, boolean add) {
        // An install counts only when user 0 has the package and the user did not have it yet, and
        // a delete only when the package was there. Repeated calls therefore fire no callbacks.
        boolean changed = add ? installed(0).contains(pkg) && installed(userId).add(pkg) : installed(userId).remove(pkg);
        if (!changed) {
            return;
        }
        List<Pair<LauncherApps.Callback, Handler>> callbacks =
                ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        // The loop walks a copy, so a callback that registers or unregisters while being notified
        // does not change the list being walked.
        for (Pair<LauncherApps.Callback, Handler> pair : new ArrayList<>(callbacks)) {
            if (add) {
                pair.first.onPackageAdded(pkg, UserHandle.of(userId));
            } else {
                pair.first.onPackageRemoved(pkg, UserHandle.of(userId));
            }
        }
    }

    @Implements(ActivityManagerNative.class)
    public static class ShadowActivityManagerNative {
        @Implementation
        public static IActivityManager getDefault() {
            // A new proxy is built on every call, but all proxies share the static running set.
            return (IActivityManager) Proxy.newProxyInstance(XSpaceHost.class.getClassLoader(),
                    new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "isUserRunning":
                                return running.contains((Integer) args[0]);
                            case "startUserInBackground":
                                // The user is added to the running set and success is reported
                                // even if it was already running.
                                return running.add((Integer) args[0]) || true;
                            default:
                                return ReflectionHelpers.defaultValueForType(method.getReturnType().getName());
                        }
                    });
        }
    }
}
