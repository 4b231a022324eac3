/*
 * Thin static wrappers over framework calls for managing a clone profile: listing a user's
 * profiles, creating the profile, checking and starting a user through IActivityManager, enabling
 * it, announcing it by broadcast, and checking for a launcher entry. The methods keep no state,
 * and callers decide the order. Binder failures become false, and a failed profile creation
 * becomes null.
 */
package com.miui.xspace;

import android.app.IActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.UserInfo;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.Collections;
import java.util.List;

public class XSpaceCompat {

    public static List<UserInfo> getUserProfiles(UserManager userManager, int myId) {
        return userManager.getProfiles(myId);
    }

    public static UserInfo createProfileForUser(UserManager userManager, String xspaceUserName) {
        try {
            // Creates a profile of the clone user type under the given name, passing an empty set
            // as the last argument. A null handle and a UserOperationException both end as null,
            // so callers only need a null check.
            UserHandle user = userManager.createProfile(xspaceUserName, UserManager.USER_TYPE_PROFILE_CLONE, Collections.emptySet());
            return user == null ? null : userManager.getUserInfo(user.getIdentifier());
        } catch (UserManager.UserOperationException e) {
            return null;
        }
    }

    public static boolean isXSpaceUserRunning(IActivityManager am) {
        try {
            // Queries the fixed user id 999 with flags 0, not an id passed in; a RemoteException
            // reads as not running.
            return am.isUserRunning(999, 0);
        } catch (RemoteException e) {
            return false;
        }
    }

    public static boolean startUserInBackground(IActivityManager am, int userId) {
        try {
            // A RemoteException gives false, so callers treat it like a start that did not happen.
            return am.startUserInBackground(userId);
        } catch (RemoteException e) {
            return false;
        }
    }

    public static void setUserEnabled(UserManager userManager, int userId) {
        userManager.setUserEnabled(userId);
    }

    public static void sendProfiledAddBroadcast(Context ctx, UserHandle userHandle) {
        Intent intent = new Intent(Intent.ACTION_MANAGED_PROFILE_ADDED);
        intent.putExtra(Intent.EXTRA_USER, userHandle);
        // Delivered only in the owner user, only to receivers registered at runtime, and at
        // foreground priority.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY | Intent.FLAG_RECEIVER_FOREGROUND);
        ctx.sendBroadcastAsUser(intent, UserHandle.OWNER);
    }

    public static boolean pkgHasIcon(Context ctx, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        // True when at least one activity of the package answers MAIN with the LAUNCHER category;
        // an unknown package gives an empty list and so false.
        return !ctx.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
