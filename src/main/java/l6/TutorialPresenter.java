package l6;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.securitycore.R;

import q7.ExitListener;

/**
 * One ToF tutorial inside the tutorial screen: start shows what to do and listens to its sensor;
 * the gesture it teaches plays the cue tone, marks it done and ends the screen; stop stops
 * listening.
 */
public abstract class TutorialPresenter implements SensorEventListener {
    public ExitListener exitListener;
    public Ringtone ringtone;
    public final Context context;
    public final View root;
    public final TextView notify;
    public final SensorManager sensorManager;
    public boolean started;

    protected TutorialPresenter(Context context, LayoutInflater inflater, View root) {
        this.context = context;
        this.root = root;
        this.notify = root.findViewById(R.id.tof_tutorial_notify);
        this.sensorManager = context.getSystemService(SensorManager.class);
    }

    /** The instruction text of this tutorial. */
    protected abstract int getInstruction();

    /** The sensor type this tutorial listens to. */
    protected abstract int getSensorType();

    /** Whether the event is the gesture this tutorial teaches. */
    protected abstract boolean isExpected(SensorEvent event);

    public void start() {
        this.started = true;
        this.notify.setText(getInstruction());
        Sensor sensor = this.sensorManager.getDefaultSensor(getSensorType());
        if (sensor != null) {
            this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        this.started = false;
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!this.started || !isExpected(event)) {
            return;
        }
        stop();
        if (this.ringtone != null) {
            this.ringtone.play();
        }
        this.notify.setText(R.string.gesture_tutorial_done);
        this.exitListener.onExit();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
