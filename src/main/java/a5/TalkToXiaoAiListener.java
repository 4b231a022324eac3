/*
 * Moves the CN power-button guide from its first stage to its second: a tap hides the first area,
 * shows the second, and records stage 1 in the activity's cnGuideStage.
 */
package a5;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.miinput.gesture.powerofforreboot.PowerButtonGuideActivity;

/** The CN guide's first stage is done: its second area replaces the first. */
public class TalkToXiaoAiListener implements View.OnClickListener {
    public final PowerButtonGuideActivity activity;
    public final View view;
    public final ConstraintLayout firstArea;
    public final ConstraintLayout secondArea;

    public TalkToXiaoAiListener(PowerButtonGuideActivity activity, View view, ConstraintLayout firstArea, ConstraintLayout secondArea) {
        this.activity = activity;
        this.view = view;
        this.firstArea = firstArea;
        this.secondArea = secondArea;
    }

    @Override
    public void onClick(View v) {
        // GONE rather than INVISIBLE, so the hidden first area also gives up its layout space.
        firstArea.setVisibility(View.GONE);
        secondArea.setVisibility(View.VISIBLE);
        activity.cnGuideStage = 1;
    }
}
