// Stand-in for the vendor platform's miui.os.Build: the build flavour flags, read from the
// framework's android.os.Build and the system properties the vendor build sets.
package miui.os;

import android.os.SystemProperties;

import java.util.Locale;

public class Build {
    public static final String DEVICE = android.os.Build.DEVICE;
    /** A build for sale outside the home market: its product variant ends in "_global". */
    public static final boolean IS_INTERNATIONAL_BUILD =
            SystemProperties.get("ro.product.mod_device", "").endsWith("_global");
    public static final boolean IS_GLOBAL_BUILD = IS_INTERNATIONAL_BUILD;
    public static final boolean IS_TABLET =
            SystemProperties.get("ro.build.characteristics", "").contains("tablet");
    /** Developer builds are the debuggable ones. */
    public static final boolean IS_DEVELOPMENT_VERSION = !"user".equals(android.os.Build.TYPE);

    /** The region the device is set up for, else the locale's country. */
    public static String getRegion() {
        return SystemProperties.get("ro.miui.region", Locale.getDefault().getCountry());
    }
}
