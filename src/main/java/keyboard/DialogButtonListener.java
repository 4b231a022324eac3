package keyboard;

import android.app.Activity;
import android.view.View;

import com.miui.miinput.keyboard.keyboardbluetooth.BluetoothEnablePairingConnectedActivity;
import com.miui.securitycore.R;

/**
 * The pairing dialog's buttons. 0 (pair) answers the request with true and waits for the
 * connection result, which then shows success or failure; 1 (cancel) answers false and closes.
 */
public class DialogButtonListener implements View.OnClickListener {
    private final BluetoothEnablePairingConnectedActivity activity;
    private final int which;

    public DialogButtonListener(Activity activity, int which) {
        this.activity = (BluetoothEnablePairingConnectedActivity) activity;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        activity.resultIntent.putExtra("com.xiaomi.bluetooth.keyboard.extra.CONFIRMATION_RESULT", which == 0);
        activity.sendBroadcast(activity.resultIntent);
        BluetoothEnablePairingConnectedActivity.resultPending = false;
        if (which == 0) {
            BluetoothEnablePairingConnectedActivity.resetPending = true;
            activity.alertDialog.getWindow().findViewById(R.id.buttonPanel).setVisibility(View.GONE);
        } else {
            activity.finish();
        }
    }
}
