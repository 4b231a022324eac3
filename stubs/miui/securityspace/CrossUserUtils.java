// Stand-in for the vendor platform's miui.securityspace.CrossUserUtils: user queries across users,
// answered by the framework's UserManager. The dual-apps (XSpace) user has the id 999.
package miui.securityspace;

import android.content.Context;
import android.content.ContentProvider;
import android.content.pm.UserInfo;
import android.net.Uri;
import android.os.UserManager;

public class CrossUserUtils {
    public static boolean hasXSpaceUser(Context context) {
        for (UserInfo user : ((UserManager) context.getSystemService(Context.USER_SERVICE)).getUsers()) {
            if (user.id == 999) {
                return true;
            }
        }
        return false;
    }

    /** The uri with its authority turned into "userId@authority", as the framework addresses another user's provider. */
    public static Uri addUserIdForUri(Uri uri, int userId) {
        return ContentProvider.maybeAddUserId(uri, userId);
    }
}
