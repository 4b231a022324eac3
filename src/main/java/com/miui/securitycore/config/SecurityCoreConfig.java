package com.miui.securitycore.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserHandle;
import android.provider.MiuiSettings;
import android.provider.Settings;

import com.miui.common.SecurityCoreApplication;

/**
 * The app's settings. What both the owner and the second space read lives in the owner's Secure
 * table (second_user_id, the two notification switches) or in Global (status icon); what belongs
 * to one user lives in that user's Secure table; what the app alone keeps (guide and declare
 * flags, dual-app guide counters) lives in its shared preferences.
 */
public class SecurityCoreConfig {
    private static final int USER_NULL = -10000;

    private static SharedPreferences prefs() {
        return SecurityCoreApplication.instance.getSharedPreferences("security_core_config", Context.MODE_PRIVATE);
    }

    private static boolean getOwnerBoolean(Context context, String name) {
        return Settings.Secure.getIntForUser(context.getContentResolver(), name, 1, UserHandle.USER_SYSTEM) != 0;
    }

    private static void putOwnerBoolean(Context context, String name, boolean value) {
        Settings.Secure.putIntForUser(context.getContentResolver(), name, value ? 1 : 0, UserHandle.USER_SYSTEM);
    }

    private static boolean getUserBoolean(Context context, String name, int userId) {
        return Settings.Secure.getIntForUser(context.getContentResolver(), name, 1, userId) != 0;
    }

    /** The second space's user id, or -10000 when there is none. */
    public static int getSecondSpaceId(Context context) {
        return Settings.Secure.getIntForUser(context.getContentResolver(), "second_user_id", USER_NULL, UserHandle.USER_SYSTEM);
    }

    public static boolean isOpenSwitchUserNotification(Context context) {
        return getOwnerBoolean(context, "open_switch_user_notification");
    }

    public static void setOpenSwitchUserNotification(Context context, boolean open) {
        putOwnerBoolean(context, "open_switch_user_notification", open);
    }

    public static boolean isOpenCrossUserNotification(Context context) {
        return getOwnerBoolean(context, "open_cross_user_notification");
    }

    public static void setOpenCrossUserNotification(Context context, boolean open) {
        putOwnerBoolean(context, "open_cross_user_notification", open);
    }

    public static boolean isShowStatusIcon(Context context) {
        return MiuiSettings.Global.isOpenSecondSpaceStatusIcon(context.getContentResolver());
    }

    public static void setShowStatusIcon(Context context, boolean show) {
        MiuiSettings.Global.putBoolean(context.getContentResolver(), "open_second_space_status_icon", show);
    }

    public static boolean isFirstEnterSecondSpace(Context context) {
        return getUserBoolean(context, "first_enter_second_space", UserHandle.myUserId());
    }

    public static void setFirstEnterSecondSpace(Context context, boolean first) {
        Settings.Secure.putInt(context.getContentResolver(), "first_enter_second_space", first ? 1 : 0);
    }

    /** The second space's guide is still to be shown: true until the guide finishes. */
    public static boolean isHasShowGuide(Context context) {
        return getUserBoolean(context, "second_space_show_guide", UserHandle.myUserId());
    }

    public static void setShowGuide(Context context, boolean show) {
        Settings.Secure.putInt(context.getContentResolver(), "second_space_show_guide", show ? 1 : 0);
    }

    /** An air space must set a new password before it is entered, until it has done so. */
    public static boolean isForceChangePassword(Context context, int userId) {
        return getUserBoolean(context, "force_change_password", userId);
    }

    public static void setForceChangePasswordFinish(Context context, int userId) {
        Settings.Secure.putIntForUser(context.getContentResolver(), "force_change_password", 0, userId);
    }

    public static boolean isAllowNotification(Context context, int userId) {
        return getUserBoolean(context, "allow_notification", userId);
    }

    public static boolean isAllowSwitchDataOutSpace(Context context, int userId) {
        return getUserBoolean(context, "allow_switch_data_out_space", userId);
    }

    public static void setSSpaceUsed(Context context, boolean used) {
        MiuiSettings.Secure.putBoolean(context.getContentResolver(), "sSpace_used", used);
    }

    public static Boolean getSSpaceUsed(Context context) {
        return MiuiSettings.Secure.getBoolean(context.getContentResolver(), "sSpace_used", false);
    }

    public static void setXSpaceUsed(Context context, boolean used) {
        MiuiSettings.Secure.putBoolean(context.getContentResolver(), "xSpace_used", used);
    }

    public static Boolean getXSpaceUsed(Context context) {
        return MiuiSettings.Secure.getBoolean(context.getContentResolver(), "xSpace_used", false);
    }

    /** Whether the server lets the guide recommend apps; off until it has answered. */
    public static boolean isShowApp() {
        return prefs().getBoolean("show_app", false);
    }

    public static void setShowApp(boolean show) {
        prefs().edit().putBoolean("show_app", show).apply();
    }

    /** Records that the app recommendation was shown. */
    public static void setShowRecommend() {
        prefs().edit().putBoolean("show_recommend", true).apply();
    }

    public static boolean hasShownXspaceDeclare() {
        return prefs().getBoolean("xspace_declare_shown", false);
    }

    /** Dual-app guides (app 0 WeChat, 1 Weibo) are shown at most twice per app. */
    public static boolean needShowDualGuide(int app) {
        return prefs().getInt("dual_guide_times_" + app, 0) < 2;
    }

    public static void addDualAppGuideTimes(int app) {
        prefs().edit().putInt("dual_guide_times_" + app, prefs().getInt("dual_guide_times_" + app, 0) + 1).apply();
    }

    /** The account last seen for the app, or null. */
    public static String getAccountName(int app) {
        return prefs().getString("account_name_" + app, null);
    }

    public static void setAccountName(int app, String name) {
        prefs().edit().putString("account_name_" + app, name).apply();
    }
}
