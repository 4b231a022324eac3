/*
 * Logs each change of the disclaimer checkbox under the MaintenanceModeActivity tag, true when
 * checked and false when cleared; nothing else is done with the change.
 */
package listener;

import android.util.Log;
import android.widget.CompoundButton;

import com.miui.maintenancemode.ui.MaintenanceModeActivity;

public class DisclaimerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final MaintenanceModeActivity activity;

    public DisclaimerCheckedListener(int type, MaintenanceModeActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Log.d("MaintenanceModeActivity", "Disclaimer agreed = " + isChecked);
    }
}
