package w7;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import com.miui.securitycore.config.SecurityCoreConfig;

public class ScreenSizeUtils {
    /** The second space's user id, or -10000 when there is none. */
    public static int getUserId(Context context) {
        return SecurityCoreConfig.getSecondSpaceId(context);
    }

    /** Whether the user exists, runs and is unlocked. */
    public static boolean isUserAvailable(Context context, int userId) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        UserHandle user = UserHandle.of(userId);
        return userId != UserHandle.USER_NULL && um.getUserInfo(userId) != null
                && um.isUserRunning(user) && um.isUserUnlocked(user);
    }
}
