package picker;

import android.os.Build;
import android.os.SystemProperties;

/** Whether the keyboard layout can be picked per input-method language (Android 14 and later). */
public class PickerFeature {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static boolean isEnabled() {
        return SystemProperties.getBoolean("persist.sys.keyboard_layout_per_language", false);
    }
}
