package callback;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemProperties;

import com.miui.maintenancemode.service.MmService;
import com.miui.maintenancemode.ui.MaintenanceModeActivity;

/**
 * The buttons of MaintenanceModeActivity's dialogs; the dialog is told by its title, and which
 * is 0 for the positive button and 1 for the negative one (which only closes the dialog).
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final MaintenanceModeActivity activity;
    public final String title;
    public final int which;

    public ConfirmClickListener(MaintenanceModeActivity activity, String title, int which) {
        this.activity = activity;
        this.title = title;
        this.which = which;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        dialog.dismiss();
        if (this.which != 0) {
            return;
        }
        MaintenanceModeActivity activity = this.activity;
        if (this.title.equals(activity.protocolTitle)) {
            // Agreeing ticks the disclaimer and goes on with the checks.
            activity.disclaimerCheckBox.setChecked(true);
            activity.createMaintenanceUser();
        } else if (this.title.equals(activity.setPasswordMsg)) {
            // The lock screen setup; its result (request 4) runs the checks again.
            activity.startActivityForResult(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD), 4);
        } else if (this.title.equals(activity.fingerprintMsg)) {
            activity.openSecuritySettings(1);
        } else if (this.title.equals(activity.openTitle)) {
            SystemProperties.set("sys.maintenance_mode", "true");
            activity.startService(new Intent().setComponent(new ComponentName(activity, MmService.class)));
        }
    }
}
