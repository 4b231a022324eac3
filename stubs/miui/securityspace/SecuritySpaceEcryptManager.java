// Stand-in for the vendor platform's miui.securityspace.SecuritySpaceEcryptManager: makes a space
// user's encrypted storage available before the user has a password. On the stock framework that
// is the user's credential-encrypted storage, unlocked through the storage service (with no
// secret while the user has no password). Answers whether the storage is available.
package miui.securityspace;

import android.os.ServiceManager;
import android.os.storage.IStorageManager;

public class SecuritySpaceEcryptManager {
    /** flags: the vendor's mount options; the stock storage service takes none. */
    public static boolean spaceEcryptfsMount(int userId, int flags, byte[] secret) {
        try {
            IStorageManager storage = IStorageManager.Stub.asInterface(ServiceManager.getService("mount"));
            if (!storage.isCeStorageUnlocked(userId)) {
                storage.unlockCeStorage(userId, secret);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
