/*
 * Registers a low-importance notification channel when constructed, then builds ongoing
 * notifications on it with the app icon and the given title and text.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.miui.securitycore.R;

/** Builds the foreground notifications of the kid-mode services, on their own channel. */
public class KidModeNotifier {
    public static KidModeNotifier instance;
    private static final String CHANNEL_ID = "kid_mode";
    private final Context mContext;

    public KidModeNotifier(Context context) {
        mContext = context;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // The channel must exist before notifications are posted on CHANNEL_ID; creating it again
        // with the same id does not add a second channel.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.kid_mode_label), NotificationManager.IMPORTANCE_LOW));
    }

    public Notification createNotification(String title, String text) {
        // setOngoing(true) keeps the user from swiping the notification away while it is shown.
        return new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .build();
    }
}
