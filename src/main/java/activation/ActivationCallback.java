/*
 * Turns the server's activation answer into device state and a dialog. onResult first dismisses
 * the progress dialog and then takes one of three paths. A null answer shows the generic failure
 * in errorDialog. A non-zero code shows the server's message in infoDialog. Code 0 records
 * enterprise mode as active and may queue a download. Both failure paths wire OK to
 * negativeListener, and success wires it to positiveListener.
 */
package activation;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.miui.enterprise.settings.ActivationProcessorActivity;
import com.miui.enterprise.settings.EnterpriseSettings;
import com.miui.securitycore.R;

import org.json.JSONObject;

/**
 * The activation's answer. Unreachable server: the error dialog. Refused: the server's message.
 * Accepted: enterprise mode is on, the enterprise app (if the server names one) is downloaded,
 * and OK closes the screen.
 */
public class ActivationCallback {
    public final ActivationProcessorActivity activity;

    public ActivationCallback(ActivationProcessorActivity activity) {
        this.activity = activity;
    }

    public final void onResult(JSONObject answer) {
        ActivationProcessorActivity activity = this.activity;
        activity.activatingDialog.dismiss();
        if (answer == null) {
            activity.errorDialog.setMessage(activity.getString(R.string.ent_activation_failed));
            activity.errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), activity.negativeListener);
            activity.errorDialog.show();
            return;
        }
        // A missing code reads as -1, so only an explicit code 0 counts as accepted; for example,
        // both {"code":3} and {} show the refusal.
        if (answer.optInt("code", -1) != 0) {
            // Without a message field, the generic failure text is shown instead.
            activity.infoDialog.setMessage(answer.optString("message", activity.getString(R.string.ent_activation_failed)));
            activity.infoDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), activity.negativeListener);
            activity.infoDialog.show();
            return;
        }
        // Activation is recorded in three places: the persistent system property, the in-process
        // EnterpriseSettings flag and a shared preference. commit() writes the preference
        // synchronously before the dialog shows.
        SystemProperties.set("persist.sys.ent_activated", "true");
        EnterpriseSettings.ENTERPRISE_ACTIVATED = true;
        activity.getSharedPreferences("ap_ent_active-status", 0).edit().putBoolean("ent_active_status", true).commit();
        // A missing downloadUrl means no download is queued.
        String downloadUrl = answer.optString("downloadUrl");
        if (!TextUtils.isEmpty(downloadUrl)) {
            activity.downloadUrl = downloadUrl;
            activity.downloadManager = activity.getSystemService(DownloadManager.class);
            activity.downloadId = activity.downloadManager.enqueue(new DownloadManager.Request(Uri.parse(downloadUrl)));
        }
        activity.infoDialog.setMessage(activity.getString(R.string.ent_mode_activated));
        activity.infoDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), activity.positiveListener);
        activity.infoDialog.show();
    }
}
