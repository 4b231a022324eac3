/*
 * Checks how UserAppManager lists launcher apps across two users and moves one app from one user
 * to the other, with PerUserPackages supplying per-user install state. addApp registers a package
 * with Robolectric's package manager, gives it a launcher activity and marks the users it is
 * installed for; SwitchAllManagerTest reuses it. CUR and BACK are the current and back user ids
 * passed to the manager.
 */
package com.miui.securityspace.switchdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.miui.securityspace.switchdata.app.UserAppManager;
import com.miui.securityspace.switchdata.app.UserApplicationInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PerUserPackages.class)
public class UserAppManagerTest {
    static final int CUR = 10;
    static final int BACK = 0;

    /** An app with a launcher activity, installed for the given users. */
    static void addApp(Context context, String pkg, String label, int... users) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = pkg;
        // Counts user entries in INSTALLED, not packages: in the listing test Cello gets 10100,
        // Alto 10101 (Cello added user 10), and Bass 10102 (Alto added user 0).
        packageInfo.applicationInfo.uid = 10100 + PerUserPackages.INSTALLED.size();
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = pkg;
        resolveInfo.activityInfo.name = pkg + ".Main";
        resolveInfo.activityInfo.applicationInfo = packageInfo.applicationInfo;
        // Registers the activity for the MAIN and LAUNCHER query, so the app is found among
        // launchable apps.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolveInfo);
        // The package manager's state is shared by all users; only this call decides which users
        // see the app as installed.
        PerUserPackages.install(pkg, users);
    }

    @After
    public void tearDown() {
        // INSTALLED is static, so each test's installs are removed before the next test.
        PerUserPackages.INSTALLED.clear();
    }

    @Test
    public void fetchAppsCrossUserTagsEachAppByUserAndSortsByLabel() {
        Context context = RuntimeEnvironment.getApplication();
        addApp(context, "com.example.c", "Cello", CUR);
        addApp(context, "com.example.a", "Alto", CUR, BACK);
        addApp(context, "com.example.b", "Bass", BACK);

        List<UserApplicationInfo> apps = new UserAppManager(context).fetchAppsCrossUser(CUR, BACK);

        // Alto, installed for both users, is public, Bass is private to the back user and Cello to
        // the current one, and the list comes sorted by label.
        assertEquals(3, apps.size());
        assertEquals("Alto", apps.get(0).getAppName().toString());
        assertEquals(UserAppManager.FLAG_USER_PUBLIC, apps.get(0).getInstallFlag());
        assertEquals("Bass", apps.get(1).getAppName().toString());
        assertEquals(UserAppManager.FLAG_BACK_USER_PRIVATE, apps.get(1).getInstallFlag());
        assertEquals("com.example.c", apps.get(2).getPackageName().toString());
        assertEquals(UserAppManager.FLAG_CUR_USER_PRIVATE, apps.get(2).getInstallFlag());
    }

    @Test
    public void switchAppCrossUserInstallsForOneUserAndDeletesForTheOther() {
        Context context = RuntimeEnvironment.getApplication();
        addApp(context, "com.example.c", "Cello", CUR);

        // Moving from current-private to back-private installs the package for BACK and deletes it
        // for CUR.
        assertTrue(new UserAppManager(context).switchAppCrossUser(UserAppManager.FLAG_CUR_USER_PRIVATE,
                UserAppManager.FLAG_BACK_USER_PRIVATE, CUR, BACK, "com.example.c"));

        assertTrue(PerUserPackages.isInstalled("com.example.c", BACK));
        assertFalse(PerUserPackages.isInstalled("com.example.c", CUR));
    }
}
