/*
 * Shows the trading login dialog when a global flag asks for it, as an asynchronous link in the
 * dialog chain. The chain moves to the next task only when the dialog is dismissed.
 */
package com.dalverix.android.common.base.dialog.job;

import android.app.Activity;
import android.content.DialogInterface;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.dialog.AccessDialogTask;
import com.dalverix.android.common.view.dialog.MainTradeLoginDialog;

import io.reactivex.functions.Consumer;

public class TradeLoginDialogTask extends AccessDialogTask {
    @Override
    public boolean checkHandle(Activity activity) {
        // Reads the static flag at the moment the chain reaches this task, not when the list was
        // built.
        return Global.isShowLoginDialog;
    }

    @Override
    public void execute(Activity activity, Consumer<Boolean> callback) {
        MainTradeLoginDialog mainTradeLoginDialog = new MainTradeLoginDialog(activity).init();
        mainTradeLoginDialog.show();
        // Any dismissal of the dialog passes false and so continues the chain.
        mainTradeLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    callback.accept(false);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isSync() {
        return false;
    }
}
