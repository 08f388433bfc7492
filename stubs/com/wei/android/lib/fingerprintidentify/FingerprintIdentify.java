/*
 * Stand-in for FingerprintIdentify (com.wei.android.lib:fingerprintidentify), which no reachable registry
 * serves: checks for and reads fingerprints through the platform's FingerprintManager (see
 * BaseFingerprint for the tries and callbacks).
 */
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.wei.android.lib.fingerprintidentify.impl.AndroidFingerprint;

public class FingerprintIdentify {
    private final Context mContext;
    private BaseFingerprint mFingerprint;

    public FingerprintIdentify(Context context) {
        mContext = context;
    }

    public void init() {
        mFingerprint = new AndroidFingerprint(mContext);
    }

    private BaseFingerprint fingerprint() {
        if (mFingerprint == null) {
            init();
        }
        return mFingerprint;
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        if (!isFingerprintEnable()) {
            return;
        }
        fingerprint().startIdentify(maxAvailableTimes, listener);
    }

    public void cancelIdentify() {
        if (mFingerprint != null) {
            mFingerprint.cancelIdentify();
        }
    }

    public void resumeIdentify() {
        if (mFingerprint != null) {
            mFingerprint.resumeIdentify();
        }
    }

    /** A reader is there and a fingerprint is enrolled. */
    public boolean isFingerprintEnable() {
        return fingerprint().isEnable();
    }

    public boolean isHardwareEnable() {
        return fingerprint().isHardwareEnable();
    }

    public boolean isRegisteredFingerprint() {
        return fingerprint().isRegisteredFingerprint();
    }
}
