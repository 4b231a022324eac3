/*
 * Robolectric tests for the keyboard Bluetooth pairing flow. The receiver turns a confirmation
 * request into a started pairing activity, and that activity's dialog broadcasts the user's
 * answer. A later connection-state broadcast is turned into a SINGLE_TOP intent and handed back to
 * the same activity through the controller's newIntent. The helpers share one receiver and the
 * application's shadow, whose started-activity queue and broadcast list are read in order. State 2
 * means success and closes the dialog after about 2 seconds; state 3 means failure and closes it
 * after about 5 seconds.
 */
package com.miui.miinput.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.miui.miinput.keyboard.keyboardbluetooth.BluetoothEnablePairingConnectedActivity;
import com.miui.miinput.keyboard.keyboardbluetooth.MiuiBluetoothDeviceReceiver;
import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPairingTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MiuiBluetoothDeviceReceiver receiver = new MiuiBluetoothDeviceReceiver();

    /**
     * The started intent carries the request action as a true boolean extra, which marks it as a
     * confirmation request for the activity.
     */
    private ActivityController<BluetoothEnablePairingConnectedActivity> requestPairing() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        receiver.onReceive(app, new Intent("com.xiaomi.bluetooth.action.keyboard.USER_CONFIRMATION_REQUEST")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("com.xiaomi.bluetooth.action.keyboard.USER_CONFIRMATION_REQUEST", false));
        return Robolectric.buildActivity(BluetoothEnablePairingConnectedActivity.class, started).setup();
    }

    /**
     * SINGLE_TOP on the result intent means it is meant for the existing activity, so the test
     * delivers it with newIntent instead of building a second activity.
     */
    private Intent connectionResult(int state) {
        receiver.onReceive(app, new Intent("com.xiaomi.bluetooth.action.keyboard.CONNECTION_STATE_CHANGED")
                .putExtra("com.xiaomi.bluetooth.keyboard.extra.CONNECTION_STATE", state)
                .putExtra("com.xiaomi.bluetooth.keyboard.extra.ADDRESS", ADDRESS));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertTrue((result.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        return result;
    }

    /**
     * Only the latest broadcast is returned, so it must be read right after the click that sends
     * it.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void confirmedPairingShowsSuccessThenCloses() {
        ActivityController<BluetoothEnablePairingConnectedActivity> controller = requestPairing();
        BluetoothEnablePairingConnectedActivity activity = controller.get();
        assertTrue(activity.alertDialog.isShowing());
        // Button -1 is DialogInterface.BUTTON_POSITIVE. It broadcasts CONFIRMATION_RESULT true,
        // limited to the Bluetooth package.
        activity.alertDialog.getButton(-1).performClick();
        Intent answer = lastBroadcast();
        assertEquals("com.xiaomi.bluetooth.action.keyboard.USER_CONFIRMATION_RESULT", answer.getAction());
        assertEquals("com.xiaomi.bluetooth", answer.getPackage());
        assertTrue(answer.getBooleanExtra("com.xiaomi.bluetooth.keyboard.extra.CONFIRMATION_RESULT", false));
        controller.newIntent(connectionResult(2));
        TextView message = activity.dialogView.findViewById(R.id.message);
        assertEquals(activity.getString(R.string.bt_enable_pair_connect_succceed), message.getText().toString());
        // Advancing the clock 2100 ms passes the success delay, so the activity must already be
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void successAfterConfirmationIsShownToTheUser() {
        ActivityController<BluetoothEnablePairingConnectedActivity> controller = requestPairing();
        BluetoothEnablePairingConnectedActivity activity = controller.get();
        activity.alertDialog.getButton(-1).performClick();
        controller.newIntent(connectionResult(2));
        assertEquals(View.VISIBLE, activity.dialogView.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void failedPairingHidesButtonsAndCancelAnswersFalse() {
        ActivityController<BluetoothEnablePairingConnectedActivity> controller = requestPairing();
        BluetoothEnablePairingConnectedActivity activity = controller.get();
        activity.alertDialog.getButton(-1).performClick();
        controller.newIntent(connectionResult(3));
        TextView message = activity.dialogView.findViewById(R.id.message);
        assertEquals(activity.getString(R.string.bt_enable_pair_connect_fail), message.getText().toString());
        assertEquals(View.GONE, activity.alertDialog.getWindow().findViewById(R.id.buttonPanel).getVisibility());
        // The activity is still open at 4000 ms and finishing by 5100 ms, so the close delay after
        // a failure falls between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(activity.isFinishing());

        BluetoothEnablePairingConnectedActivity second = requestPairing().get();
        // Button -2 is BUTTON_NEGATIVE. It must broadcast false and finish at once, without
        // waiting for a connection result.
        second.alertDialog.getButton(-2).performClick();
        assertFalse(lastBroadcast().getBooleanExtra("com.xiaomi.bluetooth.keyboard.extra.CONFIRMATION_RESULT", true));
        assertTrue(second.isFinishing());
    }

    @Test
    public void keyboardStatusIsToasted() {
        // A keyboardStatus of 3 with electricity 10 must show two toasts, the last of them the
        // disconnected message.
        receiver.onReceive(app, new Intent("com.xiaomi.input.action.keyboard.KEYBOARD_STATUS_CHANGED")
                .putExtra("electricity", 10).putExtra("keyboardStatus", 3));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.keyboard_status_disconnected), ShadowToast.getTextOfLatestToast());
    }
}
