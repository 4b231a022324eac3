package features;

import android.os.SystemProperties;

/** The vendor system's version level, as the build declares it. */
public class SystemLevel {
    public static int level = SystemProperties.getInt("ro.miui.ui.version.code", 0);
}
