package com.miui.xspace;

import android.app.IActivityManager;
import android.content.Context;
import android.content.pm.UserInfo;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

public class XSpaceCompat {

    public static List<UserInfo> getUserProfiles(UserManager userManager, int myId) {
        return null;
    }

    public static UserInfo createProfileForUser(UserManager userManager, String xspaceUserName) {
        return null;
    }

    public static boolean isXSpaceUserRunning(IActivityManager am) {
        return false;
    }

    public static boolean startUserInBackground(IActivityManager am, int userId) {
        return false;
    }

    public static void setUserEnabled(UserManager userManager, int userId) {
    }

    public static void sendProfiledAddBroadcast(Context ctx, UserHandle userHandle) {
    }

    public static boolean pkgHasIcon(Context ctx, String packageName) {
        return false;
    }
}
