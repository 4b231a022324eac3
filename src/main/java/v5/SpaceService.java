/*
 * Subclasses supply updateNotification and this base decides when it runs. onCreate builds the
 * Notifier and its low-importance channel, registers a receiver for user, screen and two
 * security-core broadcasts, and registers a notification listener through
 * NotificationServiceWrapper. onDestroy undoes the receiver and the listener and drops pending
 * delayed updates. The per-user counts are changed under SpaceConstants.lock because both the
 * listener and the receiver modify them.
 */
package v5;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.UserHandle;

import com.miui.securityspace.NotificationServiceWrapper;
import com.miui.securityspace.service.SecondSpaceService;

import g6.SpaceConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a service that keeps the space-switch notification: it counts the floating
 * notifications of each user and asks the subclass to post its notification again on start, on a
 * user switch, when a floating copy is dismissed or deleted, and when the screen is unlocked.
 */
public abstract class SpaceService extends Service {
    /**
     * Serves as both the channel id and its visible name, so every notification built by Notifier
     * lands on this one channel.
     */
    private static final String CHANNEL_ID = "space_switch";
    public Context context;
    /**
     * Keyed by user id; counts the floating notifications of other apps and is emptied whenever a
     * user comes to the foreground.
     */
    public final Map<Integer, Integer> userNotificationCounts = new HashMap<>();
    public Notifier notificationHelper;
    private NotificationServiceWrapper mNotificationService;
    private final Handler mHandler = new Handler();

    /**
     * Always called with the current user id; floating is true only when another user's floating
     * notification caused the call.
     */
    public abstract void updateNotification(int userId, boolean floating);

    private final SecondSpaceService.NotificationListener mListener =
            new SecondSpaceService.NotificationListener() {
        @Override
        public void onNotificationPosted(String pkg, String key, int userId, boolean isFloat) {
            // Non-floating posts, this app's own notifications and packages in the cross-user
            // filter are neither counted nor allowed to cause a repost.
            if (!isFloat || pkg.equals(getPackageName())
                    || SecondSpaceService.CROSS_USER_NOTIFICATION_FILTER.contains(pkg)) {
                return;
            }
            synchronized (SpaceConstants.lock) {
                Integer count = userNotificationCounts.get(userId);
                // A user's first post stores 1 and each later one adds 1, so three floating posts
                // for user 10 leave {10=3}.
                userNotificationCounts.put(userId, count == null ? 1 : count + 1);
            }
            // Posts from the current user are only counted; only another user's post refreshes
            // this user's notification.
            if (userId != UserHandle.myUserId()) {
                updateNotification(UserHandle.myUserId(), true);
            }
        }

        @Override
        public void onNotificationRemoved(String pkg, String key, int userId) {
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_USER_FOREGROUND.equals(action)) {
                synchronized (SpaceConstants.lock) {
                    userNotificationCounts.clear();
                }
                updateNotification(UserHandle.myUserId(), false);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen off leaves the foreground and removes the notification (true); the unlock
                // broadcast below posts it again.
                stopForeground(true);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                updateNotification(UserHandle.myUserId(), false);
            } else if (intent.getIntExtra("switch_user", 0) == 10000) {
                // Delete waits 10 * 1000 ms before reposting, while cancel reposts at once. Both
                // go through mHandler so that onDestroy can drop a pending repost.
                long delay = "com.miui.securitycore.BROADCAST_DELETE_NOTIFICATION".equals(action)
                        ? 10 * 1000 : 0;
                mHandler.postDelayed(() -> updateNotification(UserHandle.myUserId(), false), delay);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        notificationHelper = new Notifier(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_FOREGROUND);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.miui.securitycore.BROADCAST_CANCEL_NOTIFICATION");
        filter.addAction("com.miui.securitycore.BROADCAST_DELETE_NOTIFICATION");
        registerReceiver(mReceiver, filter);
        mNotificationService = new NotificationServiceWrapper(this,
                new ComponentName(this, getClass()), -1, mListener);
        updateNotification(UserHandle.myUserId(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // Clearing every callback stops a delayed repost from running after the service is gone.
        mHandler.removeCallbacksAndMessages(null);
        mNotificationService.unRegisterListener();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Builds and posts the switch notifications on their own channel. */
    public static class Notifier {
        public final NotificationManager notificationManager;
        private final Context mContext;

        Notifier(Context context) {
            mContext = context;
            notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }

        public Notification buildNotification(String title, String text, PendingIntent contentIntent,
                PendingIntent deleteIntent, boolean autoCancel, int smallIcon, int largeIcon,
                Bundle extras) {
            // Auto-cancel and ongoing are set as opposites: a notification that clears on tap is
            // not ongoing, and any other one is.
            Notification.Builder builder = new Notification.Builder(mContext, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), largeIcon))
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(deleteIntent)
                    .setAutoCancel(autoCancel)
                    .setOngoing(!autoCancel);
            // Extras are optional; null adds none.
            if (extras != null) {
                builder.addExtras(extras);
            }
            return builder.build();
        }
    }
}
