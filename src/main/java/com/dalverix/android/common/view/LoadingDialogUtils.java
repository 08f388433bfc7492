package com.dalverix.android.common.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.LogUtils;

/**
 * Holds one ProgressDialog per instance, reused across shows.
 */
public class LoadingDialogUtils {
    ProgressDialog dialog;

    public LoadingDialogUtils(Context context) {
        dialog = new ProgressDialog(context, R.style.loadingdialog);
    }

    public void showLoadingDialog(String title, String msg) {
        // Without a switch, back and an outside touch close the dialog, as callers rely on (some
        // leave it up when a request fails).
        this.showLoadingDialog(title, msg, true);
    }

    public void showLoadingDialog(String title, String msg, boolean cancelSwitch) {
        // A show while visible is ignored, along with its title and message.
        if (dialog.isShowing()) {
            return;
        }
        // An empty title or message keeps whatever the reused dialog showed before.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialog.setMessage(msg);
        }
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(cancelSwitch);
        // This runs after setCancelable. In Dialog, a true value here also turns cancelable on, so
        // it follows cancelSwitch.
        dialog.setCanceledOnTouchOutside(cancelSwitch);
        dialog.show();
        LogUtils.v(this.toString(),"show Dialog");
    }

    public void disMissDialog() {
        LogUtils.v(this.toString(),"cancel dialog");
        if (dialog.isShowing()) {
            dialog.cancel();
        }

    }

    public void setCanceledOnTouchOutside(boolean isCanceled){
        LogUtils.v(this.toString(),"cancel dialog");
        // Ignored when the dialog is hidden, and the next show resets it to its cancelSwitch.
        if (dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(isCanceled);
        }
    }

    public boolean isShowing(){
        if (dialog.isShowing()){
            return true;
        }
        return false;
    }
}
