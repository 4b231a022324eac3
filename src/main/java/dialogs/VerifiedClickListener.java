package dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.miui.enterprise.settings.ActivationProcessorActivity;
import com.miui.enterprise.settings.EntActivationSettingsActivity;
import com.miui.enterprise.settings.EntVerifiedActivity;

/**
 * The verified-app dialog. 0: its confirm opens enterprise activation. 1 (an activation is under
 * way; both buttons): confirm brings the activation back, cancel leaves it.
 */
public class VerifiedClickListener implements DialogInterface.OnClickListener {
    public final EntVerifiedActivity activity;
    public final int type;

    public VerifiedClickListener(EntVerifiedActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.type == 0) {
            this.activity.startActivity(new Intent(this.activity, EntActivationSettingsActivity.class));
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            this.activity.startActivity(new Intent(this.activity, ActivationProcessorActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }
}
