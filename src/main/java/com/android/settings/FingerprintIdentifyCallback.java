/*
 * Receives the outcome of FingerprintHelper.identify: the matched fingerprint id, or a failure.
 */
package com.android.settings;

public interface FingerprintIdentifyCallback {
    void onIdentified(int fpid);
    void onFailed();
}
