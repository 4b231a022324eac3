/*
 * Shows a dialog that asks the user to confirm pairing and connecting a Bluetooth keyboard,
 * reports the answer, and then shows the connection outcome. onCreate and onNewIntent read a
 * connection state and a device from the launching intent. A confirmation request switches the
 * dialog to its button form through showConfirmation, and later state intents go through
 * updateResult to either a success message or setupFailAlert. The static flags destroyed,
 * resultPending and resetPending are shared across instances and with the Bluetooth receiver,
 * which reads destroyed before relaunching this activity. Each delay goes through scheduleTimeout,
 * so at most one message 10 is queued on the handler.
 */
package com.miui.miinput.keyboard.keyboardbluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.securitycore.R;

import common.MessageHandler;

import guide.GuideText;

import keyboard.DialogButtonListener;

import miuix.appcompat.app.AlertDialog;

import androidx.core.content.ContextCompat;

public class BluetoothEnablePairingConnectedActivity extends Activity implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    /**
     * Set false in onCreate and true in onDestroy; while it is true, the receiver does not
     * relaunch this activity for a successful connection.
     */
    public static boolean destroyed = false;
    /**
     * True while a result broadcast may still be sent; onCancel sends at most one false result and
     * then clears it.
     */
    public static boolean resultPending = false;
    /**
     * Static so it outlives a single instance: showConfirmation sets it, showing a success or
     * failure clears it, and while it is false updateResult simply finishes.
     */
    public static boolean resetPending = false;
    public AlertDialog.Builder alertBuilder;
    public AlertDialog alertDialog;
    /**
     * Read from the CONNECTION_STATE extra and 0 when that extra is absent; updateResult treats 2
     * as success and 3 as failure, matching the receiver's log lines.
     */
    public int connectionState;
    /**
     * Built in onCreate with the result action, the device and the target package;
     * showConfirmation overwrites its device extra with the latest device.
     */
    public Intent resultIntent;
    public View dialogView;
    public final DialogButtonListener positiveListener = new DialogButtonListener(this, 0);
    public final DialogButtonListener negativeListener = new DialogButtonListener(this, 1);
    // 消息处理
    public final MessageHandler handler = new MessageHandler(7, this);
    private static final String TAG = "BluetoothEnablePairingConnectedActivity";
    public BluetoothDevice device = null;

    /**
     * With no confirmation pending the activity just finishes. Otherwise state 2 with state=true
     * shows the success text in blue and queues a 2000 ms delay, and state 3 goes to
     * setupFailAlert with state passed on. Any other combination, such as 2 with false, leaves the
     * screen as it is.
     */
    public final void updateResult(boolean state) {
        if (!resetPending) {
            finish();
        } else {
            int delay;
            if (connectionState == 2 && state) {
                ((TextView)dialogView.findViewById(R.id.message)).setVisibility(View.VISIBLE);
                ((TextView)dialogView.findViewById(R.id.message)).setText(R.string.bt_enable_pair_connect_succceed);
                ((TextView)dialogView.findViewById(R.id.message)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.keyboard_confirm_dialog_color_blue));
                resetPending = false;
                delay = 2000;
                scheduleTimeout(delay);
            } else if (connectionState == 3) {
                setupFailAlert(state);
            }
        }
    }

    /**
     * Both buttons get null listeners here; showAlertDialog and showConfirmation attach the real
     * listeners to the button views after the dialog is shown.
     */
    public final void createDialog() {
        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setOnDismissListener(this);
        alertBuilder.setOnCancelListener(this);
        Log.d(TAG, "id " + getString(R.string.bt_enable_pair_connect_line));
        alertBuilder.setTitle(getString(R.string.bt_enable_pair_connect_line));
        dialogView = getLayoutInflater().inflate(R.layout.keyboard_confirm_dialog, null);
        alertBuilder.setView(dialogView);
        alertBuilder.setPositiveButton(R.string.bt_enable_pair_connect_ok, null);
        alertBuilder.setNegativeButton(R.string.bt_enable_pair_connect_cancel, null);
    }

    /**
     * Marks the failure: it shows the failure text, dims the tic to 0.3 and the text and title to
     * 0.5, hides the buttons, then queues a 5000 ms delay. When state is false, as on the launch
     * from onCreate, a dialog is built from the now cancelable builder and shown; when state is
     * true, the dialog already on screen is reused.
     */
    private void setupFailAlert(boolean state) {
        Log.d(TAG, "setupFailAlert() called");
        alertBuilder.setCancelable(true);
        TextView alert = (TextView) dialogView.findViewById(R.id.message);
        alert.setVisibility(View.VISIBLE);
        alert.setText(R.string.bt_enable_pair_connect_fail);
        applyTextColor(alert);
        ImageView tic = (ImageView) dialogView.findViewById(R.id.tic);
        tic.setAlpha(0.3f);
        alert.setAlpha(0.5f);
        if (!state) {
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }
        ((TextView)alertDialog.getWindow().findViewById(R.id.alertTitle)).setAlpha(0.5f);
        alertDialog.getWindow().findViewById(R.id.buttonPanel).setVisibility(View.GONE);
        int delay = 5000;
        // Once this is cleared, any later state intent only finishes the activity through
        // updateResult.
        resetPending = false;
        scheduleTimeout(delay);
    }

    /**
     * Sets the day colour first, then overrides it when uiMode masked with 48
     * (Configuration.UI_MODE_NIGHT_MASK) equals 32 (UI_MODE_NIGHT_YES).
     */
    public final void applyTextColor(TextView alert) {
        alert.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.keyboard_confirm_dialog_color));
        // night mode
        if ((getApplicationContext().getResources().getConfiguration().uiMode & 48) == 32) {
            alert.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.keyboard_confirm_dialog_color_night));
        }
    }

    /**
     * Switches the shown dialog to its confirmation form. It sets resetPending and resultPending,
     * drops any queued message 10 so an earlier delay cannot act on the new prompt, restores full
     * opacity, hides the message, shows the buttons and makes the dialog non-cancelable. It
     * expects alertDialog and resultIntent to exist, as onCreate sets them up.
     */
    public final void showConfirmation() {
        Log.d(TAG, "reset ");
        resetPending = true;
        resultIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        resultPending = true;
        if (handler.hasMessages(10)) {
            handler.removeMessages(10);
        }
        TextView alert = (TextView) alertDialog.getWindow().findViewById(R.id.alertTitle);
        applyTextColor(alert);
        alert.setAlpha(1.0f);
        ((TextView)dialogView.findViewById(R.id.message)).setText(" ");
        ((TextView)dialogView.findViewById(R.id.message)).setVisibility(View.GONE);
        ((ImageView)dialogView.findViewById(R.id.tic)).setAlpha(1.0f);
        alertDialog.getWindow().findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
        alertDialog.setCancelable(false);
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
        alertDialog.getButton(-1).setOnClickListener(positiveListener);
        alertDialog.getButton(-2).setOnClickListener(negativeListener);
    }

    /**
     * Replaces any queued message 10, so only the latest delay counts; for example, a 2000 ms
     * success delay replaces an earlier 5000 ms failure delay.
     */
    public final void scheduleTimeout(int delay) {
        if (handler.hasMessages(10)) {
            handler.removeMessages(10);
        }
        handler.sendMessageDelayed(handler.obtainMessage(10), delay);
    }

    /**
     * Shows the first dialog; onCreate makes the builder non-cancelable just before calling this.
     */
    public final void showAlertDialog() {
        alertDialog = alertBuilder.create();
        alertDialog.show();
        TextView alert = (TextView) alertDialog.getWindow().findViewById(R.id.alertTitle);
        applyTextColor(alert);
        alertDialog.getButton(-1).setOnClickListener(positiveListener);
        alertDialog.getButton(-2).setOnClickListener(negativeListener);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Log.d(TAG, "onCancel() called with: dialog = [" + dialog + "]");
        if (!isFinishing() && resultPending) {
            resultIntent.putExtra("com.xiaomi.bluetooth.keyboard.extra.CONFIRMATION_RESULT", false);
            sendBroadcast(resultIntent);
            resultPending = false;
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged() called with: newConfig = [" + newConfig + "]");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        GuideText.apply(this);
        Log.d(TAG, "onCreate event");
        try {
            Intent startIntent = getIntent();
            if (startIntent != null) {
                connectionState = startIntent.getIntExtra("com.xiaomi.bluetooth.keyboard.extra.CONNECTION_STATE", 0);
                device = startIntent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            }

            createDialog();
            if (connectionState == 3 ||
                    connectionState == 1) {
                updateResult(false);
            } else {
                alertBuilder.setCancelable(false);
                showAlertDialog();
            }
            // Created after the dialog step; setPackage limits delivery of the broadcast to the
            // named package.
            resultIntent = new Intent("com.xiaomi.bluetooth.action.keyboard.USER_CONFIRMATION_RESULT");
            resultIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            resultIntent.setPackage("com.xiaomi.bluetooth");
            resultPending = true;
        } catch (Exception e) {
            Log.e(TAG, "onCreate exception: ", e);
        }
    }

    @Override
    public final void onDestroy() {
        Log.d(TAG, "onDestroy() called");
        if (alertDialog != null) {
            alertDialog.setOnDismissListener(null);
            alertDialog.setOnCancelListener(null);
            alertDialog.dismiss();
        }
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Log.d(TAG, "onDismiss() called");
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public final void onNewIntent(Intent newIntent) {
        try {
            super.onNewIntent(newIntent);
            GuideText.apply(this);
            if (newIntent != null) {
                connectionState = newIntent.getIntExtra("com.xiaomi.bluetooth.keyboard.extra.CONNECTION_STATE", 0);
                device = newIntent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            }
            Log.d(TAG,  " onNewIntent event");
            if (newIntent.getBooleanExtra("com.xiaomi.bluetooth.action.keyboard.USER_CONFIRMATION_REQUEST", false)) {
                showConfirmation();
            } else {
                updateResult(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "onNewIntent exception: ", e);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        GuideText.apply(this);
        Log.d(TAG, "onResume() called");
    }
}
