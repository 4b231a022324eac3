package animation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

public class AnimationHolder {
    /** The user this process runs as: 0 the owner, 110 the maintenance user. */
    public static int getMaintenanceState() {
        return UserHandle.myUserId();
    }

    /** The user that maintenance mode's services run as: the owner. */
    public static UserHandle getStartFlags() {
        return UserHandle.SYSTEM;
    }

    public static boolean isFoldableDevice(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }
}
