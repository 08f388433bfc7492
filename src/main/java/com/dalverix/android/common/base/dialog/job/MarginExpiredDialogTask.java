package com.dalverix.android.common.base.dialog.job;

import android.app.Activity;

import com.dalverix.android.common.base.AccessDataQueueManager;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.dialog.AccessDialogTask;
import com.dalverix.android.common.business.proxyview.MarginProxyView;

import io.reactivex.functions.Consumer;

/**
 * After a stock or unified login (ZhiWenPresenter sets {@link #hasLogin} and {@link #userName}),
 * shows the margin notice of that account's expired holds and send-back orders, which the trade
 * feed queued in AccessDataQueueManager (MarginProxyView.alertLoginDialog).
 */
public class MarginExpiredDialogTask extends AccessDialogTask {
    /** The account whose queues the notice reads. */
    public static String userName = "";
    /** True from a login until the notice is closed. */
    public static boolean hasLogin;

    private static MarginExpiredDialogTask instance;

    public static synchronized MarginExpiredDialogTask getInstance() {
        if (instance == null) {
            instance = new MarginExpiredDialogTask();
        }
        return instance;
    }

    @Override
    public boolean checkHandle(Activity activity) {
        if (!hasLogin || !(Global.isStockLogin || Global.isUnifiedLogin)) {
            return false;
        }
        return !AccessDataQueueManager.get().createHoldInfoQueue(userName).isEmpty()
                || !AccessDataQueueManager.get().createStatusInfoQueue(userName).isEmpty();
    }

    @Override
    public void execute(Activity activity, Consumer<Boolean> callback) {
        MarginProxyView.Companion.alertLoginDialog(activity);
    }

    @Override
    public boolean isSync() {
        return true;
    }
}
