package screen;

import android.content.Context;

import com.miui.securitycore.config.SecurityCoreConfig;

public class ScreenSizeUtils {
    /** The second space's user id, -10000 when there is none. */
    public static int getXSpaceUserId(Context context) {
        return SecurityCoreConfig.getSecondSpaceId(context);
    }

    /** Whether the switch-user notification shortcut is on. */
    public static boolean isShortcutEnabled(Context context, int userId) {
        return SecurityCoreConfig.isOpenSwitchUserNotification(context);
    }

    /** Whether notifications of the other space are shown. */
    public static boolean isNotificationEnabled(Context context, int userId) {
        return SecurityCoreConfig.isOpenCrossUserNotification(context);
    }
}
