/*
 * Robolectric tests of FingerprintHelper against ShadowFingerprintManager. The first test checks
 * that no hardware and no ids are reported until the shadow gets hardware and two prints, and then
 * that one failed touch reaches onFailed. The second checks that a lockout error counts as a
 * failure while a cancel error does not. Each test records callbacks in a list and compares the
 * whole list, so any extra call fails.
 */
package com.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerprintHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsEnrolledFingerprintsAndReportsFailedTouches() {
        FingerprintHelper helper = new FingerprintHelper(context);
        // The helper is built before the shadow is configured, so this shows the shadow's starting
        // state.
        assertFalse(helper.isHardwareDetected());
        assertTrue(helper.getFingerprintIds().isEmpty());

        ShadowFingerprintManager fm = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(2);
        // The helper already existed when the shadow changed, so two ids here show that it queries
        // the manager on each call.
        List<String> ids = helper.getFingerprintIds();
        assertEquals(2, ids.size());

        List<String> results = new ArrayList<>();
        helper.identify(new FingerprintIdentifyCallback() {
            public void onIdentified(int fpid) { results.add("identified " + fpid); }
            public void onFailed() { results.add("failed"); }
        }, ids);
        fm.authenticationFails();
        // Cancelling before the assert leaves just the single failure to compare.
        helper.cancelIdentify();
        assertEquals(List.of("failed"), results);
    }

    @Test
    public void reportsASensorErrorButNotACancel() {
        ShadowFingerprintManager fm = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        // This time the helper is built after the shadow has hardware and one print.
        FingerprintHelper helper = new FingerprintHelper(context);

        List<String> results = new ArrayList<>();
        helper.identify(new FingerprintIdentifyCallback() {
            public void onIdentified(int fpid) { results.add("identified " + fpid); }
            public void onFailed() { results.add("failed"); }
        }, helper.getFingerprintIds());
        // The shadow keeps the helper's authentication callback in a static field; reading it lets
        // errors be injected directly.
        FingerprintManager.AuthenticationCallback sensor =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        sensor.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "locked out");
        sensor.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "cancelled");
        // Two errors go in and one "failed" comes out: the lockout is reported, and the cancel is
        // dropped.
        assertEquals(List.of("failed"), results);
    }
}
