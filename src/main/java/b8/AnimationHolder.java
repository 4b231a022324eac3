package b8;

import android.os.SystemProperties;

public class AnimationHolder {
    /** The vendor system's UI level (ro.miui.ui.version.code); 0 where the system gives none. */
    public static int getSdkLevel() {
        return SystemProperties.getInt("ro.miui.ui.version.code", 0);
    }
}
