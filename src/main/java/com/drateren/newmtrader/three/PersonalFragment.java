/*
 * Builds the personal tab: it binds the views, wires click handlers for settings pages, trading
 * login and logout, the day/night switch, feedback, FAQ and online service, and keeps a
 * notification badge current. Login state is read from the Global flags isLogin, isStockLogin,
 * isChinaFuturesLogin and isUnifiedLogin. setCanClick enables or greys entries from those flags
 * and runs again when a CheckTradeLoginEvent reports a login. MainSetHandler starts a queue of
 * notification popups that putKnow steps through, one per dismissal, using count, knowList and
 * isKonw. init must bind the views before setting listeners, and the news feed observer added in
 * initView is removed in onDestroy.
 */
package com.drateren.newmtrader.three;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.dalverix.android.common.activity.MyWebViewActivity;
import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.AccessSingleJob;
import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.db.beandao.NotificationDao;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.CheckTradeLoginEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.socketserver.news.NewsDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.FloatWindowUtils;
import com.dalverix.android.common.utils.MenuPointShowUtil;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.LoadingDialogUtils;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.dialog.CashTreasureAccountCheckDialog;
import com.dalverix.android.common.view.dialog.FilledMailDialog;
import com.dalverix.android.common.view.dialog.RiskAssessmentDialog;
import com.dalverix.android.common.view.popup.KnowPopupWindow;
import com.dalverix.android.common.view.popup.LoginPopupWindow;
import com.dalverix.android.common.view.popup.NewsPopupWindow;
import com.dalverix.android.me.mvvm.view.activity.VipActivity;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.AboutUsActivity;
import com.drateren.newmtrader.activity.MainActivity;
import com.drateren.newmtrader.activity.ManagementActivity;
import com.drateren.newmtrader.activity.NewsActivity;
import com.drateren.newmtrader.activity.OnlineBusinessActivity;
import com.drateren.newmtrader.activity.SystemSetGeneralActivity;
import com.drateren.newmtrader.activity.SystemSetMessageActivity;
import com.drateren.newmtrader.activity.SystemSetTradeActivity;
import com.drateren.newmtrader.activity.TradeLoginCFActivity;
import com.drateren.newmtrader.activity.TraderLoginActivity;
import com.drateren.newmtrader.activity.UpdateTraderPasswordActivity;
import com.drateren.newmtrader.activity.ZhiYingSunSetActivity;
import com.drateren.newmtrader.activity.my.FeedbackActivity;
import com.drateren.newmtrader.fragment.news.NewsFragment;
import com.drateren.newmtrader.three.optional.set.OptionalSetActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

/**
 * Implements Observer only so it can be added to the news data feed in initView; the same instance
 * is removed from that feed in onDestroy.
 */
public class PersonalFragment extends BaseFragment implements Observer {

    /**
     * ivNewsCount is the badge that getNewsCount shows or hides from the stored notification
     * count; ivSet, ivNews and ivDarkly open the VIP page, the news page and the theme switch.
     */
    private ImageView ivSet, ivDarkly, ivNewsCount, ivNews;
    //我的自选（点击跳转自选设置界面）
    private LinearLayout layoutMyChoose;
    //预警管理
    private LinearLayout layoutWarn;
    //止盈止损
    private TextView tvYingsun;
    /**
     * Passed with tvCloudorderCount to MenuPointShowUtil in initView, which binds to these two
     * count views.
     */
    private TextView tvYingsunCount;
    private LinearLayout llYingsun;
    private TextView tvCloudorder;
    private TextView tvCloudorderCount;
    private LinearLayout llCloudorder;
    //常规设置
    private LinearLayout llCommon;
    private LinearLayout llMarketSet;//行情交易设置
    private LinearLayout llNewsWarn;//消息提醒设置
    //修改密码
    private TextView tvModifypw;
    private LinearLayout llonLineService;//在线客服
    private LinearLayout llFaq;//常见问题
    //在线业务
    private TextView tvOnlinebusinessFuture;
    private TextView tvOnlinebusinessStock;
    private LinearLayout llOnlineFutures;
    private LinearLayout llOnlineStock;
    //意见反馈
    private TextView tvfeedback;
    private LinearLayout llFeedback;
    //关于
    private TextView tvAbout;
    private LinearLayout llAbout;
    //退出应用
    private TextView tvQuitapp;
    private LinearLayout llQuitapp;
    /**
     * llLoginPop and llLoginPopOut are the two panels that showLoginPop and showLogoutPop toggle;
     * opening one of them hides the other.
     */
    private LinearLayout llLogin, llLoginOut, llLoginPop, llLoginPopOut;

