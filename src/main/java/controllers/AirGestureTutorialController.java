/*
 * Tutorial step for air gestures: it shows the air-gesture instruction and its isExpected accepts
 * every gesture code it is asked about.
 */
package controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.securitycore.R;

import base.TutorialController;

/** The air-gesture tutorial: any gesture the service reports completes it. */
public class AirGestureTutorialController extends TutorialController {
    public AirGestureTutorialController(Context context, LayoutInflater inflater, View root) {
        super(context, inflater, root);
    }

    @Override
    protected int getInstruction() {
        return R.string.gesture_tutorial_air;
    }

    @Override
    protected boolean isExpected(int gesture) {
        // No code is checked, so even the codes that the other tutorials wait for pass here.
        return true;
    }
}
