/*
 * Tutorial step for one swipe direction, fixed at construction; the direction picks the
 * instruction text and is the only gesture code isExpected accepts.
 */
package controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.securitycore.R;

import base.TutorialController;

/** The swipe tutorial; direction 0 teaches the swipe up, 4 the swipe down (the gesture codes). */
public class SwipeTutorialController extends TutorialController {
    public final int direction;

    public SwipeTutorialController(Context context, LayoutInflater inflater, View root, int direction) {
        super(context, inflater, root);
        this.direction = direction;
    }

    @Override
    protected int getInstruction() {
        // Only direction 0 gets the swipe-up text; 4, and any other value, gets the swipe-down
        // text.
        return this.direction == 0 ? R.string.gesture_tutorial_swipe_up : R.string.gesture_tutorial_swipe_down;
    }

    @Override
    protected boolean isExpected(int gesture) {
        // e.g. direction 4 accepts gesture 4 and rejects 0.
        return gesture == this.direction;
    }
}
