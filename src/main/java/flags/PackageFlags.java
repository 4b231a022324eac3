package flags;

import android.os.SystemProperties;

public class PackageFlags {
    /** Set by the platform when the maintenance user cannot be used; maintenance mode is then removed. */
    public static final String MAINTENANCE_ERROR_PROPERTY = "persist.sys.maintenance_mode_error";

    public static boolean isMaintenanceFlagSet() {
        return SystemProperties.getBoolean(MAINTENANCE_ERROR_PROPERTY, false);
    }

    /** The guides show the Gemini art when Gemini is the assistant. */
    public static boolean useGeminiGuide() {
        return v7.PackageFlags.isGeminiAssistant();
    }
}
