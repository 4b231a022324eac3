/*
 * Builds and posts a high-importance notification on a given channel, creating the channel on
 * first use. A tap on the notification launches the maintenance activity in a new task.
 */
package shortcut;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.miui.securitycore.R;

/** Posts maintenance mode's notifications (selector 19); a tap opens the maintenance screen. */
public class KeyboardShortcutParser {
    public final Context context;
    public final int type;

    public KeyboardShortcutParser(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public final void showNotification(int id, String text, String channelId, boolean ongoing) {
        NotificationManager notificationManager = this.context.getSystemService(NotificationManager.class);
        String title = this.context.getString(R.string.maintenance_mode_notification_title);
        // A channel is created only when missing and is named after the notification title; an
        // existing channel keeps its settings.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH));
        }
        // The activity is named by class within this package; NEW_TASK lets it start from a
        // context that is not an activity.
        Intent intent = new Intent().setClassName(this.context, "com.miui.maintenancemode.ui.MaintenanceModeActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification.Builder(this.context, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(ongoing)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this.context, id, intent, PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Posting again with the same id replaces the earlier notification.
        notificationManager.notify(id, notification);
    }
}
