/*
 * Specializes TutorialPresenter for the ToF gesture sensor. It shows the swipe-up text for
 * direction 0 and the swipe-down text for any other value.
 */
package l6;

import android.content.Context;
import android.hardware.SensorEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.securitycore.R;

/** The ToF swipe tutorial; direction 0 teaches the swipe up, 4 the swipe down (the sensor's gesture codes). */
public class GestureTutorialPresenter extends TutorialPresenter {
    public final int direction;

    public GestureTutorialPresenter(Context context, LayoutInflater inflater, View root, int direction) {
        super(context, inflater, root);
        this.direction = direction;
    }

    @Override
    protected int getInstruction() {
        return this.direction == 0 ? R.string.gesture_tutorial_swipe_up : R.string.gesture_tutorial_swipe_down;
    }

    @Override
    protected int getSensorType() {
        return TofSensorHandler.TYPE_TOF_GESTURE;
    }

    @Override
    protected boolean isExpected(SensorEvent event) {
        // The first value is truncated to int; for example, with direction 4 a reading of 4.0
        // completes the tutorial and 0.0 is ignored.
        return (int) event.values[0] == this.direction;
    }
}
