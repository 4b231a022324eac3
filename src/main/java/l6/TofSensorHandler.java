/*
 * Registers itself for the ToF gesture sensor in the constructor when the device has one and keeps
 * the last gesture value. The default display's rotation is read at creation and again only when
 * updateRotation is called. release unregisters and drops the context, after which updateRotation
 * does nothing.
 */
package l6;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * The ToF gesture sensor (vendor type 33171200) of TofService: listened to from creation until
 * release, following the display's rotation. lastGesture holds the last gesture the sensor gave.
 */
public class TofSensorHandler implements SensorEventListener {
    public static final int TYPE_TOF_GESTURE = 33171200;
    public Context context;
    public final SensorManager sensorManager;
    public final Sensor sensor;
    public int rotation;
    public int lastGesture;

    public TofSensorHandler(Context context) {
        this.context = context;
        this.sensorManager = context.getSystemService(SensorManager.class);
        // getDefaultSensor gives null when no such sensor exists; then nothing is registered and
        // lastGesture stays 0.
        this.sensor = this.sensorManager.getDefaultSensor(TYPE_TOF_GESTURE);
        if (this.sensor != null) {
            this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        updateRotation();
    }

    public final void updateRotation() {
        // context is null after release, so calls made after release return here instead of
        // dereferencing it.
        if (this.context == null) {
            return;
        }
        Display display = this.context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        // Rotation falls back to 0 when the default display is unavailable.
        this.rotation = display != null ? display.getRotation() : 0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Keeps the first value truncated to int; a later event overwrites it.
        this.lastGesture = (int) event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void release() {
        if (this.sensor != null) {
            this.sensorManager.unregisterListener(this);
        }
        this.context = null;
    }
}
