package com.miui.securityspace;

import android.content.Context;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.UserHandle;
import android.security.FingerprintIdUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FingerprintUtilsCompat {
    /**
     * Deletes the fingerprints that unlock the calling user: their templates and their entries in
     * the fingerprint-to-user map.
     */
    public static void removeFingerprint(Context context) {
        int userId = UserHandle.myUserId();
        HashMap<String, Integer> ids = FingerprintIdUtils.getUserFingerprintIds(context, userId);
        // A device without a fingerprint sensor has no FingerprintManager and no templates.
        FingerprintManager fm = context.getSystemService(FingerprintManager.class);
        for (Fingerprint fp : fm == null ? new ArrayList<Fingerprint>() : fm.getEnrolledFingerprints()) {
            if (ids.containsKey(String.valueOf(fp.getBiometricId()))) {
                fm.remove(fp, userId, new FingerprintManager.RemovalCallback() {});
            }
        }
        FingerprintIdUtils.removeUserFingerprintIds(context, userId);
    }
}
