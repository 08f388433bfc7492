/*
 * Defines the base for one link in the dialog chain that AccessDialogJob walks. Subclasses decide
 * whether to show (checkHandle), show their dialog (execute), and say whether they report back
 * (isSync). This class holds the handled flag and the link to the next task.
 */
package com.dalverix.android.common.base.dialog;

import android.app.Activity;

import io.reactivex.functions.Consumer;

public abstract class AccessDialogTask {
    private boolean          handled;
    private AccessDialogTask nextTask;

    /**
     * 是否已经处理过
     *
     * @param handled:
     */
    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    /**
     * 是否已经处理过
     */
    public boolean isHandled() {
        return handled;
    }

    public AccessDialogTask getNextTask() {
        return nextTask;
    }

    public void setNextTask(AccessDialogTask nextTask) {
        this.nextTask = nextTask;
    }

    /**
     * @param activity
     * @return true 执行任务, false 不执行的话，事件直接传递给下一级
     */
    public abstract boolean checkHandle(Activity activity);

    public abstract void execute(Activity activity, Consumer<Boolean> callback);

    /**
     * 是否同步执行：同步时 execute 不传回调，也不会继续执行下一个任务；
     * 异步时通过回调传入 false 继续执行下一个任务。
     */
    public abstract boolean isSync();
}
