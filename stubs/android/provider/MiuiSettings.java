// Stand-in for the vendor platform's android.provider.MiuiSettings: vendor settings, kept in the
// framework's Settings tables (booleans as 1/0).
package android.provider;

import android.content.ContentResolver;
import android.content.Context;

public class MiuiSettings {
    public static class System {
        public static String getStringForUser(ContentResolver resolver, String name, int userId) {
            return Settings.System.getStringForUser(resolver, name, userId);
        }

        public static boolean putStringForUser(ContentResolver resolver, String name, String value, int userId) {
            return Settings.System.putStringForUser(resolver, name, value, userId);
        }

        public static boolean putBooleanForUser(ContentResolver resolver, String name, boolean value, int userId) {
            return Settings.System.putIntForUser(resolver, name, value ? 1 : 0, userId);
        }

        public static boolean isHapticFeedbackDisabled(Context context) {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 0;
        }
    }

    public static class Secure {
        public static boolean getBoolean(ContentResolver resolver, String name, boolean def) {
            return Settings.Secure.getInt(resolver, name, def ? 1 : 0) != 0;
        }

        public static boolean putBoolean(ContentResolver resolver, String name, boolean value) {
            return Settings.Secure.putInt(resolver, name, value ? 1 : 0);
        }

        /** The calling user is a second space (set when the space is created). */
        public static boolean isSecureSpace(ContentResolver resolver) {
            return getBoolean(resolver, "is_second_space", false);
        }

        /** The child-guard app has a child bound. */
        public static boolean isGreenKidActive(ContentResolver resolver) {
            return getBoolean(resolver, "green_kid_active", false);
        }
    }

    public static class Global {
        private static boolean getBoolean(ContentResolver resolver, String name, boolean def) {
            return Settings.Global.getInt(resolver, name, def ? 1 : 0) != 0;
        }

        public static boolean putBoolean(ContentResolver resolver, String name, boolean value) {
            return Settings.Global.putInt(resolver, name, value ? 1 : 0);
        }

        public static boolean isOpenedPrivacyContactMode(ContentResolver resolver) {
            return getBoolean(resolver, "privacy_contact_mode", false);
        }

        public static void changePrivacyContactMode(ContentResolver resolver, boolean open) {
            putBoolean(resolver, "privacy_contact_mode", open);
        }

        /** The status bar shows the second-space icon; on by default. */
        public static boolean isOpenSecondSpaceStatusIcon(ContentResolver resolver) {
            return getBoolean(resolver, "open_second_space_status_icon", true);
        }
    }

    /** Values pushed by the vendor's cloud, kept in Global as "<module>_<key>". */
    public static class SettingsCloudData {
        public static long getCloudDataLong(ContentResolver resolver, String module, String key, long def) {
            return Settings.Global.getLong(resolver, module + "_" + key, def);
        }
    }

    /** Dual apps: the per-app "open with" choice, kept in Secure under the setting's key. */
    public static class XSpace {
        public static String getSettingAppType(String key) {
            return key;
        }

        public static int getAskType(Context context, String settingAppType) {
            return Settings.Secure.getInt(context.getContentResolver(), settingAppType, 0);
        }
    }
}
