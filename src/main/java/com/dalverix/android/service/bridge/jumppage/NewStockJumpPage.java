/*
 * Handles the jump by navigating through ARouter to "/shell/IPOActivity", with no login check and
 * no use of the URL info.
 */
package com.dalverix.android.service.bridge.jumppage;

import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 新股申购
 */
public class NewStockJumpPage extends BaseUrlJumper {

    @Override
    public void executeAction(URLInfoModel urlInfoModel) {
        ARouter.getInstance().build("/shell/IPOActivity")
                .navigation();
    }
}
