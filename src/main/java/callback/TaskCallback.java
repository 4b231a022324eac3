package callback;

import android.content.Intent;
import android.os.SystemProperties;
import android.util.Log;

import com.miui.enterprise.settings.EntActivationSettingsActivity;
import com.miui.enterprise.settings.EnterpriseSettings;
import com.miui.securitycore.R;

/**
 * Selector 7: the server let the device leave enterprise mode, so the mode and the consent are
 * cleared and the device is erased (the factory reset the tips screen warned of).
 */
public class TaskCallback {
    public final int type;
    public final EntActivationSettingsActivity activity;

    public TaskCallback(int type, EntActivationSettingsActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    public final void onResult(boolean done) {
        if (!done) {
            this.activity.showDialog(R.string.dialog_title, R.string.ent_undo_failed);
            return;
        }
        Log.d("Enterprise", "Enterprise mode undone, erasing the device");
        SystemProperties.set("persist.sys.ent_activated", "false");
        SystemProperties.set("persist.sys.ent_privacy", "false");
        EnterpriseSettings.ENTERPRISE_ACTIVATED = false;
        Intent reset = new Intent(Intent.ACTION_FACTORY_RESET).setPackage("android")
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtra(Intent.EXTRA_REASON, "EnterpriseModeUndone");
        this.activity.sendBroadcast(reset);
    }
}
