/*
 * Writes the berserk mode flag to the system settings as 1 or 0.
 */
package padmanager;

import android.content.Context;
import android.provider.Settings;

/** Switches the pad's berserk (performance) mode, kept in the system setting berserk_mode. */
public class MiuiPadShortcutBerserkModeManager {
    public static final String KEY_BERSERK_MODE = "berserk_mode";
    public static volatile MiuiPadShortcutBerserkModeManager instance;
    public Object context;

    public MiuiPadShortcutBerserkModeManager(Context context) {
        // The application context is preferred because it outlives any activity; the given context
        // is used only when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setBerserkModeEnabled(boolean enabled) {
        // The field's type is Object, so it is cast back to Context on each call.
        Settings.System.putInt(((Context) context).getContentResolver(), KEY_BERSERK_MODE, enabled ? 1 : 0);
    }
}
