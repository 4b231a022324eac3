/*
 * Turns space, cloned-app and password events into statistics calls through AnalyticsUtils, always
 * under CATEGORY_NAME. Event-style methods build a one-entry map, with the key or value picked by
 * a boolean or a user id, and record a count event. State methods read a secure setting, a stored
 * flag or a query result and record a numeric property event of 1 or 0. AnalyticsReceiver calls
 * the state methods, while the event methods take their input from callers.
 */
package com.miui.securitycore.analytics;

import android.content.Context;
import android.os.UserHandle;
import android.provider.Settings;

import com.miui.securitycore.config.SecurityCoreConfig;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.privace.PrivacyContactsSyncManager;
import com.miui.securityspace.utils.ShortcutHelper;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {
    /**
     * add second space
     */
    public static void trackOpenSecondSpaceSuccess(boolean isSuccess) {
        // Holds one entry. true records {main_module: add_success} and false records {main_module:
        // add_fail}, both under split_add_delete.
        Map<String, String> data = new HashMap<>(1);
        data.put(AnalyticsConstant.TRACK_KEY_MAIN_MOUDLE,
                isSuccess ? AnalyticsConstant.TRACK_VALUE_ON_SUCCESS : AnalyticsConstant.TRACK_VALUE_ON_FAIL);
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME, AnalyticsConstant.TRACK_KEY_SPLIT_ADD_DELETE,
                data);
    }

    /**
     * close second space
     */
    public static void trackCloseSecondSpace(boolean isClosedFromMainUser) {
        Map<String, String> data = new HashMap<>(1);
        // Uses the same event key as the add event; true gives delete_main and false gives
        // delete_private.
        data.put(AnalyticsConstant.TRACK_KEY_MAIN_MOUDLE,
                isClosedFromMainUser ? AnalyticsConstant.TRACK_VALUE_DELETE_MAIN
                        : AnalyticsConstant.TRACK_VALUE_DELETE_PRIVATE);
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME, AnalyticsConstant.TRACK_KEY_SPLIT_ADD_DELETE,
                data);
    }

    /**
     * switch space
     */
    public static void trackSwitchUser(int targetUserId, String value) {
        Map<String, String> data = new HashMap<>(1);
        // The target decides the key and the caller's value is stored as-is. Switching to the
        // owner user with value noti_bar records {initial: noti_bar}, and any other target id
        // records {secret: noti_bar}.
        data.put((targetUserId == UserHandle.USER_OWNER) ? AnalyticsConstant.TRACK_KEY_INITIAL
                : AnalyticsConstant.TRACK_KEY_SECRET, value);
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME, AnalyticsConstant.TRACK_KEY_SPLIT_SWITCH_WAY,
                data);
    }

    /**
     * set password
     */
    public static void trackSetPassword(boolean isOnlySecondSpace, String value) {
        Map<String, String> data = new HashMap<>(1);
        // true selects set_secret and false selects set_initial_and_secret. Both share the
        // split_password_setup event with trackClosePassword.
        data.put(isOnlySecondSpace ? AnalyticsConstant.TRACK_KEY_SET_SECRET
                : AnalyticsConstant.TRACK_KEY_SET_INITIAL_SECRET, value);
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME,
                AnalyticsConstant.TRACK_KEY_SPLIT_PASSWORD_SETUP, data);
    }

    /**
     * close password
     */
    public static void trackClosePassword() {
        Map<String, String> data = new HashMap<>(1);
        // Uses the fixed pair close_secret to secret_close_finish, so closing is told apart from
        // setup only by this key within the same event.
        data.put(AnalyticsConstant.TRACK_KEY_CLOSE_SECRET, AnalyticsConstant.TRACK_VALUE_CLOSE_FINISH);
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME,
                AnalyticsConstant.TRACK_KEY_SPLIT_PASSWORD_SETUP, data);
    }

    /**
     * app status in second space
     */
    public static void trackAppStatus(boolean isAdded, String appName) {
        Map<String, String> data = new HashMap<>(1);
        // Uses the same add and remove keys as trackChangeXSpaceApp but a separate event, so
        // second-space and cloned-app changes are counted apart.
        data.put(isAdded ? AnalyticsConstant.TRACK_KEY_APP_ADD : AnalyticsConstant.TRACK_KEY_APP_REMOVE, appName);
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME, AnalyticsConstant.TRACK_KEY_SPLIT_APP_STATUS,
                data);
    }

    /**
     * whether a second space exists
     */
    public static void trackSecondSpaceStatus(Context context) {
        // Read from the owner user's secure settings, so the result does not depend on the calling
        // user. -10000 marks an absent space; any other stored id, including 0, counts as open and
        // records 1.
        int spaceUserId = Settings.Secure.getIntForUser(context.getContentResolver(),
                "second_user_id", -10000, UserHandle.USER_OWNER);
        AnalyticsUtils.recordNumericEvent(AnalyticsConstant.CATEGORY_NAME, AnalyticsConstant.TRACK_KEY_TOGGLE_SPLIT,
                (spaceUserId != -10000) ? AnalyticsConstant.TRACK_VALUE_OPEN : AnalyticsConstant.TRACK_VALUE_CLOSE);
    }

    /**
     * whether xSpace is enabled
     */
    public static void trackXSpaceStatus(Context context) {
        // Read for the calling user, unlike second_user_id. A missing setting defaults to 0 and
        // records 0, and any nonzero value records 1.
        int isXSpaceOpened = Settings.Secure.getInt(context.getContentResolver(),
                "xspace_enabled", 0);
        AnalyticsUtils.recordNumericEvent(AnalyticsConstant.CATEGORY_NAME,
                AnalyticsConstant.TRACK_KEY_TOGGLE_REPLICA_APP,
                (isXSpaceOpened != 0) ? AnalyticsConstant.TRACK_VALUE_OPEN : AnalyticsConstant.TRACK_VALUE_CLOSE);
    }

    /**
     * trackSecondSpaceUsedStatus
     */
    public static void trackSSpaceUsed(Context context) {
        // Reports the stored used flag, which AnalyticsReceiver sets to true whenever a second
        // space exists at report time.
        Boolean isUsed = SecurityCoreConfig.getSSpaceUsed(context);
        AnalyticsUtils.recordNumericEvent(AnalyticsConstant.CATEGORY_NAME,
                AnalyticsConstant.TRACK_KEY_TOGGLE_SPLIT_USED,
                (isUsed) ? AnalyticsConstant.TRACK_VALUE_OPEN : AnalyticsConstant.TRACK_VALUE_CLOSE);
    }

    /**
     * trackXSpaceUsedStatus
     */
    public static void trackXSpaceUsed(Context context) {
        // Follows the same pattern as trackSSpaceUsed, for the cloned-app flag that
        // AnalyticsReceiver sets while xspace_enabled is nonzero.
        Boolean isUsed = SecurityCoreConfig.getXSpaceUsed(context);
        AnalyticsUtils.recordNumericEvent(AnalyticsConstant.CATEGORY_NAME,
                AnalyticsConstant.TRACK_KEY_TOGGLE_REPLICA_APP_USED,
                (isUsed) ? AnalyticsConstant.TRACK_VALUE_OPEN : AnalyticsConstant.TRACK_VALUE_CLOSE);
    }

    /**
     * Dual space use
     */
    public static void trackSpaceUse() {
        // No parameters are sent, so only the number of uses is recorded.
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME, AnalyticsConstant.TRACK_KEY_SPLIT_USE, null);
    }

    /**
     * reason for creating space failed
     */
    public static void trackCreateSpaceError(String error) {
        // The error text goes in unchanged; a null message is stored as a null map value, which
        // HashMap allows.
        Map<String, String> data = new HashMap<>(1);
        data.put(AnalyticsConstant.TRACK_KEY_ERROR_MESSAGE, error);
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME, AnalyticsConstant.TRACK_KEY_CREATE_ERROR, data);
    }

    /**
     * trackShowAdStatus
     */
    public static void trackShowAdApp(boolean isShowAds) {
        Map<String, String> data = new HashMap<>(1);
        data.put(AnalyticsConstant.TRACK_KEY_IS_SHOW_APP, isShowAds ? AnalyticsConstant.TRACK_VALUE_SHOW_APP
                : AnalyticsConstant.TRACK_VALUE_HIDE_APP);
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME, AnalyticsConstant.TRACK_KEY_SHOW_AD_APP, data);
    }

    /**
     * if password set for secondSpace
     */
    public static void trackSplitPwd(Context context) {
        // The id comes from SecurityCoreConfig rather than from the setting read in
        // trackSecondSpaceStatus. With the -10000 marker nothing is recorded. Otherwise
        // SpaceManagerWrapper reports whether that user is secured, and 1 or 0 follows.
        int spaceUserId = SecurityCoreConfig.getSecondSpaceId(context);
        if (spaceUserId != -10000) {
            SpaceManagerWrapper wrapper = new SpaceManagerWrapper(context);
            Boolean isPasswdSet = wrapper.isSecure(spaceUserId);
            AnalyticsUtils.recordNumericEvent(AnalyticsConstant.CATEGORY_NAME,
                    AnalyticsConstant.TRACK_VALUE_TOGGLE_SPLIT_PASSWORD,
                    (isPasswdSet) ? AnalyticsConstant.TRACK_VALUE_OPEN : AnalyticsConstant.TRACK_VALUE_CLOSE);
        }
    }

    public static void trackNotify(Context context) {
        // The cross-user notification toggle, reported as 1 or 0 under toggle_split_noti.
        Boolean isNotifyOpen = SecurityCoreConfig.isOpenCrossUserNotification(context);
        AnalyticsUtils.recordNumericEvent(AnalyticsConstant.CATEGORY_NAME,
                AnalyticsConstant.TRACK_VALUE_TOGGLE_SPLIT_NOTI,
                (isNotifyOpen) ? AnalyticsConstant.TRACK_VALUE_OPEN : AnalyticsConstant.TRACK_VALUE_CLOSE);
    }

    public static void trackShortcut(Context context) {
        // Presence of the switch-user home shortcut, as reported by
        // ShortcutHelper.querySwitchUserShotrcut.
        Boolean isShortcutOpen = ShortcutHelper.querySwitchUserShotrcut(context);
        AnalyticsUtils.recordNumericEvent(AnalyticsConstant.CATEGORY_NAME,
                AnalyticsConstant.TRACK_VALUE_TOGGLE_SPLIT_INITIAL_HOMESHORTCUT,
                (isShortcutOpen) ? AnalyticsConstant.TRACK_VALUE_OPEN : AnalyticsConstant.TRACK_VALUE_CLOSE);
    }

    public static void trackPrivateContract(Context context) {
        // Privacy-contact mode is queried through the shared PrivacyContactsSyncManager instance
        // using the content resolver.
        Boolean isPrivateContractOpen = PrivacyContactsSyncManager.getInstance()
                .isOpenedPrivacyContactMode(context.getContentResolver());
        AnalyticsUtils.recordNumericEvent(AnalyticsConstant.CATEGORY_NAME,
                AnalyticsConstant.TRACK_VALUE_TOGGLE_SPLIT_PRIVATE_CONTACTS,
                (isPrivateContractOpen) ? AnalyticsConstant.TRACK_VALUE_OPEN : AnalyticsConstant.TRACK_VALUE_CLOSE);
    }

    public static void trackSplitIcon(Context context) {
        Boolean isStatusIconOpen = SecurityCoreConfig.isShowStatusIcon(context);
        AnalyticsUtils.recordNumericEvent(AnalyticsConstant.CATEGORY_NAME,
                AnalyticsConstant.TRACK_VALUE_TOGGLE_SPLIT_STATUSICON,
                (isStatusIconOpen) ? AnalyticsConstant.TRACK_VALUE_OPEN : AnalyticsConstant.TRACK_VALUE_CLOSE);
    }

    public static void trackNotificationStatus(Context context) {
        // The switch-user notification toggle; its event key is toggle_split_notishortcut1.
        Boolean isNotificationOpen = SecurityCoreConfig.isOpenSwitchUserNotification(context);
        AnalyticsUtils.recordNumericEvent(AnalyticsConstant.CATEGORY_NAME,
                AnalyticsConstant.TRACK_KEY_TOGGLE_SPLIT_NOTISHORTCUT,
                (isNotificationOpen) ? AnalyticsConstant.TRACK_VALUE_OPEN : AnalyticsConstant.TRACK_VALUE_CLOSE);
    }

    public static void trackChangeXSpaceApp(String packageName, boolean isAdd) {
        Map<String, String> data = new HashMap<>(1);
        // The package name is the value under app_add or app_remove. For example, adding
        // com.example.app records {app_add: com.example.app} under replica_app_status.
        String key = isAdd ? AnalyticsConstant.TRACK_KEY_APP_ADD : AnalyticsConstant.TRACK_KEY_APP_REMOVE;
        data.put(key, packageName);
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME,
                AnalyticsConstant.TRACK_KEY_REPLICA_APP_STATUS, data);
    }

    /**
     * trackDataMoveClick
     */
    public static void trackDataMoveClick(String value) {
        Map<String, String> data = new HashMap<>(1);
        // The caller's value, such as one of the import or export constants, is stored under
        // main_module.
        data.put(AnalyticsConstant.TRACK_KEY_MAIN_MOUDLE, value);
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME, AnalyticsConstant.TRACK_KEY_SWITCH_DATA, data);
    }

    /**
     * password recovery: recovered or newly registered
     */
    public static void trackPasswordRecovery(boolean isRegistered) {
        Map<String, String> data = new HashMap<>(1);
        // true records recovery and false records register.
        data.put(AnalyticsConstant.TRACK_KEY_MAIN_MOUDLE,
                isRegistered ? AnalyticsConstant.TRACK_VALUE_RECOVERY : AnalyticsConstant.TRACK_VALUE_REGISTER);
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME,
                AnalyticsConstant.TRACK_KEY_PASSWORD_RECOVERY, data);
    }

    /**
     * password recovery failure reason
     */
    public static void trackPasswordRecoveryError(String msg) {
        Map<String, String> data = new HashMap<>(1);
        // The message is prefixed, so timeout becomes "error : timeout", and a null message
        // becomes "error : null" through string concatenation.
        data.put(AnalyticsConstant.TRACK_KEY_MAIN_MOUDLE, "error : " + msg);
        AnalyticsUtils.recordCountEvent(AnalyticsConstant.CATEGORY_NAME,
                AnalyticsConstant.TRACK_KEY_PASSWORD_RECOVERY, data);
    }

}
