// Stand-in for the vendor platform's miui.securityspace.SecSpaceConstants: the packages of the
// vendor's second-space companion apps, as the build lists them in ro.secspace.graphite_apps
// (comma-separated); none when the build lists none.
package miui.securityspace;

import android.os.SystemProperties;
import android.text.TextUtils;

public class SecSpaceConstants {
    public static final String[] GRAPHITE_APPS = TextUtils.isEmpty(SystemProperties.get("ro.secspace.graphite_apps"))
            ? new String[0] : SystemProperties.get("ro.secspace.graphite_apps").split(",");
}
