/*
 * Runs the settings screen: it binds the setting rows, greys out trade-only rows until a futures,
 * stock or unified account is logged in, and sends each row tap to a target screen or dialog.
 * Login and logout panels let the user switch among four account kinds; afterClickLogin decides
 * whether to log in directly, relog the same account, or ask before logging out a conflicting
 * unified or separate account. Connection flags held in Global feed updateViewUI, which picks
 * warning texts and the action-bar colour on every network event. News notifications from
 * NewsDataFeedFactory are queued in knowList or beanList and turned into popups through
 * MainSetHandler, with putKnow stepping through queued notices one dismiss at a time. setCanClick
 * must run before setViewsColor, because the second reads back the clickability the first sets.
 */
package com.drateren.newmtrader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.password.RemeberPasswordUtils;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.event.CheckTradeLoginEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.socketserver.news.NewsDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.MenuPointShowUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.dialog.CashTreasureAccountCheckDialog;
import com.dalverix.android.common.view.dialog.FilledMailDialog;
import com.dalverix.android.common.view.dialog.RiskAssessmentDialog;
import com.dalverix.android.common.view.popup.KnowPopupWindow;
import com.dalverix.android.common.view.popup.LoginPopupWindow;
import com.dalverix.android.common.view.popup.NewsPopupWindow;
import com.jakewharton.rxbinding2.view.RxView;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.my.FeedbackActivity;
import com.drateren.newmtrader.fragment.news.NewsFragment;
import com.drateren.newmtrader.three.optional.set.OptionalSetActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

/**
 * Observer receives news notifications from NewsDataFeedFactory, ILoginPopupWindowClick takes
 * account picks from a login popup, and OnClickListener serves the eight account buttons in the
 * login and logout panels.
 */
public class MainSetActivity extends BaseActivity implements Observer, LoginPopupWindow.ILoginPopupWindowClick, View.OnClickListener {

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private ImageView ivActionbarRight;
    private RelativeLayout rlActionbar;
    private TextView tvMychoose;
    TextView tvWarn;
    private TextView tvYingsun;
    private TextView tvCloudorder;
    private TextView tvModifypw;
    private TextView tvAbout;
    private TextView tvfeedback;

    private NewsPopupWindow mNewsPopupWindow;
    /**
     * Ordinary notifications (neither KNOW nor FILLED_MAIL) collect here until handler message 1
     * turns them into one popup and clears the list.
     */
    private List<NotificationBean> beanList = new LinkedList<>();

    private LinearLayout llRootView;
    private TextView tvYingsunCount;
    private LinearLayout llYingsun;
    private LinearLayout llCommon;
    private LinearLayout llMarketSet;
    private LinearLayout llNewsWarn;
    private TextView tvCloudorderCount;
    private LinearLayout llCloudorder;
    private TextView tvQuitapp;
    private LinearLayout llUnconnectWarn;
    private TextView tvUnconnectWarn;
    private LinearLayout llServerWarn;
    private TextView tvServerWarn;
    private TextView tvNetworkWarning1;
    private LinearLayout llNetworkWarn1;
    private TextView tvNetworkWarning2;
    private LinearLayout llNetworkWarn2;
    private TextView tvNetworkWarning3;
    private LinearLayout llNetworkWarn3;
    private TextView tvOnlinebusinessFuture;
    private TextView tvOnlinebusinessStock;
    private LinearLayout llOnlineFutures;
    private LinearLayout llOnlineStock;
    private LinearLayout llMychoose;
    private LinearLayout llWarn;
    private LinearLayout llQuitapp;
    private LinearLayout llAbout;
    private LinearLayout llFeedback;

    /**
     * Read from the launching intent's "pageFrom" extra; the only value tested is
     * "ContractDetail", which changes what the warning row does.
     */
    private String pageFrom;

    /**
     * Kept so updateViewUI can ask whether the unified feed needs a reconnect and whether that
     * reconnect is on the stock side.
     */
    private UnifiedTraderDataFeed unifiedTraderDataFeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindView must run first: initView and viewListener use the view fields it fills, and
        // would hit null references if the order were swapped.
        super.onCreate(savedInstanceState);

