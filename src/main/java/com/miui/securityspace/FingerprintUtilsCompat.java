package com.miui.securityspace;

import android.content.Context;

public class FingerprintUtilsCompat {
    public static void removeFingerprint(Context context) {
    }
}
