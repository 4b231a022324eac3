/*
 * Reads and writes string values in the System settings table through the app's content resolver,
 * with a fallback for reads.
 */
package settings;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/** Reads and writes the input settings in the System table. */
public class SettingsManager {
    private final ContentResolver resolver;

    public SettingsManager(Context context) {
        resolver = context.getContentResolver();
    }

    public String get(String key, String def) {
        String value = Settings.System.getString(resolver, key);
        // A key with no stored value reads as def.
        return value != null ? value : def;
    }

    public boolean put(String key, String value) {
        return Settings.System.putString(resolver, key, value);
    }
}
