/*
 * One shared instance writes info and warning messages to the Android log under the caller's tag.
 */
package logs;

import android.util.Log;

/** The individual brightness model's log. */
public class Logger {
    public static final Logger INSTANCE = new Logger();

    public final void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public final void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
