package v7;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;

import miui.os.Build;

public class PackageFlags {
    /** The user the caller runs as. */
    public static int getFlags(Context context) {
        return context.getUserId();
    }

    /** On builds for China the assistant's power-key guide is not offered. */
    public static boolean isRestricted() {
        return !Build.IS_INTERNATIONAL_BUILD;
    }

    /** The power-off panel on a long press of the power key is a feature of the builds for China. */
    public static boolean isCnPowerOffEnabled(Context context) {
        return !Build.IS_INTERNATIONAL_BUILD;
    }

    /** The assistant that a long press of the power key wakes is Gemini when its app is installed. */
    public static boolean isGeminiAssistant() {
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo("com.google.android.apps.bard", 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
