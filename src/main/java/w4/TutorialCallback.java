package w4;

import com.miui.tof.TofTutorialActivity;

/** 1: the ToF tutorial screen's callback; the screen makes it and calls nothing on it. */
public class TutorialCallback {
    public final int type;
    public final TofTutorialActivity activity;

    public TutorialCallback(int type, TofTutorialActivity activity) {
        this.type = type;
        this.activity = activity;
    }
}
