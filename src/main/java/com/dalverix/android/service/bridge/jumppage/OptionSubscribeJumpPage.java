/*
 * Opens the market subscription web page with the current login credentials and simulation flags.
 * The address comes from the system dictionary under "market_subscribe_addr"; if it is missing,
 * nothing happens. Otherwise a query string is built from Global state, holding the user pair with
 * fIsSimulate and the stock pair with sIsSimulate. The page always opens in the common web view
 * route, even when no pair was added, and no login check is made first.
 */
package com.dalverix.android.service.bridge.jumppage;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.dalverix.android.common.utils.CommonUtils;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 行情订阅
 */
public class OptionSubscribeJumpPage extends BaseUrlJumper {

    @Override
    public void executeAction(URLInfoModel urlInfoModel) {
        String data = AccessDbManager.create(SysDictDao.class)
                .getDescriptionByType("market_subscribe_addr", "COMMON");
        if (data == null) {
            return;
        }
        StringBuilder uri = new StringBuilder(data);
        // param starts empty, not null, so CommonUtils.isEmpty decides whether the stock pair
        // opens with "?" or joins with "&".
        String param = "";
        String sIsSimulate = "0";
        // fIsSimulate is "1" only for a simulated account. Example: logged in with isMoniAccount
        // set gives "?fClientNo=<account>&fPassword=<encrypted>&fIsSimulate=1".
        if (Global.isLogin) {
            String fIsSimulate = "0";
            if (Global.isMoniAccount) {
                fIsSimulate = "1";
            }
            param = "?" + "fClientNo=" + Global.userAccount + "&fPassword="
                    + DesEncrypt.encrypt(Global.userPassWd) + "&fIsSimulate="
                    + fIsSimulate;
        }
        // sIsSimulate follows isMoniAccount_stock in the same way, "1" for a simulated stock
        // account and "0" otherwise.
        if (Global.isStockLogin) {
            if (Global.isMoniAccount_stock) {
                sIsSimulate = "1";
            } else {
                sIsSimulate = "0";
            }
            if (CommonUtils.isEmpty(param)) {
                param =
                        "?" + "sClientNo=" + Global.stockUserAccount + "&sPassword="
                                + DesEncrypt
                                .encrypt(Global.stockUserPassWd) + "&sIsSimulate="
                                + sIsSimulate;
            } else {
                param = param + "&sClientNo=" + Global.stockUserAccount
                        + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd)
                        + "&sIsSimulate=" + sIsSimulate;
            }
        }
        // Unified login rebuilds the user pair with fIsSimulate fixed at "0" and appends the stock
        // pair with sIsSimulate "0", ignoring the simulation flags set above.
        if (Global.isUnifiedLogin) {
            if (!CommonUtils.isEmpty(Global.userAccount) && !CommonUtils
                    .isEmpty(Global.userPassWd)) {
                param = "?" + "fClientNo=" + Global.userAccount + "&fPassword="
                        + DesEncrypt.encrypt(Global.userPassWd) + "&fIsSimulate="
                        + "0";
            }
            if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils
                    .isEmpty(Global.stockUserPassWd)) {
                if (CommonUtils.isEmpty(param)) {
                    param =
                            "?" + "sClientNo=" + Global.stockUserAccount + "&sPassword="
                                    + DesEncrypt
                                    .encrypt(Global.stockUserPassWd)
                                    + "&sIsSimulate="
                                    + "0";
                } else {
                    param = param + "&sClientNo=" + Global.stockUserAccount
                            + "&sPassword=" + DesEncrypt
                            .encrypt(Global.stockUserPassWd)
                            + "&sIsSimulate=" + "0";
                }
            }
        }
        // With no login flags set, param is empty and the bare dictionary address is opened.
        ARouter.getInstance().build("/common/MyWebViewActivity")
                .withString("url", uri.append(param).toString())
                .withString("showbottomlayout", "1").navigation();
    }
}
