/*
 * Logs at debug level, under the tag EntActivation, the number of the dialog that was dismissed;
 * nothing else happens on dismissal.
 */
package dialogs;

import android.content.DialogInterface;
import android.util.Log;

/** The receiver's dialogs: 0 the under-way confirmation, 1 the verified-app notice. */
public class DismissListener implements DialogInterface.OnDismissListener {
    public final int type;

    public DismissListener(int type) {
        this.type = type;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Log.d("EntActivation", "Activation dialog " + this.type + " dismissed");
    }
}
