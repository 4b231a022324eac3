package features;

import android.app.ActivityTaskManager;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import device.DeviceUtils;

/** The device features that decide which freeform settings are offered. */
public class SettingsFeatures {
    /** Rows are offered under the fold screen settings too on a foldable. */
    public static boolean foldScreenSearchEnabled = isFoldDevice();
    /** Rows are offered under the tablet screen settings too on a tablet. */
    public static boolean tabletScreenSearchEnabled = isPad();

    /** Freeform windows: the system feature, or the developer setting that forces them. */
    public static boolean isFreeformSupported() {
        Context context = ActivityThread.currentApplication();
        return context != null && (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT)
                || Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_ENABLE_FREEFORM_WINDOWS_SUPPORT, 0) != 0);
    }

    /** The dock's settings screen exists in the security center. */
    public static boolean supportsDock(Context context) {
        Intent intent = new Intent("com.miui.dock.ACTION_SETTINGS").setPackage("com.miui.securitycenter");
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** The bubbles settings screen exists in this app. */
    public static boolean supportsBubbles() {
        Context context = ActivityThread.currentApplication();
        return context != null && context.getPackageManager().resolveActivity(new Intent(
                "com.miui.freeform.settings.action.BUBBLES_SETTINGS").setPackage(context.getPackageName()), 0) != null;
    }

    public static boolean isLargeScreen() {
        Context context = ActivityThread.currentApplication();
        return context != null && DeviceUtils.isLargeScreen(context);
    }

    public static boolean isPad() {
        return DeviceUtils.isTablet();
    }

    public static boolean isFoldDevice() {
        return DeviceUtils.isFoldable();
    }

    /** Multi-window and the split-screen configuration (the display size check needs a visual context). */
    public static boolean supportsSplitScreen(Context context) {
        return ActivityTaskManager.supportsMultiWindow(context) && android.content.res.Resources.getSystem()
                .getBoolean(com.android.internal.R.bool.config_supportsSplitScreenMultiWindow);
    }
}
