/*
 * Accepts a path only if, after resolving links and relative parts, it names a readable regular
 * file under external storage or the app's data directory.
 */
package util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AnimationHolder {
    /** A readable file in shared storage or this app's own storage; anything else is refused. */
    public static boolean checkPath(Context context, String path) {
        try {
            // Canonicalising first means a path such as root/../other/x is judged by the location
            // it really points to.
            File file = new File(path).getCanonicalFile();
            String name = file.getPath();
            // The trailing separator stops a sibling directory whose name merely starts with the
            // root's name from matching.
            boolean allowed = name.startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)
                    || name.startsWith(context.getDataDir().getCanonicalPath() + File.separator);
            if (allowed && file.isFile() && file.canRead()) {
                return true;
            }
        } catch (IOException e) {
            // An I/O failure while resolving falls through to the refusal below.
            Log.e("ThemeUtil", "checkPath", e);
        }
        Log.w("ThemeUtil", "path not allowed: " + path);
        return false;
    }
}
