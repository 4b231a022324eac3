package keyboardsettings;

import miui.os.Build;

/** Whether this device is a tablet. */
public class PadUtils {
    public static boolean isPad() {
        return Build.IS_TABLET;
    }
}
