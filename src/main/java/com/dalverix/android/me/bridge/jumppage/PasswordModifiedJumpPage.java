/*
 * Opens the /shell/UpdateTraderPasswordActivity route with a from extra chosen by which login
 * flags are set in Global.
 */
package com.dalverix.android.me.bridge.jumppage;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 密码修改
 */
public class PasswordModifiedJumpPage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel pageInfo) {
        Postcard postcard = ARouter.getInstance().build("/shell/UpdateTraderPasswordActivity");
        // 一个账号登录两种交易账号
        if (Global.isLogin && Global.isStockLogin) {
            postcard.withString("from", "futureOrderFrag");
        } else if (Global.isLogin) {
            postcard.withString("from", "futureOrder");
        } else if (Global.isStockLogin) {
            postcard.withString("from", "stockOrder");
        } else if (Global.isUnifiedLogin) {
            postcard.withString("from", "unifiedOrder");
        }
        postcard.navigation();
    }
}
