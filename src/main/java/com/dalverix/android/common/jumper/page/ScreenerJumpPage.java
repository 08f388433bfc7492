/*
 * Opens the stock screener for the URL's stockType, or "HKEX" when it is empty. It picks the list
 * route when saved screener entries exist in the local database and the screener route otherwise.
 * A permission gate runs first when the config flag is set.
 */
package com.dalverix.android.common.jumper.page;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.db.StockPickBean;
import com.dalverix.android.common.db.beandao.StockPickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

public class ScreenerJumpPage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel urlInfoModel) {
        String stockType = urlInfoModel.params.get("stockType");
        // The saved list is read from the database before the permission check, on the calling
        // thread.
        List<StockPickBean> beanList = AccessDbManager.create(StockPickDao.class).getBeanList();
        // && binds tighter than ||, so the gate is the flag AND (XSEC without permission OR XSSC
        // without permission); other stock types skip it.
        if (AccessConfig.hsStockNotUseDelayMarket && ("XSEC".equals(stockType) && !PermissionUtils.havePermission("XSEC", false)
                || "XSSC".equals(stockType) && !PermissionUtils.havePermission("XSSC", false))){
            // A user with stock or unified login sees the contact toast and still continues; a
            // user with neither sees the login toast and stops here.
            if (Global.isStockLogin || Global.isUnifiedLogin) {
                ToastUtil.showShort(R.string.toast_no_data_access_contact);
            } else {
                ToastUtil.showShort(R.string.toast_no_data_access_login);
                return;
            }
        }
        // Null and empty lists are treated alike and go to the screener page itself; both branches
        // default the market name to "HKEX".
        if (beanList == null || beanList.isEmpty()) {
            if (StringUtils.isNotEmpty(stockType)) {
                ARouter.getInstance().build("/shell/ScreenerActivity")
                        .withString("name", stockType).navigation();
            } else {
                ARouter.getInstance().build("/shell/ScreenerActivity")
                        .withString("name", "HKEX").navigation();
            }
        } else {
            if (StringUtils.isNotEmpty(stockType)) {
                ARouter.getInstance().build("/shell/ScreenerListActivity")
                        .withString("name", stockType).navigation();
            } else {
                ARouter.getInstance().build("/shell/ScreenerListActivity")
                        .withString("name", "HKEX").navigation();
            }
        }
    }
}
