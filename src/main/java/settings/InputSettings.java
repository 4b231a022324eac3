package settings;

import android.os.Bundle;

/** The input settings this app keeps in the System table, with their defaults. */
public class InputSettings {
    public static final String[] KEYS = {
        "keyboard_cursor_style", "is_custom_shortcut_effective", "stylus_pinch_pressure_adjust",
        "berserk_mode"
    };
    public static final String[] DEFAULTS = {"3", "0", "2", "0"};

    public static int indexOf(String key) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) return i;
        }
        return -1;
    }

    /** All keys with their current values. */
    public static Bundle read(SettingsManager manager) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < KEYS.length; i++) {
            bundle.putString(KEYS[i], manager.get(KEYS[i], DEFAULTS[i]));
        }
        return bundle;
    }
}
