/*
 * Base service that registers for user switches on create and unregisters on destroy, passing each
 * new foreground user id to onForegroundUserChanged, which does nothing unless a subclass
 * overrides it. Subclasses do their setup in onInitialize, called after registration.
 * applyPackageLists sets each launchable app of a user to default-enabled or user-disabled from a
 * whitelist and a protected list.
 */
package core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;
import android.util.Log;

import java.util.ArrayList;

/**
 * Base of the services that keep a restricted space: it follows the foreground user and limits the
 * space's launchable apps to a whitelist, leaving protected packages alone.
 */
public abstract class BaseSpaceService extends Service {
    /**
     * Packages that applyPackageLists leaves untouched when this list is passed as protectedList.
     */
    public static final ArrayList baseProtectedPackages = new ArrayList();
    /**
     * Packages set to their default enabled state when this list is passed as the whitelist; other
     * launchable apps that are not protected are disabled.
     */
    public static final ArrayList baseWhitelistPackages = new ArrayList();

    static {
        baseProtectedPackages.add("com.android.settings");
        baseProtectedPackages.add("com.android.phone");
        baseProtectedPackages.add("com.android.systemui");
        baseProtectedPackages.add("com.miui.securitycore");
        baseProtectedPackages.add("com.miui.securityadd");
        baseWhitelistPackages.add("com.android.camera");
        baseWhitelistPackages.add("com.miui.gallery");
        baseWhitelistPackages.add("com.android.deskclock");
        baseWhitelistPackages.add("com.miui.calculator");
    }

    private final BroadcastReceiver mUserSwitchedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // USER_NULL is passed when the intent has no user extra, so overriders may receive it.
            onForegroundUserChanged(intent.getIntExtra(Intent.EXTRA_USER_HANDLE, UserHandle.USER_NULL));
        }
    };

    public abstract void onInitialize();

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mUserSwitchedReceiver, new IntentFilter(Intent.ACTION_USER_SWITCHED));
        // Runs after the receiver is registered, so a user switch during setup is already
        // delivered.
        onInitialize();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mUserSwitchedReceiver);
        super.onDestroy();
    }

    public void onForegroundUserChanged(int foregroundUserId) {
    }

    /** Enables the whitelisted launchable apps of the user and disables the others, except protected ones. */
    public void applyPackageLists(ArrayList whitelist, ArrayList protectedList, int userId) {
        // A context for the target user makes this package manager query and change that user's
        // apps rather than the calling user's.
        PackageManager pm = createContextAsUser(UserHandle.of(userId), 0).getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // MATCH_DISABLED_COMPONENTS also returns apps disabled earlier, so a whitelisted app that
        // was disabled before is found and set back to default.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, PackageManager.MATCH_DISABLED_COMPONENTS)) {
            String pkg = info.activityInfo.packageName;
            // Protection wins over the whitelist: a package on both lists is not touched.
            if (protectedList.contains(pkg)) {
                continue;
            }
            try {
                // Flags 0 omit DONT_KILL_APP, so disabling an app can stop its running process. An
                // app with several launcher activities is set once per activity, each time to the
                // same state.
                pm.setApplicationEnabledSetting(pkg, whitelist.contains(pkg)
                        ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
            } catch (Exception e) {
                // A failure on one package is logged and the loop goes on with the next.
                Log.e("BaseSpaceService", "applyPackageLists " + pkg, e);
            }
        }
    }
}
