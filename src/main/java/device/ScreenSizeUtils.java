package device;

import android.content.pm.UserInfo;
import android.os.UserManager;

import miui.securityspace.XSpaceUserHandle;

public class ScreenSizeUtils {
    /** The XSpace user, or null when there is none. */
    public static UserInfo getXSpaceUserInfo(UserManager userManager) {
        for (UserInfo user : userManager.getUsers()) {
            if (XSpaceUserHandle.isXSpaceUser(user)) {
                return user;
            }
        }
        return null;
    }
}
