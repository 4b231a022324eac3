package service;

import android.content.res.Configuration;
import android.widget.Button;

/** Helpers of the long-press-power guides. */
public class ServiceStarter {
    /** The guide's buttons show their labels as written. */
    public static void styleButton(Button button) {
        button.setAllCaps(false);
    }

    /** 0: a normal or large screen; 1: a small one (a flip phone's outer screen). */
    public static int getScreenType(Configuration configuration) {
        return configuration.smallestScreenWidthDp < 320 ? 1 : 0;
    }
}
