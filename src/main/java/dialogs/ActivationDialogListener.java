package dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemProperties;

import com.miui.enterprise.settings.EntActivationSettingsActivity;
import com.miui.enterprise.settings.MasterClearTipsActivity;

/**
 * The settings screen's dialogs: 2 agrees to the privacy declaration and goes on to activate,
 * 0 undoes the activation through the factory-reset warning (its OK comes back as request 2),
 * 1 withdraws the consent.
 */
public class ActivationDialogListener implements DialogInterface.OnClickListener {
    public final EntActivationSettingsActivity activity;
    public final int type;

    public ActivationDialogListener(EntActivationSettingsActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                this.activity.startActivityForResult(new Intent(this.activity, MasterClearTipsActivity.class), 2);
                break;
            case 1:
                SystemProperties.set("persist.sys.ent_privacy", "false");
                this.activity.invalidateOptionsMenu();
                break;
            case 2:
                SystemProperties.set("persist.sys.ent_privacy", "true");
                this.activity.invalidateOptionsMenu();
                this.activity.confirmPasswordThenActivate();
                break;
            default:
                break;
        }
    }
}
