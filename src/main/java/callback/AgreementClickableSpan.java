/*
 * Turns a tapped agreement link into an action on MaintenanceModeActivity, chosen by the type
 * given when the span was built.
 */
package callback;

import android.content.Intent;
import android.provider.Settings;
import android.text.style.ClickableSpan;
import android.view.View;

import com.miui.maintenancemode.ui.MaintenanceModeActivity;

/** The agreement links: 1 opens the backup settings, 2 shows the user-data disclaimer to agree to. */
public class AgreementClickableSpan extends ClickableSpan {
    public final MaintenanceModeActivity activity;
    public final int type;

    public AgreementClickableSpan(MaintenanceModeActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        MaintenanceModeActivity activity = this.activity;
        // Only type 1 opens the privacy settings; any other value shows the disclaimer dialog
        // built from the activity's labels, title and detail.
        if (this.type == 1) {
            activity.startActivity(new Intent(Settings.ACTION_PRIVACY_SETTINGS));
        } else {
            activity.showConfirmDialog(activity.agreeLabelRes, activity.disagreeLabelRes, activity.protocolTitle, activity.protocolDetail, true);
        }
    }
}
