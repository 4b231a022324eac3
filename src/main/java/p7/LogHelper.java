/*
 * Writes an error with its throwable to the Android log under the given tag.
 */
package p7;

import android.util.Log;

public class LogHelper {
    public static void error(String message, Throwable throwable, String tag) {
        Log.e(tag, message, throwable);
    }
}
