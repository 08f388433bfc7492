/*
 * Stand-in for FingerprintIdentify (com.wei.android.lib:fingerprintidentify), which no reachable registry
 * serves: the base of a fingerprint reader. startIdentify allows maxAvailableTimes tries: a matching
 * finger calls onSucceed, a wrong one onNotMatch(tries left) until none are left, then onFailed; a
 * reader that can't start (locked out) calls onStartFailedByDeviceLocked.
 */
package com.wei.android.lib.fingerprintidentify.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseFingerprint {
    protected final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IdentifyListener mIdentifyListener;
    private int mNumberOfFailures;
    private int mMaxAvailableTimes = 3;
    private boolean mIsHardwareEnable;
    private boolean mIsRegisteredFingerprint;
    private boolean mIsCalledStartIdentify;
    private boolean mIsCanceledIdentify;

    public BaseFingerprint(Context context) {
        mContext = context;
    }

    public void startIdentify(int maxAvailableTimes, IdentifyListener listener) {
        mMaxAvailableTimes = maxAvailableTimes;
        mIsCalledStartIdentify = true;
        mIdentifyListener = listener;
        mIsCanceledIdentify = false;
        mNumberOfFailures = 0;
        doIdentify();
    }

    public void resumeIdentify() {
        if (mIsCalledStartIdentify && mIdentifyListener != null && mNumberOfFailures < mMaxAvailableTimes) {
            mIsCanceledIdentify = false;
            doIdentify();
        }
    }

    public void cancelIdentify() {
        mIsCanceledIdentify = true;
        doCancelIdentify();
    }

    protected abstract void doIdentify();

    protected abstract void doCancelIdentify();

    protected void onSucceed() {
        if (mIsCanceledIdentify) {
            return;
        }
        mNumberOfFailures = mMaxAvailableTimes;
        if (mIdentifyListener != null) {
            runOnUiThread(() -> mIdentifyListener.onSucceed());
        }
        cancelIdentify();
    }

    protected void onNotMatch() {
        if (mIsCanceledIdentify) {
            return;
        }
        if (++mNumberOfFailures < mMaxAvailableTimes) {
            final int chancesLeft = mMaxAvailableTimes - mNumberOfFailures;
            if (mIdentifyListener != null) {
                runOnUiThread(() -> mIdentifyListener.onNotMatch(chancesLeft));
            }
            return;
        }
        onFailed(false);
    }

    protected void onFailed(final boolean isDeviceLocked) {
        if (mIsCanceledIdentify) {
            return;
        }
        final boolean isStartFailedByDeviceLocked = isDeviceLocked && mNumberOfFailures == 0;
        mNumberOfFailures = mMaxAvailableTimes;
        if (mIdentifyListener != null) {
            runOnUiThread(() -> {
                if (isStartFailedByDeviceLocked) {
                    mIdentifyListener.onStartFailedByDeviceLocked();
                } else {
                    mIdentifyListener.onFailed(isDeviceLocked);
                }
            });
        }
        cancelIdentify();
    }

    private void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public boolean isEnable() {
        return mIsHardwareEnable && mIsRegisteredFingerprint;
    }

    public boolean isHardwareEnable() {
        return mIsHardwareEnable;
    }

    protected void setHardwareEnable(boolean hardwareEnable) {
        mIsHardwareEnable = hardwareEnable;
    }

    public boolean isRegisteredFingerprint() {
        return mIsRegisteredFingerprint;
    }

    protected void setRegisteredFingerprint(boolean registeredFingerprint) {
        mIsRegisteredFingerprint = registeredFingerprint;
    }

    public interface IdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }
}
