// Stand-in for the vendor platform's miui.telephony.TelephonyManagerUtil: the device id from the
// framework's TelephonyManager, or null where there is none or the app may not read it.
package miui.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyManagerUtil {
    public static String getDeviceId() {
        try {
            return ((TelephonyManager) ActivityThread.currentApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
