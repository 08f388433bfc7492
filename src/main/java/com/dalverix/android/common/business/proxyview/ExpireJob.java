package com.dalverix.android.common.business.proxyview;

import com.dalverix.android.common.base.AccessDataQueueManager;
import com.dalverix.android.common.base.AccessSingleJob;
import com.dalverix.android.common.base.dialog.job.MarginExpiredDialogTask;

/**
 * Takes the next expired hold of the logged-in account off its queue (null when none is left),
 * one per run of the notice's timer.
 */
public class ExpireJob extends AccessSingleJob {
    @Override
    public Object call() {
        return AccessDataQueueManager.get().createHoldInfoQueue(MarginExpiredDialogTask.userName).poll();
    }
}
