/*
 * Receives keyboard Bluetooth broadcasts and turns them into activity launches or keyboard status
 * notices. A confirmation request stores the device in the static pendingDevice and launches the
 * pairing activity with a request flag. A later connection-state change for the same address
 * relaunches that activity as single-top with state 2 or 3. Keyboard status broadcasts map battery
 * level and connection status onto KeyboardManager.notifyStatus codes, and the shared
 * KeyboardManager is created lazily on first receipt.
 */
package com.miui.miinput.keyboard.keyboardbluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import keyboard.KeyboardManager;

public class MiuiBluetoothDeviceReceiver extends BroadcastReceiver {
    /**
     * Static so it is shared across receiver instances; later state changes are matched against it
     * by address.
     */
    public static BluetoothDevice pendingDevice = null;
    public KeyboardManager keyboardManager;

    @Override
    public final void onReceive(Context context, Intent intent) {

        // Double-checked creation, so concurrent receipts make only one instance and the outer
        // check skips the lock once the instance exists.
        if (KeyboardManager.instance == null) {
            synchronized (KeyboardManager.class) {
                if (KeyboardManager.instance == null) KeyboardManager.instance = new KeyboardManager(context, 0);
            }
        }
        keyboardManager = KeyboardManager.instance;

        final String action = intent.getAction();
        if (action == null) return;
        int state = intent.getIntExtra("com.xiaomi.bluetooth.keyboard.extra.CONNECTION_STATE", 0);
        String address = intent.getStringExtra("com.xiaomi.bluetooth.keyboard.extra.ADDRESS");
        Log.d("MiuiBluetoothDeviceReceiver", " action :" + action + " state :" + state+ " device :" + address + " remoteDevice :" + pendingDevice + " this " + this);
        if (action.equals("com.xiaomi.bluetooth.action.keyboard.USER_CONFIRMATION_REQUEST")) {
            // Overwrites any earlier pending device, so state changes are tracked only for the
            // latest request.
            pendingDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Intent intent2 = new Intent(context, BluetoothEnablePairingConnectedActivity.class);
            // NEW_TASK is required to start an activity from a receiver's context.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra(BluetoothDevice.EXTRA_DEVICE, pendingDevice);
            intent2.putExtra("com.xiaomi.bluetooth.action.keyboard.USER_CONFIRMATION_REQUEST", true);
            context.startActivity(intent2);
        } else if (pendingDevice != null &&
                action.equals("com.xiaomi.bluetooth.action.keyboard.CONNECTION_STATE_CHANGED") &&
                address.equals(pendingDevice.getAddress())) {
            // 蓝牙连接状态变化
            if (state == 2) {
                Log.d("MiuiBluetoothDeviceReceiver", " connect success");
                // No success screen is launched once the activity has been destroyed; the failure
                // branch below launches regardless.
                if (BluetoothEnablePairingConnectedActivity.destroyed) return;
                Intent resultIntent = new Intent(context, BluetoothEnablePairingConnectedActivity.class);
                // SINGLE_TOP lets a running top instance take this intent in onNewIntent instead
                // of a new instance being created.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The success intent carries the address but no device extra, so the activity
                // reads a null device from it.
                resultIntent.putExtra("com.xiaomi.bluetooth.keyboard.extra.ADDRESS", address);
                resultIntent.putExtra("com.xiaomi.bluetooth.keyboard.extra.CONNECTION_STATE", 2);
                context.startActivity(resultIntent);
            } else if (state == 3) {
                Log.d("MiuiBluetoothDeviceReceiver", " connect fail");
                Intent resultIntent = new Intent(context, BluetoothEnablePairingConnectedActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                resultIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, pendingDevice);
                resultIntent.putExtra("com.xiaomi.bluetooth.keyboard.extra.CONNECTION_STATE", 3);
                context.startActivity(resultIntent);
            }
        } else if ("com.xiaomi.input.action.keyboard.KEYBOARD_STATUS_CHANGED".equals(action)) {
            // 键盘状态变化
            int electricity = intent.getExtras().getInt("electricity",  -1);
            int keyboardStatus = intent.getExtras().getInt("keyboardStatus", 0);
            // A battery level at or below 10 (-1 means absent) sends code 3, which can happen
            // together with a connection code from the switch; for example, electricity 8 with
            // keyboardStatus 3 sends 3 and then 2.
            if (electricity != -1 && electricity <= 10) {
                // 电量低
                Log.d("MiuiBluetoothDeviceReceiver", "Keyboard battery low");
                keyboardManager.notifyStatus(3);
            }
            // keyboardStatus values 1, 2 and 3 map to codes 0, 1 and 2; any other value, including
            // the default 0, sends nothing.
            switch (keyboardStatus) {
                case 1:
                    Log.d("MiuiBluetoothDeviceReceiver", "keyboard connection successful");
                    keyboardManager.notifyStatus(0);
                    break;
                case 3:
                    Log.d("MiuiBluetoothDeviceReceiver", "keyboard lose connection");
                    keyboardManager.notifyStatus(2);
                    break;
                case 2:
                    Log.d("MiuiBluetoothDeviceReceiver", "keyboard connection failed");
                    keyboardManager.notifyStatus(1);
                    break;
            }
        }
    }
}
