package com.dalverix.android.common.base.dialog.job;

import android.app.Activity;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.base.dialog.AccessDialogTask;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.view.dialog.ViewDialog;

import io.reactivex.functions.Consumer;

/**
 * Asks to turn notifications on (ViewDialog.openNotification) while they are off and the user
 * has not ticked "don't remind" ("tuisong_open_pop" false). The last task of the chain.
 */
public class NotificationEnableDialogTask extends AccessDialogTask {
    @Override
    public boolean checkHandle(Activity activity) {
        return !CommonUtils.isNotificationEnabled()
                && SharePrefUtil.getBoolean(GlobalBaseApp.getInstance(), "tuisong_open_pop", true);
    }

    @Override
    public void execute(Activity activity, Consumer<Boolean> callback) {
        ViewDialog.openNotification(activity, v -> {
            try {
                callback.accept(false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    @Override
    public boolean isSync() {
        return false;
    }
}
