/*
 * Runs the master-clear countdown on the main looper: each message 100 lowers
 * activity.countdownSeconds, relabels the next button with the seconds left and re-sends itself
 * one second later until the count reaches zero.
 */
package handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miui.enterprise.settings.MasterClearTipsActivity;
import com.miui.securitycore.R;

/** Message 100, once a second: counts down and enables the next button at 0. */
public class TipsHandler extends Handler {
    public final int type;
    public final MasterClearTipsActivity activity;

    public TipsHandler(int type, MasterClearTipsActivity activity) {
        super(Looper.getMainLooper());
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 100) {
            return;
        }
        MasterClearTipsActivity activity = this.activity;
        activity.countdownSeconds--;
        // Example: from 3, messages give 2 and 1, then 0 stops the chain and enables the button;
        // the first message 100 has to come from elsewhere.
        if (activity.countdownSeconds > 0) {
            activity.nextButton.setText(activity.getString(R.string.button_text_next_step_timer, activity.countdownSeconds));
            sendEmptyMessageDelayed(100, 1000);
        } else {
            activity.nextButton.setText(R.string.button_text_next_step);
            activity.nextButton.setEnabled(true);
        }
    }
}
