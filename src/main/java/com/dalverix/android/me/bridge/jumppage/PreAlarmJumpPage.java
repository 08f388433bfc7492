/*
 * Opens the /shell/ManagementActivity route with the boolean extra showYuJin set to true; the page
 * info argument is not used.
 */
package com.dalverix.android.me.bridge.jumppage;

import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 预警
 */
public class PreAlarmJumpPage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel pageInfo) {
        ARouter.getInstance().build("/shell/ManagementActivity")
                .withBoolean("showYuJin", true)
                .navigation();
    }
}
