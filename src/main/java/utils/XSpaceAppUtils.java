package utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.UserManager;

import miui.securityspace.XSpaceConstant;
import miui.securityspace.XSpaceUserHandle;

import device.ScreenSizeUtils;

/** What cloning an app into XSpace takes. */
public class XSpaceAppUtils {
    public static final String GPG_PACKAGE = "com.google.android.play.games";
    private static final String META_GMS = "com.google.android.gms.version";
    private static final String META_GPG = "com.google.android.gms.games.APP_ID";

    /** The app's info (with its meta-data), or null when it is not installed. */
    public static ApplicationInfo getApplicationInfo(int flags, Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, flags | PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** "dialog_gpg" or "dialog_gms" when the app needs Google services that XSpace lacks, else null. */
    public static String getDependencyDialogTag(Context context, String packageName) {
        ApplicationInfo info = getApplicationInfo(0, context, packageName);
        if (info == null || info.metaData == null) {
            return null;
        }
        if (info.metaData.containsKey(META_GPG) && !XSpaceUserHandle.isAppInXSpace(context, GPG_PACKAGE)) {
            return "dialog_gpg";
        }
        if (info.metaData.containsKey(META_GMS)) {
            for (String pkg : XSpaceConstant.GMS_RELATED_APPS) {
                if (!XSpaceUserHandle.isAppInXSpace(context, pkg)) {
                    return "dialog_gms";
                }
            }
        }
        return null;
    }

    public static boolean requiresDependencyDialog(Context context, String packageName) {
        return getDependencyDialogTag(context, packageName) != null;
    }

    /** The first clone creates XSpace, so it is confirmed first. */
    public static boolean requiresDualDialog(Context context, String packageName) {
        return ScreenSizeUtils.getXSpaceUserInfo((UserManager) context.getSystemService(Context.USER_SERVICE)) == null;
    }
}
