/*
 * Receives progress, result and sensor-input events while a fingerprint is being added.
 */
package com.android.settings;

public interface FingerprintAddListener {
    void addFingerprintProgress(int remain);
    void addFingerprintCompleted(int fpId);
    void addFingerprintFailed();
    void onInput();
    void onInputFailed();
    void onInputProcessed();
    void onWaitingForInput();
}
