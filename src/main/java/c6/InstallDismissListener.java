package c6;

import android.content.DialogInterface;

import com.miui.securityspace.ui.activity.GreenGuardActivity;

/** The install prompt closed: on level 14 or above nothing stays behind it, so the screen closes. */
public class InstallDismissListener implements DialogInterface.OnDismissListener {
    public final GreenGuardActivity activity;
    public final int sdkLevel;

    public InstallDismissListener(GreenGuardActivity activity, int sdkLevel) {
        this.activity = activity;
        this.sdkLevel = sdkLevel;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (sdkLevel >= 14) {
            activity.finish();
        }
    }
}
