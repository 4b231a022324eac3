/*
 * Takes a snapshot of the attached external input devices at each getInstance call; the flags do
 * not change afterwards.
 */
package keyboardsettings;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

/** Which input devices are attached: read from the input manager on each getInstance. */
public class DeviceState {
    public final boolean touchpadConnected;
    public final boolean keyboardConnected;

    private DeviceState(boolean touchpadConnected, boolean keyboardConnected) {
        this.touchpadConnected = touchpadConnected;
        this.keyboardConnected = keyboardConnected;
    }

    public static DeviceState getInstance(Context context) {
        InputManager inputManager = context.getSystemService(InputManager.class);
        boolean touchpad = false;
        boolean keyboard = false;
        for (int id : inputManager.getInputDeviceIds()) {
            InputDevice device = inputManager.getInputDevice(id);
            // Skips built-in devices and ids whose device is gone by the time it is looked up, so
            // only external hardware sets a flag.
            if (device == null || !device.isExternal()) {
                continue;
            }
            // With |=, a flag stays true once any device has it; with no external devices both
            // flags stay false.
            touchpad |= device.supportsSource(InputDevice.SOURCE_TOUCHPAD);
            keyboard |= device.isFullKeyboard();
        }
        return new DeviceState(touchpad, keyboard);
    }
}
