package com.android.settings;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method here does nothing. No hardware is reported, and the ID list is always empty.
 */
public class FingerprintHelper {
    public FingerprintHelper(Context context) {
    }
    public boolean isHardwareDetected() {
        return false;
    }
    public List<String> getFingerprintIds() {
        // A new list is built on each call, so callers may modify it.
        return new ArrayList<String>();
    }
    public void startEnrol(FingerprintAddListener listener) {}
    public void cancelEnrol() {}
    public void removeFingerprint(String fingerprintId) {}
    public void identify(FingerprintIdentifyCallback fingerprintIdentifyCallback, List<String> fingerprintIds) {}
    public void cancelIdentify() {}
}
