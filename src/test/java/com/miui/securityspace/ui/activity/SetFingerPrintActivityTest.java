/*
 * Checks the fingerprint screen in the second space. A sensor match on an enrolled finger,
 * followed by "use it", records that fingerprint id for user 10 and opens the fingerprint settings
 * for it. The shadow sensor reports two enrolled prints. Success is delivered straight to the
 * callback the shadow holds, carrying a real fingerprint id.
 */
package com.miui.securityspace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.security.FingerprintIdUtils;

import com.miui.securitycore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs under Robolectric, with the shadow fingerprint manager standing in for the sensor.
 */
@RunWith(RobolectricTestRunner.class)
public class SetFingerPrintActivityTest {

    @Test
    public void anIdentifiedFingerprintIsKeptForTheSpaceAndItsSettingsOpen() {
        Context app = RuntimeEnvironment.getApplication();
        // The uid 10 × 100000 + 1000 places the process in user 10.
        ShadowProcess.setUid(10 * 100000 + 1000);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // Enrolls two default fingerprints; index 1 is the one used below.
        sensor.setDefaultFingerprints(2);
        int id = sensor.getFingerprintId(1); // not 0, which the screen takes for "no fingerprint"

        SetFingerPrintActivity activity = Robolectric.buildActivity(SetFingerPrintActivity.class).setup().get();
        // Pressing the button starts authentication, which leaves a pending callback in the
        // shadow.
        activity.findViewById(R.id.select_setting_btn).performClick();
        // The sensor matches the enrolled finger (the shadow's own success carries no fingerprint).
        ReflectionHelpers.<FingerprintManager.AuthenticationCallback>getStaticField(
                ShadowFingerprintManager.class, "pendingCallback").onAuthenticationSucceeded(
                new FingerprintManager.AuthenticationResult(null, new Fingerprint("f", 0, id, 0), 10, true));
        // "Use it".
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's click.
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings screen that opens is MIUI's fingerprint settings.
        assertEquals("com.android.settings.MiuiSecurityFingerprintSettings", settings.getComponent().getClassName());
        // The matched id is passed as a string extra.
        assertEquals(String.valueOf(id), settings.getStringExtra("fingerprint_id"));
        // The id, as a string key, now maps to user 10.
        assertEquals(Integer.valueOf(10), FingerprintIdUtils.getUserFingerprintIds(app, 10).get(String.valueOf(id)));
        assertTrue(activity.isFinishing());
    }
}
