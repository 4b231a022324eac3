/*
 * Lazily creates one instance for the whole process on the first getInstance, using
 * SecurityCoreApplication.instance as context; synchronization makes concurrent first calls still
 * create only one.
 */
package xspace;

import android.content.Context;
import android.os.UserManager;

import com.miui.common.SecurityCoreApplication;

/** Holds the UserManager through which a space user is removed. */
public class XSpaceManager {
    private static XSpaceManager sInstance;
    public final UserManager userManager;

    private XSpaceManager(Context context) {
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static synchronized XSpaceManager getInstance() {
        if (sInstance == null) {
            sInstance = new XSpaceManager(SecurityCoreApplication.instance);
        }
        return sInstance;
    }
}
