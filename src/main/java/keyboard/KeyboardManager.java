/*
 * Maps a status code to a short toast by indexing MESSAGES, so the array order fixes the codes;
 * anything outside 0 to 3 is ignored.
 */
package keyboard;

import android.content.Context;
import android.widget.Toast;

import com.miui.securitycore.R;

/** Tells the user about the keyboard: 0 connected, 1 connection failed, 2 disconnected, 3 battery low. */
public class KeyboardManager {
    public static volatile KeyboardManager instance;
    private static final int[] MESSAGES = {
        R.string.keyboard_status_connected, R.string.keyboard_status_connect_failed,
        R.string.keyboard_status_disconnected, R.string.keyboard_status_battery_low
    };
    private final Context context;

    public KeyboardManager(Context context, int kind) {
        // The application context is kept when there is one, so the instance does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void notifyStatus(int status) {
        if (status >= 0 && status < MESSAGES.length) {
            Toast.makeText(context, MESSAGES[status], Toast.LENGTH_SHORT).show();
        }
    }
}
