package guide;

import android.os.UserManager;

public class GuideText {
    public static boolean hasUserRestriction(UserManager userManager, String key) {
        return userManager.hasUserRestriction(key);
    }
}
