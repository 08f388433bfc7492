/*
 * Shows a dialog asking the user to accept the user agreement and privacy policy. After closing
 * the dialog, it reports the button pressed to an optional listener.
 */
package com.dalverix.android.common.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Asks the user to agree to the user agreement and privacy policy before registering or logging
 * in. The answer goes to the listener.
 */
public class DialogUtils {

    private DialogUtils() {
    }

    public interface OnPrivacyPolicyDialogListener {
        void onAgree();

        void onDisagree();
    }

    public static AlertDialog showPrivacyPolicyDialog(Activity activity, final OnPrivacyPolicyDialogListener listener) {
        // The dialog is not cancelable, so back presses and outside taps leave it open and the
        // user closes it with one of the two buttons.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("服务协议和隐私政策")
                .setMessage("请阅读并同意《用户协议》和《隐私政策》后继续。")
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        listener.onAgree();
                    }
                })
                .setNegativeButton("不同意", (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        listener.onDisagree();
                    }
                })
                .create();
        // For a finishing activity the dialog is built and returned but not shown, since showing
        // it there can fail for lack of a window.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
