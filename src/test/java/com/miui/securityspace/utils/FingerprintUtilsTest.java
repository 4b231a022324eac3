/*
 * Checks that fingerprint bookkeeping is per user. Entries for the calling user, 0, are added and
 * then removed, while an entry owned by user 10 stays untouched. The ids are stored as a map from
 * fingerprint id string to owning user id and read back per user through FingerprintIdUtils.
 */
package com.miui.securityspace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.security.FingerprintIdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FingerprintUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void removingOnlyDropsTheCallingUsersFingerprints() {
        HashMap<String, Integer> otherSpace = new HashMap<>();
        otherSpace.put("7", 10);
        // Fingerprint "7" belongs to user 10, so it must not count as one of the calling user's
        // fingerprints.
        FingerprintIdUtils.putUserFingerprintIds(context, otherSpace);
        assertFalse(FingerprintUtils.hasSecondFingerprints(context));

        FingerprintUtils.addFingerprint(context, 3);
        FingerprintUtils.addFingerprint(context, 4);
        assertTrue(FingerprintUtils.hasSecondFingerprints(context));
        // Both added ids are stored for user 0, and user 10's entry is not counted.
        assertEquals(2, FingerprintIdUtils.getUserFingerprintIds(context, 0).size());

        FingerprintUtils.removeFingerprint(context);
        assertFalse(FingerprintUtils.hasSecondFingerprints(context));
        // Removal clears only the calling user's ids, so user 10's map comes back equal to what
        // was stored.
        assertEquals(otherSpace, FingerprintIdUtils.getUserFingerprintIds(context, 10));
    }
}
