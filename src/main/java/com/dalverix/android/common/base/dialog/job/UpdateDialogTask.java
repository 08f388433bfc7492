package com.dalverix.android.common.base.dialog.job;

import android.app.Activity;
import android.text.TextUtils;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.dialog.AccessDialogTask;
import com.dalverix.android.common.business.checkupdata.UpdateManager;

import io.reactivex.functions.Consumer;

/**
 * Checks the update description at Global.updatetUrl; when a newer version is offered,
 * UpdateManager shows its dialog. The chain goes on when there is no update or the user puts it
 * off.
 */
public class UpdateDialogTask extends AccessDialogTask {
    @Override
    public boolean checkHandle(Activity activity) {
        return !TextUtils.isEmpty(Global.updatetUrl);
    }

    @Override
    public void execute(Activity activity, Consumer<Boolean> callback) {
        UpdateManager updateManager = new UpdateManager(activity);
        updateManager.setOnUpdateDoneListener(() -> {
            try {
                callback.accept(false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
        updateManager.checkUpdate();
    }

    @Override
    public boolean isSync() {
        return false;
    }
}
