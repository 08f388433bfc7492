package com.dalverix.android.common.base.dialog.job;

import android.app.Activity;

import com.dalverix.android.common.base.dialog.AccessDialogTask;

import io.reactivex.functions.Consumer;

/**
 * The margin-plan notice of the start chain. The code gives it no content of its own (the plan
 * is offered where a lend is tried, MarginProxyView.lend), so it never takes its turn and the
 * chain passes on.
 */
public class MarginPlanDialogTask extends AccessDialogTask {
    @Override
    public boolean checkHandle(Activity activity) {
        return false;
    }

    @Override
    public void execute(Activity activity, Consumer<Boolean> callback) {
        if (callback != null) {
            try {
                callback.accept(false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public boolean isSync() {
        return false;
    }
}
