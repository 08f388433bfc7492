/*
 * Routes a risk-assessment request by login state held in Global. A stock or unified login with
 * its Moni flag set gets a check dialog instead. Another stock or unified login either opens the
 * assessment page when no level is stored, or fills a dialog with the stored level. isLogin alone,
 * or no login, opens the trader login page. Both dialogs are kept in fields and reused on later
 * calls to the same jumper.
 */
package com.dalverix.android.me.bridge.jumppage;

import android.view.View;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.jumper.bridge.BaseUrlJumper;
import com.dalverix.android.common.jumper.model.URLInfoModel;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.view.dialog.CashTreasureAccountCheckDialog;
import com.dalverix.android.common.view.dialog.RiskAssessmentDialog;
import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;

/**
 * 风险测评
 */
public class RiskAssessmentJumpPage extends BaseUrlJumper {

    /**
     * Created on first use only; later executeAction calls on this jumper reuse the same instance
     * and its listener.
     */
    private RiskAssessmentDialog riskAssessmentDialog;
    private CashTreasureAccountCheckDialog checkDialog;

    @Override
    public void executeAction(URLInfoModel pageInfo) {
        // && binds tighter than ||, so this reads as (stock login and isMoniAccount_stock) or
        // (unified login and isUnifiedMoniAccount).
        if (Global.isStockLogin && Global.isMoniAccount_stock || Global.isUnifiedLogin && Global.isUnifiedMoniAccount) {
            if (checkDialog == null) {
                checkDialog = new CashTreasureAccountCheckDialog(getContext());
                // The listener is set once, when the dialog is created, and reads the Global flags
                // at click time. With both logins active, it logs both out and posts two
                // OutLoginEvents, with codes 1 and 3.
                checkDialog.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Global.isStockLogin) {
                            StockTraderDataFeedFactory.getInstances(getContext()).loginOut();
                            EventBus.getDefault().post(new EventBusUtil.OutLoginEvent(1, false));
                        }
                        if (Global.isUnifiedLogin) {
                            UnifiedTraderDataFeedFactory.getInstances(getContext()).loginOut();
                            EventBus.getDefault().post(new EventBusUtil.OutLoginEvent(3, false));
                        }
                        // The flags are read again after any loginOut calls. Only when both are
                        // false does trader login open, with from twoStock, showType 1 and
                        // loginType 0.
                        if (!(Global.isStockLogin || Global.isUnifiedLogin)) {
                            ARouter.getInstance().build("/shell/TraderLoginActivity")
                                    .withString("from", "twoStock").withInt("showType", 1)
                                    .withInt("loginType", 0).navigation();
                        }
                    }
                });
            }
            checkDialog.show();
            // Returning here keeps these accounts out of the assessment branches below.
            return;
        }
        if (Global.isUnifiedLogin || Global.isStockLogin) {
            // With an empty stored level, the assessment page opens directly; otherwise the level
            // is shown through the dialog.
            if (CommonUtils.isEmpty(Global.RiskAssessmentLevel)) {
                ARouter.getInstance().build("/shell/RiskAssessmentActivity").navigation();
            } else {
                if (riskAssessmentDialog == null) {
                    riskAssessmentDialog = new RiskAssessmentDialog(getContext());
                }
                // Only H, L and M map to a message. Any other level leaves info as the empty
                // string, and the dialog is still set up with it.
                String info = "";
                switch (Global.RiskAssessmentLevel) {
                    case "H":
                        info = LanguagesManager.getLanguageString(getContext(), R.string.stockoption_alert7_3);
                        break;
                    case "L":
                        info = LanguagesManager.getLanguageString(getContext(), R.string.stockoption_alert7);
                        break;
                    case "M":
                        info = LanguagesManager.getLanguageString(getContext(), R.string.stockoption_alert7_2);
                        break;
                }
                // This runs on every call and replaces the callback. On confirm, it opens the
                // assessment page first and then dismisses the dialog.
                riskAssessmentDialog.setContentShow(info, null, new RiskAssessmentDialog.AfterClickDialog() {

                    @Override
                    protected void onClickConfirm() {
                        ARouter.getInstance().build("/shell/RiskAssessmentActivity").navigation();
                        riskAssessmentDialog.dismiss();
                    }
                });
            }
        } else if (Global.isLogin) {//期货
            // Reached with isLogin set and neither stock nor unified login: trader login opens
            // with showType 1 and loginType 2.
            ARouter.getInstance().build("/shell/TraderLoginActivity")
                    .withInt("showType", 1)
                    .withInt("loginType", 2).navigation();
        } else {//股票
            // With no login at all, trader login opens with the same extras as the check dialog's
            // fallback: from twoStock, showType 1 and loginType 0.
            ARouter.getInstance().build("/shell/TraderLoginActivity").withString("from", "twoStock")
                    .withInt("showType", 1)
                    .withInt("loginType", 0).navigation();
        }
    }
}