    /**
     * The plain buttons sit in the login panel and the "Out" buttons in the logout panel; each
     * pair sends the same loginType to afterClickLogin: 0 global futures, 1 global stock, 2 China
     * futures, 3 unified account.
     */
    private TextView tvGlobalFutures, tvGlobalStock, tvChinaFutures, tvUnifiedAccount, tvGlobalFuturesOut, tvGlobalStockOut, tvChinaFuturesOut, tvUnifiedAccountOut;

    private ContractInfo contractInfo;
    private List<OptionalGroupBean> groupBeanList;
    /**
     * 系统换肤加载对话框
     */
    private LoadingDialogUtils changeThemeDialog;

    private CashTreasureAccountCheckDialog checkDialog;

    private boolean isCashTreasure;

    /**
     * Fetched from UnifiedTraderDataFeedFactory in initView.
     */
    private UnifiedTraderDataFeed unifiedTraderDataFeed;

    private CheckTradeLoginEvent event;

    private OptionalGroupDao dao;

    private MenuPointShowUtil menuPointShowUtil;

    private RiskAssessmentDialog riskAssessmentDialog;

    private LoginPopupWindow loginPopupWindow;

    /**
     * Rebuilt each time MainSetHandler handles a message with what equal to 1.
     */
    private NewsPopupWindow mNewsPopupWindow;

    /**
     * Creates the fragment with no arguments bundle.
     */
    public static PersonalFragment newInstance() {
        PersonalFragment fragment = new PersonalFragment();
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_personal;
    }

