/*
 * Handles the small guide's settings button by opening PowerOffSettingsActivity, then dismissing
 * the dialog and finishing the guide activity.
 */
package a5;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.miui.miinput.gesture.powerofforreboot.PowerOffSettingsActivity;

import miuix.appcompat.app.AlertDialog;

/** The small guide's settings button: opens the power key's settings and closes the guide. */
public class SmallPowerPanelClickListener implements View.OnClickListener {
    public final int which;
    public final Activity activity;
    public final AlertDialog dialog;

    public SmallPowerPanelClickListener(int which, Activity activity, AlertDialog dialog) {
        this.which = which;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, PowerOffSettingsActivity.class));
        // The dialog is dismissed rather than cancelled, so no cancel listener runs, and finish()
        // below closes the screen itself.
        dialog.dismiss();
        activity.finish();
    }
}
