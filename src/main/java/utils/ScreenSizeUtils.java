package utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.common.SecurityCoreApplication;
import com.miui.securitycore.config.SecurityCoreConfig;

public class ScreenSizeUtils {
    /** The second space's user id, or -10000 when there is none. */
    public static int getSecSpaceUserId(Context context) {
        return SecurityCoreConfig.getSecondSpaceId(context);
    }

    /** The app's own preferences (the file SecurityCoreConfig keeps). */
    public static SharedPreferences getPreferences() {
        return SecurityCoreApplication.instance.getSharedPreferences("security_core_config",
                Context.MODE_PRIVATE);
    }
}
