/*
 * Handles the maintenance mode screen's main button, either starting the checks that lead to a
 * maintenance user or leaving the mode.
 */
package click;

import android.util.Log;
import android.view.View;

import animation.AnimationHolder;

import com.miui.maintenancemode.ui.MaintenanceModeActivity;

/** The main button: in the owner it runs the creation checks, in the maintenance user it closes the mode. */
public class MaintenanceClickListener implements View.OnClickListener {
    public final int type;
    public final MaintenanceModeActivity activity;

    public MaintenanceClickListener(int type, MaintenanceModeActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // State 0 takes the creation path; any other state leaves the mode.
        if (AnimationHolder.getMaintenanceState() == 0) {
            this.activity.createMaintenanceUser();
            return;
        }
        // The device switches to user 0 before the maintenance user is removed; both results are
        // only logged, and neither step is retried.
        boolean switched = this.activity.maintenanceHandle.switchUser(0);
        boolean removed = this.activity.maintenanceHandle.removeMaintenanceUser();
        Log.d("MaintenanceModeActivity", "Close maintenance mode, isSwitched = " + switched + ", isRemoved = " + removed);
    }
}
