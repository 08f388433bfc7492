/*
 * Opens the market ranking list with stockType and listType from the URL, falling back to "HKEX"
 * and "zhangfuScope" when either is absent or empty. It first applies the same XSEC/XSSC
 * permission gate as the screener jump.
 */
package com.dalverix.android.common.jumper.page;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.alibaba.android.arouter.launcher.ARouter;

public class StockMarketRankListJunpPage extends BaseUrlJumper {
    @Override
    public void executeAction(URLInfoModel urlInfoModel) {

        String stockType = urlInfoModel.params.get("stockType");
        String listType = urlInfoModel.params.get("listType");
        // The gate applies only with the config flag on and stockType exactly "XSEC" or "XSSC"
        // lacking permission; logged-in users get the contact toast and still navigate, others get
        // the login toast and stop.
        if (AccessConfig.hsStockNotUseDelayMarket && ("XSEC".equals(stockType) && !PermissionUtils.havePermission("XSEC", false)
                || "XSSC".equals(stockType) && !PermissionUtils.havePermission("XSSC", false))){
            if (Global.isStockLogin || Global.isUnifiedLogin) {
                ToastUtil.showShort(R.string.toast_no_data_access_contact);
            } else {
                ToastUtil.showShort(R.string.toast_no_data_access_login);
                return;
            }
        }
        // A URL with no params, or with "listType=" left empty, opens with "HKEX" and
        // "zhangfuScope".
        ARouter.getInstance().build("/shell/StockMarketRankListActivity").withString("stockType", StringUtils.isNotEmpty(stockType) ? stockType : "HKEX")
                .withString("listType", StringUtils.isNotEmpty(listType) ? listType : "zhangfuScope").navigation();

    }
}
