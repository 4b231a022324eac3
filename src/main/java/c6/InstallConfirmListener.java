/*
 * Handles the confirm button of the guard app's install prompt by opening the app's store page
 * through a market: URI view intent.
 */
package c6;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.miui.securityspace.ui.activity.GreenGuardActivity;

/** The install prompt's confirm button: opens the guard app's page in the app store. */
public class InstallConfirmListener implements DialogInterface.OnClickListener {
    public final GreenGuardActivity activity;
    public final int sdkLevel;

    public InstallConfirmListener(GreenGuardActivity activity, int sdkLevel) {
        this.activity = activity;
        this.sdkLevel = sdkLevel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.miui.greenguard&back=true")));
        } catch (Exception e) {
            Log.e("GreenGuardActivity", "open market failed", e);
        }
    }
}
