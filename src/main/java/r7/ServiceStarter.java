package r7;

import android.content.res.Configuration;

/** Helpers of the power-button guides. */
public class ServiceStarter {
    /** 0: unfolded (the large screen); 1: folded (a flip phone's small outer screen). */
    public static int getFoldState(Configuration configuration) {
        return configuration.smallestScreenWidthDp < 320 ? 1 : 0;
    }
}
