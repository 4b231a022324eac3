package screen;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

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

    /** The size of the window area the context can use, into size. */
    public static void getScreenSize(Context context, Point size) {
        android.graphics.Rect bounds = context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getBounds();
        size.set(bounds.width(), bounds.height());
    }
}
