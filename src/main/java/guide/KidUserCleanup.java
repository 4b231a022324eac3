package guide;

import android.content.Context;
import android.provider.MiuiSettings;

/** What the kid mode set for the owner ends with the kid space. */
public class KidUserCleanup {
    public static void clear(Context context) {
        MiuiSettings.Global.putBoolean(context.getContentResolver(), "force_fsg_nav_bar", false);
    }
}
