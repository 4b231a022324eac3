/*
 * Specializes TutorialPresenter for the standard proximity sensor, with a fixed instruction text.
 */
package l6;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.securitycore.R;

/** The proximity tutorial: a hand nearer than the sensor's range completes it. */
public class ProximityTutorialPresenter extends TutorialPresenter {
    public ProximityTutorialPresenter(Context context, LayoutInflater inflater, View root) {
        super(context, inflater, root);
    }

    @Override
    protected int getInstruction() {
        return R.string.gesture_tutorial_proximity;
    }

    @Override
    protected int getSensorType() {
        return Sensor.TYPE_PROXIMITY;
    }

    @Override
    protected boolean isExpected(SensorEvent event) {
        // A reading below the maximum range counts as near; for example, with range 5.0 a reading
        // of 0.0 completes the tutorial and 5.0 does not.
        return event.values[0] < event.sensor.getMaximumRange();
    }
}
