package shortcut;

import android.content.Context;

/** The second space's shortcuts on the owner's home screen. */
public class ShortcutHelper {
    /** Whether the switch-to-second-space shortcut is on the home screen. */
    public static boolean isHomeShortcutEnabled(Context context, int userId) {
        return com.miui.securityspace.utils.ShortcutHelper.querySwitchUserShotrcut(context);
    }
}
