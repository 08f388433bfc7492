/*
 * Opens the DLC list route, ignoring every param of the parsed URL.
 */
package com.dalverix.android.common.jumper.page;

import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * @packageName：com.dalverix.android.common.jumper.page
 * @description: 港股 dlc的列表页面
 */

public class DLCListJumpPage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel urlInfoModel) {
        // No extras are attached, so the target always opens in its default state.
        ARouter.getInstance().build("/shell/DLCListActivity").navigation();
    }
}
