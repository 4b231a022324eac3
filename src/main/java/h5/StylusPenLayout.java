package h5;

import android.content.Context;
import android.hardware.BatteryState;
import android.hardware.input.InputManager;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.miinput.stylus.battery.MiuiStylusLevelsView;
import com.miui.securitycore.R;

/**
 * The stylus picture with its battery level. A layout may hold several; the ones it leaves GONE
 * are not available. A disabled pen (not connected) is dimmed and shows no level.
 */
public class StylusPenLayout extends FrameLayout implements StylusPenView {
    public StylusPenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isAvailable() {
        return getVisibility() != GONE;
    }

    @Override
    public void setEnable(boolean enable) {
        setAlpha(enable ? 1.0f : 0.4f);
        int percent = enable ? batteryPercent(findStylus(getContext())) : -1;
        boolean known = percent >= 0;
        MiuiStylusLevelsView levels = findViewById(R.id.stylus_levels);
        TextView text = findViewById(R.id.stylus_battery_text);
        levels.setVisibility(known ? VISIBLE : GONE);
        text.setVisibility(known ? VISIBLE : GONE);
        if (known) {
            levels.setElectricity(percent);
            text.setText(getContext().getString(R.string.stylus_battery_level, percent));
        }
    }

    /** The stylus's battery level in percent, or -1 when unknown. */
    public static int batteryPercent(InputDevice stylus) {
        BatteryState battery = stylus == null ? null : stylus.getBatteryState();
        if (battery == null || !battery.isPresent() || Float.isNaN(battery.getCapacity())) {
            return -1;
        }
        return Math.round(battery.getCapacity() * 100);
    }

    /** The connected external stylus, or null. */
    public static InputDevice findStylus(Context context) {
        InputManager inputManager = context.getSystemService(InputManager.class);
        for (int id : inputManager.getInputDeviceIds()) {
            InputDevice device = inputManager.getInputDevice(id);
            if (device != null && device.isExternal() && device.supportsSource(InputDevice.SOURCE_STYLUS)) {
                return device;
            }
        }
        return null;
    }

    @Override
    public ImageView getStylusPen() {
        return findViewById(R.id.image);
    }

    /** A photo of the pen fills its frame; a diagram is fitted whole. */
    @Override
    public void setRealObjectImage(boolean realObjectImage) {
        getStylusPen().setScaleType(realObjectImage ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }
}
