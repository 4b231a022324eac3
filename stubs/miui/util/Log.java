// Stand-in for the vendor platform's miui.util.Log: writes to the framework's log.
package miui.util;

public class Log {
    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }
}
