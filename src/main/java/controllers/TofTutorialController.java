/*
 * Tutorial step for the hover gesture that always shows the hover instruction and accepts only the
 * gesture code passed at construction.
 */
package controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.securitycore.R;

import base.TutorialController;

/** The hover (palm) tutorial; gesture is the code it waits for. */
public class TofTutorialController extends TutorialController {
    public final int gesture;

    public TofTutorialController(Context context, LayoutInflater inflater, View root, int gesture) {
        super(context, inflater, root);
        this.gesture = gesture;
    }

    @Override
    protected int getInstruction() {
        return R.string.gesture_tutorial_hover;
    }

    @Override
    protected boolean isExpected(int gesture) {
        // The parameter shadows the field, so this.gesture is needed to compare against the stored
        // code.
        return gesture == this.gesture;
    }
}
