/*
 * Account-management settings screen with four rows: change password, risk-assessment
 * questionnaire, trade and market settings, and account cancellation. Each click handler reads the
 * shared Global login flags at click time to pick a destination: futures isLogin, stock
 * isStockLogin, unified isUnifiedLogin and the simulated-account flags. No login state is kept in
 * the activity itself. The password and cancellation rows are enabled or greyed only once, in
 * initView, from those same flags. onCreate runs bindView before initView because initView
 * dereferences every bound view.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.dialog.CashTreasureAccountCheckDialog;
import com.dalverix.android.common.view.dialog.RiskAssessmentDialog;
import com.dalverix.android.search.R;
import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/SystemSetAccountManageActivity")
public class SystemSetAccountManageActivity extends BaseActivity {

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private TextView tvModifypw;//修改密码
    private TextView tvRiskAssessment;//风险评估问卷
    private TextView tvTradeMarketSet;//交易及行情设置
    private TextView tvUnsubscribeAccount;//注销账户
    /**
     * Created on the first risk-assessment click made from a simulated stock or unified account,
     * then reused for later clicks.
     */
    private CashTreasureAccountCheckDialog checkDialog;
    /**
     * Created lazily the first time a stored risk level exists, then reused on later clicks.
     */
    private RiskAssessmentDialog riskAssessmentDialog;

    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.activity_system_set_account_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView must come first, otherwise initView would dereference null fields.
        bindView();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void bindView() {
        ivActionbarLeft = findViewById(R.id.iv_actionbar_left);
        tvActionbarTitle = findViewById(R.id.tv_actionbar_title);
        tvModifypw = findViewById(com.drateren.newmtrader.R.id.tv_modifypw);
        tvRiskAssessment = findViewById(com.drateren.newmtrader.R.id.tv_riskassessment);
        tvTradeMarketSet = findViewById(com.drateren.newmtrader.R.id.tv_trade_market_set);
        tvUnsubscribeAccount = findViewById(com.drateren.newmtrader.R.id.tv_unsubscribe_account);
    }

    private void initView() {
        tvActionbarTitle.setText(com.drateren.newmtrader.R.string.systemset_account_manage);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvModifypw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterClickModifyPw();
            }
        });
        // Disabling comes after setOnClickListener because on Android that call makes the view
        // clickable again; in the reverse order the row would stay tappable while grey.
        tvModifypw.setClickable(false);
        tvModifypw.setTextColor(ThemeChangeUtil.getColor("colorGray_999999", false));
        // Evaluated once when the screen is built, so a login completed while this screen stays
        // open does not enable the row until the activity is created again.
        if (Global.isLogin || Global.isStockLogin || Global.isUnifiedLogin) {
            tvModifypw.setClickable(true);
            tvModifypw.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        }

        tvRiskAssessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterClickRiskAssessment();
            }
        });
        tvTradeMarketSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SystemSetAccountManageActivity.this, SystemSetTradeActivity.class);
                startActivity(intent);
            }
        });
        tvUnsubscribeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterClickUnsubscribeAccount();
            }
        });
        tvUnsubscribeAccount.setClickable(false);
        tvUnsubscribeAccount.setTextColor(ThemeChangeUtil.getColor("colorGray_999999", false));
        if (Global.isLogin || Global.isStockLogin || Global.isUnifiedLogin) {
            tvUnsubscribeAccount.setClickable(true);
            tvUnsubscribeAccount.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        }
    }

    private void afterClickModifyPw() {
        // The "from" extra is chosen in priority order. Futures plus stock gives
        // "futureOrderFrag", futures alone gives "futureOrder", stock alone gives "stockOrder" and
        // unified alone gives "unifiedOrder". With no login flag set, no extra is added.
        Intent intent = new Intent(this, UpdateTraderPasswordActivity.class);
        if (Global.isLogin && Global.isStockLogin) {
            intent.putExtra("from", "futureOrderFrag");
        } else if (Global.isLogin) {
            intent.putExtra("from", "futureOrder");
        } else if (Global.isStockLogin) {
            intent.putExtra("from", "stockOrder");
        } else if (Global.isUnifiedLogin) {
            intent.putExtra("from", "unifiedOrder");
        }
        ActivityUtils.navigateTo(intent);
    }

    private void afterClickRiskAssessment() {
        // && binds tighter than ||, so this reads (stock login and simulated stock account) or
        // (unified login and simulated unified account); such accounts get the check dialog
        // instead of the questionnaire.
        if (Global.isStockLogin && Global.isMoniAccount_stock || Global.isUnifiedLogin && Global.isUnifiedMoniAccount) {
            if (checkDialog == null) {
                checkDialog = new CashTreasureAccountCheckDialog(this);
                // Logs out the stock session, then the unified session, posting an OutLoginEvent
                // with code 1 or 3 for each. It then opens the login screen only if neither flag
                // is still set once those logouts return.
                checkDialog.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Global.isStockLogin) {
                            StockTraderDataFeedFactory.getInstances(getBaseContext()).
                                    loginOut();
                            EventBusUtil.OutLoginEvent outLoginEvent = new EventBusUtil.OutLoginEvent(1, false);
                            EventBus.getDefault().post(outLoginEvent);
                        }
                        if (Global.isUnifiedLogin) {
                            UnifiedTraderDataFeedFactory.getInstances(getBaseContext()).loginOut();
                            EventBus.getDefault().post(new EventBusUtil.OutLoginEvent(3, false));
                        }
                        if (!Global.isStockLogin && !Global.isUnifiedLogin) {
                            Intent intent = new Intent(getBaseContext(), TraderLoginActivity.class);
                            intent.putExtra("from", "twoStock");
                            intent.putExtra("showType", 1);
                            intent.putExtra("loginType", 0);
                            startActivityForResult(intent, 1);
                        }
                    }
                });
            }
            checkDialog.show();
            return;
        }

        // Neither stock nor unified login. A futures-only user gets the login screen with
        // loginType 2; anyone else gets loginType 0 with from "twoStock". Both use showType 1 and
        // request code 1, and the questionnaire is not reached on this click.
        if ((!Global.isUnifiedLogin && !Global.isStockLogin)) {
            if (Global.isLogin) {
                Intent intent = new Intent(this, TraderLoginActivity.class);
                intent.putExtra("showType", 1);
                intent.putExtra("loginType", 2);
                startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent(this, TraderLoginActivity.class);
                intent.putExtra("from", "twoStock");
                intent.putExtra("showType", 1);
                intent.putExtra("loginType", 0);
                startActivityForResult(intent, 1);
            }
            return;
        }

        // An empty stored risk level opens the questionnaire directly, with no dialog.
        if (CommonUtils.isEmpty(Global.RiskAssessmentLevel)) {
            startActivity(new Intent(this, RiskAssessmentActivity.class));
        } else {
            if (riskAssessmentDialog == null)
                riskAssessmentDialog = new RiskAssessmentDialog(this);
            String level = Global.RiskAssessmentLevel;
            String notice = "";
            // Only "H", "L" and "M" map to a notice text; any other level leaves notice as the
            // empty string passed to the dialog.
            switch (level) {
                case "H":
                    notice = LanguagesManager.getLanguageString(this, com.drateren.newmtrader.R.string.stockoption_alert7_3);
                    break;
                case "L":
                    notice = LanguagesManager.getLanguageString(this, com.drateren.newmtrader.R.string.stockoption_alert7);
                    break;
                case "M":
                    notice = LanguagesManager.getLanguageString(this, com.drateren.newmtrader.R.string.stockoption_alert7_2);
                    break;
            }

            // Confirming opens the questionnaire so the user can take it again, then dismisses the
            // dialog.
            riskAssessmentDialog.setContentShow(notice,
                    null,
                    new RiskAssessmentDialog.AfterClickDialog() {
                        @Override
                        protected void onClickConfirm() {
                            startActivity(new Intent(SystemSetAccountManageActivity.this, RiskAssessmentActivity.class));
                            riskAssessmentDialog.dismiss();
                        }
                    });
        }


    }

    /**
     * Any real or simulated login flag leads toward the cancellation web page; with none set, the
     * user is routed to the login screen instead.
     */
    private void afterClickUnsubscribeAccount() {
        if (Global.isLogin||Global.isStockLogin ||
                Global.isUnifiedLogin || Global.isChinaFuturesLogin || Global.isMoniAccount|| Global.isMoniAccount_stock ||
                Global.isUnifiedMoniAccount) {

            // Simulated futures or stock accounts are stopped with a single-button notice. A
            // simulated unified account is not caught here and goes on to the web page.
            if (Global.isLogin && Global.isMoniAccount || Global.isStockLogin && Global.isMoniAccount_stock) {
                //当前模拟账户不可注销
                AccessDialog.getInstance().build(this)
                        .singleBtn(getResources().getString(com.drateren.newmtrader.R.string.notice_know))
                        .message(getResources().getString(com.drateren.newmtrader.R.string.stockoption_alert19))
                        .show();
                return;
            }

            SysDictDao sysDictDao = AccessDbManager.create(SysDictDao.class);
            // The page address comes from the local system dictionary (type
            // "trading_account_unsubscribe_addr", group "COMMON"); when no entry exists the click
            // does nothing.
            String trading_account_unsubscribe_url = sysDictDao.getDescriptionByType("trading_account_unsubscribe_addr", "COMMON");
            if (trading_account_unsubscribe_url == null) return;
            StringBuilder url = new StringBuilder(trading_account_unsubscribe_url);

            // The query string is built from whichever accounts are logged in: the first pair
            // opens with "?" and later ones are joined with "&". Example: futures account A and
            // stock account B both logged in give
            // "?fClientNo=A&fPassword=<encrypted>&sClientNo=B&sPassword=<encrypted>".
            String params = "";
            if (Global.isLogin) {
                params = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
            }
            if (Global.isStockLogin) {
                if (CommonUtils.isEmpty(params))
                    params = "?sClientNo=" + Global.stockUserAccount + "&sPassword="
                            + DesEncrypt.encrypt(Global.stockUserPassWd);
                else
                    params = params + "&sClientNo=" + Global.stockUserAccount + "&sPassword="
                            + DesEncrypt.encrypt(Global.stockUserPassWd);
            }
            // For a unified login, the futures pair replaces whatever params holds, but only when
            // both its account and password are non-empty. The stock pair is then appended, or
            // starts the string if params is empty. An empty account or password skips its pair.
            if (Global.isUnifiedLogin) {
                if (CommonUtils.isEmpty(Global.userAccount) || CommonUtils.isEmpty(Global.userPassWd)) {
                } else {
                    params = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
                }
                if (CommonUtils.isEmpty(Global.stockUserAccount) || CommonUtils.isEmpty(Global.stockUserPassWd)) {
                } else {
                    if (CommonUtils.isEmpty(params))
                        params = "?sClientNo=" + Global.stockUserAccount + "&sPassword="
                                + DesEncrypt.encrypt(Global.stockUserPassWd);
                    else
                        params = params + "&sClientNo=" + Global.stockUserAccount + "&sPassword="
                                + DesEncrypt.encrypt(Global.stockUserPassWd);
                }
            }

            // With no credential pair built, the page opens at the bare dictionary address.
            url.append(params);
            ARouter.getInstance().build("/common/MyWebViewActivity")
                    .withString("url", url.toString())
                    .withString("showbottomlayout", "1")
                    .navigation();
        } else {
            // With no login of any kind, the trader login screen opens with showType 1 and
            // loginType 0.
            ARouter.getInstance().build("/shell/TraderLoginActivity")
                    .withInt("showType", 1)
                    .withInt("loginType", 0)
                    .navigation();
        }
    }
}
