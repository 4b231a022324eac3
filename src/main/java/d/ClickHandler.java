package d;

import android.view.View;

import com.miui.tof.TofTutorialActivity;

/** 18: the exit button of the ToF tutorial closes it. */
public class ClickHandler implements View.OnClickListener {
    public final int type;
    public final TofTutorialActivity activity;

    public ClickHandler(int type, TofTutorialActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
