/*
 * Opens the /shell/OnlineBusinessActivity route with the type extra set to futures;
 * StockShopJumpPage opens the same route with type stock.
 */
package com.dalverix.android.me.bridge.jumppage;

import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 期货商城
 */
public class FutureShopJumpPage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel pageInfo) {
        ARouter.getInstance().build("/shell/OnlineBusinessActivity").withString("type", "futures").navigation();
    }
}
