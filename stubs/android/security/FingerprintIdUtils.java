// Stand-in for the vendor platform's android.security.FingerprintIdUtils: the device-wide map from
// an enrolled fingerprint's id to the user it unlocks, kept in the framework's Settings.Global
// table as "id:user" pairs.
package android.security;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FingerprintIdUtils {
    private static final String KEY = "fingerprint_id_users";

    private static HashMap<String, Integer> read(Context context) {
        HashMap<String, Integer> all = new HashMap<String, Integer>();
        String stored = Settings.Global.getString(context.getContentResolver(), KEY);
        if (!TextUtils.isEmpty(stored)) {
            for (String pair : stored.split(";")) {
                String[] idUser = pair.split(":");
                all.put(idUser[0], Integer.valueOf(idUser[1]));
            }
        }
        return all;
    }

    private static void write(Context context, HashMap<String, Integer> all) {
        StringBuilder stored = new StringBuilder();
        for (Map.Entry<String, Integer> entry : all.entrySet()) {
            stored.append(stored.length() == 0 ? "" : ";").append(entry.getKey()).append(':').append(entry.getValue());
        }
        Settings.Global.putString(context.getContentResolver(), KEY, stored.toString());
    }

    /** The fingerprint ids that unlock the given user. */
    public static HashMap<String, Integer> getUserFingerprintIds(Context context, int userId) {
        HashMap<String, Integer> mine = new HashMap<String, Integer>();
        for (Map.Entry<String, Integer> entry : read(context).entrySet()) {
            if (entry.getValue() == userId) {
                mine.put(entry.getKey(), entry.getValue());
            }
        }
        return mine;
    }

    /** Adds or replaces the given ids' entries; other ids keep theirs. */
    public static void putUserFingerprintIds(Context context, HashMap<String, Integer> ids) {
        HashMap<String, Integer> all = read(context);
        all.putAll(ids);
        write(context, all);
    }

    /** Drops every id that unlocks the given user. */
    public static void removeUserFingerprintIds(Context context, int userId) {
        HashMap<String, Integer> all = read(context);
        all.values().removeIf(owner -> owner == userId);
        write(context, all);
    }
}
