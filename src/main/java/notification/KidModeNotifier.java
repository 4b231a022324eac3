package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.miui.securitycore.R;

/** Builds the ongoing notification that the kid space services show while they run. */
public class KidModeNotifier {
    private static final String CHANNEL_ID = "kid_mode";
    public static KidModeNotifier instance;
    private final Context mContext;

    public KidModeNotifier(Context context) {
        mContext = context;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.kid_mode_label), NotificationManager.IMPORTANCE_LOW));
    }

    public Notification buildNotification(String title, String text) {
        return new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .build();
    }
}
