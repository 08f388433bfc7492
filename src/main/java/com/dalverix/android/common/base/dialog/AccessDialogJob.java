/*
 * Shows a chain of startup dialogs one after another, each only when its own check passes. execute
 * builds or reuses a statically cached list of AccessDialogTask objects, links each task to the
 * one after it, then walks the chain through executeTask starting at the first. The list comes
 * from the proxy given to setProxy when that proxy supplies one; otherwise it comes from the
 * built-in seven-task order. Asynchronous tasks move the chain on by passing false to their
 * callback, while synchronous tasks end it.
 */
package com.dalverix.android.common.base.dialog;

import android.app.Activity;
import android.util.Log;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.base.dialog.job.AnniversaryDialogTask;
import com.dalverix.android.common.base.dialog.job.DailyBuyDialogTask;
import com.dalverix.android.common.base.dialog.job.MarginPlanDialogTask;
import com.dalverix.android.common.base.dialog.job.NotificationEnableDialogTask;
import com.dalverix.android.common.base.dialog.job.PrivacyPolicyDialogTask;
import com.dalverix.android.common.base.dialog.job.TradeLoginDialogTask;
import com.dalverix.android.common.base.dialog.job.UpdateDialogTask;
import com.dalverix.android.common.utils.SharePrefUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AccessDialogJob {
    /**
     * Shared by every instance. Tasks in it keep their handled flag, so a later execute call skips
     * the ones already shown until the list is rebuilt.
     */
    private static List<AccessDialogTask> mListCache;
    private static IDialogTaskList mLoginSuccessDialogTaskList;

    private boolean needLoadNewTasks() {
        return hasNoCache() || hasLoadNewTaskFlag();
    }

    /**
     * 是否没有缓存
     */
    private boolean hasNoCache() {
        return mListCache == null || mListCache.isEmpty();
    }

    /**
     * 判断是否需要重新加载任务
     */
    private boolean hasLoadNewTaskFlag() {
        // When true, execute rebuilds the list even though a cache exists, then resets the flag to
        // false.
        return SharePrefUtil.getBoolean(GlobalBaseApp.getInstance(), "loadNewTask");
    }

    private void clearLoadNewTaskFlag() {
        SharePrefUtil.put(GlobalBaseApp.getInstance(), "loadNewTask", false);
    }

    public void execute(Activity activity) {
        if (needLoadNewTasks()) {
            List<AccessDialogTask>    listTask = null;
            if (mLoginSuccessDialogTaskList != null && mLoginSuccessDialogTaskList.getAllDialogTask() != null) {
                listTask = mLoginSuccessDialogTaskList.getAllDialogTask();
            } else {
                listTask = getAllDialogTask();
            }
            // A null or empty list leaves the previous cache in place, but the reload flag is
            // still cleared below.
            if (listTask != null && !listTask.isEmpty()) {
                // Stops one short of the end: for tasks A, B, C this sets A to B and B to C, and
                // leaves C's next task as it was.
                for (int i = 0; i < listTask.size() - 1; i++) {
                    listTask.get(i).setNextTask(listTask.get(i + 1));
                }
                mListCache = listTask;
            }
            if (hasLoadNewTaskFlag()) {
                clearLoadNewTaskFlag();
            }
        }
        if (!hasNoCache()) {
            executeTask(activity, mListCache.get(0));
        }
    }

    public void executeTask(final Activity activity, final AccessDialogTask task) {
        if (task == null) {
            return;
        }
        // A skipped task hands over to its next task at once, recursing once per skipped task.
        if (task.isHandled() || !task.checkHandle(activity)) {
            executeTask(activity, task.getNextTask());
        } else {
            // The task is marked before it runs, so a later execute over the same cache skips it
            // even if its dialog is still open.
            task.setHandled(true);
            if (task.isSync()) {
                Log.d("弹窗Task", task.getClass().getSimpleName() + "-----------isSync=true");
                // A synchronous task gets no callback, so the chain ends with it.
                task.execute(activity, null);
            } else {
                Log.d("弹窗Task", task.getClass().getSimpleName() + "===========isSync=false");
                task.execute(activity, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.d("弹窗Task", task.getClass().getSimpleName() + "===========accept=" + aBoolean);
                        // true stops the chain at this task; false moves on to the next one.
                        if (!aBoolean) {
                            executeTask(activity, task.getNextTask());
                        }
                    }
                });
            }
        }
    }

    public static void setProxy(IDialogTaskList logicProxy) {
        mLoginSuccessDialogTaskList = logicProxy;
    }

    public List<AccessDialogTask> getAllDialogTask() {
        List<AccessDialogTask> list = new ArrayList<>();
        list.add(new PrivacyPolicyDialogTask());
        list.add(new UpdateDialogTask());
        list.add(new AnniversaryDialogTask());
        list.add(new MarginPlanDialogTask());
        list.add(new DailyBuyDialogTask());
        list.add(new TradeLoginDialogTask());
        list.add(new NotificationEnableDialogTask());
        return list;
    }
}
