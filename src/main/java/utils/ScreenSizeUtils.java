/*
 * Static helpers for the security-core app: the second space's user id read from
 * SecurityCoreConfig, the app-wide private preferences, and a readable label for a key combination
 * packed into a long, which setShortcutText then puts into a TextView.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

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

    /** A key combination's label, e.g. "Meta+Ctrl+K"; empty for no combination. */
    public static StringBuffer getShortcutText(long keyCode) {
        StringBuffer text = new StringBuffer();
        if (!keyboardsettings.ShortcutManager.isValidKeyCode(keyCode)) return text;
        // The long carries modifier flags in its upper 32 bits and the Android key code in its
        // lower 32; the int cast keeps only the low half.
        int meta = (int) (keyCode >>> 32);
        int key = (int) keyCode;
        // Modifiers always come out in the order Meta, Ctrl, Alt, Shift, each followed by a plus
        // sign, whatever order they were pressed in.
        if ((meta & KeyEvent.META_META_ON) != 0) text.append("Meta+");
        if ((meta & KeyEvent.META_CTRL_ON) != 0) text.append("Ctrl+");
        if ((meta & KeyEvent.META_ALT_ON) != 0) text.append("Alt+");
        if ((meta & KeyEvent.META_SHIFT_ON) != 0) text.append("Shift+");
        // Letters and digits are counted from KEYCODE_A and KEYCODE_0, which run consecutively, so
        // KEYCODE_A plus 2 gives 'C'.
        if (key >= KeyEvent.KEYCODE_A && key <= KeyEvent.KEYCODE_Z) {
            text.append((char) ('A' + key - KeyEvent.KEYCODE_A));
        } else if (key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9) {
            text.append((char) ('0' + key - KeyEvent.KEYCODE_0));
        } else {
            String name = KeyEvent.keyCodeToString(key);
            // Any other key uses its KeyEvent name with the 8-character KEYCODE_ prefix cut off,
            // so KEYCODE_ENTER becomes ENTER; a name without that prefix is kept whole.
            text.append(name.startsWith("KEYCODE_") ? name.substring(8) : name);
        }
        return text;
    }

    /** Shows a key combination's label in the view. */
    public static void setShortcutText(Context context, TextView view, int kind, StringBuffer text) {
        view.setText(text);
    }
}