    /**
     * initView must come before initListener, because every listener is set on a view field that
     * bindView fills in; reversing them would dereference null fields.
     */
    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);
        initView(view);
        initListener();
    }

    private void initListener() {
        ivSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VipActivity.class);
                startActivity(intent);
            }
        });
        ivNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewsActivity.class);
                startActivity(intent);
            }
        });

        // Tapping the theme icon shows a loading dialog, then flips between day and night mode in
        // a job that runs after a delay of 1000 ms.
        ivDarkly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new loading dialog is created on each tap and stored in the field so that the
                // delayed job can close it.
                changeThemeDialog = new LoadingDialogUtils(getActivity());
                changeThemeDialog.showLoadingDialog("", getString(R.string.loading));
                // The job is passed to AccessJobManager with a null second argument and a delay of
                // 1000 ms, so the mode change starts about one second after the dialog appears.
                AccessJobManager.executeDelayedJob(new AccessSingleJob() {
                    @Override
                    public Object call() throws Exception {
                        // A value of 0 means day mode and 1 means night mode; each tap flips it.
                        // The market price colour is set to white for night mode and black for day mode.
                        if (Global.gThemeSelectValue == 0) {
                            Global.gThemeSelectValue = 1;
                            Global.gMarketPriceBlack = Color.WHITE;

                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        } else {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            Global.gThemeSelectValue = 0;
                            Global.gMarketPriceBlack = Color.BLACK;
                        }
                        // Stores the new mode value under the key theme_select_value, then has
                        // FloatWindowUtils switch its own day/night mode.
                        SharePrefUtil.put(getActivity().getApplicationContext(), "theme_select_value", Global.gThemeSelectValue);
                        FloatWindowUtils.switchDayNightMode();
                        //最后，关闭加载对话框
                        if (changeThemeDialog != null && changeThemeDialog.isShowing()) {
                            changeThemeDialog.disMissDialog();
                        }
                        // MainActivity is started only after the mode, the stored value and the
                        // float window are updated and the dialog is closed.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        return super.call();
                    }
                }, null, 1000);
            }
        });
        layoutMyChoose.setOnClickListener(view -> {
            ActivityUtils.navigateTo(OptionalSetActivity.class);
        });
        layoutWarn.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ManagementActivity.class);
            // ManagementActivity receives showYuJin set to true.
            intent.putExtra("showYuJin", true);
            startActivity(intent);
        });
        llYingsun.setOnClickListener(view -> ActivityUtils.navigateTo(ZhiYingSunSetActivity.class));
        // The login and logout rows toggle their panels; the buttons inside the panels are enabled
        // or disabled by showLoginPop and showLogoutPop.
        llLogin.setOnClickListener(view -> {
            //登录
            showLoginPop();
        });
        llLoginOut.setOnClickListener(view -> {
            //退出
            showLogoutPop();
        });
        llCommon.setOnClickListener(view -> {
            //常规设置
            startActivity(new Intent(getActivity(), SystemSetGeneralActivity.class));
        });
        llMarketSet.setOnClickListener(view -> {
            //行情交易设置
            startActivity(new Intent(getActivity(), SystemSetTradeActivity.class));
        });
        llNewsWarn.setOnClickListener(view -> {
            //消息提醒设置
            startActivity(new Intent(getActivity(), SystemSetMessageActivity.class));
        });
        llFeedback.setOnClickListener(view -> {
            // Feedback opens only when ActivityUtils reports the write/read permission; otherwise
            // a short toast is shown and no page opens.
            if (ActivityUtils.checkWriteReadPermission(getActivity())) {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            } else {
                ToastUtil.showShort(getString(R.string.mainsetactivity_nowrite_permission));
            }
        });
        //在线业务期货
        tvOnlinebusinessFuture.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), OnlineBusinessActivity.class);
            // OnlineBusinessActivity picks its content from the type extra: "futures" here and
            // "stock" below. setCanClick decides whether each of these two entries is clickable.
            intent.putExtra("type", "futures");
            startActivity(intent);
        });
        //在线业务证券
        tvOnlinebusinessStock.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), OnlineBusinessActivity.class);
            intent.putExtra("type", "stock");
            startActivity(intent);
        });
        // Only clickable after setCanClick has found a futures, stock or unified login.
        tvModifypw.setOnClickListener(view -> afterClickModifyPw());
        //退出应用
        tvQuitapp.setOnClickListener(view -> {
            // Asks for confirmation first; only the confirm button pops every activity held by
            // AppManager.
            AccessDialog.getInstance().build(getActivity())
                    .message(getString(R.string.mainactivity_quitapp_confirm))
                    .setConfirmBtnListener(() -> {
                        AppManager.getInstance().popAllActivity();
                    }).show();
        });

        //关于
        tvAbout.setOnClickListener(view -> ActivityUtils.navigateTo(AboutUsActivity.class));
        //登录
        tvGlobalFutures.setOnClickListener(view -> afterClickLogin(0));
        // Both buttons of a pair go through afterClickLogin, which decides from the current flags
        // whether to log out first, ask for confirmation or open the login page directly.
        tvGlobalFuturesOut.setOnClickListener(view -> afterClickLogin(0));
        tvGlobalStock.setOnClickListener(view -> afterClickLogin(1));
        tvGlobalStockOut.setOnClickListener(view -> afterClickLogin(1));
        tvChinaFutures.setOnClickListener(view -> afterClickLogin(2));
        tvChinaFuturesOut.setOnClickListener(view -> afterClickLogin(2));
        tvUnifiedAccount.setOnClickListener(view -> afterClickLogin(3));
        tvUnifiedAccountOut.setOnClickListener(view -> afterClickLogin(3));
        llFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAQ address is read from the system dictionary by type common_question_addr
                // in category COMMON and passed to MyWebViewActivity as the url extra.
                String url = AccessDbManager.create(SysDictDao.class).getDescriptionByType("common_question_addr", "COMMON");
                Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        llonLineService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The online service address is read by type online_service_addr and handed to
                // BaseUrl.kefu.
                String serviceUrl = AccessDbManager.create(SysDictDao.class).getDescriptionByType("online_service_addr");
                BaseUrl.kefu(getContext(), serviceUrl);
            }
        });

    }

    /**
     * Views are bound first because getNewsCount, MenuPointShowUtil and setCanClick all use the
     * bound fields.
     */
    private void initView(View view) {
        bindView(view);
        getNewsCount();
        menuPointShowUtil = new MenuPointShowUtil(getActivity(), tvYingsunCount, tvCloudorderCount, null);
        menuPointShowUtil.startBind();

        setCanClick();

        // baseHandler is inherited from the base fragment; MainSetHandler holds this fragment
        // weakly and handles what values 0 and 1.
        baseHandler = new MainSetHandler(this);
        // Registers on the shared news feed; onDestroy removes this registration.
        NewsDataFeedFactory.getInstances().addObserver(this);
        unifiedTraderDataFeed = UnifiedTraderDataFeedFactory.getInstances(getActivity());
    }

    /**
     * 展示我的界面 登录的pop
     */
    private void showLoginPop() {
        // Closing the logout panel first means at most one of the two panels is open after this
        // call.
        llLoginPopOut.setVisibility(View.GONE);
        if (llLoginPop.getVisibility() == View.GONE) {
            llLoginPop.setVisibility(View.VISIBLE);
        } else {
            llLoginPop.setVisibility(View.GONE);
        }
        // Each market button gets the "true" background, the optional-text colour and no clicks
        // when its login flag is set; for example, with isStockLogin true and the others false,
        // only tvGlobalStock is disabled.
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
    }

    /**
     * 展示退出的pop
     */
    private void showLogoutPop() {
        // Closes the login panel, then stops with a toast when no account of any type is logged
        // in, so an empty logout panel is never opened.
        llLoginPop.setVisibility(View.GONE);
        if (!Global.isLogin && !Global.isStockLogin && !Global.isChinaFuturesLogin && !Global.isUnifiedLogin) {
            //没登过
            ToastUtil.showShort(getString(R.string.tab2fragment_toast_login_alert1));
            return;
        }
        if (llLoginPopOut.getVisibility() == View.GONE) {
            llLoginPopOut.setVisibility(View.VISIBLE);
        } else {
            llLoginPopOut.setVisibility(View.GONE);
        }

        // Only accounts that are logged in get a visible, clickable logout button; for example,
        // with only isChinaFuturesLogin true, tvChinaFuturesOut is the one shown.
        tvGlobalFuturesOut.setVisibility(Global.isLogin ? View.VISIBLE : View.GONE);
        tvGlobalStockOut.setVisibility(Global.isStockLogin ? View.VISIBLE : View.GONE);
        tvChinaFuturesOut.setVisibility(Global.isChinaFuturesLogin ? View.VISIBLE : View.GONE);
        tvUnifiedAccountOut.setVisibility(Global.isUnifiedLogin ? View.VISIBLE : View.GONE);
        tvGlobalFuturesOut.setClickable(Global.isLogin);
        tvGlobalStockOut.setClickable(Global.isStockLogin);
        tvChinaFuturesOut.setClickable(Global.isChinaFuturesLogin);
        tvUnifiedAccountOut.setClickable(Global.isUnifiedLogin);
    }

    /**
     * Every gated entry is first disabled and greyed, then re-enabled by the login checks below,
     * so an entry whose login is gone stays grey after another call.
     */
    private void setCanClick() {
        llCloudorder.setClickable(false);
        llYingsun.setClickable(false);
        tvModifypw.setClickable(false);
        tvOnlinebusinessFuture.setClickable(false);
        tvOnlinebusinessStock.setClickable(false);
        tvCloudorder.setTextColor(getActivity().getResources().getColor(R.color.colorGray_999999));
        tvYingsun.setTextColor(getActivity().getResources().getColor(R.color.colorGray_999999));
        tvModifypw.setTextColor(getActivity().getResources().getColor(R.color.colorGray_999999));
        tvOnlinebusinessFuture.setTextColor(getActivity().getResources().getColor(R.color.colorGray_999999));
        tvOnlinebusinessStock.setTextColor(getActivity().getResources().getColor(R.color.colorGray_999999));
        // The futures group counts as logged in through Global.isLogin or through a unified login
        // whose futures part succeeded.
        if (Global.isLogin || (Global.isUnifiedLogin && UnifiedTraderDataFeedFactory.getInstances(getActivity()).getFuturesLoginSuccess())) {
            llCloudorder.setClickable(true);
            llYingsun.setClickable(true);
            tvModifypw.setClickable(true);
            tvCloudorder.setTextColor(getActivity().getResources().getColor(R.color.new_base_text_color));
            tvYingsun.setTextColor(getActivity().getResources().getColor(R.color.new_base_text_color));
            tvModifypw.setTextColor(getActivity().getResources().getColor(R.color.new_base_text_color));
            // Online futures business also needs isMoniAccount false and subClientType not equal
            // to "1"; either condition keeps it grey while cloud order, tvYingsun and password
            // change are enabled.
            if (!Global.isMoniAccount && !Global.subClientType.equals("1")) {
                tvOnlinebusinessFuture.setClickable(true);
                tvOnlinebusinessFuture.setTextColor(getActivity().getResources().getColor(R.color.new_base_text_color));
            }
        }
        // Stock login enables password change on its own. For example, a stock-only login with
        // isMoniAccount_stock false enables tvModifypw and the stock online entry, and leaves
        // cloud order, tvYingsun and online futures grey.
        if (Global.isStockLogin || (Global.isUnifiedLogin && UnifiedTraderDataFeedFactory.getInstances(getActivity()).getStockLoginSuccess())) {
            tvModifypw.setClickable(true);
            tvModifypw.setTextColor(getActivity().getResources().getColor(R.color.new_base_text_color));
            if (!Global.isMoniAccount_stock) {
                tvOnlinebusinessStock.setClickable(true);
                tvOnlinebusinessStock.setTextColor(getActivity().getResources().getColor(R.color.new_base_text_color));
            }
        }

    }


    /**
     * count is the index in knowList of the next popup for putKnow; beanList holds the items
     * summed up by a what 1 message; isKonw is set while a walk through knowList is in progress.
     */
    private int count = 0;
    private List<NotificationBean> beanList = new LinkedList<>();

    private List<NotificationBean> knowList = new LinkedList<>();

    private boolean isKonw = false;

    /**
     * Static and holding the fragment through a WeakReference, so queued or delayed messages do
     * not keep the fragment reachable.
     */
    private static class MainSetHandler extends Handler {
        private WeakReference<PersonalFragment> weakReference;

        MainSetHandler(PersonalFragment mainSetActivity) {
            this.weakReference = new WeakReference<>(mainSetActivity);

        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has been collected are dropped.
            if (weakReference.get() == null) return;
            PersonalFragment activity = weakReference.get();
            // A what 0 message starts the popup queue only when no walk is in progress, so a
            // second what 0 during a walk is ignored until putKnow resets isKonw.
            if (msg.what == 0 && !activity.isKonw) {
                activity.isKonw = true;
                NotificationBean bean = new NotificationBean();
                // Posting an empty NotificationBean reaches onEventNotificationBean, which
                // refreshes the badge; the first popup follows 1000 ms later through putKnow.
                EventBus.getDefault().post(bean);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.putKnow();
                    }
                }, 1000);
            } else if (msg.what == 1) {
                // With an empty beanList nothing is built and no event is posted.
                if (activity.beanList.size() == 0) {
                    return;
                }
                // Both branches create a new NewsPopupWindow, so each what 1 message works on a
                // fresh instance.
                if (activity.mNewsPopupWindow == null) {
                    activity.mNewsPopupWindow = new NewsPopupWindow(activity.getActivity());
                } else {
                    activity.mNewsPopupWindow = null;
                    activity.mNewsPopupWindow = new NewsPopupWindow(activity.getActivity());
                }
                // A single item is passed by itself with a count of 0; for several, only the size
                // is passed, e.g. three pending items give setView(true, 3, null).
                if (activity.beanList.size() == 1) {
                    activity.mNewsPopupWindow.setView(false, 0, activity.beanList.get(0));
                } else {
                    activity.mNewsPopupWindow.setView(true, activity.beanList.size(), null);
                }
                // After the badge refresh event, beanList is cleared so the same items are not
                // counted on the next what 1 message.
                NotificationBean bean = new NotificationBean();
                EventBus.getDefault().post(bean);

                activity.beanList.clear();
            }
        }
    }

    private KnowPopupWindow knowPopupWindow;

    /**
     * Shows knowList items one at a time; each dismissal calls this again. Example with two items:
     * the first call shows index 0 and sets count to 1, the next shows index 1 and sets count to
     * 2, and the third finds count equal to size and resets everything.
     */
    private void putKnow() {
        if (count < knowList.size()) {
            showKnow(knowList.get(count));
            count++;
        } else {
            // The reset clears the list and the popup and sets isKonw to false, so the next what 0
            // message can start a new walk.
            knowList.clear();
            knowPopupWindow = null;
            count = 0;
            isKonw = false;
        }
    }

    /**
     * Dispatches on msgType against the NewsFragment KNOW and FILLED_MAIL constants; any other
     * type opens nothing here, so putKnow is not called again for that item.
     */
    private void showKnow(NotificationBean bean) {
        if (bean.getMsgType().equals(NewsFragment.KNOW)) {
            showKnowNews(bean);
        } else if (bean.getMsgType().equals(NewsFragment.FILLED_MAIL)) {
            showFilledMailNews(bean);
        }


    }

    /**
     * 调用交割邮件
     */
    private void showFilledMailNews(NotificationBean bean) {
        // The dialog is attached to the activity AppManager reports as current, and dismissing it
        // moves the queue on through putKnow.
        FilledMailDialog filledMailDialog = new FilledMailDialog(AppManager.getInstance().currentActivity(), bean);
        filledMailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                putKnow();
            }
        });
        filledMailDialog.show();
    }


    /**
     * 弹窗 知information
     */
    private void showKnowNews(NotificationBean bean) {
        // Both branches build a new KnowPopupWindow, so each queued item gets its own instance.
        if (knowPopupWindow == null) {
            knowPopupWindow = new KnowPopupWindow(getActivity());
        } else {
            knowPopupWindow = null;
            knowPopupWindow = new KnowPopupWindow(getActivity());
        }
        knowPopupWindow.setChecked();
        knowPopupWindow.setNotificationBean(bean);
        // The close button is shown only when getConfirmed returns "2"; any other value hides it.
        if (bean.getConfirmed().equals("2")) {
            knowPopupWindow.getCloseButton().setVisibility(View.VISIBLE);
        } else {
            knowPopupWindow.getCloseButton().setVisibility(View.GONE);
        }
        // Touching outside does not dismiss the popup, and back press is disabled just before it
        // shows, so the queue advances through the popup's Dismiss callback.
        knowPopupWindow.setDismissWhenTouchOutside(false);
        knowPopupWindow.setOnBeforeShowCallback(new BasePopupWindow.OnBeforeShowCallback() {
            @Override
            public boolean onBeforeShow(View popupRootView, View anchorView, boolean hasShowAnima) {
                knowPopupWindow.setBackPressEnable(false);
                return true;
            }
        });
        // Dismiss runs putKnow, which shows the next queued item or ends the walk.
        knowPopupWindow.setCall(new KnowPopupWindow.Call() {
            @Override
            public void Dismiss() {
                putKnow();
            }
        });
        knowPopupWindow.showPopupWindow();
    }

    /**
     * Each field is looked up by its layout id; this must run before any other method touches the
     * views.
     */
    private void bindView(View v) {
        ivSet = v.findViewById(R.id.iv_set);
        ivDarkly = v.findViewById(R.id.iv_darkly);
        ivNewsCount = v.findViewById(R.id.iv_newsCount);
        ivNews = v.findViewById(R.id.iv_news);
        layoutMyChoose = v.findViewById(R.id.fragment_personal_ll_mychoose);
        layoutWarn = v.findViewById(R.id.fragment_personal_ll_warn);

        tvYingsun = v.findViewById(R.id.tv_yingsun);
        tvYingsunCount = v.findViewById(R.id.tv_yingsun_count);
        llYingsun = v.findViewById(R.id.fragment_personal_ll_yingsun);
        tvCloudorder = v.findViewById(R.id.tv_cloudorder);
        tvModifypw = v.findViewById(R.id.tv_modifypw);
        tvAbout = v.findViewById(R.id.tv_about);
        tvfeedback = v.findViewById(R.id.tv_feedback);
        llCommon = v.findViewById(R.id.fragment_personal_ll_common);
        llMarketSet = v.findViewById(R.id.fragment_personal_ll_marketTrade_set);
        llNewsWarn = v.findViewById(R.id.fragment_personal_ll_newsWarn);

        tvCloudorderCount = v.findViewById(R.id.tv_cloudorder_count);
        llCloudorder = v.findViewById(R.id.fragment_personal_ll_cloudorder);

        tvQuitapp = v.findViewById(R.id.tv_quitapp);
        tvOnlinebusinessFuture = v.findViewById(R.id.tv_onlinebusiness_future);
        tvOnlinebusinessStock = v.findViewById(R.id.tv_onlinebusiness_stock);
        llOnlineFutures = v.findViewById(R.id.fragment_personal_ll_onlinebusiness_future);
        llOnlineStock = v.findViewById(R.id.fragment_personal_ll_onlinebusiness_stock);
        llQuitapp = v.findViewById(R.id.fragment_personal_ll_quitapp);
        llAbout = v.findViewById(R.id.fragment_personal_ll_about);
        llFeedback = v.findViewById(R.id.fragment_personal_ll_feedback);

        llLogin = v.findViewById(R.id.fragment_personal_ll_login);
        llLoginOut = v.findViewById(R.id.fragment_personal_ll_loginout);

        llLoginPop = v.findViewById(R.id.fragment_personal_ll_loginPop);
        tvGlobalFutures = v.findViewById(R.id.tv_globalFutures);
        tvGlobalStock = v.findViewById(R.id.tv_globalStock);
        tvChinaFutures = v.findViewById(R.id.tv_chinaFutures);
        tvUnifiedAccount = v.findViewById(R.id.tv_unifiedAccount);

        llLoginPopOut = v.findViewById(R.id.fragment_personal_ll_loginPop_out);
        tvGlobalFuturesOut = v.findViewById(R.id.tv_globalFutures_out);
        tvGlobalStockOut = v.findViewById(R.id.tv_globalStock_out);
        tvChinaFuturesOut = v.findViewById(R.id.tv_chinaFutures_out);
        tvUnifiedAccountOut = v.findViewById(R.id.tv_unifiedAccount_out);

        llFaq = v.findViewById(R.id.fragment_personal_ll_faq);
        llonLineService = v.findViewById(R.id.fragment_personal_ll_onlineservice);
    }

    /**
     * Also receives the empty NotificationBean events that MainSetHandler posts, so the badge is
     * recomputed after each batch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotificationBean(NotificationBean bean) {
        getNewsCount();
    }

    /**
     * A trade logout event refreshes only the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventOnMainThread2(EventBusUtil.TradeQuitLogin event) {
        getNewsCount();
    }

    /**
     * Only events with a futures, unified or stock login set refresh the badge and re-run
     * setCanClick; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventOnMainThread(CheckTradeLoginEvent event) {
        if (event.isFuturesLogin() || event.isUnifiedLogin() || event.isStockLogin()) {
            getNewsCount();
            setCanClick();
        }
    }

    /**
     * Reads the stored notification count with a null argument; 0 hides the badge and any other
     * value shows it.
     */
    private void getNewsCount() {
        long count = AccessDbManager.create(NotificationDao.class).getDataCount(null);
        if (count == 0) {
            ivNewsCount.setVisibility(View.GONE);
        } else {
            ivNewsCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击登录
     * loginType 0-表示期货登录，1-表示股票登录，2-国内期货，3-统一
     */
    private void afterClickLogin(int loginType) {
        if (loginType == 0) {
            if (!Global.isLogin) {
                //没登过
                if (Global.isUnifiedLogin) {
                    // 统一账户已登录，提示退出
                    loginOut(loginType, getString(R.string.mainset_unified_loginout2));
                } else {
                    loginIn(1);
                }

            } else {
                //已经登过退出
                doLogoutThing(0);
                //退出后调起登录界面
                loginIn(1);
            }
        } else if (loginType == 1) {
            if (!Global.isStockLogin) {
                //没登过
                if (Global.isUnifiedLogin) {
                    // 统一账户已登录，提示退出
                    loginOut(loginType, getString(R.string.mainset_unified_loginout2));
                } else {
                    //股票未登录
                    loginIn(2);
                }
            } else {
                //已经登录退出股票交易
                doLogoutThing(1);
                //退出后调起登录界面
                loginIn(2);
            }

        } else if (loginType == 2) {
            // China futures has no conflict check and opens TradeLoginCFActivity with loginType 3
            // whether or not a logout was done first.
            if (!Global.isChinaFuturesLogin) {
                Intent intent = new Intent(getActivity(), TradeLoginCFActivity.class);
                intent.putExtra("loginType", 3);
                startActivity(intent);
            } else {
                doLogoutThing(2);
                //退出后调起登录界面
                Intent intent = new Intent(getActivity(), TradeLoginCFActivity.class);
                intent.putExtra("loginType", 3);
                startActivity(intent);
            }
        } else if (loginType == 3) {
            if (!Global.isUnifiedLogin) {
                // Only futures and stock logins block the unified login; a China futures login
                // does not.
                if (Global.isLogin || Global.isStockLogin) {
                    // 期货或股票已登录，提示退出
                    loginOut(loginType, getString(R.string.mainset_unified_loginout3));
                } else {
                    loginIn(4);
                }
            } else {
                doLogoutThing(3);
                loginIn(4);
            }
        }
    }


    /**
     * 调起交易登录界面
     *
     * @param type 登录类型
     */
    private void loginIn(int type) {
        // Every trader login page gets from "MainSetActivity" and showType 1, plus the type chosen
        // by afterClickLogin.
        Intent intent = new Intent(getActivity(), TraderLoginActivity.class);
        intent.putExtra("from", "MainSetActivity");
        intent.putExtra("showType", 1);
        intent.putExtra("loginType", type);
        startActivity(intent);
    }

    /**
     * 确认退出已登录的账户后调起登录界面
     *
     * @param type 0-表示期货，1-表示股票，3-表示统一账户
     */
    private void loginOut(int type, String msg) {
        // Nothing is logged out until the user confirms. On confirm, the accounts that conflict
        // with the chosen type are logged out before its login page opens; e.g. type 3 with
        // futures and stock both logged in runs doLogoutThing(0), doLogoutThing(1), then
        // loginIn(4).
        AccessDialog.getInstance().build(getActivity())
                .message(msg)
                .setConfirmBtnListener(() -> {
                    if (type == 0) {
                        if (Global.isUnifiedLogin) {
                            doLogoutThing(3);
                        }
                        loginIn(1);
                    } else if (type == 1) {
                        if (Global.isUnifiedLogin) {
                            doLogoutThing(3);
                        }
                        loginIn(2);
                    } else if (type == 3) {
                        if (Global.isLogin) {
                            doLogoutThing(0);
                        }
                        if (Global.isStockLogin) {
                            doLogoutThing(1);
                        }
                        loginIn(4);
                    }
                }).show();
    }

    /**
     * The from extra is chosen in order: futures and stock together, futures, stock, then unified.
     * With futures and unified both set, futureOrder wins; with no flag set, no from extra is
     * added.
     */
    private void afterClickModifyPw() {
        //修改密码
        Intent intent = new Intent(getActivity(), UpdateTraderPasswordActivity.class);
        if (Global.isLogin && Global.isStockLogin) {
            //修改密码"期货"&"股票"
            intent.putExtra("from", "futureOrderFrag");
        } else if (Global.isLogin) {
            //修改密码"期货"
            intent.putExtra("from", "futureOrder");
        } else if (Global.isStockLogin) {
            //修改密码"股票"
            intent.putExtra("from", "stockOrder");
        } else if (Global.isUnifiedLogin) {
            //统一账户
            intent.putExtra("from", "unifiedOrder");
        }
        ActivityUtils.navigateTo(intent);
    }

    /**
     * Closes the logout panel and posts an OutLoginEvent for the type before the matching feed's
     * loginOut runs; type 0 is global futures, 1 global stock, 2 China futures and 3 unified.
     */
    private void doLogoutThing(int type) {
        llLoginPopOut.setVisibility(View.GONE);

        //处理退出需要做的事情
        EventBusUtil.OutLoginEvent event = new EventBusUtil.OutLoginEvent(type, false);
        //发送退出登录事件
        EventBus.getDefault().post(event);

        //处理退出需要做的事情
        switch (type) {
            case 0:
                TraderDataFeedFactory.getInstances(getActivity()).loginOut();
                break;
            case 1:
                StockTraderDataFeedFactory.getInstances(getActivity()).loginOut();
                break;
            case 2:
                ChinaFuturesTradeDataFeedFactory.getInstances(getActivity()).loginOut();
                break;
            case 3:
                UnifiedTraderDataFeedFactory.getInstances(getActivity()).loginOut();
                break;
            // Any other type still posts the event but calls no feed.
            default:
                break;
        }
    }

    /**
     * Removes this fragment from the shared news feed, matching the addObserver call in initView.
     */
    @Override
    public void onDestroy() {
        NewsDataFeedFactory.getInstances().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Observer callback from the news feed; this fragment does no work when it is notified.
     */
    @Override
    public void update(Observable o, Object arg) {

    }
}
