/*
 * Builds and posts the space-switch notification for either the owner (user 0) or the second-space
 * user. The text comes from per-user unread counts in the inherited userNotificationCounts map.
 * The owner sees the second-space user's count and its tap targets that user. The second-space
 * user sees the sum for every other user and its tap targets the owner. With hideSecondSpace set,
 * the notification is posted with delete and exit-floating broadcasts attached. Otherwise the
 * owner's copy becomes this service's foreground notification.
 */
package com.miui.securityspace.service.notificaiton;

import android.app.Notification;
import android.app.MiuiNotification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.UserInfo;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import com.miui.securitycore.R;

import g6.SpaceConstants;

import java.util.List;

import miui.securityspace.CrossUserUtils;

import v5.SpaceService;

import w7.ScreenSizeUtils;

public class SecondSpaceNotificationService extends SpaceService {
    @Override
    public final void updateNotification(int userId, boolean hideSecondSpace) {
        if (!CrossUserUtils.hasSecondSpace(this)) {
            return;
        }

        // Only the owner and the second space user get this notification
        if (userId != UserHandle.USER_OWNER && userId != ScreenSizeUtils.getUserId(context)) {
            return;
        } else if (!hideSecondSpace && !ScreenSizeUtils.isUserAvailable(this, ScreenSizeUtils.getUserId(this))) {
            return;
        }
        Log.d("SecondSpaceService", "createNotification------userId " + userId);
        String text;
        String title;
        int count;
        if (userId == UserHandle.USER_OWNER) {
            int xSpaceUserId = ScreenSizeUtils.getUserId(context);
            // An id of -10000 makes the owner branch return without posting anything.
            if (xSpaceUserId == -10000) {
                return;
            }
            // A missing map entry counts as zero. Example: no entry gives count 0, the plain
            // second-space label and the switch title; an entry of 3 gives the plural format
            // filled with 3 and the click-to-switch title.
            count = userNotificationCounts.get(xSpaceUserId) == null ? 0 : userNotificationCounts.get(xSpaceUserId);
            text = (count == 0) ? this.getString(R.string.secondSpace) : getResources()
                    .getQuantityString(R.plurals.second_space_notification_format, count, count);
            if (count == 0) {
                title = getString(R.string.switch_to_second_space);
            } else {
                title = getString(R.string.click_to_switch);
            }
        } else {
            count = 0;
            Object lock = SpaceConstants.lock;
            // Counts are summed over every user on the device except the requesting one. Example:
            // from user 10, with user 0 at 2 and user 11 at 1, count is 3 and the plural
            // first-space format is used.
            List<UserInfo> profiles = ((UserManager) getApplicationContext().getSystemService(
                    "user")).getUsers();
            for (UserInfo info : profiles) {
                int id = info.id;
                if (userId != id) {
                    count += (userNotificationCounts.get(id) == null ? 0 : userNotificationCounts.get(id));
                }
            }
            Log.d("SecondSpaceService", "notificationCount for owner is " + count);

            text = (count == 0) ? this.getString(R.string.switch_to_first_space) : getResources()
                    .getQuantityString(R.plurals.first_space_notification_format, count, count);
            if (count == 0) {
                title = getString(R.string.click_to_back_first_space);
            } else {
                title = getString(R.string.click_to_switch);
            }
        }
        Intent intent = new Intent("com.miui.xspace.TO_CHANGE_USER");
        intent.putExtra("com.miui.xspace.preference_from_type", "noti_bar");
        // The tap always points at the other side: the owner is sent to the second-space user,
        // anyone else to the owner.
        int tragetUserId = userId == UserHandle.USER_OWNER
                ? ScreenSizeUtils.getUserId(this)
                : UserHandle.USER_OWNER;
        Log.d("SecondSpaceService", "tragetUserId " + tragetUserId);
        intent.putExtra("params_target_user_id", tragetUserId);
        // The request code is the user id, so the owner's and second-space user's PendingIntents
        // stay distinct; FLAG_UPDATE_CURRENT replaces the extras of an existing match.
        PendingIntent pendingIntent =
                PendingIntent.getService(
                        this,
                        userId,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (hideSecondSpace) {
            // Both broadcasts use request code 0 but different actions, so they are separate
            // PendingIntents.
            Intent cancelIntent = new Intent("com.miui.securitycore.BROADCAST_CANCEL_NOTIFICATION");
            cancelIntent.putExtra("switch_user", 10000);
            PendingIntent cancelPendingIntent =
                    PendingIntent.getBroadcast(
                            this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Intent deleteIntent = new Intent("com.miui.securitycore.BROADCAST_DELETE_NOTIFICATION");
            deleteIntent.putExtra("switch_user", 10000);
            PendingIntent deletePendingIntent =
                    PendingIntent.getBroadcast(
                            this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            UserHandle userHandle = new UserHandle(userId);
            Notification notification =
                    notificationHelper.buildNotification(text,
                            title,
                            pendingIntent,
                            deletePendingIntent,
                            true,
                            R.drawable.second_space_small_icon,
                            R.drawable.second_space_notification_icon,
                            null);
            // The cancel broadcast is attached as the exit-floating intent, and the delete
            // broadcast is attached through buildNotification.
            MiuiNotification.setExitFloatingIntent(notification, cancelPendingIntent);
            // Posted with a null tag and id 10000, so a later post for the same user replaces this
            // one.
            notificationHelper.notificationManager.notifyAsUser(null, 10000, notification, userHandle);
        } else {
            Notification notification =
                    notificationHelper.buildNotification(text,
                            title,
                            pendingIntent,
                            null,
                            false,
                            R.drawable.second_space_small_icon,
                            R.drawable.second_space_notification_icon,
                            null);

            // The owner's copy is shown through startForeground with id 10000; other users get the
            // same id through notifyAsUser.
            if (userId == UserHandle.USER_OWNER) {
                startForeground(10000,
                        notification);
            } else {
                UserHandle userHandle = new UserHandle(userId);
                notificationHelper.notificationManager.notifyAsUser(null,
                        10000,
                        notification,
                        userHandle);
            }
        }
    }
}
