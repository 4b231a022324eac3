/*
 * A dialog click listener that starts the enterprise activation settings screen from the stored
 * context, whichever button was pressed; onClick does not read the type or receiver fields.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.miui.enterprise.receiver.EntActivationReceiver;
import com.miui.enterprise.settings.EntActivationSettingsActivity;

/** Selector 0: confirming the verified enterprise app opens enterprise activation. */
public class ConfirmListener implements DialogInterface.OnClickListener {
    public final int type;
    public final EntActivationReceiver receiver;
    public final Context context;

    public ConfirmListener(int type, EntActivationReceiver receiver, Context context) {
        this.type = type;
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // FLAG_ACTIVITY_NEW_TASK lets the start work when the context is not an activity and so
        // has no task of its own.
        this.context.startActivity(new Intent(this.context, EntActivationSettingsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
