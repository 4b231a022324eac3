package android.telephony;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the vendor's android.telephony.MiuiTelephonyManagerStub: the device IMEI through
 * the framework's TelephonyManager; null when there is none or the caller may not read it.
 */
public class MiuiTelephonyManagerStub {
    public static String getImei() {
        Context context = ActivityThread.currentApplication();
        try {
            TelephonyManager tm = context.getSystemService(TelephonyManager.class);
            return tm != null ? tm.getImei() : null;
        } catch (SecurityException | UnsupportedOperationException e) {
            return null;
        }
    }
}
