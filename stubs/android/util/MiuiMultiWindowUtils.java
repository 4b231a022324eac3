package android.util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Stands in for the vendor framework's multi-window helper (android.util.MiuiMultiWindowUtils).
 * Quick reply opens a notification's app in a freeform window, so it is offered where the
 * framework offers freeform windows.
 */
public class MiuiMultiWindowUtils {
    public static Boolean supportQuickReply() {
        Context context = ActivityThread.currentApplication();
        return context != null && (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT)
                || Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_ENABLE_FREEFORM_WINDOWS_SUPPORT, 0) != 0);
    }
}
