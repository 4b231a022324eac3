/*
 * Finishes the activity it was built with on any broadcast delivered to it; the intent is not
 * inspected, so the actions that close the guide are those of the filter it is registered with.
 */
package d;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes a stylus guide when ACTION_CLOSE_STYLUS_GUIDE arrives. */
public class CloseReceiver extends BroadcastReceiver {
    public final int kind;
    public final Activity activity;

    public CloseReceiver(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
