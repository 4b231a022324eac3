package com.miui.securityspace;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.os.UserManager;

public class SpaceManagerWrapper {

    public SpaceManagerWrapper(Context context) {
    }

    public UserHandle createUser() {
        return null;
    }

    public int getSpaceInfoId(UserHandle user) {
        return -10000;
    }

    public void startSpace(UserHandle user) {
    }

    public void switchUser(int userId) {
    }

    public boolean removeSpace(UserHandle user) {
        return false;
    }

    public UserHandle getUserHandleFor(int userId) {
        return null;
    }

    public boolean isSecure(int userId) {
        return false;
    }

    public int getActivePasswordQuality(int userId) {
        return 0;
    }

    public void closePassword() {
    }

    public void onUserPasswordChanged() {
    }

    public static ContentResolver getContentResolverForUser(Context context, UserHandle user) {
        return null;
    }

    public static boolean needsEcryptfsMount(int userId) {
        return false;
    }

    public void setUserRestriction(UserManager userManager) {
    }

    public static String getServerUrlToRecovery(int userIdToRecovery, ContentResolver resolver) {
        return "";
    }

    public  static String getRegIdToRecovery(int userIdToRecovery, ContentResolver resolver) {
        return "";
    }

    public boolean isProvinced(int useId) {
        return false;
    }

    public void forceSscmConnection(int action, String[] secrets) {
    }

    public UserHandle createAirSpace(String userName, String serverUrl) {
        return null;
    }

    public Intent getSpaceDetailsIntent(UserHandle user) {
        return null;
    }

    public static class SpaceIntentConstants {
        public static String ACTION_PROVISION_SPACE = "";
        public static String ACTION_SPACE_RECOVERED = "";
        public static String ACTION_SPACE_REMOVED = "";
        public static String ACTION_SPACE_STOPPED = "";
        public static String ACTION_SPACE_AUTHORIZED = "";
        public static String ACTION_PROVISION_UPDATE = "";
        public static String EXTRA_PROVISION_RECOVERY_KEY = "";
        public static String EXTRA_PROVISION_USER_AUTH = "";
        public static String EXTRA_SUCCESS = "";
        public static String ACTION_SPACE_REMOVING = "";
    }
}
