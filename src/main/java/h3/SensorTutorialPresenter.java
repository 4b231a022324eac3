/*
 * Fills three hooks of TutorialPresenter: the instruction string, the sensor type to listen on,
 * and the test deciding whether an event is the awaited gesture.
 */
package h3;

import android.content.Context;
import android.hardware.SensorEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.securitycore.R;

import l6.TofSensorHandler;
import l6.TutorialPresenter;

/** The ToF hover tutorial; gesture is the sensor's code it waits for. */
public class SensorTutorialPresenter extends TutorialPresenter {
    public final int gesture;

    public SensorTutorialPresenter(Context context, LayoutInflater inflater, View root, int gesture) {
        super(context, inflater, root);
        this.gesture = gesture;
    }

    @Override
    protected int getInstruction() {
        return R.string.gesture_tutorial_hover;
    }

    @Override
    protected int getSensorType() {
        return TofSensorHandler.TYPE_TOF_GESTURE;
    }

    @Override
    protected boolean isExpected(SensorEvent event) {
        // values[0] is truncated to int and must equal gesture exactly; e.g. 3.0 matches gesture
        // 3, while any other code fails.
        return (int) event.values[0] == this.gesture;
    }
}
