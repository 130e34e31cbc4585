/*
 * Wraps fingerprint authentication. startListening begins a scan only when the device has
 * fingerprint hardware and at least one enrolled fingerprint; otherwise it does nothing. The
 * platform then calls the overridden callbacks, and each forwards to the FingerprintCallback given
 * at construction, so that listener must not be null. stopListening cancels the scan through the
 * CancellationSignal kept by startListening.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {
    private final FingerprintCallback listener;
    private final FingerprintManager fingerprintManager;
    private CancellationSignal cancelSignal;

    public FingerprintHelper(FingerprintManager fingerprintManager, FingerprintCallback listener) {
        this.fingerprintManager = fingerprintManager;
        this.listener = listener;
    }

    private boolean isFingerprintAvailable() {
        return (fingerprintManager != null) &&
                fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening() {
        if (!isFingerprintAvailable()) {
            return;
        }

        cancelSignal = new CancellationSignal();
        if (fingerprintManager != null) {
            // No crypto object, flags 0 and no handler are passed, and this object receives the
            // results.
            fingerprintManager.authenticate(null, cancelSignal, 0, this, null);
        }
    }

    public void stopListening() {
        if (cancelSignal != null) {
            cancelSignal.cancel();
            // Cleared so that a second stop call does nothing.
            cancelSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        listener.onError(errMsgId, errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // helpMsgId is dropped; only the text reaches the listener.
        listener.onHelp(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        listener.onSucceeded();
    }

    @Override
    public void onAuthenticationFailed() {
        listener.onFailed();
    }

    public interface FingerprintCallback {
        void onError(int code, CharSequence message);

        void onHelp(CharSequence helpString);

        void onSucceeded();

        void onFailed();
    }
}
