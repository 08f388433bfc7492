/*
 * Opens the overseas bank card application page. The address stored under "bankcard_apply_addr" in
 * the "COMMON" dictionary group is passed to the common web view route with the bottom layout
 * flag.
 */
package com.dalverix.android.service.bridge.jumppage;

import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 海外银行卡申请
 */
public class OverseaCardJumppage extends BaseUrlJumper {

    @Override
    public void executeAction(URLInfoModel urlInfoModel) {
        // No login check is made, and the looked-up value is passed as the url extra unchanged.
        String overseaAddr = AccessDbManager.create(SysDictDao.class)
                .getDescriptionByType("bankcard_apply_addr", "COMMON");
        ARouter.getInstance().build("/common/MyWebViewActivity")
                .withString("url", overseaAddr)
                .withString("showbottomlayout", "1").navigation();
    }
}
