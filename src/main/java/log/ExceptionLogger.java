package log;

import android.util.Log;

public class ExceptionLogger {
    /** Logs the message with the exception appended. */
    public static void log(Exception e, StringBuilder message, String tag) {
        message.append(e);
        Log.e(tag, message.toString());
    }
}
