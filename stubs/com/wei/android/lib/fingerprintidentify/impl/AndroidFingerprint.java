/*
 * Stand-in for FingerprintIdentify (com.wei.android.lib:fingerprintidentify): the reader over the
 * platform's android.hardware.fingerprint.FingerprintManager.
 */
package com.wei.android.lib.fingerprintidentify.impl;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

@SuppressWarnings({"deprecation", "MissingPermission"})
public class AndroidFingerprint extends BaseFingerprint {
    private FingerprintManager mFingerprintManager;
    private CancellationSignal mCancellationSignal;

    public AndroidFingerprint(Context context) {
        super(context);
        try {
            mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            setHardwareEnable(mFingerprintManager != null && mFingerprintManager.isHardwareDetected());
            setRegisteredFingerprint(mFingerprintManager != null && mFingerprintManager.hasEnrolledFingerprints());
        } catch (RuntimeException e) {
            setHardwareEnable(false);
            setRegisteredFingerprint(false);
        }
    }

    @Override
    protected void doIdentify() {
        if (mFingerprintManager == null) {
            onFailed(false);
            return;
        }
        try {
            mCancellationSignal = new CancellationSignal();
            mFingerprintManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    onNotMatch();
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                        return;
                    }
                    onFailed(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT);
                }
            }, null);
        } catch (RuntimeException e) {
            onFailed(false);
        }
    }

    @Override
    protected void doCancelIdentify() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}
