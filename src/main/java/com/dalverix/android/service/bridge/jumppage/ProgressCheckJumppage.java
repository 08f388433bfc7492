/*
 * Opens the progress query web page after the login check. The address is read from the system
 * dictionary as type "check_progress" in group "COMMON". account then appends the logged-in
 * credentials from Global, the user pair as fClientNo and fPassword and the stock pair as
 * sClientNo and sPassword, with each password passed through DesEncrypt. The result opens in the
 * common web view route, or a notice dialog appears when no credentials were added.
 */
package com.dalverix.android.service.bridge.jumppage;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 进度查询
 */
public class ProgressCheckJumppage extends BaseUrlJumper {

    @Override
    public void executeAction(URLInfoModel urlInfoModel) {
        String progressCheckAddr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("check_progress", "COMMON");
        // checkLogin() is called before the null test, so a missing address is only noticed after
        // the login check passes.
        if (checkLogin() && progressCheckAddr != null) {
            account(progressCheckAddr);
        }
    }

    private void account(String address) {
        StringBuilder uri = new StringBuilder(address);
        String stockUri = null;
        if (Global.isLogin) {
            // Example: with only isLogin set this gives
            // "?fClientNo=<account>&fPassword=<encrypted>", and adding isStockLogin appends
            // "&sClientNo=...&sPassword=...".
            stockUri = "?" + "fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
        }
        if (Global.isStockLogin) {
            if (stockUri == null) {
                stockUri = "?" + "sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
            } else {
                stockUri = stockUri + "&sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
            }

        }
        // Unified login rebuilds the user pair from "?" when both its fields are non-empty, then
        // appends the stock pair under the same condition.
        if (Global.isUnifiedLogin) {
            if (!CommonUtils.isEmpty(Global.userAccount) && !CommonUtils.isEmpty(Global.userPassWd)) {
                stockUri = "?" + "fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
            }
            if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(Global.stockUserPassWd)) {
                if (stockUri == null) {
                    stockUri = "?" + "sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                } else {
                    stockUri = stockUri + "&sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                }
            }
        }
        // stockUri is still null only if no flag contributed a pair, and in that case no
        // navigation happens.
        if (stockUri == null) {
            AccessDialog.getInstance().build(getContext()).singleBtn(getContext().getResources().getString(R.string.notice_know)).message(getContext().getResources().getString(R.string.notice_entry_shipan)).show();
        } else {
            ARouter.getInstance().build("/common/MyWebViewActivity").withString("url", uri.append(stockUri).toString()).withString("showbottomlayout", "1").navigation();
        }
    }
}
