/*
 * Opens the cash-in and cash-out web page for a logged-in user. executeAction reads the page
 * address from the system dictionary and passes it to account. account builds a query string from
 * the shared Global login state: the user account pair as fClientNo and fPassword, and the stock
 * account pair as sClientNo and sPassword, with each password run through DesEncrypt.encrypt. When
 * no pair is produced a notice dialog is shown; otherwise the address plus query string opens in
 * the common web view route.
 */
package com.dalverix.android.service.bridge.jumppage;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.bridge.URLInfoImpl;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 出入金从web进入 需要登录
 */
public class CashInAndOutJumpPage extends BaseUrlJumper {

    @Override
    public void executeAction(URLInfoModel urlInfoModel) {
        // The address is looked up as type "cash_in_out_addr" in group "COMMON"; a null result
        // means no address is configured.
        String address = AccessDbManager.create(SysDictDao.class)
                .getDescriptionByType("cash_in_out_addr", "COMMON");
        // checkLogin() is evaluated first; when it fails, the address null test is skipped and no
        // page or dialog appears.
        if (checkLogin() && address != null) {
            account(address);
        }
    }

    private static void account(String data) {
        StringBuilder uri = new StringBuilder(data);
        String param = null;
        // param stays null until a login flag adds a pair; the first pair begins with "?" and any
        // later one is joined with "&".
        if (Global.isLogin) {
            param = "?" + "fClientNo=" + Global.userAccount + "&fPassword="
                    + DesEncrypt.encrypt(Global.userPassWd);
        }

        if (Global.isStockLogin) {
            if (param == null) {
                param = "?" + "sClientNo=" + Global.stockUserAccount + "&sPassword="
                        + DesEncrypt.encrypt(Global.stockUserPassWd);
            } else {
                param = param + "&sClientNo=" + Global.stockUserAccount
                        + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
            }

        }
        // Under unified login, a user pair with both fields non-empty rebuilds param from "?",
        // dropping what was added above, and the stock pair is appended only if its account and
        // password are both non-empty. Example: with all three flags set and both pairs filled,
        // each pair still appears once.
        if (Global.isUnifiedLogin) {
            if (!CommonUtils.isEmpty(Global.userAccount) && !CommonUtils
                    .isEmpty(Global.userPassWd)) {
                param = "?" + "fClientNo=" + Global.userAccount + "&fPassword="
                        + DesEncrypt.encrypt(Global.userPassWd);
            }
            if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils
                    .isEmpty(Global.stockUserPassWd)) {
                if (param == null) {
                    param = "?" + "sClientNo=" + Global.stockUserAccount + "&sPassword="
                            + DesEncrypt.encrypt(Global.stockUserPassWd);
                } else {
                    param = param + "&sClientNo=" + Global.stockUserAccount
                            + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                }
            }
        }
        // Null here means no flag produced a pair; the dialog takes its context and its strings
        // from URLInfoImpl.activity.
        if (param == null) {
            AccessDialog.getInstance().build(URLInfoImpl.activity)
                    .singleBtn(URLInfoImpl.activity.getResources().getString(
                            R.string.notice_know)).message(URLInfoImpl.activity.getResources()
                    .getString(
                            R.string.notice_entry_shipan)).show();
        } else {
            ARouter.getInstance().build("/common/MyWebViewActivity")
                    .withString("url", uri.append(param).toString())
                    .withString("showbottomlayout", "1").navigation();

        }
    }
}