        bindView();
        initView();
        viewListener();
    }

    /**
     * Guard for the notice queue: true while putKnow is working through knowList, so a second
     * message 0 does not start a second chain of popups.
     */
    private boolean isKonw = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Handler that turns news-feed callbacks into UI work; it holds the activity only weakly, so a
     * pending message does not keep a finished activity alive. It is built in initView on the main
     * thread, so handleMessage runs there too.
     */
    private static class MainSetHandler extends Handler {
        private WeakReference<MainSetActivity> weakReference;

        MainSetHandler(MainSetActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already be collected when a delayed message arrives; in that case
            // the message is dropped.
            if (weakReference.get() == null) {
                return;
            }
            MainSetActivity activity = weakReference.get();
            // Message 0 starts the notice chain only if none is running; later notices are still
            // added to knowList by update and are reached because putKnow checks the list size on
            // every step.
            if (msg.what == 0) {
                if (!activity.isKonw) {
                    activity.isKonw = true;
                    // An empty NotificationBean goes out on the event bus first, then the first
                    // notice is shown one second later through putKnow.
                    EventBus.getDefault().post(new NotificationBean());
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.putKnow();
                        }
                    }, 1000l);
                }
            } else if (msg.what == 1) {
                // Several worker threads from update may each send message 1; the first to arrive
                // shows everything and clears the list, so the rest find it empty and return here.
                if (activity.beanList.size() == 0) {
                    return;
                }
                if (activity.mNewsPopupWindow == null) {
                    activity.mNewsPopupWindow = new NewsPopupWindow(activity);
                } else {
                    activity.mNewsPopupWindow = new NewsPopupWindow(activity);
                }

                // One pending item shows that item directly; two or more show a summary form with
                // the count and no single bean, e.g. 3 items give setView(true, 3, null).
                if (activity.beanList.size() == 1) {
                    activity.mNewsPopupWindow.setView(false, 0, activity.beanList.get(0));
                } else {
                    activity.mNewsPopupWindow.setView(true, activity.beanList.size(), null);
                }
                // The list is cleared only after the popup has been set up, so the count passed
                // above matches what was queued.
                EventBus.getDefault().post(new NotificationBean());
                activity.beanList.clear();
            }
        }
    }

    /**
     * Needed by the warning row: the reminder dialog opens only when this is non-null and the
     * screen came from "ContractDetail".
     */
    ContractInfo contractInfo;
    private RiskAssessmentDialog riskAssessmentDialog;
    private CashTreasureAccountCheckDialog checkDialog;
    /**
     * Reset to false on every row tap in onViewClicked; loginIn finishes this activity only while
     * it is false.
     */
    private boolean isCashTreasure;
    /**
     * Fills the yingsun and cloud-order count badges; started in initView and stopped in
     * onDestroy.
     */
    private MenuPointShowUtil menuPointShowUtil;
    private TextView tvChinaFutures;
    private TextView tvGlobalStock;
    private TextView tvGlobalFutures;

    private void initView() {
        // The login panel (ll_loginPop) offers accounts that are not logged in, the logout panel
        // (ll_loginPop_out) lists those that are; both route their buttons to onClick.
        llLoginPop = (LinearLayout) findViewById(R.id.ll_loginPop);
        tvGlobalFutures = (TextView) findViewById(R.id.tv_globalFutures);
        tvGlobalStock = (TextView) findViewById(R.id.tv_globalStock);
        tvChinaFutures = (TextView) findViewById(R.id.tv_chinaFutures);
        tvUnifiedAccount = (TextView) findViewById(R.id.tv_unifiedAccount);
        llLoginPopOut = (LinearLayout) findViewById(R.id.ll_loginPop_out);
        tvGlobalFuturesOut = (TextView) findViewById(R.id.tv_globalFutures_out);
        tvGlobalStockOut = (TextView) findViewById(R.id.tv_globalStock_out);
        tvChinaFuturesOut = (TextView) findViewById(R.id.tv_chinaFutures_out);
        tvUnifiedAccountOut = (TextView) findViewById(R.id.tv_unifiedAccount_out);

        //设置监听
        tvGlobalFutures.setOnClickListener(this);
        tvGlobalStock.setOnClickListener(this);
        tvChinaFutures.setOnClickListener(this);
        tvUnifiedAccount.setOnClickListener(this);
        tvGlobalFuturesOut.setOnClickListener(this);
        tvGlobalStockOut.setOnClickListener(this);
        tvChinaFuturesOut.setOnClickListener(this);
        tvUnifiedAccountOut.setOnClickListener(this);

        // Shows the back arrow; its tap reaches the iv_actionbar_left case of onViewClicked and
        // finishes the screen.
        ivActionbarLeft.setVisibility(View.VISIBLE);
        tvActionbarTitle.setText(getString(R.string.mainset_set));

        // May be null when the caller sets no extra; the warning-row handler checks for null
        // before comparing.
        pageFrom = getIntent().getStringExtra("pageFrom");

        tvMychoose.setText(getString(R.string.text_editmychoose));
        tvWarn.setText(getString(R.string.text_yujinlist));
        // setCanClick sets clickability and grey or normal colours; setViewsColor then re-reads
        // clickability, so this order must be kept.
        setCanClick();
        setViewsColor();

        // Stored in baseHandler, the field update and the worker threads use to reach the UI
        // thread.
        baseHandler = new MainSetActivity.MainSetHandler(this);

        // From here on the news feed calls update; onDestroy removes the observer again.
        NewsDataFeedFactory.getInstances().addObserver(this);
        // Fetched before updateViewUI, which reads its reconnect flags when a unified account is
        // logged in.
        unifiedTraderDataFeed = UnifiedTraderDataFeedFactory.getInstances(this);
        updateViewUI();
        // No third view is passed, so only the yingsun and cloud-order counts are bound.
        menuPointShowUtil = new MenuPointShowUtil(this, tvYingsunCount, tvCloudorderCount, null);
        menuPointShowUtil.startBind();

        //该渠道版本屏蔽在线业务办理
        if ("zhida".equals(Constant.FLAVOR_JINSHANG)) {
            llOnlineFutures.setVisibility(View.GONE);
            llOnlineStock.setVisibility(View.GONE);
        }

        // The risk-assessment row is shown only when stock options are enabled in AccessConfig;
        // otherwise its tap can never reach getRisk.
        if (AccessConfig.stockOption) {
            llRiskAssessment.setVisibility(View.VISIBLE);
        } else {
            llRiskAssessment.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from the logged-out state (five trade entries unclickable and grey) and enables them
     * per logged-in account, so calling it again after a logout greys them out again.
     */
    private void setCanClick() {
        llCloudorder.setClickable(false);
        llYingsun.setClickable(false);
        tvModifypw.setClickable(false);
        tvOnlinebusinessFuture.setClickable(false);
        tvOnlinebusinessStock.setClickable(false);

        tvCloudorder.setTextColor(ThemeChangeUtil.getColor("colorGray_999999", false));
        tvYingsun.setTextColor(ThemeChangeUtil.getColor("colorGray_999999", false));
        tvModifypw.setTextColor(ThemeChangeUtil.getColor("colorGray_999999", false));
        tvOnlinebusinessFuture.setTextColor(ThemeChangeUtil.getColor("colorGray_999999", false));
        tvOnlinebusinessStock.setTextColor(ThemeChangeUtil.getColor("colorGray_999999", false));

        // Futures rights come from either a futures login or a unified login whose futures side
        // succeeded; the unified flag alone is not enough.
        if (Global.isLogin || (Global.isUnifiedLogin
                && UnifiedTraderDataFeedFactory.getInstances(this).getFuturesLoginSuccess())) {
            //期货登陆
            llCloudorder.setClickable(true);
            llYingsun.setClickable(true);
            tvModifypw.setClickable(true);

            tvCloudorder.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvYingsun.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvModifypw.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            // Online futures business also needs a real account that is not of sub-client type
            // "1"; a simulated login keeps that row grey.
            if (!Global.isMoniAccount && !Global.subClientType.equals("1")) {
                tvOnlinebusinessFuture.setClickable(true);
                tvOnlinebusinessFuture.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            }
        }
        // The stock block only adds rights: password change is enabled by either block, while
        // stop-loss and cloud orders depend on the futures block alone.
        if (Global.isStockLogin || (Global.isUnifiedLogin
                && UnifiedTraderDataFeedFactory.getInstances(this).getStockLoginSuccess())) {
            //股票登陆
            tvModifypw.setClickable(true);
            tvModifypw.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            if (!Global.isMoniAccount_stock) {
                tvOnlinebusinessStock.setClickable(true);
                tvOnlinebusinessStock.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            }
        }
    }

    /**
     * Both rows use Rx click streams instead of onViewClicked; throttleFirst keeps only the first
     * tap in each one-second window, so a double tap opens one screen.
     */
    private void viewListener() {
        addDisposable(RxView.clicks(tvMychoose)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> ActivityUtils.navigateTo(OptionalSetActivity.class))
        );
        addDisposable(RxView.clicks(tvWarn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // From a contract detail page with a contract set, the row edits that
                    // contract's reminder in place; from anywhere else it opens the full reminder
                    // list.
                    if (pageFrom != null && pageFrom.equals("ContractDetail") && contractInfo != null) {
                        RemindUtils.showOrHide(this, contractInfo, null);
                        // When the reminder dialog closes, the row label is refreshed to "modify"
                        // if the contract now has a reminder and "add" if not, so it always
                        // reflects the result of the edit.
                        RemindUtils.getRemindDialog().setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (RemindUtils.isHave(contractInfo)) {
                                    tvWarn.setText(getString(R.string.text_modifyyujin));
                                } else {
                                    tvWarn.setText(getString(R.string.text_addyujin));
                                }
                            }
                        });
                    } else {
                        // The "showYuJin" extra asks ManagementActivity to open on its warning
                        // list.
                        Intent intent = new Intent(this, ManagementActivity.class);
                        intent.putExtra("showYuJin", true);
                        startActivity(intent);
                    }
                })
        );
    }

    /**
     * Single dispatcher for the rows wired in bindView; each case maps a view id to a screen, a
     * dialog or a panel toggle.
     */
    private void onViewClicked(View view) {
        isCashTreasure = false;

        switch (view.getId()) {

            // This id comes from the search module's R class, matching the id used in bindView for
            // the same view.
            case com.dalverix.android.search.R.id.iv_actionbar_left:
                finish();
                break;

            case R.id.ll_yingsun:
                ActivityUtils.navigateTo(ZhiYingSunSetActivity.class);
                break;

            case R.id.ll_common:
                startActivity(new Intent(this, SystemSetGeneralActivity.class));
                break;

            case R.id.ll_marketTrade_set:
                startActivity(new Intent(this, SystemSetTradeActivity.class));
                break;

            case R.id.ll_newsWarn:
                startActivity(new Intent(this, SystemSetMessageActivity.class));
                break;

            case R.id.ll_cloudorder:
                ActivityUtils.navigateTo(CloudOrderActivity.class);
                break;
            case R.id.tv_about:
                ActivityUtils.navigateTo(AboutUsActivity.class);
                break;

            // The app quits only after confirmation, by popping every activity AppManager tracks.
            case R.id.tv_quitapp:
                AccessDialog.getInstance().build(this)
                        .message(this.getString(R.string.mainactivity_quitapp_confirm))
                        .setConfirmBtnListener(() -> {
                            AppManager.getInstance().popAllActivity();
                        })
                        .show();
                break;

            case R.id.tv_modifypw:
                afterClickModifyPw();
                break;

            // Both online-business rows open the same screen and differ only in the "type" extra,
            // "futures" or "stock".
            case R.id.tv_onlinebusiness_future:
                Intent intent1 = new Intent(this, OnlineBusinessActivity.class);
                intent1.putExtra("type", "futures");
                startActivity(intent1);
                break;
            case R.id.tv_onlinebusiness_stock:
                Intent intent2 = new Intent(this, OnlineBusinessActivity.class);
                intent2.putExtra("type", "stock");
                startActivity(intent2);
                break;

            //风险评估
            case R.id.ll_riskassessment:

                getRisk();

                break;

            case R.id.ll_feedback:
                // Feedback opens only when read/write permission is granted; otherwise a toast
                // explains why nothing happened.
                if (ActivityUtils.checkWriteReadPermission(this)) {
                    startActivity(new Intent(this, FeedbackActivity.class));
                } else {
                    ToastUtil.showShort(this.getString(R.string.mainsetactivity_nowrite_permission));
                }
                break;

            case R.id.ll_login:
                // Opening the login panel always closes the logout panel, so at most one is
                // visible; a second tap on the row closes the login panel.
                llLoginPopOut.setVisibility(View.GONE);
                if (llLoginPop.getVisibility() == View.GONE) {
                    llLoginPop.setVisibility(View.VISIBLE);
                } else {
                    llLoginPop.setVisibility(View.GONE);
                }

                // Each account button is repainted from the current login flags on every open:
                // logged-in accounts get the "true" background and become unclickable, so only
                // logged-out accounts can be picked here.
                tvGlobalFutures.setBackgroundResource(Global.isLogin ? R.drawable.shape_columu_true_v2 : R.drawable.shape_columu_false_v2);
                tvGlobalFutures.setClickable(!Global.isLogin);
                tvGlobalFutures.setTextColor(Global.isLogin ? getResources().getColor(R.color.new_text_optional) : getResources().getColor(R.color.new_market_futures_item_text));
                tvGlobalStock.setBackgroundResource(Global.isStockLogin ? R.drawable.shape_columu_true_v2 : R.drawable.shape_columu_false_v2);
                tvGlobalStock.setClickable(!Global.isStockLogin);
                tvGlobalStock.setTextColor(Global.isStockLogin ? getResources().getColor(R.color.new_text_optional) : getResources().getColor(R.color.new_market_futures_item_text));
                tvChinaFutures.setBackgroundResource(Global.isChinaFuturesLogin ? R.drawable.shape_columu_true_v2 : R.drawable.shape_columu_false_v2);
                tvChinaFutures.setClickable(!Global.isChinaFuturesLogin);
                tvChinaFutures.setTextColor(Global.isChinaFuturesLogin ? getResources().getColor(R.color.new_text_optional) : getResources().getColor(R.color.new_market_futures_item_text));
                tvUnifiedAccount.setBackgroundResource(Global.isUnifiedLogin ? R.drawable.shape_columu_true_v2 : R.drawable.shape_columu_false_v2);
                tvUnifiedAccount.setClickable(!Global.isUnifiedLogin);
                tvUnifiedAccount.setTextColor(Global.isUnifiedLogin ? getResources().getColor(R.color.new_text_optional) : getResources().getColor(R.color.new_market_futures_item_text));

                break;
            case R.id.ll_loginout:
                llLoginPop.setVisibility(View.GONE);

                // With no account of any kind logged in, the logout panel is not opened; the toast
                // is shown and the method returns before the toggle.
                if (!Global.isLogin && !Global.isStockLogin && !Global.isChinaFuturesLogin && !Global.isUnifiedLogin) {
                    ToastUtil.showShort(getString(R.string.tab2fragment_toast_login_alert1));
                    return;
                }
                if (llLoginPopOut.getVisibility() == View.GONE) {
                    llLoginPopOut.setVisibility(View.VISIBLE);
                } else {
                    llLoginPopOut.setVisibility(View.GONE);
                }

                // Only logged-in accounts are shown and clickable in the logout panel, the mirror
                // of the login panel's rule.
                tvGlobalFuturesOut.setVisibility(Global.isLogin ? View.VISIBLE : View.GONE);
                tvGlobalStockOut.setVisibility(Global.isStockLogin ? View.VISIBLE : View.GONE);
                tvChinaFuturesOut.setVisibility(Global.isChinaFuturesLogin ? View.VISIBLE : View.GONE);
                tvUnifiedAccountOut.setVisibility(Global.isUnifiedLogin ? View.VISIBLE : View.GONE);

                tvGlobalFuturesOut.setClickable(Global.isLogin);
                tvGlobalStockOut.setClickable(Global.isStockLogin);
                tvChinaFuturesOut.setClickable(Global.isChinaFuturesLogin);
                tvUnifiedAccountOut.setClickable(Global.isUnifiedLogin);
                break;

            default:
                break;
        }
    }

    /**
     * Gates the risk assessment behind a real stock-capable login, and is re-entered from
     * onActivityResult after a login started here succeeds.
     */
    private void getRisk() {
        // A simulated stock or simulated unified account cannot take the assessment; the check
        // dialog offers to log such accounts out and sign in again.
        if ((Global.isStockLogin && Global.isMoniAccount_stock) || (Global.isUnifiedLogin && Global.isUnifiedMoniAccount)) {
            // Built once with its listener and reused on later taps, so the listener sees the
            // login flags as they are when it runs.
            if (checkDialog == null) {
                checkDialog = new CashTreasureAccountCheckDialog(this);
                checkDialog.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Stock is logged out with event type 1 and unified with type 3, the same
                        // codes afterClickLogin uses for those account kinds.
                        if (Global.isStockLogin) {
                            StockTraderDataFeedFactory.getInstances(getBaseContext()).loginOut();
                            EventBusUtil.OutLoginEvent event = new EventBusUtil.OutLoginEvent(1, false);
                            EventBus.getDefault().post(event);
                        }
                        if (Global.isUnifiedLogin) {
                            UnifiedTraderDataFeedFactory.getInstances(getBaseContext()).loginOut();
                            EventBus.getDefault().post(new EventBusUtil.OutLoginEvent(3, false));
                        }

                        // The login screen opens only if neither flag is still set after the
                        // logouts; request code 1 brings a successful login back to getRisk.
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


        // Either a stock or a unified login can take the assessment; a futures-only login falls
        // through to the else branch.
        if (Global.isUnifiedLogin || Global.isStockLogin) {

            // An empty stored level means no assessment has been done yet, so the questionnaire
            // opens directly.
            if (CommonUtils.isEmpty(Global.RiskAssessmentLevel)) {
                startActivity(new Intent(this, RiskAssessmentActivity.class));
            } else {
                if (riskAssessmentDialog == null) {
                    riskAssessmentDialog = new RiskAssessmentDialog(this);
                }

                String message = "";

                // H, M and L each pick their alert text; any other level leaves the message empty
                // while the dialog is still set up.
                switch (Global.RiskAssessmentLevel) {
                    case "H":
                        message = LanguagesManager.getLanguageString(this, R.string.stockoption_alert7_3);
                        break;

                    case "M":
                        message = LanguagesManager.getLanguageString(this, R.string.stockoption_alert7_2);
                        break;

                    case "L":
                        message = LanguagesManager.getLanguageString(this, R.string.stockoption_alert7);
                        break;

                    default:
                        break;
                }

                // Confirming in the dialog reopens the questionnaire, letting the user redo an
                // existing assessment.
                riskAssessmentDialog.setContentShow(message, null, new RiskAssessmentDialog.AfterClickDialog() {
                    @Override
                    protected void onClickConfirm() {
                        startActivity(new Intent(MainSetActivity.this, RiskAssessmentActivity.class));
                        riskAssessmentDialog.dismiss();
                    }
                });
            }
        } else {
            // Futures-only users get loginType 2 and others loginType 0 from "twoStock"; both use
            // request code 1 so a successful login re-runs getRisk.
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
        }
    }

    /**
     * Type codes: 0 global futures, 1 global stock, 2 China futures, 3 unified. Tapping a
     * logged-out account logs in; tapping a logged-in one relogs it. Separate futures or stock
     * accounts and the unified account are not combined here: moving between them goes through the
     * confirmation in loginOut.
     */
    private void afterClickLogin(int type) {
        if (type == 0) {
            //点击当前没有登陆的需要登陆
            if (!Global.isLogin) {
                // A futures login while the unified account is active needs confirmation first;
                // loginOut(0, …) logs out the unified account and then opens the futures login.
                if (Global.isUnifiedLogin) {
                    loginOut(type, getString(R.string.mainset_unified_loginout2));
                } else {
                    loginIn(1);
                }
            } else {
                // The relog path forgets the saved password for this account, announces the logout
                // with the same type code, drops the feed session and then opens the login screen,
                // so the user signs in again from scratch.
                RemeberPasswordUtils.INSTANCE.removeRemeberPassword("F", Global.userAccount);
                EventBusUtil.OutLoginEvent outLoginEvent = new EventBusUtil.OutLoginEvent(type, false);
                EventBus.getDefault().post(outLoginEvent);

                TraderDataFeedFactory.getInstances(this).loginOut();
                //登陆
                loginIn(1);
            }
        } else if (type == 1) {
            if (!Global.isStockLogin) {
                if (Global.isUnifiedLogin) {
                    loginOut(type, getString(R.string.mainset_unified_loginout2));
                } else {
                    loginIn(2);
                }
            } else {
                RemeberPasswordUtils.INSTANCE.removeRemeberPassword("S", Global.stockUserAccount);
                EventBusUtil.OutLoginEvent outLoginEvent = new EventBusUtil.OutLoginEvent(type, false);
                EventBus.getDefault().post(outLoginEvent);
                StockTraderDataFeedFactory.getInstances(this).loginOut();

                loginIn(2);
            }
        } else if (type == 2) {
            // China futures has its own login screen with loginType 3 and is never checked against
            // the unified account; this screen finishes in both branches.
            if (!Global.isChinaFuturesLogin) {
                Intent intent = new Intent(this, TradeLoginCFActivity.class);
                intent.putExtra("loginType", 3);
                startActivity(intent);
                this.finish();
            } else {
                EventBusUtil.OutLoginEvent outLoginEvent = new EventBusUtil.OutLoginEvent(type, false);
                EventBus.getDefault().post(outLoginEvent);
                ChinaFuturesTradeDataFeedFactory.getInstances(this).loginOut();
                Intent intent = new Intent(this, TradeLoginCFActivity.class);
                intent.putExtra("loginType", 3);
                startActivity(intent);
                this.finish();
            }
        } else if (type == 3) {
            // A unified login is direct only when neither global futures nor global stock is
            // logged in; otherwise the user is asked to log those out first.
            if (!Global.isUnifiedLogin) {
                if (!Global.isLogin && !Global.isStockLogin) {
                    loginIn(4);
                } else {
                    loginOut(type, getString(R.string.mainset_unified_loginout3));
                }
            } else {
                RemeberPasswordUtils.INSTANCE.removeRemeberPassword("M", Global.unifiedUserAccount);
                EventBusUtil.OutLoginEvent outLoginEvent = new EventBusUtil.OutLoginEvent(type, false);
                EventBus.getDefault().post(outLoginEvent);

                UnifiedTraderDataFeedFactory.getInstances(this).loginOut();
                //登陆
                loginIn(4);
            }
        }
    }

    //直接登陆
    private void loginIn(int type) {
        // loginType values reaching here are 1 (futures), 2 (stock) and 4 (unified), one more than
        // afterClickLogin's codes for futures and stock.
        Intent intent = new Intent(this, TraderLoginActivity.class);
        intent.putExtra("from", "MainSetActivity");
        intent.putExtra("showType", 1);
        intent.putExtra("loginType", type);
        startActivity(intent);
        // The activity finishes unless isCashTreasure is set; every path through onViewClicked
        // resets it to false first.
        if (!isCashTreasure) {
            this.finish();
        }
    }

    //提示退出登陆后重新登陆
    private void loginOut(int type, String tips) {
        // Shows the tip and does nothing more unless the user confirms; on confirm the conflicting
        // accounts are logged out and the requested login opens. Type 2 is not handled.
        AccessDialog.getInstance().build(this)
                .message(tips)
                .setConfirmBtnListener(() -> {
                    // For futures or stock logins, only the unified account is dropped, posting
                    // event type 3.
                    if (type == 0) {
                        if (Global.isUnifiedLogin) {
                            UnifiedTraderDataFeedFactory.getInstances(this).loginOut();
                            EventBusUtil.OutLoginEvent outLoginEvent2 = new EventBusUtil.OutLoginEvent(3, false);
                            EventBus.getDefault().post(outLoginEvent2);
                        }
                        loginIn(1);
                    } else if (type == 1) {
                        if (Global.isUnifiedLogin) {
                            UnifiedTraderDataFeedFactory.getInstances(this).loginOut();
                            EventBusUtil.OutLoginEvent outLoginEvent2 = new EventBusUtil.OutLoginEvent(3, false);
                            EventBus.getDefault().post(outLoginEvent2);
                        }
                        loginIn(2);
                    } else if (type == 3) {
                        // For a unified login, both separate accounts may be dropped; e.g. with
                        // futures and stock logged in, events 0 and 1 are posted before
                        // loginIn(4).
                        if (Global.isLogin) {
                            TraderDataFeedFactory.getInstances(this).loginOut();
                            EventBusUtil.OutLoginEvent outLoginEvent2 = new EventBusUtil.OutLoginEvent(0, false);
                            EventBus.getDefault().post(outLoginEvent2);
                        }
                        if (Global.isStockLogin) {
                            StockTraderDataFeedFactory.getInstances(this).loginOut();
                            EventBusUtil.OutLoginEvent outLoginEvent3 = new EventBusUtil.OutLoginEvent(1, false);
                            EventBus.getDefault().post(outLoginEvent3);
                        }
                        loginIn(4);
                    }
                })
                .show();
    }

    /**
     * The "from" extra tells the password screen which account to change, checked in priority
     * order; with no account logged in the intent carries no "from" at all.
     */
    private void afterClickModifyPw() {
        Intent intent = new Intent(this, UpdateTraderPasswordActivity.class);

        // Futures plus stock gives "futureOrderFrag", futures alone "futureOrder", stock alone
        // "stockOrder"; the unified check comes last.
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

    /**
     * A login-state change from elsewhere refreshes clickability and then colours, in the same
     * order as initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventOnMainThread(CheckTradeLoginEvent mCheckTradeLoginEvent) {
        setCanClick();
        setViewsColor();
    }

    /**
     * A trade logout is handled the same way, so rows that need a login turn grey again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventOnMainThread2(EventBusUtil.TradeQuitLogin mTradeQuitLogin) {
        setCanClick();
        setViewsColor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the news feed would keep calling update on a destroyed activity.
        NewsDataFeedFactory.getInstances().deleteObserver(this);
        if (menuPointShowUtil != null) {
            menuPointShowUtil.stopBind();
        }
        // Only the reference is dropped; no dismiss call is made on the popup.
        if (loginPopupWindow != null) {
            loginPopupWindow = null;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notices that need acknowledgment (KNOW and FILLED_MAIL) go to knowList and are shown one
        // by one; all other notifications go to beanList and are batched.
        if (arg instanceof NotificationBean) {
            NotificationBean bean = (NotificationBean) arg;
            if (bean.getMsgType().equals(NewsFragment.KNOW) || bean.getMsgType().equals(NewsFragment.FILLED_MAIL)) {
                LogUtils.e("BaseActivity--------mainset" + bean);
                // knowList is guarded by the activity's monitor here, since the thread update runs
                // on is not fixed by this class.
                synchronized (this) {
                    boolean isHave = false;
                    // Duplicates are dropped by message id, so a notice sent twice is shown once;
                    // message 0 is still sent so the chain starts if idle.
                    for (int i = 0; i < knowList.size(); i++) {
                        if (knowList.get(i).getMsgID().equals(bean.getMsgID())) {
                            isHave = true;
                            break;
                        }
                    }
                    if (!isHave) {
                        knowList.add(bean);
                    }
                    if (baseHandler != null) {
                        baseHandler.sendEmptyMessage(0);
                    }
                }
            } else {
                // Each notification starts a thread that waits 3 seconds before sending message 1,
                // so items arriving within that window share one popup: three items inside 3
                // seconds give one summary popup with count 3.
                beanList.add(bean);
                new Thread((new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            // The Looper calls leave the thread with a prepared looper that is
                            // quit before loop, so loop returns and the thread ends after sending.
                            Looper.prepare();
                            if (baseHandler != null) {
                                baseHandler.sendEmptyMessage(1);
                            }
                            Looper.myLooper().quit();
                            Looper.loop();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                })).start();
            }
        }
    }

    /**
     * The four popup callbacks ignore the isLogin argument and reuse afterClickLogin, which reads
     * the global flags itself.
     */
    @Override
    public void onGlobalFuturesClick(boolean isLogin) {
        afterClickLogin(0);
    }

    @Override
    public void onGlobalStockClick(boolean isLogin) {
        afterClickLogin(1);
    }

    @Override
    public void onChinaFuturesClick(boolean isLogin) {
        afterClickLogin(2);
    }

    @Override
    public void onUnifiedAccountClick(boolean isLogin) {
        afterClickLogin(3);
    }

    @Override
    public void onClick(View v) {
        // Login-panel and logout-panel buttons for the same account share one type; the panels
        // only enable buttons whose state fits, and afterClickLogin picks the path from the flags.
        switch (v.getId()) {
            case R.id.tv_globalFutures:
            case R.id.tv_globalFutures_out:
                afterClickLogin(0);
                break;
            case R.id.tv_globalStock:
            case R.id.tv_globalStock_out:
                afterClickLogin(1);
                break;
            case R.id.tv_chinaFutures:
            case R.id.tv_chinaFutures_out:
                afterClickLogin(2);
                break;
            case R.id.tv_unifiedAccount:
            case R.id.tv_unifiedAccount_out:
                afterClickLogin(3);
                break;
        }
    }

    /**
     * Views of the login and logout panels and the risk-assessment row, bound in initView and
     * bindView.
     */
    private LoginPopupWindow loginPopupWindow;
    private LinearLayout llLoginPopOut;
    private LinearLayout llLoginPop;
    private LinearLayout llLogin;
    private LinearLayout llLoginOut;
    private TextView tvGlobalFuturesOut;
    private TextView tvGlobalStockOut;
    private TextView tvChinaFuturesOut;
    private TextView tvUnifiedAccount;
    private TextView tvUnifiedAccountOut;
    private LinearLayout llRiskAssessment;
    private TextView tvRiskAssessment;


    /**
     * 没有阅读列表
     */
    private List<NotificationBean> knowList = new LinkedList<>();
    /**
     * Rebuilt for each KNOW notice and reset to null when the queue is drained.
     */
    private KnowPopupWindow knowPopupWindow;
    /**
     * 阅读次数
     */
    private int count = 0;

    //放置知道了
    private void putKnow() {
        // Each call shows the notice at index count and advances; the popup's dismiss calls
        // putKnow again. With two notices, calls show index 0, then 1, and the third call resets
        // everything.
        if (count < knowList.size()) {
            showKnow(knowList.get(count));
            count++;
        } else {
            // Draining clears the queue, the index and isKonw together, so the next message 0
            // starts a fresh chain from index 0.
            knowList.clear();
            knowPopupWindow = null;
            count = 0;
            isKonw = false;
        }
    }

    //判断显示那种公告
    private void showKnow(NotificationBean mNotificationBean) {
        // Any type other than KNOW or FILLED_MAIL shows nothing and does not call putKnow, which
        // halts the chain with isKonw still true; update only queues these two types.
        if (mNotificationBean.getMsgType().equals(NewsFragment.KNOW)) {
            showKnowNews(mNotificationBean);
        } else if (mNotificationBean.getMsgType().equals(NewsFragment.FILLED_MAIL)) {
            showFilledMailNews(mNotificationBean);
        }
    }

    /**
     * 显示弹窗提醒
     *
     * @param mNotificationBean 弹框的内容
     */
    private void showFilledMailNews(NotificationBean mNotificationBean) {
        // The dialog is built on whatever activity AppManager reports as current, not on this one;
        // its dismiss advances the queue through putKnow.
        FilledMailDialog filledMailDialog = new FilledMailDialog(AppManager.getInstance().currentActivity(), mNotificationBean);
        filledMailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                putKnow();
            }
        });
        filledMailDialog.show();
    }

    /**
     * @param mNotificationBean 知道了
     */
    private void showKnowNews(NotificationBean mNotificationBean) {
        // Both branches end with a new popup, so each notice gets a fresh window.
        if (knowPopupWindow == null) {
            knowPopupWindow = new KnowPopupWindow(this);
        } else {
            knowPopupWindow = null;
            knowPopupWindow = new KnowPopupWindow(this);
        }
        knowPopupWindow.setChecked();
        //设置内容
        knowPopupWindow.setNotificationBean(mNotificationBean);
        // The close button is shown only when the notice's confirmed value is "2"; otherwise the
        // user must use the popup's own acknowledgment path.
        if (mNotificationBean.getConfirmed().equals("2")) {
            knowPopupWindow.getCloseButton().setVisibility(View.VISIBLE);
        } else {
            knowPopupWindow.getCloseButton().setVisibility(View.GONE);
        }
        // Outside taps and back presses cannot close the notice, so the only ways out are the
        // popup's own controls, which fire Call.Dismiss.
        knowPopupWindow.setDismissWhenTouchOutside(false);
        knowPopupWindow.setOnBeforeShowCallback(new BasePopupWindow.OnBeforeShowCallback() {
            @Override
            public boolean onBeforeShow(View popupRootView, View anchorView, boolean hasShowAnima) {
                knowPopupWindow.setBackPressEnable(false);
                return true;
            }
        });
        // Dismissing moves to the next queued notice, which keeps notices strictly one after
        // another.
        knowPopupWindow.setCall(new KnowPopupWindow.Call() {
            @Override
            public void Dismiss() {
                putKnow();
            }
        });
        knowPopupWindow.showPopupWindow();
    }

    /**
     * Second references to clickable views, kept only to attach onViewClicked listeners in
     * bindView.
     */
    private View mIvActionbarLeft;
    private View mTvAbout;
    private View mTvQuitapp;
    private View mLlYingsun;
    private View mLlCloudorder;
    private View mTvModifypw;
    private View mTvOnlinebusinessFuture;
    private View mTvOnlinebusinessStock;
    private View mLlRiskassessment;
    private View mLlLogin;
    private View mLlLoginout;
    private View mLlCommon;
    private View mLlMarkettradeSet;
    private View mLlNewswarn;
    private View mLlFeedback;

    /**
     * Binds every view field and wires the row taps; it must run before initView, which sets text
     * and visibility on these views.
     */
    private void bindView() {
        // The action-bar ids come from the search module's R class and the root-view id from the
        // me module's R class, not this app's R.
        ivActionbarLeft = (ImageView) findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = (TextView) findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        ivActionbarRight = (ImageView) findViewById(R.id.iv_actionbar_right);
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        tvMychoose = (TextView) findViewById(R.id.tv_mychoose);
        tvWarn = (TextView) findViewById(R.id.tv_warn);
        tvYingsun = (TextView) findViewById(R.id.tv_yingsun);
        tvCloudorder = (TextView) findViewById(R.id.tv_cloudorder);
        tvModifypw = (TextView) findViewById(R.id.tv_modifypw);
        tvAbout = (TextView) findViewById(R.id.tv_about);
        tvfeedback = (TextView) findViewById(R.id.tv_feedback);
        llRootView = (LinearLayout) findViewById(com.dalverix.android.me.R.id.ll_rootview);
        tvYingsunCount = (TextView) findViewById(R.id.tv_yingsun_count);
        llYingsun = (LinearLayout) findViewById(R.id.ll_yingsun);
        llCommon = (LinearLayout) findViewById(R.id.ll_common);
        llMarketSet = (LinearLayout) findViewById(R.id.ll_marketTrade_set);
        llNewsWarn = (LinearLayout) findViewById(R.id.ll_newsWarn);
        tvCloudorderCount = (TextView) findViewById(R.id.tv_cloudorder_count);
        llCloudorder = (LinearLayout) findViewById(R.id.ll_cloudorder);
        tvQuitapp = (TextView) findViewById(R.id.tv_quitapp);
        llUnconnectWarn = (LinearLayout) findViewById(R.id.ll_unconnect_warn);
        tvUnconnectWarn = (TextView) findViewById(R.id.tv_unconnect_warn);
        llServerWarn = (LinearLayout) findViewById(R.id.ll_server_warn);
        tvServerWarn = (TextView) findViewById(R.id.tv_server_warn);
        tvNetworkWarning1 = (TextView) findViewById(R.id.tv_network_warning1);
        llNetworkWarn1 = (LinearLayout) findViewById(R.id.ll_network_warn1);
        tvNetworkWarning2 = (TextView) findViewById(R.id.tv_network_warning2);
        llNetworkWarn2 = (LinearLayout) findViewById(R.id.ll_network_warn2);
        tvNetworkWarning3 = (TextView) findViewById(R.id.tv_network_warning3);
        llNetworkWarn3 = (LinearLayout) findViewById(R.id.ll_network_warn3);
        tvOnlinebusinessFuture = (TextView) findViewById(R.id.tv_onlinebusiness_future);
        tvOnlinebusinessStock = (TextView) findViewById(R.id.tv_onlinebusiness_stock);
        llOnlineFutures = (LinearLayout) findViewById(R.id.ll_onlinebusiness_future);
        llOnlineStock = (LinearLayout) findViewById(R.id.ll_onlinebusiness_stock);
        llMychoose = (LinearLayout) findViewById(R.id.ll_mychoose);
        llWarn = (LinearLayout) findViewById(R.id.ll_warn);
        llQuitapp = (LinearLayout) findViewById(R.id.ll_quitapp);
        llAbout = (LinearLayout) findViewById(R.id.ll_about);
        llFeedback = (LinearLayout) findViewById(R.id.ll_feedback);
        llRiskAssessment = (LinearLayout) findViewById(R.id.ll_riskassessment);
        tvRiskAssessment = (TextView) findViewById(R.id.tv_riskassessment);
        llLogin = (LinearLayout) findViewById(R.id.ll_login);
        llLoginOut = (LinearLayout) findViewById(R.id.ll_loginout);
        // Each of these rows sends its taps to onViewClicked; tvMychoose and tvWarn are wired
        // separately in viewListener.
        mIvActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        mIvActionbarLeft.setOnClickListener(view -> onViewClicked(view));
        mTvAbout = findViewById(R.id.tv_about);
        mTvAbout.setOnClickListener(view -> onViewClicked(view));
        mTvQuitapp = findViewById(R.id.tv_quitapp);
        mTvQuitapp.setOnClickListener(view -> onViewClicked(view));
        mLlYingsun = findViewById(R.id.ll_yingsun);
        mLlYingsun.setOnClickListener(view -> onViewClicked(view));
        mLlCloudorder = findViewById(R.id.ll_cloudorder);
        mLlCloudorder.setOnClickListener(view -> onViewClicked(view));
        mTvModifypw = findViewById(R.id.tv_modifypw);
        mTvModifypw.setOnClickListener(view -> onViewClicked(view));
        mTvOnlinebusinessFuture = findViewById(R.id.tv_onlinebusiness_future);
        mTvOnlinebusinessFuture.setOnClickListener(view -> onViewClicked(view));
        mTvOnlinebusinessStock = findViewById(R.id.tv_onlinebusiness_stock);
        mTvOnlinebusinessStock.setOnClickListener(view -> onViewClicked(view));
        mLlRiskassessment = findViewById(R.id.ll_riskassessment);
        mLlRiskassessment.setOnClickListener(view -> onViewClicked(view));
        mLlLogin = findViewById(R.id.ll_login);
        mLlLogin.setOnClickListener(view -> onViewClicked(view));
        mLlLoginout = findViewById(R.id.ll_loginout);
        mLlLoginout.setOnClickListener(view -> onViewClicked(view));
        mLlCommon = findViewById(R.id.ll_common);
        mLlCommon.setOnClickListener(view -> onViewClicked(view));
        mLlMarkettradeSet = findViewById(R.id.ll_marketTrade_set);
        mLlMarkettradeSet.setOnClickListener(view -> onViewClicked(view));
        mLlNewswarn = findViewById(R.id.ll_newsWarn);
        mLlNewswarn.setOnClickListener(view -> onViewClicked(view));
        mLlFeedback = findViewById(R.id.ll_feedback);
        mLlFeedback.setOnClickListener(view -> onViewClicked(view));
    }

    /**
     * 监听网络改变
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNetworkStateUI(EventBusUtil.NetworkMonitorEvent event) {
        // Every network change redraws the warnings and action-bar colour from the current Global
        // flags.
        updateViewUI();
    }

    /**
     * Each of the three warning rows picks one text from the market, chart and trade link flags;
     * logged-in accounts also count the trade link, logged-out ones only market and chart.
     */
    private void updateViewUI() {
        if (Global.isLogin) {//期货登陆后,行情,图线,交易任一断开时,报网络异常
            // Combinations are tested from most to fewest broken links; e.g. market up, chart and
            // trade down skips the first three tests and lands on fail4.
            if (!Global.isMarketDataConnect && !Global.isChartsDataConnect && !Global.isTradeDataConnect) {
                tvNetworkWarning1.setText(this.getString(R.string.network_interfutures_fail1));
                llNetworkWarn1.setVisibility(View.VISIBLE);
            } else if (!Global.isMarketDataConnect && !Global.isChartsDataConnect) {
                tvNetworkWarning1.setText(this.getString(R.string.network_interfutures_fail2));
                llNetworkWarn1.setVisibility(View.VISIBLE);
            } else if (!Global.isMarketDataConnect && !Global.isTradeDataConnect) {
                tvNetworkWarning1.setText(this.getString(R.string.network_interfutures_fail3));
                llNetworkWarn1.setVisibility(View.VISIBLE);
            } else if (!Global.isChartsDataConnect && !Global.isTradeDataConnect) {
                tvNetworkWarning1.setText(this.getString(R.string.network_interfutures_fail4));
                llNetworkWarn1.setVisibility(View.VISIBLE);
            } else if (!Global.isMarketDataConnect) {
                tvNetworkWarning1.setText(this.getString(R.string.network_interfutures_fail5));
                llNetworkWarn1.setVisibility(View.VISIBLE);
            } else if (!Global.isChartsDataConnect) {
                tvNetworkWarning1.setText(this.getString(R.string.network_interfutures_fail6));
                llNetworkWarn1.setVisibility(View.VISIBLE);
            } else if (!Global.isTradeDataConnect) {
                tvNetworkWarning1.setText(this.getString(R.string.network_interfutures_fail7));
                llNetworkWarn1.setVisibility(View.VISIBLE);
            } else {
                llNetworkWarn1.setVisibility(View.GONE);
            }
        } else {//期货未登陆,仅当行情或图线断开时,提醒网络异常
            // Logged out, the trade link is ignored; market and chart down together give fail2,
            // one of them alone gives fail5 or fail6.
            if (!Global.isMarketDataConnect && !Global.isChartsDataConnect) {
                tvNetworkWarning1.setText(this.getString(R.string.network_interfutures_fail2));
                llNetworkWarn1.setVisibility(View.VISIBLE);
            } else if (!Global.isMarketDataConnect) {
                tvNetworkWarning1.setText(this.getString(R.string.network_interfutures_fail5));
                llNetworkWarn1.setVisibility(View.VISIBLE);
            } else if (!Global.isChartsDataConnect) {
                tvNetworkWarning1.setText(this.getString(R.string.network_interfutures_fail6));
                llNetworkWarn1.setVisibility(View.VISIBLE);
            } else {
                llNetworkWarn1.setVisibility(View.GONE);
            }
        }

        if (Global.isChinaFuturesLogin) {//大陆期货登陆后,行情,图线,交易任一断开时,报网络异常
            // Same seven-way choice as global futures, but shared market and chart flags are
            // paired with the China futures trade link.
            if (!Global.isMarketDataConnect && !Global.isChartsDataConnect && !Global.isChinaFuturesTradeDataConnect) {
                tvNetworkWarning2.setText(this.getString(R.string.network_chinafutures_fail1));
                llNetworkWarn2.setVisibility(View.VISIBLE);
            } else if (!Global.isMarketDataConnect && !Global.isChartsDataConnect) {
                tvNetworkWarning2.setText(this.getString(R.string.network_chinafutures_fail2));
                llNetworkWarn2.setVisibility(View.VISIBLE);
            } else if (!Global.isMarketDataConnect && !Global.isChinaFuturesTradeDataConnect) {
                tvNetworkWarning2.setText(this.getString(R.string.network_chinafutures_fail3));
                llNetworkWarn2.setVisibility(View.VISIBLE);
            } else if (!Global.isChartsDataConnect && !Global.isChinaFuturesTradeDataConnect) {
                tvNetworkWarning2.setText(this.getString(R.string.network_chinafutures_fail4));
                llNetworkWarn2.setVisibility(View.VISIBLE);
            } else if (!Global.isMarketDataConnect) {
                tvNetworkWarning2.setText(this.getString(R.string.network_chinafutures_fail5));
                llNetworkWarn2.setVisibility(View.VISIBLE);
            } else if (!Global.isChartsDataConnect) {
                tvNetworkWarning2.setText(this.getString(R.string.network_chinafutures_fail6));
                llNetworkWarn2.setVisibility(View.VISIBLE);
            } else if (!Global.isChinaFuturesTradeDataConnect) {
                tvNetworkWarning2.setText(this.getString(R.string.network_chinafutures_fail7));
                llNetworkWarn2.setVisibility(View.VISIBLE);
            } else {
                llNetworkWarn2.setVisibility(View.GONE);
            }
        } else {//大陆期货未登陆,仅当行情或图线断开时,提醒网络异常
            if (!Global.isMarketDataConnect && !Global.isChartsDataConnect) {
                tvNetworkWarning2.setText(this.getString(R.string.network_chinafutures_fail2));
                llNetworkWarn2.setVisibility(View.VISIBLE);
            } else if (!Global.isMarketDataConnect) {
                tvNetworkWarning2.setText(this.getString(R.string.network_chinafutures_fail5));
                llNetworkWarn2.setVisibility(View.VISIBLE);
            } else if (!Global.isChartsDataConnect) {
                tvNetworkWarning2.setText(this.getString(R.string.network_chinafutures_fail6));
                llNetworkWarn2.setVisibility(View.VISIBLE);
            } else {
                llNetworkWarn2.setVisibility(View.GONE);
            }
        }

        if (Global.isStockLogin) {//股票登陆后,行情,图线,交易任一断开时,报网络异常
            // The stock row uses the stock market, chart and trade flags, not the futures ones.
            if (!Global.isStockMarketDataConnect && !Global.isStockChartsDataConnect && !Global.isStockTradeDataConnect) {
                tvNetworkWarning3.setText(this.getString(R.string.network_interstock_fail1));
                llNetworkWarn3.setVisibility(View.VISIBLE);
            } else if (!Global.isStockMarketDataConnect && !Global.isStockChartsDataConnect) {
                tvNetworkWarning3.setText(this.getString(R.string.network_interstock_fail2));
                llNetworkWarn3.setVisibility(View.VISIBLE);
            } else if (!Global.isStockMarketDataConnect && !Global.isStockTradeDataConnect) {
                tvNetworkWarning3.setText(this.getString(R.string.network_interstock_fail3));
                llNetworkWarn3.setVisibility(View.VISIBLE);
            } else if (!Global.isStockChartsDataConnect && !Global.isStockTradeDataConnect) {
                tvNetworkWarning3.setText(this.getString(R.string.network_interstock_fail4));
                llNetworkWarn3.setVisibility(View.VISIBLE);
            } else if (!Global.isStockMarketDataConnect) {
                tvNetworkWarning3.setText(this.getString(R.string.network_interstock_fail5));
                llNetworkWarn3.setVisibility(View.VISIBLE);
            } else if (!Global.isStockChartsDataConnect) {
                tvNetworkWarning3.setText(this.getString(R.string.network_interstock_fail6));
                llNetworkWarn3.setVisibility(View.VISIBLE);
            } else if (!Global.isStockTradeDataConnect) {
                tvNetworkWarning3.setText(this.getString(R.string.network_interstock_fail7));
                llNetworkWarn3.setVisibility(View.VISIBLE);
            } else {
                llNetworkWarn3.setVisibility(View.GONE);
            }
        } else {//股票未登陆,仅当行情或图线断开时,提醒网络异常
            if (!Global.isStockMarketDataConnect && !Global.isStockChartsDataConnect) {
                tvNetworkWarning3.setText(this.getString(R.string.network_interstock_fail2));
                llNetworkWarn3.setVisibility(View.VISIBLE);
            } else if (!Global.isStockMarketDataConnect) {
                tvNetworkWarning3.setText(this.getString(R.string.network_interstock_fail5));
                llNetworkWarn3.setVisibility(View.VISIBLE);
            } else if (!Global.isStockChartsDataConnect) {
                tvNetworkWarning3.setText(this.getString(R.string.network_interstock_fail6));
                llNetworkWarn3.setVisibility(View.VISIBLE);
            } else {
                llNetworkWarn3.setVisibility(View.GONE);
            }
        }

        if (Global.isUnifiedLogin) {//统一账户登陆后,根据行情,图线,交易的连接状态提示
            // The server row is shown first and hidden only in the all-connected case below.
            llServerWarn.setVisibility(View.VISIBLE);
            // The tests run from worst to mildest; e.g. unified trade down with futures market and
            // chart both down picks unified1, while the same markets down with trade up picks
            // unified2.
            if (!Global.isUnifiedTradeDataConnect && ((!Global.isMarketDataConnect && !Global.isChartsDataConnect) || (!Global.isStockMarketDataConnect && !Global.isStockChartsDataConnect))) {
                tvServerWarn.setText(this.getString(R.string.network_reconnect_unified1));
            } else if ((!Global.isMarketDataConnect && !Global.isChartsDataConnect) || (!Global.isStockMarketDataConnect && !Global.isStockChartsDataConnect)) {
                tvServerWarn.setText(this.getString(R.string.network_reconnect_unified2));
            } else if (!Global.isUnifiedTradeDataConnect && (!Global.isMarketDataConnect || !Global.isStockMarketDataConnect)) {
                tvServerWarn.setText(this.getString(R.string.network_reconnect_unified3));
            } else if (!Global.isUnifiedTradeDataConnect && (!Global.isChartsDataConnect || !Global.isStockChartsDataConnect)) {
                tvServerWarn.setText(this.getString(R.string.network_reconnect_unified4));
            } else if (Global.isMarketDataConnect && Global.isStockMarketDataConnect) {
                if (Global.isChartsDataConnect && Global.isStockChartsDataConnect) {
                    if (Global.isUnifiedTradeDataConnect) {
                        llServerWarn.setVisibility(View.GONE);
                    } else {
                        tvServerWarn.setText(this.getString(R.string.network_reconnect_unified7));
                    }
                } else {
                    tvServerWarn.setText(this.getString(R.string.network_reconnect_unified6));
                }
            } else {
                tvServerWarn.setText(this.getString(R.string.network_reconnect_unified5));
            }

            // Returning here also skips the action-bar colour update at the end of this method.
            if (unifiedTraderDataFeed == null) {
                return;
            }

            // The reconnect row is shown only while the unified feed asks for a reconnect, naming
            // the stock or futures side.
            if (unifiedTraderDataFeed.getIsNeedReconnect()) {
                llUnconnectWarn.setVisibility(View.VISIBLE);
                if (unifiedTraderDataFeed.getIsStockReconnect()) {
                    tvUnconnectWarn.setText(this.getString(R.string.network_reconnect_stock));
                } else {
                    tvUnconnectWarn.setText(this.getString(R.string.network_reconnect_futures));
                }
            } else {
                llUnconnectWarn.setVisibility(View.GONE);
            }
        } else {
            // Not logged in to unified: the row starts hidden and is shown again only when a data
            // link is down.
            llServerWarn.setVisibility(View.GONE);

            // Example: futures market down but chart up, stock market and chart up passes the
            // outer test, fails the inner one and shows unified5.
            if ((Global.isMarketDataConnect || Global.isChartsDataConnect) && (Global.isStockMarketDataConnect || Global.isStockChartsDataConnect)) {
                if (Global.isMarketDataConnect && Global.isStockMarketDataConnect) {
                    if (Global.isChartsDataConnect && Global.isStockChartsDataConnect) {
                        llServerWarn.setVisibility(View.GONE);
                    } else {
                        tvServerWarn.setText(this.getString(R.string.network_reconnect_unified6));
                        llServerWarn.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvServerWarn.setText(this.getString(R.string.network_reconnect_unified5));
                    llServerWarn.setVisibility(View.VISIBLE);
                }
            } else {
                tvServerWarn.setText(this.getString(R.string.network_reconnect_unified2));
                llServerWarn.setVisibility(View.VISIBLE);
            }
        }

        //网络不好或有连接断开时,actionbar变为警告色
        if (rlActionbar != null) {
            // Each trade-link flag counts only when the matching account is logged in.
            if (Global.gIsNetBad || Global.gIsNetDisconnect
                    || !Global.isMarketDataConnect
                    || !Global.isChartsDataConnect
                    || !Global.isStockMarketDataConnect
                    || !Global.isStockChartsDataConnect
                    || (Global.isChinaFuturesLogin && !Global.isChinaFuturesTradeDataConnect)
                    || (Global.isLogin && !Global.isTradeDataConnect)
                    || (Global.isStockLogin && !Global.isStockTradeDataConnect)
                    || (Global.isUnifiedLogin && !Global.isUnifiedTradeDataConnect)) {
                // Any bad or lost network, any broken market or chart link, or a broken trade link
                // of a logged-in account turns the bar to the warning colour; otherwise it takes
                // the theme background.
                rlActionbar.setBackgroundColor(ThemeChangeUtil.getColor("network_warning_color", true));
            } else {
                rlActionbar.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_theme_color", true));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("onActivityResult......11111");
        // Cancelled or failed results do nothing, so an abandoned login does not reopen the risk
        // check.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 0:
                break;
            // Request 1 comes only from getRisk's login launches; after a successful login the
            // check runs again with the new login state.
            case 1:
                getRisk();
                break;
            default:
                break;
        }
    }

    @Override
    protected int layoutId() {
        // Layout the view ids in bindView and initView are looked up in.
        return R.layout.activity_main_set;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.UnifiedReConnectResult bean) {
        // Type 0 is the futures side and every other type the stock side; only successful
        // reconnects produce a toast.
        if (bean.getType() == 0) {
            if (bean.isSuccess()) {
                ToastUtil.showShort(this.getString(R.string.network_reconnect_futures_success));
            }
        } else {
            if (bean.isSuccess()) {
                ToastUtil.showShort(this.getString(R.string.network_reconnect_stock_success));
            }
        }
    }

    private void setViewsColor() {
        // Skipped entirely when the root view is not in the layout, leaving colours as setCanClick
        // left them.
        if (llRootView != null) {
            //行情设置
            tvMychoose.setClickable(true);
            setTextColor(tvMychoose);
            tvWarn.setClickable(true);
            setTextColor(tvWarn);

            //交易设置
            setTextColor(llYingsun, tvYingsun);
            setTextColor(llCloudorder, tvCloudorder);
            setTextColor(tvModifypw);
            tvQuitapp.setClickable(true);
            setTextColor(tvQuitapp);
            setTextColor(tvOnlinebusinessFuture);
            setTextColor(tvOnlinebusinessStock);

            //其他设置
            tvAbout.setClickable(true);
            setTextColor(tvAbout);
        }
    }

    /**
     * 设置TextView的颜色
     *
     * @param textView 要设置颜色的TextView
     */
    private void setTextColor(TextView textView) {
        // Clickable text gets the theme text colour, unclickable text the grey; the colour is
        // derived from state set earlier, so this must follow setCanClick.
        if (textView.isClickable()) {
            textView.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        } else {
            textView.setTextColor(ThemeChangeUtil.getColor("colorGray_999999", false));
        }
    }

    /**
     * 设置该LinearLayout下对应的TextView的颜色
     *
     * @param linearLayout 对应的LinearLayout
     * @param textView     要设置颜色的TextView
     */
    private void setTextColor(LinearLayout linearLayout, TextView textView) {
        // Only the row's clickability decides the colour; the text view's own clickable flag is
        // not consulted.
        if (linearLayout.isClickable()) {
            textView.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        } else {
            textView.setTextColor(ThemeChangeUtil.getColor("colorGray_999999", false));
        }
    }
}
