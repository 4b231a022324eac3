// Stand-in for the vendor platform's miui.securityspace.SecuritySpaceEcryptManager: gets a space
// user's encrypted (credential-protected) storage ready, through the framework's storage service.
package miui.securityspace;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.IStorageManager;
import android.os.storage.StorageManager;

public class SecuritySpaceEcryptManager {
    /** Prepares the user's credential-protected storage; 0 on success, -1 when the service fails. */
    public static int spaceEcryptfsMount(int userId, int flags, Object token) {
        IStorageManager storage = IStorageManager.Stub.asInterface(ServiceManager.getService("mount"));
        if (storage == null) {
            return -1;
        }
        try {
            storage.prepareUserStorage(null, userId, StorageManager.FLAG_STORAGE_CE);
            return 0;
        } catch (RemoteException | RuntimeException e) {
            return -1;
        }
    }
}
