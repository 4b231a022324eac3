package a5;

import android.app.Activity;
import android.content.Intent;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.View;

import com.miui.miinput.gesture.powerofforreboot.PowerOffSettingsActivity;

import miuix.appcompat.app.AlertDialog;

/**
 * The power guide's buttons: 0 makes a long press of the power key open the power panel, 1 is
 * "got it", 2 opens the power key's settings. Each closes the guide.
 */
public class PowerPanelClickListener implements View.OnClickListener {
    public final Activity activity;
    public final AlertDialog dialog;
    public final int which;

    public PowerPanelClickListener(Activity activity, AlertDialog dialog, int which) {
        this.activity = activity;
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        if (which == 0) {
            Settings.System.putIntForUser(activity.getContentResolver(), PowerOffSettingsActivity.powerPanelKey, 1, UserHandle.USER_CURRENT);
        } else if (which == 2) {
            activity.startActivity(new Intent(activity, PowerOffSettingsActivity.class));
        }
        dialog.dismiss();
        activity.finish();
    }
}
