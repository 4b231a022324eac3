package backuphelper;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import shortcut.ShortcutManager;

import stylus.StylusShortcutManager;

/**
 * The data part of the shortcut backup: how many keyboard and stylus shortcuts the attached
 * files hold. Nothing is added when there are none, so an empty backup attaches no files.
 */
public class ShortcutBackupHelper {
    private static final String TAG = "ShortcutBackupHelper";
    private static final String KEY_KEYBOARD = "keyboard_shortcuts";
    private static final String KEY_STYLUS = "stylus_shortcuts";

    public static void backupData(Context context, JSONObject out) throws JSONException {
        int keyboard = ShortcutManager.getInstance(context).getShortcuts().size();
        int stylus = new StylusShortcutManager(context).getShortcuts().size();
        if (keyboard > 0) {
            out.put(KEY_KEYBOARD, keyboard);
        }
        if (stylus > 0) {
            out.put(KEY_STYLUS, stylus);
        }
    }

    public static void restoreData(Context context, JSONObject in) {
        Log.i(TAG, "restoring " + in.optInt(KEY_KEYBOARD) + " keyboard and " + in.optInt(KEY_STYLUS)
                + " stylus shortcuts from the attached files");
    }
}
