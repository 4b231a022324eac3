// Stand-in for the vendor platform's miui.util.OldmanUtil: whether the device runs the simplified
// "elder mode" home screen, read from the system property the vendor build sets.
package miui.util;

import android.os.SystemProperties;

public class OldmanUtil {
    public static final boolean IS_ELDER_MODE = SystemProperties.getBoolean("persist.sys.oldman_mode", false);
}
