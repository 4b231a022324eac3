// Stand-in for the vendor platform's miui.securityspace.XSpaceUserHandle: the dual-apps (XSpace)
// user, whose id is 999; package queries go to the framework's package service, which answers per
// user.
package miui.securityspace;

import android.content.Context;
import android.content.pm.IPackageManager;
import android.content.pm.UserInfo;
import android.os.RemoteException;
import android.os.ServiceManager;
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
        IPackageManager packageManager = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
        try {
            return packageManager != null && packageManager.getPackageInfo(packageName, 0, USER_XSPACE) != null;
        } catch (RemoteException e) {
            return false;
        }
    }
}
