/*
 * Adds, removes and looks up launcher home-screen shortcuts, all sent as broadcasts to the owner
 * user or queried as that user. One shortcut opens SwitchUserActivity to leave the private space;
 * per-space shortcuts open the same activity with a target user id. Each remove call builds its
 * intent through the same helper as the matching create call, so the name, icon and target line
 * up.
 */
package com.miui.securityspace.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.UserInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.os.UserHandle;
import android.os.UserManager;

import com.miui.securitycore.R;
import com.miui.securityspace.SpaceManagerWrapper;
import com.miui.securityspace.ui.activity.SwitchUserActivity;

public class ShortcutHelper {
    /**
     * Install uses the standard launcher action, while uninstall uses a launcher-specific one.
     */
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String ACTION_UNINSTALL_SHORTCUT = "com.miui.home.launcher.action.UNINSTALL_SHORTCUT";
    /**
     * The launcher's favourites table, which querySwitchUserShotrcut searches by serialized
     * intent.
     */
    public static final String CONTENT_URI_FAVORITES = "content://com.miui.home.launcher.settings/favorites";

    public static void createSwitchUserShortcut(Context context) {
        context.sendBroadcastAsUser(
                createShortcutIntent(context, ACTION_INSTALL_SHORTCUT),
                UserHandle.OWNER);
    }

    public static void createAirSpaceShortcut(Context context, UserInfo userInfo) {
        context.sendBroadcastAsUser(
                createAirSpaceIntent(context, ACTION_INSTALL_SHORTCUT, userInfo.id, userInfo.name),
                UserHandle.OWNER);
    }

    public static boolean querySwitchUserShotrcut(Context context) {
    	// The stored shortcut is matched by the toUri(0) form of the same intent that
    	// createShortcutIntent uses as its target, so the two must be built identically.
    	String intentStr = createPendingIntent(context).toUri(0);
        Uri CONTENT_URI = Uri.parse(CONTENT_URI_FAVORITES);
        // Queried as the owner, because the shortcuts are broadcast to that user.
        Cursor c = SpaceManagerWrapper.getContentResolverForUser(context,
                UserHandle.OWNER).query(CONTENT_URI, new String[] { "_id" },
                " intent = ? ", new String[] { intentStr }, null);
        boolean result;
        // A null cursor counts as no shortcut; any other cursor is closed whichever way the check
        // goes.
        if (c == null) {
            result = false;
        } else if (c.getCount() == 0) {
            c.close();
            result = false;
        } else {
            c.close();
            result = true;
        }
        return result;

    }

    public static void removeSwitchUserShortcut(Context context) {
        context.sendBroadcastAsUser(
                createShortcutIntent(context, ACTION_UNINSTALL_SHORTCUT),
                UserHandle.OWNER);
    }

    public static void removeAirLockUserShortcut(Context context, UserInfo userInfo) {
        context.sendBroadcastAsUser(
                createAirSpaceIntent(context, ACTION_UNINSTALL_SHORTCUT, userInfo.id, userInfo.name),
                UserHandle.OWNER);
    }

    private static Intent createShortcutIntent(Context context, String action) {
        // A resource reference string is passed as the name, not resolved text.
        String title = "com.miui.securitycore:string/exit_private_space";
        int iconRes = R.drawable.exit_private_space;
        Intent shortcutIntent = new Intent(action);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, iconRes);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // duplicate=false asks the launcher not to add a second copy of a shortcut that already
        // exists.
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createPendingIntent(context));
        return shortcutIntent;
    }

    private static Intent createAirSpaceIntent(Context context, String action, int userId, String title) {
        // A space without a name falls back to a reference to the default-name resource.
        if (title == null) {
            title = "com.miui.securitycore:string/space_name_default";
        }
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // The space's user icon bitmap is sent directly, unlike the switch shortcut, which uses a
        // resource icon.
        Bitmap iconBitmap = um.getUserIcon(userId);
        Intent shortcutIntent = new Intent(action);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra("retained", true);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createAirSpacePendingIntent(context, userId));
        return shortcutIntent;
    }

    private static Intent createPendingIntent(Context context) {
        Intent pendingIntent = new Intent();
        pendingIntent.setAction("android.intent.action.VIEW");
        ComponentName targetCompoment = new ComponentName(context, SwitchUserActivity.class);
        pendingIntent.setComponent(targetCompoment);
        return pendingIntent;
    }

    private static Intent createAirSpacePendingIntent(Context context, int userId) {
        Intent pendingIntent = new Intent();
        pendingIntent.setAction("android.intent.action.VIEW");
        ComponentName targetCompoment = new ComponentName(context, SwitchUserActivity.class);
        pendingIntent.setComponent(targetCompoment);
        // The target user id is what sets one space's shortcut apart from another's.
        pendingIntent.putExtra("params_target_user_id", userId);
        return pendingIntent;
    }
}
