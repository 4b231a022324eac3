package h5;

import miui.util.FeatureParser;

/** Whether the device's stylus offers the virtual laser. */
public class LaserFeatureCheck {
    public static boolean isLaserSupported() {
        return FeatureParser.getBoolean("support_stylus_laser", false);
    }
}
