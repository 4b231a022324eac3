package q7;

import com.miui.tof.TofTutorialActivity;

/** 10: a finished ToF tutorial closes its screen. */
public class ExitListener {
    public final int type;
    public final TofTutorialActivity activity;

    public ExitListener(int type, TofTutorialActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    public final void onExit() {
        this.activity.finish();
    }
}
