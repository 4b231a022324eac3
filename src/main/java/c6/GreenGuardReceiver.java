package c6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.securityspace.ui.activity.GreenGuardActivity;

/** Kind 0: the guard app is bound, so the screen closes. Kind 1: a package was added; the guard app is launched once it is there. */
public class GreenGuardReceiver extends BroadcastReceiver {
    public final GreenGuardActivity activity;
    public final int kind;

    public GreenGuardReceiver(GreenGuardActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 0) {
            activity.finish();
        } else if (intent.getData() != null && "com.miui.greenguard".equals(intent.getData().getSchemeSpecificPart())) {
            activity.launchGreenGuard();
        }
    }
}
