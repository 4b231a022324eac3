// Stand-in for the vendor platform's miui.securityspace.XSpaceUserHandle: the dual-apps (XSpace)
// user, whose id is 999; package queries go to the framework's PackageManager.
package miui.securityspace;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.os.UserHandle;

public class XSpaceUserHandle {
    public static final int USER_XSPACE = 999;

    public static boolean isSelfXSpaceUser() {
        return UserHandle.myUserId() == USER_XSPACE;
    }

    public static boolean isXSpaceUser(UserInfo userInfo) {
        return userInfo != null && userInfo.id == USER_XSPACE;
    }

    public static boolean isXSpaceUser(UserHandle userHandle) {
        return userHandle != null && userHandle.getIdentifier() == USER_XSPACE;
    }

    public static boolean isAppInXSpace(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfoAsUser(packageName, 0, USER_XSPACE) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
