// Stand-in for the vendor platform's miui.securityspace.ConfigUtils: whether the device offers
// second space and dual apps. Both need several users, so both follow the framework's answer.
package miui.securityspace;

import android.os.UserManager;

public class ConfigUtils {
    public static boolean isSupportSecuritySpace() {
        return UserManager.supportsMultipleUsers();
    }

    public static boolean isSupportXSpace() {
        return UserManager.supportsMultipleUsers();
    }
}
