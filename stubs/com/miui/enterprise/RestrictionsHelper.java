package com.miui.enterprise;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the vendor enterprise framework's restriction helper. A restriction is set when
 * the secure setting of its name holds 1.
 */
public class RestrictionsHelper {
    public static boolean hasRestriction(Context context, String key) {
        return Settings.Secure.getInt(context.getContentResolver(), key, 0) == 1;
    }
}
