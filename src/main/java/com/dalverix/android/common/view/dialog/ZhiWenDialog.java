/*
 * Shows a message with two buttons and, while open, runs the fingerprint reader from the
 * FingerprintIdentify library, passing each of its results to the identify listener given to
 * getInstances. show() opens the dialog first and then starts the reader. dismiss() cancels the
 * reader before closing, so each show starts a new reader. The buttons are public, so the caller
 * can set their text and replace the default listeners, which both just close the dialog.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * The fingerprint prompt: a message and two buttons the caller words and wires (tvMessage, tvCancel,
 * tvConfirm). While it shows, and a fingerprint is enrolled, the reader runs (3 tries) and reports
 * to the identify listener; closing the dialog stops the reader.
 */
public class ZhiWenDialog extends Dialog {

    /**
     * The number of attempts passed to startIdentify.
     */
    private static final int MAX_TRIES = 3;

    public TextView tvMessage;
    public TextView tvCancel;
    public TextView tvConfirm;

    private BaseFingerprint.IdentifyListener identifyListener;
    private FingerprintIdentify fingerprintIdentify;

    /** A new dialog on every call; the caller keeps the one it uses. */
    public static ZhiWenDialog getInstances(Context context, BaseFingerprint.IdentifyListener listener) {
        ZhiWenDialog dialog = new ZhiWenDialog(context);
        dialog.setFingerprintIdentifyListener(listener);
        return dialog;
    }

    private ZhiWenDialog(Context context) {
        super(context, R.style.dialog_market);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zhiwen, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        tvMessage = view.findViewById(R.id.tv_message);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(v -> dismiss());
        tvConfirm.setOnClickListener(v -> dismiss());
    }

    public void setFingerprintIdentifyListener(BaseFingerprint.IdentifyListener listener) {
        this.identifyListener = listener;
    }

    @Override
    public void show() {
        super.show();
        startIdentify();
    }

    /**
     * A back-key cancel also ends here, since Dialog.cancel goes through dismiss.
     */
    @Override
    public void dismiss() {
        // The reader is dropped after it is cancelled, so the already-running check in
        // startIdentify does not block the next show().
        if (fingerprintIdentify != null) {
            fingerprintIdentify.cancelIdentify();
            fingerprintIdentify = null;
        }
        super.dismiss();
    }

    private void startIdentify() {
        // Without a listener no one would receive results; an existing reader means one is already
        // running for this show.
        if (identifyListener == null || fingerprintIdentify != null) {
            return;
        }
        // Built on the application context, not the dialog's.
        FingerprintIdentify identify = new FingerprintIdentify(GlobalBaseApp.getInstance());
        identify.init();
        // When the library reports fingerprints unusable, the dialog stays open without a reader
        // and the listener hears nothing.
        if (!identify.isFingerprintEnable()) {
            return;
        }
        fingerprintIdentify = identify;
        // The listener is captured here, so a later setFingerprintIdentifyListener affects only
        // the next reader, not this one.
        final BaseFingerprint.IdentifyListener listener = identifyListener;
        identify.startIdentify(MAX_TRIES, new BaseFingerprint.IdentifyListener() {
            @Override
            public void onSucceed() {
                listener.onSucceed();
            }

            @Override
            public void onNotMatch(int availableTimes) {
                listener.onNotMatch(availableTimes);
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                listener.onFailed(isDeviceLocked);
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                listener.onStartFailedByDeviceLocked();
            }
        });
    }
}
