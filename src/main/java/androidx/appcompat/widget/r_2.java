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
 * through the framework's user calls. The fields are typed Object, as the callers cast them.
 */
public class r_2 {
    public static final int MAINTENANCE_USER = 110;
    private static final String TAG = "MaintenanceModeHandle";

    /** UserManager */
    public final Object c_3;
    /** IPackageManager */
    public final Object e;
    /** Context */
    public final Object f;

    public r_2(Context context) {
        this.f = context;
        this.c_3 = context.getSystemService(UserManager.class);
        this.e = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
    }

    /** Whether the maintenance user exists, so that a boot goes on into it. */
    public final boolean g() {
        return ((UserManager) this.c_3).getUserInfo(MAINTENANCE_USER) != null;
    }

    /** Switches the foreground to the given user. */
    public final boolean t(int userId) {
        return ((Context) this.f).getSystemService(ActivityManager.class).switchUser(userId);
    }

    /** Removes the maintenance user; when it is in the foreground, once it has been left. */
    public final boolean m() {
        int result = ((UserManager) this.c_3).removeUserWhenPossible(UserHandle.of(MAINTENANCE_USER), false);
        return UserManager.isRemoveResultSuccessful(result);
    }

    /** Whether a maintenance user is left half made (logged after a removal). */
    public final boolean h() {
        UserInfo userInfo = ((UserManager) this.c_3).getUserInfo(MAINTENANCE_USER);
        return userInfo != null && userInfo.partial;
    }

    /** Whether the user asked to open maintenance mode (cleared by a reboot). */
    public final boolean n() {
        return SystemProperties.getBoolean("sys.maintenance_mode", false);
    }

    /** Creates the maintenance user unless it exists. */
    public final boolean d() {
        if (g()) {
            return true;
        }
        UserInfo userInfo = ((UserManager) this.c_3).createUser("Maintenance mode", UserManager.USER_TYPE_FULL_SECONDARY, 0);
        Log.d(TAG, "createUser " + userInfo);
        return userInfo != null;
    }

    /** After creation: reboots, and the boot receiver then switches into the maintenance user. */
    public final void l() {
        ((Context) this.f).getSystemService(PowerManager.class).reboot("maintenance_mode");
    }
}
