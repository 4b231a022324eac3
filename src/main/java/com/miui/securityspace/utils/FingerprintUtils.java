/*
 * Tracks which fingerprint ids belong to the current user through a map keyed by fingerprint id
 * and stored with FingerprintIdUtils; removal is handed to FingerprintUtilsCompat.
 */
package com.miui.securityspace.utils;

import android.content.Context;
import android.os.UserHandle;
import android.security.FingerprintIdUtils;

import com.miui.securityspace.FingerprintUtilsCompat;

import java.util.HashMap;

public class FingerprintUtils {
	private static final String FINGERPRINT_NAME_FILENAME = "fingerprint_name";
	private static final String FINGERPRINT_ID_PREFIX_FOR_STORAGE = "settings_fingerprint_id_prefix_";

	public static boolean hasSecondFingerprints(Context context) {
		HashMap<String, Integer> userFingerprintIds = FingerprintIdUtils
				.getUserFingerprintIds(context, UserHandle.myUserId());

		// True only when the current user's map exists and has at least one entry.
		if (userFingerprintIds != null && userFingerprintIds.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	public static void addFingerprint(Context context, int fingerId) {
		HashMap<String, Integer> userFingerprintIds = FingerprintIdUtils
				.getUserFingerprintIds(context, UserHandle.myUserId());

		// A null map means nothing is stored yet, so a new one is started.
		if (userFingerprintIds == null) {
			userFingerprintIds = new HashMap<String, Integer>(1);
		}
		// The key is the fingerprint id as text and the value is the current user id; the whole
		// map is written back, so an existing id is overwritten.
		userFingerprintIds.put(String.valueOf(fingerId),
				UserHandle.myUserId());
		FingerprintIdUtils.putUserFingerprintIds(context, userFingerprintIds);
	}

	public static void removeFingerprint(Context context) {
		FingerprintUtilsCompat.removeFingerprint(context);
	}
}
