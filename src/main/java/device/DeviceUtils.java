package device;

import android.content.Context;
import android.os.SystemProperties;

/** What kind of device and screen this is, as the framework reports it. */
public class DeviceUtils {
    /** The A/B-test SDK's log switches: on when the debug property names this package. */
    public static boolean debugProperty;
    public static boolean enabled;

    /** A screen whose smallest width is at least 600dp. */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A tablet declares itself in ro.build.characteristics. */
    public static boolean isTablet() {
        return SystemProperties.get("ro.build.characteristics", "").contains("tablet");
    }

    /** A foldable lists its folded device states in the framework's configuration. */
    public static boolean isFoldable() {
        return android.content.res.Resources.getSystem()
                .getIntArray(com.android.internal.R.array.config_foldedDeviceStates).length > 0;
    }

    /** The vendor UI version code; 0 on a build that has none. */
    public static int getMiuiVersion() {
        return SystemProperties.getInt("ro.miui.ui.version.code", 0);
    }

    /** Where a scanner hands its code to Settings: large screens. */
    public static boolean isSupported(Context context) {
        return isLargeScreen(context);
    }

    /** A page opened from a window in multi-window mode goes to a task of its own. */
    public static boolean needsNewTask(Context context) {
        return context instanceof android.app.Activity && ((android.app.Activity) context).isInMultiWindowMode();
    }

    /** Logs msg under tag when the A/B-test SDK's log is on. */
    public static void logInfo(String tag, String msg) {
        if (enabled) {
            android.util.Log.i(tag, msg);
        }
    }
}
