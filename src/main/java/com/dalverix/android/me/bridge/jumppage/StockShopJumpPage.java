/*
 * Opens the /shell/OnlineBusinessActivity route with the type extra set to stock;
 * FutureShopJumpPage opens the same route with type futures.
 */
package com.dalverix.android.me.bridge.jumppage;

import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 股期商城
 */
public class StockShopJumpPage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel pageInfo) {
        ARouter.getInstance().build("/shell/OnlineBusinessActivity").withString("type", "stock").navigation();
    }
}
