/*
 * Handles messages on the main thread and finishes the activity only for kind 7 with message 10;
 * other kinds and messages are ignored.
 */
package common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Kind 7: message 10 (the pairing dialog's timeout) finishes the activity. */
public class MessageHandler extends Handler {
    private final int kind;
    private final Activity activity;

    public MessageHandler(int kind, Activity activity) {
        super(Looper.getMainLooper());
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The isFinishing check avoids a second finish when the activity is already closing.
        if (kind == 7 && msg.what == 10 && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
