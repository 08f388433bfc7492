/*
 * Asks the user in an AccessDialog to confirm quitting. Only on confirm does it close the service
 * found at /backdoor/BackdoorImlService and then call AppManager's popAllActivity.
 */
package com.dalverix.android.me.bridge.jumppage;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.dalverix.android.common.jumper.provider.IBackdoorService;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 退出应用
 */
public class QuitAppJumppage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel pageInfo) {
        AccessDialog.getInstance().build(getContext())
                .message(getContext().getString(R.string.mainactivity_quitapp_confirm))
                .setConfirmBtnListener(() -> {
                    // The service is fetched through ARouter and cast to IBackdoorService when the
                    // button is pressed, not when the dialog is built. It is closed before the
                    // activities are popped.
                    IBackdoorService async = (IBackdoorService) ARouter.getInstance().build("/backdoor/BackdoorImlService").navigation();
                    async.close();
                    AppManager.getInstance().popAllActivity();
                }).show();
    }
}
