package packages;

import android.content.Context;
import android.os.UserHandle;
import android.provider.Settings;

public class PackageFlags {
    /** The kid space's user id, kept in the owner's Secure kid_user_id; -10000 when there is none. */
    public static int getKidUserId(Context context) {
        return Settings.Secure.getIntForUser(context.getContentResolver(), "kid_user_id",
                UserHandle.USER_NULL, UserHandle.USER_SYSTEM);
    }
}
