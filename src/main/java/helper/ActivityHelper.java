package helper;

import android.app.Activity;
import android.os.Bundle;

/** Window setup of the guide screens. */
public class ActivityHelper {
    /** A guide is closed with its own buttons, not by a touch outside it. */
    public static void setupActivity(Activity activity, Bundle savedInstanceState) {
        activity.setFinishOnTouchOutside(false);
    }
}
