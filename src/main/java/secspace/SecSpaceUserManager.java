/*
 * Holds one shared instance that asks the activity manager service to stop a user; binder failures
 * reach the caller as RemoteException.
 */
package secspace;

import android.app.ActivityManager;
import android.os.RemoteException;

/** Stops the secure-space user through the activity manager. */
public class SecSpaceUserManager {
    private static final SecSpaceUserManager sInstance = new SecSpaceUserManager();

    public static SecSpaceUserManager getInstance() {
        return sInstance;
    }

    public void stopUser(int userId) throws RemoteException {
        ActivityManager.getService().stopUser(userId, true, null);
    }
}
