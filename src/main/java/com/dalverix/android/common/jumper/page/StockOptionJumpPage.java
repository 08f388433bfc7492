/*
 * Opens the stock option route with no extras, ignoring every param in the parsed URL.
 */
package com.dalverix.android.common.jumper.page;

import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

public class StockOptionJumpPage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel urlInfoModel) {

        // The target always opens in its default state.
        ARouter.getInstance().build("/shell/StockOptionActivity").navigation();
    }
}
