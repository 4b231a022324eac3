package com.android.settings;

import android.content.Context;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;

/**
 * The calling user's fingerprints through the framework's FingerprintManager. Enrolment needs a
 * hardware auth token from a confirmed credential, which only Settings' own enrolment screen
 * holds, so startEnrol and cancelEnrol do nothing here.
 */
public class FingerprintHelper {
    private final FingerprintManager mFingerprintManager;
    private CancellationSignal mIdentifySignal;

    public FingerprintHelper(Context context) {
        mFingerprintManager = context.getSystemService(FingerprintManager.class);
    }
    public boolean isHardwareDetected() {
        return mFingerprintManager != null && mFingerprintManager.isHardwareDetected();
    }
    public List<String> getFingerprintIds() {
        // A new list is built on each call, so callers may modify it.
        List<String> ids = new ArrayList<String>();
        if (isHardwareDetected()) {
            for (Fingerprint fp : mFingerprintManager.getEnrolledFingerprints()) {
                ids.add(String.valueOf(fp.getBiometricId()));
            }
        }
        return ids;
    }
    public void startEnrol(FingerprintAddListener listener) {}
    public void cancelEnrol() {}
    public void removeFingerprint(String fingerprintId) {
        for (Fingerprint fp : mFingerprintManager.getEnrolledFingerprints()) {
            if (String.valueOf(fp.getBiometricId()).equals(fingerprintId)) {
                mFingerprintManager.remove(fp, fp.getGroupId(), new FingerprintManager.RemovalCallback() {});
            }
        }
    }
    /**
     * Scans until a match or until cancelled: a touch by one of the given fingerprints is reported
     * by its id, any other touch as a failure. A sensor error other than a cancel, such as a
     * lockout, ends the scan and is reported as a failure too.
     */
    public void identify(final FingerprintIdentifyCallback fingerprintIdentifyCallback, final List<String> fingerprintIds) {
        cancelIdentify();
        mIdentifySignal = new CancellationSignal();
        mFingerprintManager.authenticate(null, mIdentifySignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                int fpId = result.getFingerprint() == null ? -1 : result.getFingerprint().getBiometricId();
                if (fingerprintIds.contains(String.valueOf(fpId))) {
                    fingerprintIdentifyCallback.onIdentified(fpId);
                } else {
                    identify(fingerprintIdentifyCallback, fingerprintIds);
                    fingerprintIdentifyCallback.onFailed();
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    fingerprintIdentifyCallback.onFailed();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                fingerprintIdentifyCallback.onFailed();
            }
        }, null);
    }
    public void cancelIdentify() {
        if (mIdentifySignal != null) {
            mIdentifySignal.cancel();
            mIdentifySignal = null;
        }
    }
}
