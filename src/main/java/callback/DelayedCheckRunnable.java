package callback;

import android.view.Gravity;

import com.miui.maintenancemode.ui.MaintenanceModeActivity;

/** After layout on large screens: a one-line message is centred, a longer one starts at the edge. */
public class DelayedCheckRunnable implements Runnable {
    public final MaintenanceModeActivity activity;
    public final int type;

    public DelayedCheckRunnable(MaintenanceModeActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void run() {
        this.activity.titleMsgText.setGravity(this.activity.titleMsgText.getLineCount() > 1 ? Gravity.START : Gravity.CENTER_HORIZONTAL);
    }
}
