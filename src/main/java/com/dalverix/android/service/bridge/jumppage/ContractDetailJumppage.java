/*
 * Opens the contract detail and deposit web page. The address is stored under
 * "contract_deposit_addr" in the "COMMON" dictionary group and is shown in the common web view
 * with a titled bar and the bottom layout flag.
 */
package com.dalverix.android.service.bridge.jumppage;

import com.dalverix.android.common.R;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 合约明细和保证金
 */
public class ContractDetailJumppage extends BaseUrlJumper {

    @Override
    public void executeAction(URLInfoModel urlInfoModel) {
        // The title extra comes from the my_contract_future_deposit string via getContext(); no
        // login or null check is made before navigating.
        String contractAndDepositeAddr = AccessDbManager.create(SysDictDao.class)
                .getDescriptionByType("contract_deposit_addr", "COMMON");
        ARouter.getInstance().build("/common/MyWebViewActivity")
                .withString("url", contractAndDepositeAddr)
                .withString("WebActivityTitle",
                        getContext().getString(R.string.my_contract_future_deposit))
                .withString("showbottomlayout", "1").navigation();
    }
}
