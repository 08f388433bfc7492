/*
 * Looks up an address in the system dictionary through SysDictDao and opens it in the
 * /common/MyWebViewActivity route as the url extra.
 */
package com.dalverix.android.me.bridge.jumppage;

import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 常见问题
 */
public class CommonFaqJumpPage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel pageInfo) {
        // Reads the description stored under the key common_question_addr with type COMMON;
        // whatever the DAO returns goes to the web page without a check.
        String commonFaq = AccessDbManager
                .create(SysDictDao.class)
                .getDescriptionByType("common_question_addr", "COMMON");
        ARouter.getInstance().build("/common/MyWebViewActivity").withString("url", commonFaq).navigation();
    }
}
