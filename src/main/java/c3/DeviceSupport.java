package c3;

import android.os.SystemProperties;

/** Whether the device offers the assistant on a long press of the power key. */
public class DeviceSupport {
    /** Devices that carry the assistant's services name their version in this property. */
    public static boolean isSupported() {
        return !SystemProperties.get("ro.com.google.gmsversion", "").isEmpty();
    }
}
