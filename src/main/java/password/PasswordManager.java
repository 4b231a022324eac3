/*
 * A lazily created shared instance, built under a lock, answers whether a user has a secure lock
 * by asking SpaceManagerWrapper.
 */
package password;

import com.miui.common.SecurityCoreApplication;
import com.miui.securityspace.SpaceManagerWrapper;

/** Lock screen passwords of the spaces. */
public class PasswordManager {
    private static PasswordManager sInstance;

    public static synchronized PasswordManager getInstance() {
        if (sInstance == null) {
            sInstance = new PasswordManager();
        }
        return sInstance;
    }

    /**
     * A new wrapper is made on every call, so nothing is cached between calls.
     */
    public boolean hasPassword(int userId) {
        return new SpaceManagerWrapper(SecurityCoreApplication.instance).isSecure(userId);
    }
}
