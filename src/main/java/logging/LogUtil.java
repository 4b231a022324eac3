package logging;

import android.util.Log;

public class LogUtil {
    /** Logs the exception under tag, after the given prefix. */
    public static void logError(Exception e, StringBuilder prefix, String tag) {
        Log.e(tag, prefix.append(e).toString(), e);
    }
}
