package androidx.appcompat.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageManager;
import android.content.pm.UserInfo;
import android.os.PowerManager;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

/**
 * The maintenance-mode handle: creates, switches to and removes the maintenance user (110)
 * through the framework's user calls.
 */
public class MaintenanceModeHandle {
    public static final int MAINTENANCE_USER = 110;
    private static final String TAG = "MaintenanceModeHandle";

    /** UserManager */
    public final UserManager userManager;
    /** IPackageManager */
    public final IPackageManager packageManager;
    /** Context */
    public final Context context;

    public MaintenanceModeHandle(Context context) {
        this.context = context;
        this.userManager = context.getSystemService(UserManager.class);
        this.packageManager = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
    }

    /** Whether the maintenance user exists, so that a boot goes on into it. */
    public final boolean hasMaintenanceUser() {
        return this.userManager.getUserInfo(MAINTENANCE_USER) != null;
    }

    /** Switches the foreground to the given user. */
    public final boolean switchUser(int userId) {
        return this.context.getSystemService(ActivityManager.class).switchUser(userId);
    }

    /** Removes the maintenance user; when it is in the foreground, once it has been left. */
    public final boolean removeMaintenanceUser() {
        int result = this.userManager.removeUserWhenPossible(UserHandle.of(MAINTENANCE_USER), false);
        return UserManager.isRemoveResultSuccessful(result);
    }

    /** Whether a maintenance user is left half made (logged after a removal). */
    public final boolean isMaintenanceUserPartial() {
        UserInfo userInfo = this.userManager.getUserInfo(MAINTENANCE_USER);
        return userInfo != null && userInfo.partial;
    }

    /** Whether the user asked to open maintenance mode (cleared by a reboot). */
    public final boolean isMaintenanceModeRequested() {
        return SystemProperties.getBoolean("sys.maintenance_mode", false);
    }

    /** Creates the maintenance user unless it exists. */
    public final boolean createMaintenanceUser() {
        if (hasMaintenanceUser()) {
            return true;
        }
        UserInfo userInfo = this.userManager.createUser("Maintenance mode", UserManager.USER_TYPE_FULL_SECONDARY, 0);
        Log.d(TAG, "createUser " + userInfo);
        // Every other call finds the maintenance user by its id, so a user that the framework
        // made under another id is removed again and the creation fails.
        if (userInfo != null && userInfo.id != MAINTENANCE_USER) {
            this.userManager.removeUser(userInfo.id);
            return false;
        }
        return userInfo != null;
    }

    /** After creation: reboots, and the boot receiver then switches into the maintenance user. */
    public final void reboot() {
        this.context.getSystemService(PowerManager.class).reboot("maintenance_mode");
    }
}
