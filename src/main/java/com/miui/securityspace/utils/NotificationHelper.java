/*
 * Process-wide singleton that owns one high-importance channel and builds and posts this app's
 * notifications. These are plain or floating ones with a title and summary, ones with a
 * switch-space action button, and ones with a custom RemoteViews layout. The channel is created
 * when the singleton is built, so every builder here can use it. Fixed ids let callers cancel or
 * replace a specific notification later.
 */
package com.miui.securityspace.utils;

import android.app.MiuiNotification;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.UserHandle;
import android.widget.RemoteViews;

import com.miui.securitycore.R;

public class NotificationHelper {

    /**
     * Posting again with the same id replaces the notification already shown, and the cancel
     * methods take these ids.
     */
    public static final int SWITCH_USER_NOTIFICATION_ID = 10000;
    public static final int WELCOME_NOTIFICATION_ID = 10001;
    public static final int RECOMMEND_APP_NOTIFICATION_ID = 10002;
    public static final int GUIDE_XSPACE_NOTIFICATION_ID = 10003;
    public static final int SPACE_NAVI_BAR_NOTIFICATION_ID = 10007;

    public static final String KEY_SWITCH_USER_NOTIFICATION = "switch_user";
    public static final String KEY_SPACE_NAVI_NOTIFICATION = "space_navi";

    private static final String CHANNEL_ID = "security_core";

    /**
     * Holds the only instance, which getInstance creates lazily.
     */
    private static NotificationHelper INST;
    private NotificationManager mNotificationManager;
    private Context mContext;

    private NotificationHelper(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs once per instance, and the later builders rely on this channel existing.
        mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
    }

    static public synchronized NotificationHelper getInstance(Context context) {
        if (INST == null) {
            // The application context is stored so the long-lived singleton does not hold on to an
            // activity.
            INST = new NotificationHelper(context.getApplicationContext());
        }
        return INST;
    }

    public void showFloatNotification(int notificationId, String title,
            String summary, PendingIntent contentIntent,
            PendingIntent exitFloatIntent, PendingIntent deletedIntent){
        // Always auto-cancels and has no action button; exitFloatIntent is attached after
        // building.
        Notification notification = buildNotification(title,
                summary, contentIntent, deletedIntent, true, null, 0,null);
        MiuiNotification.setExitFloatingIntent(notification, exitFloatIntent);
        mNotificationManager.notify(notificationId, notification);
    }

    /**
     * show a floating notification with an action button
     */
    public void showFloatNotificationWithButton(int notificationId, String title,
            String summary, PendingIntent contentIntent, PendingIntent exitFloatIntent,
            PendingIntent deletedIntent,PendingIntent switchSpaceIntent, int res,String name) {
        Notification notification = buildNotification(title,
                summary, contentIntent, deletedIntent, true, switchSpaceIntent, res,name);
        MiuiNotification.setExitFloatingIntent(notification, exitFloatIntent);
        // Besides the exit intent, the customised-icon flag is set here, unlike in
        // showFloatNotification.
        MiuiNotification.setCustomizedIcon(notification, true);
        mNotificationManager.notify(notificationId, notification);
    }

    public Notification buildNotification(String title, String summary,
            PendingIntent contentIntent, PendingIntent deletedIntent, boolean autoCancel) {
        // Delegates without a switch-space action, so res and name play no part.
        return buildNotification(title, summary, contentIntent, deletedIntent, autoCancel, null, 0, null);
    }

    public Notification buildNotification(String title, String summary,
            PendingIntent contentIntent, PendingIntent deletedIntent, boolean autoCancel,
            PendingIntent switchSpaceIntent, int res,String name) {
        Notification.Builder builder = new Notification.Builder(mContext, CHANNEL_ID);
        builder.setContentTitle(title);
        builder.setContentText(summary);
        builder.setSmallIcon(R.drawable.private_space_setting);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(contentIntent);
        // Without auto-cancel the notification is made ongoing, so the user cannot swipe it away.
        if (autoCancel) {
            builder.setAutoCancel(true);
        } else {
            builder.setOngoing(true);
        }

        if (deletedIntent != null) {
            builder.setDeleteIntent(deletedIntent);
        }

        // res serves as both the large-icon bitmap and the action icon; the miui.showAction extra
        // is set only when the action is added.
        if (switchSpaceIntent != null) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),res);
            builder.setLargeIcon(bitmap);

            builder.addAction(res,name, switchSpaceIntent);
            Bundle extras = new Bundle();
            extras.putBoolean("miui.showAction", true);
            builder.setExtras(extras);
        }

        Notification notification = builder.build();
        // Example: title "A" and summary "B" give the ticker text "A:B".
        notification.tickerText = title + ":" + summary;

        return notification;
    }

    public void cancelNotification(int notificationId) {
        mNotificationManager.cancel(notificationId);
    }
    
    public void cancelNotificationAsUser(int notificationId, UserHandle user) {
        // The tag is null, so this matches a notification posted for that user with an id and no
        // tag.
        mNotificationManager.cancelAsUser(null, notificationId, user);
    }
    
    /**
     * Content comes entirely from views: no title, text or content intent is set, and autoCancel
     * works as in buildNotification.
     */
    public Notification buildNotificationWithContentView(RemoteViews views, boolean autoCancel, PendingIntent deletedIntent) {
        Notification.Builder builder = new Notification.Builder(mContext, CHANNEL_ID);
        if (autoCancel) {
            builder.setAutoCancel(true);
        } else {
            builder.setOngoing(true);
        }
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContent(views);
        if (deletedIntent != null) {
            builder.setDeleteIntent(deletedIntent);
        }
        
        Notification notification = builder.build();
        return notification;
        
    }
    
    public void showNotificationWithContentView(int notificationId, RemoteViews views, boolean autoCancel, PendingIntent exitFloatIntent, PendingIntent deletedIntent) {
        Notification notification = buildNotificationWithContentView(views, autoCancel, deletedIntent);
        // exitFloatIntent is attached after building, as in the floating variants.
        MiuiNotification.setExitFloatingIntent(notification, exitFloatIntent);
        mNotificationManager.notify(notificationId, notification);
    }
    
}
