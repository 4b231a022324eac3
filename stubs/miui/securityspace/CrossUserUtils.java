// Stand-in for the vendor platform's miui.securityspace.CrossUserUtils: user queries across users,
// answered by the framework's UserManager, ActivityManager and Settings tables. The dual-apps
// (XSpace) user has the id 999; the owner's Secure "second_user_id" names the second space
// (-10000: none); an air space is a user whose Secure "airspace_url" is set.
package miui.securityspace;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.UserInfo;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;

public class CrossUserUtils {
    public static boolean hasXSpaceUser(Context context) {
        for (UserInfo user : ((UserManager) context.getSystemService(Context.USER_SERVICE)).getUsers()) {
            if (user.id == 999) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSecondSpace(Context context) {
        return Settings.Secure.getIntForUser(context.getContentResolver(), "second_user_id", -10000,
                UserHandle.USER_SYSTEM) != -10000;
    }

    public static boolean isAirSpace(Context context, int userId) {
        return Settings.Secure.getStringForUser(context.getContentResolver(), "airspace_url", userId) != null;
    }

    public static boolean hasAirSpace(Context context) {
        for (UserInfo user : ((UserManager) context.getSystemService(Context.USER_SERVICE)).getUsers()) {
            if (isAirSpace(context, user.id)) {
                return true;
            }
        }
        return false;
    }

    public static int getCurrentUserId() {
        return ActivityManager.getCurrentUser();
    }

    /** The uri with its authority turned into "userId@authority". */
    public static Uri addUserIdForUri(Uri uri, int userId) {
        return ContentProvider.maybeAddUserId(uri, userId);
    }
}
