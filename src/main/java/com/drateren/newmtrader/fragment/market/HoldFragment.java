/*
 * Shows open positions and account funds for the logged-in accounts, with two tabs (unified
 * account, China futures) when the unified account is logged in and three (futures, stock, China
 * futures) otherwise. updateDatas(position) sets views, titles and adapters for one tab and fills
 * its lists from the trader data feeds. While resumed the fragment observes those feeds; update()
 * turns TraderTag codes into MyHandler messages whose handlers reload lists and header totals, at
 * most once a second per account and not while a list scrolls. The static Position holds the
 * active tab for all these paths.
 */
package com.drateren.newmtrader.fragment.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.option.OptionAUtils;
import com.dalverix.android.common.business.option.OptionUtils;
import com.dalverix.android.common.business.option.StockOptionDownloadUtil;
import com.dalverix.android.common.business.password.RemeberPasswordUtils;
import com.dalverix.android.common.business.trade.AddViewUtil2;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.business.zhiwen.ZhiWenUtils;
import com.dalverix.android.common.businessmodel.beans.RemeberPasswordBean;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.CheckTradeLoginEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.event.TradePageRefreshEvent;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFundsResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ConnectionUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages;
import com.dalverix.android.common.view.FullyLinearLayoutManager;
import com.dalverix.android.common.view.MyDividerItemDecoration;
import com.dalverix.android.common.view.MyRecyclerLinearLayoutManager;
import com.dalverix.android.common.view.dialog.MainTradeLoginDialog;
import com.dalverix.android.common.view.popup.AccessPopupWindow;
import com.dalverix.android.common.view.popup.CurrencyWindow;
import com.dalverix.android.common.view.tablayout.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.TradeLoginCFActivity;
import com.drateren.newmtrader.activity.TraderLoginActivity;
import com.drateren.newmtrader.adapter.CFuturesTradeFundAdapter;
import com.drateren.newmtrader.adapter.CFuturesTradeHoldAdapter2;
import com.drateren.newmtrader.adapter.FuturesTradeHoldAdapter;
import com.drateren.newmtrader.adapter.FuturesTradeOrderFundAdapter;
import com.drateren.newmtrader.adapter.StockTradeHoldAdapter;
import com.drateren.newmtrader.adapter.StockTraderOrderFundAdapter;
import com.drateren.newmtrader.adapter.UnifiedFuturesHoldAdapter;
import com.drateren.newmtrader.adapter.UnifiedStockHoldAdapter;
import com.drateren.newmtrader.customview.StateScrollView;
import com.drateren.newmtrader.module.contractdetail.ContractDetail3Activity;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import me.pqpo.librarylog4a.Log4a;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HoldFragment extends BaseFragment implements Observer, OnRecyclerViewItemClickListener, View.OnClickListener {
    /**
     * Static, so the chosen tab index outlives a recreated fragment and is shared by every
     * instance. updateDatas writes it; the refresh, send, click and currency paths read it to
     * decide which account's data to touch. Its meaning depends on the tab count: with two tabs, 1
     * is the China futures tab; with three tabs, 1 is stock and 2 is China futures.
     */
    private static int Position = 0;

    /**
     * Container of the tab strip; initViews hides it for one build flavor, and then tab changes
     * can only come from code.
     */
    private LinearLayout llTabChiCang;
    private TabLayout tlTabChiCang;
    /**
     * China futures fund column header. It is shown only on the China futures tab, while
     * llTitleFund carries the futures and stock fund headers.
     */
    private View cfuturesFundTitle;
    private SmartRefreshLayout smartRefreshLayout;
    private RelativeLayout llPageTitle;
    private AppCompatTextView tvZongQuanYiTitle;
    private TextView tvZongQuanYi;
    private TextView tvCurrencyType;
    private ImageView ivCurrencyType;
    private AppCompatTextView tvUserTypeTitle;
    private TextView tvUserTypeTitle2;
    private TextView tvAccountType;
    private TextView tvFloatProfitTitle;
    private AppCompatTextView tvFloatProfitText;
    private TextView tvCanuseTitle;
    private AppCompatTextView tvCanuseText;
    private TextView tvPaperfundTitle;
    private TextView tvPaperZiJin_text;
    private TextView tvTitleName;
    private TextView tvTitleDeposit;
    private TextView tvTitleCurrprice;
    private TextView tvMarket;
    private TextView tvTitleProfit;
    /**
     * Scroll container around the lists; its scroll state feeds isScrolling together with
     * rvTextHold's.
     */
    private StateScrollView nsvHold;
    /**
     * Single hold list used by every non-unified tab; the unified layout hides it and shows
     * rvHoldFuture and rvHoldStock instead.
     */
    private RecyclerView rvTextHold;
    /**
     * Fund list under the header. The unified layout hides it together with rlZijin, and
     * setFundAdapter builds no adapter for it there.
     */
    private RecyclerView rvFund;
    /**
     * Both switch fields are bound to the same view id: this one gets the click listener that
     * calls onViewClicked, and tvFyturesTypeSwitch is used to set its visibility.
     */
    private View mTvFuturesTypeSwitch;
    private TextView tvFyturesTypeSwitch;
    private LinearLayout llCurrencyType;
    private LinearLayout llAccountType;
    private LinearLayout llAccountTypeLayout;
    /**
     * Currency picker popup, built once in init and reused; its listener writes the chosen label
     * and calls setType.
     */
    private CurrencyWindow currencyWindow;
    private LinearLayout llListTitleTopname;
    private LinearLayout llPan;
    private LinearLayout llZonghe;
    private LinearLayout llZonghe2;
    private RelativeLayout rlZijin;

    private RecyclerView rvHoldFuture;
    private RecyclerView rvHoldStock;
    private AppCompatTextView tvTotalMoney;
    private AppCompatTextView tvPositionProfit;
    private AppCompatTextView tvUnwindProfit;
    private AppCompatTextView tvBeforeMaturity;
    private AppCompatTextView tvFuturesAvailable;
    private AppCompatTextView tvStockAvailable;
    private AppCompatTextView tvFuturesDesirable;
    private AppCompatTextView tvStockDesirable;

    /**
     * Built fresh on each account switch in onClick and used at once for autoLogin.
     */
    private MainTradeLoginDialog mainTradeLoginDialog;
    /**
     * Index of the displayed account in the account popup. onClick sets it from the label text
     * before building the rows and again when a row is tapped, and createSelectItem highlights the
     * row with this index.
     */
    private int currentAccountIndex;
    /**
     * Error banner toggled by onEventMainThread when the event's trade type matches the visible
     * tab.
     */
    private FrameLayout flAlertTradeError;

    private TextView unifiedAccountLabel;
    private TextView unifiedAccountValue;
    private TextView unifiedCurrencyLabel;
    private TextView unifiedCurrencyValue;
    private RelativeLayout unifiedTitleLayout;
    private LinearLayout unifiedAccountTypeLayout;
    private LinearLayout unifiedCurrencyTypeLayout;

    //是否在scroll
    private boolean isScrolling = false;
    /**
     * Read by updateDatas and isShowChinaMarket(); every assignment in this class sets it to
     * false.
     */
    private boolean isShowChinaMarket = false;

    /**
     * Request codes given to startActivityForResult by updateLogin, one per login screen kind.
     */
    private final int REQUESTCODE_FUTURESTRADELOGIN = 0;//展示实盘交易界面登录界面
    private final int REQUESTCODE_UNIFIED_LOGIN = 4;//展示实盘交易界面登录界面
    private final int REQUESTCODE_CFUTURESTRADELOGIN = 1;//展示实盘交易界面登录界面
    private final int REQUESTCODE_STOCKTRADELOGIN = 2;//展示实盘交易界面登录界面

    /**
     * Trader feeds for futures, unified, China futures and stock accounts, fetched from their
     * factories in initViews only while still null. Each exposes a floating-profit object holding
     * the hold and fund lists this fragment copies. Both the feed and that object are observed
     * between onResume and onPause.
     */
    private TraderDataFeed traderDataFeed;
    private UnifiedTraderDataFeed unifiedTraderDataFeed;
    private ArrayList<UnifiedResponseInfoHold> unifiedStockList;
    private ArrayList<OrderStatusInfo> unifiedFuturesList;
    private ChinaFuturesTradeDataFeed chinaFuturesTradeDataFeed;
    private StockTraderDataFeed stockTraderDataFeed;
    /**
     * The market feeds are observed as well, but update() ignores MarketInfo arguments.
     */
    private MarketDataFeed marketDataFeed;
    private StockMarketDataFeed stockMarketDataFeed;
    /**
     * Adapters are rebuilt by setHoldAdapter and setFundAdapter each time a tab is shown. A null
     * adapter tells the send methods that its tab has not been built, so no refresh is queued.
     */
    private FuturesTradeHoldAdapter futuresTradeHoldAdapter;
    private UnifiedFuturesHoldAdapter unifiedFuturesHoldAdapter;
    private UnifiedStockHoldAdapter unifiedStockHoldAdapter;
    private CFuturesTradeHoldAdapter2 cFuturesTradeHoldAdapter;
    private StockTradeHoldAdapter stockTradeHoldAdapter;
    /**
     * Backing lists created in initViews and handed to the adapters. They are refilled in place
     * with clear and add, never replaced, so an adapter created earlier sees the new rows after
     * notifyDataSetChanged. onDestroyView sets them to null, and the loaders return early on null.
     */
    private ArrayList<OrderStatusInfo> fChicangList;
    private ArrayList<CfHoldResponceInfo.RequestDataBean> cFChicangList;
    private ArrayList<UnifiedResponseInfoHold> stockChicangList;
    private FuturesTradeOrderFundAdapter futuresFundAdapter;
    private CFuturesTradeFundAdapter cFuturesFundAdapter;
    private StockTraderOrderFundAdapter stockFundAdapter;
    /**
     * Fund lists, filled in place like the hold lists. For futures and stock the first row is the
     * summary record when the feed has one.
     */
    private List<AccountResponseInfo> futuresFundList;
    private List<CfFundsResponceInfo.RequestDataBean> cFuturesFundList;
    private List<AccountResponseInfo> stockFundList;

    /**
     * Summary records last read by loadFuturesZijinList and loadStockZijinList.
     */
    private AccountResponseInfo jibiFuturesInfo;
    private AccountResponseInfo jibiFuturessInfo_INE;
    private AccountResponseInfo jibiStockInfo;

    /**
     * Completion flags for a pull refresh. The refresh listener clears both, each handler refresh
     * sets both, and isRefreshFinish ends the refresh only when both are set.
     */
    private boolean isRefreshZijin;
    private boolean isRefreshChicang;

    /**
     * Created in initViews and cleared in onDestroyView; the send methods check it for null before
     * queueing.
     */
    private MyHandler myHandler;
    /**
     * Timeout for a pull refresh. It is posted 5000 ms after the request and removed by
     * isRefreshFinish; if no data arrives first, it ends the refresh as failed.
     */
    private Runnable runnable;
    /**
     * Login record for the stock account, looked up by loadStockZijinList from the first fund
     * row's currency. updateDatas reads its userType for the account type label.
     */
    private LoginResponseInfo loginResponse;
    /**
     * Column settings loaded by addTitleView. The same list is passed to the futures and stock
     * fund adapters, so addTitleView must run before they are built.
     */
    private List<TradeListSetBean> tradeListSetBeanList;

    /**
     * Created lazily on the first account-switch tap.
     */
    private Gson gson;

    private LinearLayout llTitleFund;

    /**
     * Last tab accepted by the tab listener. It lets the listener ignore a selection of the same
     * tab and restore the previous tab when a login screen opens. pickType and
     * pickRemeberPasswordType also use it to choose the preference key and password type.
     */
    private int oldIndex =0;//交易登录类型 0期货  1股票  2中期

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * fragment reachable. It runs on the looper of the thread that creates it in initViews. Codes
     * 0 to 2 ask for a hold refresh and 3 to 5 for a fund refresh of futures, China futures and
     * stock; 6 and 7 do the same for the unified account.
     */
    static class MyHandler extends Handler {
        private WeakReference<HoldFragment> weakReference;
        private long current = 0;
        private long currentZijin = 0;

        MyHandler(HoldFragment holdFragment) {
            weakReference = new WeakReference<>(holdFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.i("handler...","msg:"+msg.what);
            // If the fragment has been collected, the message is dropped.
            if (weakReference != null && weakReference.get() != null) {
                final HoldFragment holdFragment = weakReference.get();
                // The second argument passed on is 1 for hold messages and 2 for fund messages;
                // some refresh methods use it to skip hold-only updates.
                switch (msg.what) {
                    case 0: // 持仓
                        holdFragment.refreshInterFutureHoldAndFund(holdFragment, 1);
                        break;
                    case 1: // 持仓
                        holdFragment.refreshChinaFutureHoldAndFund(holdFragment, 1);
                        break;
                    case 2: // 持仓
                        holdFragment.refreshInterStockHoldAndFund(holdFragment, 1);
                        break;
                    case 3: // 资金
                        holdFragment.refreshInterFutureHoldAndFund(holdFragment, 2);
                        break;
                    case 4: // 资金
                        holdFragment.refreshChinaFutureHoldAndFund(holdFragment, 2);
                        break;
                    case 5: // 资金
                        holdFragment.refreshInterStockHoldAndFund(holdFragment, 2);
                        break;
                    case 6: // 持仓
                        holdFragment.refreshUnifiedHoldAndFund(holdFragment, 1);
                        break;
                    case 7: // 资金
                        holdFragment.refreshUnifiedHoldAndFund(holdFragment, 2);
                        break;
                }
            }
        }
    }

    /**
     * Takes no arguments; all state comes later from Global flags and the feeds.
     */
    public static HoldFragment newInstance() {
        return new HoldFragment();
    }

    /**
     * 设置当前tab
     *
     * @param position
     */
    public void setTabResetSelect(int position) {
        // Called before the view is bound, it does nothing.
        if (tlTabChiCang == null) {
            return;
        }
        // When the argument differs from the stored Position, the stored tab is selected again if
        // its account is still logged in; the argument only decides whether this happens. Example:
        // with three tabs, Position 1, stock logged in and a call with 0, tab 1 is reselected and
        // Position stays 1.
        if (position == Position) {
            return;
        } else {
            // With two tabs, index 0 is the unified account and 1 is China futures; with three, 0
            // is futures, 1 stock and 2 China futures.
            if (tlTabChiCang.getTabCount() == 2) {
                if (Global.isUnifiedLogin && Position == 0) {
                    setTabSelect(0);
                    oldIndex = 0;
                    Position = 0;
                } else { //否则就是中金所
                    if (Global.isChinaFuturesLogin && Position == 1) {
                        setTabSelect(1);
                        oldIndex = 1;
                        Position = 1;
                    }
                }
            } else if (tlTabChiCang.getTabCount() == 3) {

                    if (Global.isLogin && Position == 0) {
                        setTabSelect(0);
                        oldIndex = 0;
                        Position = 0;
                    } else {
                        if (Global.isStockLogin && Position == 1) {
                            setTabSelect(1);
                            oldIndex = 1;
                            Position = 1;
                        } else if (Global.isChinaFuturesLogin && Position == 2) {
                            setTabSelect(2);
                            oldIndex = 2;
                            Position = 2;
                        }
                    }

            }
        }
    }


    protected int layoutId() {
        return R.layout.fragment_hold;
    }

    /**
     * Rebuilds the tab strip from the login flags and selects the first tab whose account is
     * logged in, keeping oldIndex and Position in step. removeAllTabs runs first, so repeated
     * calls never stack tabs; callers re-run it whenever the tab count no longer fits the login
     * state. On the first call, from initViews, the tab listener is not attached yet, so these
     * selections load no data.
     */
    private void initTab() {
        tlTabChiCang.setIndicatorWidthWrapContent(true);
        tlTabChiCang.removeAllTabs();
        LogUtils.i("HoldFragment....000..initTAb.......","Global.isLogin:"+Global.isLogin+"  Global.isStockLogin:"+Global.isStockLogin+"  Global.isUnifiedLogin:"+Global.isUnifiedLogin);
        // The unified branch offers two tabs. Inside it the unified flag is already true, so tab 0
        // is the one selected.
        if (Global.isUnifiedLogin) {
            tlTabChiCang.addTab(tlTabChiCang.newTab().setText(R.string.tab1fragment_comprehensive));
            tlTabChiCang.addTab(tlTabChiCang.newTab().setText(R.string.tab1fragment_cfutures_exchange));

            if (Global.isUnifiedLogin) {
                setTabSelect(0);
                oldIndex = 0;
                Position = 0;
            } else if (Global.isChinaFuturesLogin) {
                setTabSelect(1);
                oldIndex = 1;
                Position = 1;
            }
        } else {
            // Without unified login, three tabs are shown. If none of the three accounts is logged
            // in, no tab is selected here, and oldIndex and Position keep their earlier values.
            tlTabChiCang.addTab(tlTabChiCang.newTab().setText(R.string.tab1fragment_futures2));
            tlTabChiCang.addTab(tlTabChiCang.newTab().setText(R.string.tab1fragment_stock2));
            tlTabChiCang.addTab(tlTabChiCang.newTab().setText(R.string.tab1fragment_cfutures_exchange));

            if (Global.isLogin) {
                setTabSelect(0);
                oldIndex = 0;
                Position = 0;
            } else if (Global.isStockLogin) {
                setTabSelect(1);
                oldIndex = 1;
                Position = 1;
            } else if (Global.isChinaFuturesLogin) {
                setTabSelect(2);
                oldIndex = 2;
                Position = 2;
            }
        }

    }

    /**
     * Order matters: bindView fills the view fields, initViews builds tabs, feeds and lists, and
     * only then does viewListener attach listeners. The currency popup is created once per
     * fragment object, so a recreated view reuses it.
     */
    @Override
    public void init(View contentView, Bundle savedInstanceState) {
        super.init(contentView, savedInstanceState);
        bindView(contentView);
        cfuturesFundTitle = contentView.findViewById(R.id.trader_order_fund_cfutures_title);
        llTitleFund = contentView.findViewById(R.id.ll_title_fund);
        llCurrencyType = contentView.findViewById(R.id.ll_currency_type);
        llAccountType = contentView.findViewById(R.id.ll_account_type);
        llAccountTypeLayout = contentView.findViewById(R.id.ll_account_type_layout);
        ivCurrencyType = contentView.findViewById(R.id.iv_currency_type);
        llCurrencyType.setOnClickListener(this);
        llAccountType.setOnClickListener(this);
        unifiedAccountTypeLayout.setOnClickListener(this);
        unifiedCurrencyTypeLayout.setOnClickListener(this);
        // US English shrinks the column titles to 12 sp; initViews repeats the same step.
        if (Global.appUseUSLanguage) {
            tvTitleName.setTextSize(12);
            tvTitleDeposit.setTextSize(12);
            tvMarket.setTextSize(12);
            tvTitleCurrprice.setTextSize(12);
            tvTitleProfit.setTextSize(12);
        }


        initViews(contentView);

        // Starting on the futures tab without unified login hides the futures switch.
        if (Position == 0 && !Global.isUnifiedLogin) {
            tvFyturesTypeSwitch.setVisibility(View.GONE);
            isShowChinaMarket = false;
        }

        viewListener();
        if (currencyWindow == null) {
            currencyWindow = new CurrencyWindow(getContext());
            currencyWindow.setListener(new CurrencyWindow.Listener() {
                @Override
                public void currency(int type, CharSequence currency) {
                    // The picked currency label goes to the unified header, or to the regular
                    // header only when futures or stock is logged in. setType runs in every case
                    // and stores the choice.
                    if (Global.isUnifiedLogin) {
                        unifiedCurrencyValue.setText(currency);
                    } else {
                        if (Global.isLogin || Global.isStockLogin) {
                            tvCurrencyType.setText(currency);
                        }
                    }
                    setType(type);
                }
            });
        }

    }

    /**
     * 数据初始化
     *
     * @param view
     */
    private void initViews(View view) {
        cfuturesFundTitle = view.findViewById(R.id.trader_order_fund_cfutures_title);

        if (Global.appUseUSLanguage) {
            tvTitleName.setTextSize(12);
            tvTitleDeposit.setTextSize(12);
            tvMarket.setTextSize(12);
            tvTitleCurrprice.setTextSize(12);
            tvTitleProfit.setTextSize(12);
        }

        // Tabs are built before the lists are set up; adapters are attached later, in updateDatas.
        initTab();

        // The hold lists sit inside the scroll view nsvHold, so their own nested scrolling is off
        // and the outer view does the scrolling.
        rvTextHold.setNestedScrollingEnabled(false);
        rvTextHold.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        rvTextHold.setItemAnimator(new DefaultItemAnimator());
        rvTextHold.addItemDecoration(new MyDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        rvHoldFuture.setNestedScrollingEnabled(false);
        rvHoldFuture.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        rvHoldFuture.setItemAnimator(new DefaultItemAnimator());

        rvHoldStock.setNestedScrollingEnabled(false);
        rvHoldStock.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        rvHoldStock.setItemAnimator(new DefaultItemAnimator());

        // The fund list keeps a fixed size and cannot take focus, in touch mode or otherwise.
        rvFund.setLayoutManager(new MyRecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvFund.setHasFixedSize(true);
        rvFund.setItemAnimator(new DefaultItemAnimator());
        rvFund.addItemDecoration(new MyDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rvFund.setFocusableInTouchMode(false);
        rvFund.setFocusable(false);

        // The lists are created before the adapters that wrap them; setHoldAdapter and
        // setFundAdapter pass these same objects on.
        futuresFundList = new ArrayList<>();
        cFuturesFundList = new ArrayList<>();
        stockFundList = new ArrayList<>();

        // Both pull gestures are turned off. The only call in this class that starts a refresh is
        // autoRefresh() in handleOptions.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableRefresh(false);

        // Each feed is fetched only while null, so calling initViews again keeps the same feed
        // objects that onResume registers with.
        if (traderDataFeed == null) {
            traderDataFeed = TraderDataFeedFactory.getInstances(getActivity());
        }
        if (chinaFuturesTradeDataFeed == null) {
            chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(getActivity());
        }
        if (stockTraderDataFeed == null) {
            stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(getActivity());
        }
        if (unifiedTraderDataFeed==null){
            unifiedTraderDataFeed=UnifiedTraderDataFeedFactory.getInstances(getActivity());
        }
        if (marketDataFeed == null) {
            marketDataFeed = MarketDataFeedFactory.getInstances();
        }
        if (stockMarketDataFeed == null) {
            stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
        }

        // A new handler replaces any earlier one; onDestroyView has already removed the old one's
        // queued messages.
        myHandler = new MyHandler(this);
        unifiedFuturesList=new ArrayList<>();
        unifiedStockList=new ArrayList<>();
        fChicangList = new ArrayList<>();
        cFChicangList = new ArrayList<>();
        stockChicangList = new ArrayList<>();

        // Timeout body that ends the running pull refresh as failed. It is posted by the refresh
        // listener and removed by isRefreshFinish on success.
        runnable = () -> {
            smartRefreshLayout.finishRefresh(false);
        };

        // For the build flavor checked here, the tab strip is hidden.
        if ("zhida".equals(Constant.FLAVOR_JINSHANG)) {
            llTabChiCang.setVisibility(View.GONE);
        }
    }

    /**
     * 分发切换,对应不同的Adapter
     *
     * @param position
     */
    private void setHoldAdapter(int position) {
        // Builds a new hold adapter over the shared list for the tab at position and attaches it;
        // any adapter from an earlier call is dropped. setFuturesLogin and the refresh methods
        // then notify whichever adapter this left in the fields.
        switch (position) {
            case 0://期货 持仓
                // Unified login shows futures and stock holds in two separate lists. Each has its
                // own inline click handler instead of this fragment's OnRvItemClickListener.
                if(Global.isUnifiedLogin){
                    unifiedFuturesHoldAdapter=new UnifiedFuturesHoldAdapter(getActivity(),unifiedFuturesList);
                    rvHoldFuture.setAdapter(unifiedFuturesHoldAdapter);
                    unifiedStockHoldAdapter=new UnifiedStockHoldAdapter(getActivity(),unifiedStockList);
                    rvHoldStock.setAdapter(unifiedStockHoldAdapter);
                    unifiedFuturesHoldAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                        @Override
                        public void OnRvItemClickListener(int pos) {
                            // The contract is looked up by exchange number followed by contract
                            // number, first in the futures table and then in the options table;
                            // exchange A and contract B give the key AB. If neither table has it,
                            // the tap does nothing.
                            OrderStatusInfo item = unifiedFuturesList.get(pos);
                            Global.gContractInfoForOrder = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(item.exchangeNo+item.contractNo);
                            if (Global.gContractInfoForOrder == null) {
                                Global.gContractInfoForOrder = AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(item.exchangeNo+item.contractNo);
                            }
                            if (Global.gContractInfoForOrder == null) {
                                return;
                            }
                            // The detail screen receives a one-item global list with index 0, so
                            // it opens on this contract. OUT_FUTURES is set to 1 before
                            // navigating.
                            Global.gContractInfoList.clear();
                            Global.gContractInfoList.add(Global.gContractInfoForOrder);
                            Global.gContractInfoIndex = 0;
                            Global.OUT_FUTURES = 1;
                            Intent intent = new Intent(getActivity(), ContractDetail3Activity.class);
                            intent.putExtra("from", "OptionalDialog");
                            ActivityUtils.navigateTo(intent);
                        }

                        @Override
                        public void OnRvItemLongClickListener(int pos) {

                        }
                    });
                    unifiedStockHoldAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                        @Override
                        public void OnRvItemClickListener(int pos) {
                            UnifiedResponseInfoHold item = unifiedStockList.get(pos);
                            // Stock option rows are OrderStatusInfo and are found by exchange and
                            // contract in the stock option table. Every other row is cast to
                            // HoldResponseInfoStock and looked up by exchange plus commodity
                            // number in the stock table, then in the TurbineDao table.
                            if (TradeUtil.isStockOptionInfo(item.contractNo)) {
                                OrderStatusInfo itemOption = (OrderStatusInfo) item;
                                Global.gContractInfoForOrder = AccessDbManager.create(StockOptionContractDao.class).getContractInfo(itemOption.exchangeNo, itemOption.contractNo);
                            } else {
                                HoldResponseInfoStock stock = (HoldResponseInfoStock) item;
                                Global.gContractInfoForOrder = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(stock.FExchangeNo+stock.FCommodityNo);
                                if (Global.gContractInfoForOrder == null) {
                                    Global.gContractInfoForOrder = AccessDbManager.create(TurbineDao.class).getContractInfoByStockNo(stock.FExchangeNo+stock.FCommodityNo);
                                }
                            }

                            if (Global.gContractInfoForOrder == null) {
                                return;
                            }
                            Global.gContractInfoList.clear();
                            Global.gContractInfoList.add(Global.gContractInfoForOrder);
                            Global.gContractInfoIndex = 0;
                            Global.OUT_FUTURES = 1;
                            Intent intent = new Intent(getActivity(), ContractDetail3Activity.class);
                            intent.putExtra("from", "OptionalDialog");
                            ActivityUtils.navigateTo(intent);
                        }

                        @Override
                        public void OnRvItemLongClickListener(int pos) {

                        }
                    });
                }else{
                    // Without unified login there is one list, and taps go to this fragment's
                    // OnRvItemClickListener.
                    futuresTradeHoldAdapter = new FuturesTradeHoldAdapter(getActivity(), R.layout.item_tab2_trade_hold, fChicangList);
                    futuresTradeHoldAdapter.setOnRecyclerViewItemClickListener(this);
                    rvTextHold.setAdapter(futuresTradeHoldAdapter);
                }
                break;
            case 1://股票或中期所 持仓
                // Tab 1 is China futures with two tabs and stock with three.
                if (tlTabChiCang.getTabCount() == 2) {
                    cFuturesTradeHoldAdapter = new CFuturesTradeHoldAdapter2(getActivity(), R.layout.item_tab2_trade_hold, cFChicangList);
                    cFuturesTradeHoldAdapter.setOnRecyclerViewItemClickListener(this);
                    rvTextHold.setAdapter(cFuturesTradeHoldAdapter);
                } else {
                    stockTradeHoldAdapter = new StockTradeHoldAdapter(getActivity(), R.layout.item_tab2_trade_hold, stockChicangList);
                    stockTradeHoldAdapter.setOnRecyclerViewItemClickListener(this);
                    rvTextHold.setAdapter(stockTradeHoldAdapter);

                }
                break;
            // Tab 2 exists only in the three-tab layout.
            case 2://中期所 持仓
                cFuturesTradeHoldAdapter = new CFuturesTradeHoldAdapter2(getActivity(), R.layout.item_tab2_trade_hold, cFChicangList);
                cFuturesTradeHoldAdapter.setOnRecyclerViewItemClickListener(this);
                rvTextHold.setAdapter(cFuturesTradeHoldAdapter);
                break;


        }
    }

    /**
     * 分发切换
     *
     * @param position,对应不同的Adapter
     */
    private void setFundAdapter(int position) {
        // Attaches a new fund adapter for the tab at position. For futures and stock, addTitleView
        // runs first because it loads tradeListSetBeanList, which the adapter receives and which
        // also drives the column headers.
        switch (position) {
            case 0://期货
                // The unified layout hides the fund block, so no fund adapter is built. The
                // futures fund adapter field keeps whatever an earlier call stored.
                if (Global.isUnifiedLogin) {
                    return;
                }
                addTitleView(0);
                futuresFundAdapter = new FuturesTradeOrderFundAdapter(getActivity(), R.layout.item_futurestradeorderfund, futuresFundList,tradeListSetBeanList);
                rvFund.setAdapter(futuresFundAdapter);
                break;
            case 1://股票或中期所
                if (tlTabChiCang.getTabCount() == 2) {
                    cFuturesFundAdapter = new CFuturesTradeFundAdapter(getActivity(), R.layout.item_cfuturestradefund, cFuturesFundList);
                    rvFund.setAdapter(cFuturesFundAdapter);
                } else {
                    addTitleView(1);
                    stockFundAdapter = new StockTraderOrderFundAdapter(getActivity(), R.layout.stocktrader_order_fund_content, stockFundList,tradeListSetBeanList);
                    rvFund.setAdapter(stockFundAdapter);
                }
                break;
            case 2://中期所
                cFuturesFundAdapter = new CFuturesTradeFundAdapter(getActivity(), R.layout.item_cfuturestradefund, cFuturesFundList);
                rvFund.setAdapter(cFuturesFundAdapter);
                break;
        }
    }

    /**
     * Attaches the tab, pull-refresh, scroll and touch listeners; init calls it once, after
     * initViews.
     */
    private void viewListener() {
        tlTabChiCang.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log4a.e("test", tlTabChiCang.getSelectedTabPosition()+"----");
                //如果切换的位置跟点击的位置不一样才可以
                if(oldIndex != tlTabChiCang.getSelectedTabPosition()){
                    //判断当前登录是否可以
                    if(!updateLogin(tlTabChiCang.getSelectedTabPosition())){
                        // updateLogin returns true when it opened a login screen, and the tab then
                        // goes back to oldIndex. That reselection re-enters this listener with the
                        // selection equal to oldIndex, so it does nothing more, and oldIndex is
                        // unchanged after both calls. Example: with three tabs, oldIndex 0 and a
                        // tap on tab 1 without stock login, the stock login screen opens and tab 0
                        // is selected again.
                        updateDatas(tlTabChiCang.getSelectedTabPosition());
                    }else{
                        setTabSelect(oldIndex);
                    }
                }

                // Recorded on every selection, including the one that reverts a rejected switch.
                oldIndex = tlTabChiCang.getSelectedTabPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Asks the active tab's feed to resend holds and accounts, then waits. The refresh ends as
        // a success when isRefreshFinish sees both flags set by a handler refresh, or as a failure
        // when the 5000 ms timeout runs first. Offline, the refresh ends as failed after 2000 ms
        // without any request.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if (ConnectionUtils.isNetworkAvailable(getActivity())) {
                // Both flags start cleared, so only refreshes that arrive after this request can
                // complete it.
                isRefreshZijin = isRefreshChicang = false;
                switch (Position) {
                    case 0://期货
                        if(Global.isUnifiedLogin){
                            unifiedTraderDataFeed.refreshHoldTotalList();
                            unifiedTraderDataFeed.refreshAccountList();
                        }else{
                            traderDataFeed.refreshHoldTotalList();
                            traderDataFeed.refreshAccountList();
                        }
                        break;
                    case 1://股票或中期所
                        // Tab 1 means China futures with two tabs and stock with three.
                        if (tlTabChiCang.getTabCount() == 2) {
                            chinaFuturesTradeDataFeed.refreshHoldTotalList();
                            chinaFuturesTradeDataFeed.refreshAccountList();
                        } else {
                            stockTraderDataFeed.refreshHoldTotalList();
                            stockTraderDataFeed.refreshAccountList();
                        }

                        break;
                    case 2://中期所
                        chinaFuturesTradeDataFeed.refreshHoldTotalList();
                        chinaFuturesTradeDataFeed.refreshAccountList();
                        break;
                }

                myHandler.postDelayed(runnable, 5000);
            } else {
                smartRefreshLayout.finishRefresh(2000, false);
            }
        });
        //滚动时不刷新数据
        rvTextHold.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // This listener and the one on nsvHold write the same flag, so the most recent
                // state report from either view wins.
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                } else {
                    isScrolling = true;
                }
            }
        });

        nsvHold.setOnScrollListener(new StateScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(NestedScrollView nestedScrollView, int newState) {
                LogUtils.e("bbbbbb-----nsvHold-----onScrollStateChanged newState = " + newState);
                // State 0 is taken as idle, the same value RecyclerView uses for
                // SCROLL_STATE_IDLE.
                if (newState == 0) {
                    isScrolling = false;
                } else {
                    isScrolling = true;
                }
            }

            @Override
            public void onScroll(NestedScrollView v, boolean isTouchScroll, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
        //按下时暂停页面刷新，抬起后恢复
        rvTextHold.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning false never intercepts the touch, so rows still get taps and scrolls.
                // A down event posts TradePageRefreshEvent(false); an up or cancel posts it with
                // true.
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        EventBus.getDefault().post(new TradePageRefreshEvent(false));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        EventBus.getDefault().post(new TradePageRefreshEvent(true));
                        break;
                }
                return false;
            }
        });
        //按下时暂停页面刷新，抬起后恢复
        rvFund.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Same as the hold list: the touch passes on untouched, and only the pause and
                // resume events are posted.
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        EventBus.getDefault().post(new TradePageRefreshEvent(false));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        EventBus.getDefault().post(new TradePageRefreshEvent(true));
                        break;
                }
                return false;
            }
        });
    }


    /**
     * 切换内外盘显示
     */
    private void onViewClicked() {
        // Acts only when Global.canShowShanghaiEnergy is set. It flips Global.isShowGlobalFutures,
        // reloads the futures fund and hold lists, the header and the floating profit, then writes
        // the futures account name to whichever header is showing. It notifies futuresFundAdapter
        // and futuresTradeHoldAdapter directly, so the futures tab must have been built.
        if (Global.canShowShanghaiEnergy) {
            Global.isShowGlobalFutures = !Global.isShowGlobalFutures;
            changeTabName(Global.isShowGlobalFutures);
            loadFuturesZijinList();
            futuresFundAdapter.notifyDataSetChanged();
            loadFuturesChicangList();
            futuresTradeHoldAdapter.notifyDataSetChanged();
            updateFuturesZijinAtTopBar(Position);
            setFloatProfit(Position);

            if(Global.isUnifiedLogin){
                unifiedAccountValue.setText(Global.userAccount);
            }else {
                tvAccountType.setText(Global.userAccount);
            }
        }
    }

    private void changeTabName(boolean isShowGlobalFutures) {
        if (Position == 0) {
            if(Global.isUnifiedLogin){

            }
        }
    }

    /**
     * Every branch hides the futures switch except unified login on tab 0, which leaves it as it
     * was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusMainThread(EventBusUtil.CanShowChinaFuture bus) {
        if (bus.isCanShow()) {
            if (Position == 0) {
                if(Global.isUnifiedLogin){

                }else {
                    tvFyturesTypeSwitch.setVisibility(View.GONE);
                }
            } else {
                tvFyturesTypeSwitch.setVisibility(View.GONE);
            }
        } else {
            tvFyturesTypeSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Handles login events (isType true) and logout events by loginType: 0 futures, 1 stock, 2
     * China futures, 3 unified. A login rebuilds the tabs when needed and selects the new
     * account's tab. A logout matters only if that account's tab is showing; it then moves to
     * another logged-in tab, or posts UnLoginEven(false) when none is left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread5(EventBusUtil.OutLoginEvent event) {
        //刷新持仓列表中的---是否登录的状态值
        if (event.isType()) {
            if(event.getLoginType()==0){//期货交易登录成功
                if (Global.isLogin) {
                    // A futures login always rebuilds the tabs, without checking the current
                    // count.
                    initTab();
                    setTabSelect(0);
                }
            }else if(event.getLoginType()==2){//中期所交易登录成功
                if (Global.isChinaFuturesLogin) {
                    // The tab is selected now and once more after the next layout pass. The layout
                    // listener removes itself first, so it runs only once.
                    tlTabChiCang.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (tlTabChiCang != null && tlTabChiCang.getViewTreeObserver() != null) {
                                tlTabChiCang.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            if (Global.isUnifiedLogin) {
                                if (Global.isChinaFuturesLogin) {
                                    setTabSelect(1);
                                }
                            } else {
                                if (Global.isChinaFuturesLogin) {
                                    setTabSelect(2);
                                }
                            }
                        }
                    });
                    if (Global.isUnifiedLogin) {
                        if (Global.isChinaFuturesLogin) {
                            setTabSelect(1);
                        }
                    } else {
                        if (Global.isChinaFuturesLogin) {
                            setTabSelect(2);
                        }
                    }

                }
            }else if(event.getLoginType()==1){//股票交易登录成功
                if (Global.isStockLogin) {
                    // A stock login needs the three-tab layout, so tabs are rebuilt only when the
                    // count differs.
                    if (tlTabChiCang.getTabCount() != 3) {
                        initTab();
                    }
                    tlTabChiCang.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (tlTabChiCang != null && tlTabChiCang.getViewTreeObserver() != null) {
                                tlTabChiCang.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            setTabSelect(1);
                        }
                    });
                    setTabSelect(1);
                }
            }else if(event.getLoginType()==3){//综合交易登录成功
                if (Global.isUnifiedLogin) {
                    // Unified login needs the two-tab layout, so tabs are rebuilt only when the
                    // count differs.
                    if (tlTabChiCang.getTabCount() != 2) {
                        initTab();
                    }
                    setTabSelect(0);
                }
            }
        } else {
            if (event.getLoginType() == 0) {
                // A futures logout acts only when tab 0 is showing; China futures is preferred
                // over stock as the next tab.
                if (tlTabChiCang.getSelectedTabPosition() == 0) {
                    if (Global.isChinaFuturesLogin) {
                        setTabSelect(2);
                    } else if (Global.isStockLogin) {
                        setTabSelect(1);
                    } else {
                        EventBus.getDefault().post(new EventBusUtil.UnLoginEven(false));
                    }
                }
            } else if (event.getLoginType() == 2) {//中期所登录退出
                // China futures is tab 1 with two tabs and tab 2 with three.
                if (tlTabChiCang.getTabCount() == 2) {
                    if (tlTabChiCang.getSelectedTabPosition() == 1) { //目前在中期所界面
                        if (Global.isLogin || Global.isUnifiedLogin) {//期货是登录的
                            setTabSelect(0);
                        } else if (Global.isStockLogin) {//股票登录的 切换股票
                            setTabSelect(1);
                        } else {//都没有登录--切换到登录界面
                            EventBus.getDefault().post(new EventBusUtil.UnLoginEven(false));
                        }
                    }
                } else {
                    if (tlTabChiCang.getSelectedTabPosition() == 2) { //目前在中期所界面
                        if (Global.isLogin) {//期货是登录的
                            TabLayout.Tab tabAt = tlTabChiCang.getTabAt(0);
                            assert tabAt != null;
                            tabAt.select();
                        } else if (Global.isStockLogin) {//股票登录的 切换股票
                            TabLayout.Tab tabAt = tlTabChiCang.getTabAt(1);
                            assert tabAt != null;
                            tabAt.select();
                        } else {//都没有登录--切换到登录界面
                            EventBus.getDefault().post(new EventBusUtil.UnLoginEven(false));
                        }
                    }
                }
            } else if (event.getLoginType() == 1) {//股票退出登录
                // A stock logout moves to futures, else to China futures, else posts
                // UnLoginEven(false).
                if (tlTabChiCang.getSelectedTabPosition() == 1) {
                    if (Global.isLogin) {
                        setTabSelect(0);
                    } else if (Global.isChinaFuturesLogin) {
                        setTabSelect(2);
                    } else {
                        EventBus.getDefault().post(new EventBusUtil.UnLoginEven(false));
                    }
                }
            } else if (event.getLoginType() == 3) {//综合交易退出登录
                if (tlTabChiCang.getSelectedTabPosition() == 0) { //目前在综合界面
                    if (Global.isChinaFuturesLogin) {//中期所是登录的
                        setTabSelect(1);
                    } else {//都没有登录--切换到登录界面
                        EventBus.getDefault().post(new EventBusUtil.UnLoginEven(false));
                    }
                }
            }
        }
    }

    public void onHide() {
        super.onHide();
    }

    /**
     * Each time the fragment is shown, the stored tab is rebuilt with updateDatas(Position), which
     * re-creates its adapters and reloads its lists.
     */
    public void onShow() {
        super.onShow();
        updateDatas(Position);
    }

    /**
     * Tabs are rebuilt when the count does not fit the login state: three tabs under unified
     * login, or two while futures or stock is logged in.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if ((Global.isUnifiedLogin && tlTabChiCang.getTabCount() == 3)
                    || ((Global.isLogin || Global.isStockLogin) && tlTabChiCang.getTabCount() == 2)) {
                initTab();
            }
        }

    }

    /**
     * Same tab-count check as setUserVisibleHint, then the stored tab is reloaded whenever the
     * fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if ((Global.isUnifiedLogin && tlTabChiCang.getTabCount() == 3)
                    || ((Global.isLogin || Global.isStockLogin) && tlTabChiCang.getTabCount() == 2)) {
                initTab();
            }
            updateDatas(Position);
        }
    }

    /**
     * Registers this fragment with each trader feed and its floating-profit object, plus both
     * market feeds, so update() receives changes only while resumed. The block runs only when the
     * futures, China futures and stock feeds exist, which initViews sets up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (traderDataFeed != null && chinaFuturesTradeDataFeed != null && stockTraderDataFeed != null) {
            unifiedTraderDataFeed.addObserver(this);
            unifiedTraderDataFeed.getUnifiedFloatingProfit().addObserver(this);
            traderDataFeed.addObserver(this);
            traderDataFeed.getFloatingProfit().addObserver(this);
            chinaFuturesTradeDataFeed.addObserver(this);
            chinaFuturesTradeDataFeed.getFloatingProfit().addObserver(this);
            stockTraderDataFeed.addObserver(this);
            stockTraderDataFeed.getFloatingProfit().addObserver(this);
            if (marketDataFeed == null) {
                marketDataFeed = MarketDataFeedFactory.getInstances();
            }
            marketDataFeed.addObserver(this);
            if (stockMarketDataFeed == null) {
                stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
            }
            stockMarketDataFeed.addObserver(this);
            // Same tab-count check as onHiddenChanged, so returning to the screen after a login
            // change rebuilds the tabs.
            if ((Global.isUnifiedLogin && tlTabChiCang.getTabCount() == 3)
                    || ((Global.isLogin || Global.isStockLogin) && tlTabChiCang.getTabCount() == 2)) {
                LogUtils.i("HoldFragment....onResume...");
                initTab();
            }
        }
    }

    /**
     * Undoes every registration made in onResume, so these feeds send no update() calls while the
     * fragment is paused. The market feeds are fetched if missing so that deleteObserver has an
     * object to call.
     */
    @Override
    public void onPause() {
        super.onPause();
        unifiedTraderDataFeed.deleteObserver(this);
        unifiedTraderDataFeed.getUnifiedFloatingProfit().deleteObserver(this);
        traderDataFeed.deleteObserver(this);
        traderDataFeed.getFloatingProfit().deleteObserver(this);
        chinaFuturesTradeDataFeed.deleteObserver(this);
        chinaFuturesTradeDataFeed.getFloatingProfit().deleteObserver(this);
        stockTraderDataFeed.deleteObserver(this);
        stockTraderDataFeed.getFloatingProfit().deleteObserver(this);
        if (marketDataFeed == null) {
            marketDataFeed = MarketDataFeedFactory.getInstances();
        }
        marketDataFeed.deleteObserver(this);
        if (stockMarketDataFeed == null) {
            stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
        }
        stockMarketDataFeed.deleteObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Drops pending handler messages and the handler, then the lists. After this, the send methods
     * find myHandler null and queue nothing, and the loaders find their lists null and return
     * early.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        myHandler = null;
        futuresTradeHoldAdapter = null;
        unifiedFuturesList = null;
        unifiedStockList = null;
        cFuturesTradeHoldAdapter = null;
        stockTradeHoldAdapter = null;
        fChicangList = null;
        cFChicangList = null;
        stockChicangList = null;
        futuresFundList = null;
        cFuturesFundList = null;
        stockFundList = null;
    }

    /**
     * Removes the observers again, each behind a null check, covering feeds that were never set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unifiedTraderDataFeed != null) {
            unifiedTraderDataFeed.deleteObserver(this);
            unifiedTraderDataFeed.getUnifiedFloatingProfit().deleteObserver(this);
        }
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
            traderDataFeed.getFloatingProfit().deleteObserver(this);
        }
        if (chinaFuturesTradeDataFeed != null) {
            chinaFuturesTradeDataFeed.deleteObserver(this);
            chinaFuturesTradeDataFeed.getFloatingProfit().deleteObserver(this);
        }
        if (stockTraderDataFeed != null) {
            stockTraderDataFeed.deleteObserver(this);
            stockTraderDataFeed.getFloatingProfit().deleteObserver(this);
        }
        if (marketDataFeed != null) {
            marketDataFeed.deleteObserver(this);
        }
        if (stockMarketDataFeed != null) {
            stockMarketDataFeed.deleteObserver(this);
        }
    }

    /**
     * Opens the login screen for the tab at position when its account is not logged in and returns
     * true, so the tab listener can go back to the previous tab; it returns false when the account
     * is already logged in. Example: three tabs, position 1 and no stock login open
     * TraderLoginActivity with loginType 2 and request code 2, and the method returns true.
     */
    public boolean updateLogin(int position) {
        boolean isReset = false;
        //判断是否登录 如果没有登录显示登录事件
        if (position == 0) {
            // Position 0 checks unified login with two tabs and futures login with three; the
            // tab-count tests mean at most one screen is opened.
            if (!Global.isUnifiedLogin) {
                if (tlTabChiCang.getTabCount() == 2) {
                    Intent intent = new Intent(getActivity(), TraderLoginActivity.class);
                    intent.putExtra("from", "MainActivity");
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 4);
                    startActivityForResult(intent, REQUESTCODE_UNIFIED_LOGIN);
                    isReset = true;
                }
            }

            if (!Global.isLogin) {
                if (tlTabChiCang.getTabCount() == 3) {
                    Intent intent = new Intent(getActivity(), TraderLoginActivity.class);
                    intent.putExtra("from", "MainActivity");
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 1);
                    startActivityForResult(intent, REQUESTCODE_FUTURESTRADELOGIN);
                    isReset = true;
                }

            }


        } else if (position == 1) {
            // China futures uses its own login activity, with loginType 3.
            if (tlTabChiCang.getTabCount() == 2) {
                if (!Global.isChinaFuturesLogin) {
                    Intent intent = new Intent(getActivity(), TradeLoginCFActivity.class);
                    intent.putExtra("from", "MainActivity");
                    intent.putExtra("loginType", 3);
                    startActivityForResult(intent, REQUESTCODE_CFUTURESTRADELOGIN);
                    isReset = true;
                }

            } else {
                if (!Global.isStockLogin) {
                    Intent intent = new Intent(getActivity(), TraderLoginActivity.class);
                    intent.putExtra("from", "MainActivity");
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 2);
                    startActivityForResult(intent, REQUESTCODE_STOCKTRADELOGIN);
                    isReset = true;
                }
            }


        } else if (position == 2) {//中期所期货交易

            if (!Global.isChinaFuturesLogin) {
                Intent intent = new Intent(getActivity(), TradeLoginCFActivity.class);
                intent.putExtra("from", "MainActivity");
                intent.putExtra("loginType", 3);
                startActivityForResult(intent, REQUESTCODE_CFUTURESTRADELOGIN);
                isReset = true;
            }

        }
        return isReset;
    }

    /**
     * 根据 position 切换到交易页面
     */
    public void updateDatas(int position) {
        // Position is stored first because methods called below, such as setType and
        // isShowChinaMarket(), read the field rather than the argument.
        Position = position;
        if (position == 0) {
            // Unified layout: the regular header, the fund block and the single list are hidden.
            // The unified header and the separate futures and stock lists are shown instead.
            if (Global.isUnifiedLogin) {
                llPan.setVisibility(View.GONE);
                llZonghe.setVisibility(View.VISIBLE);
                llZonghe2.setVisibility(View.VISIBLE);
                tvMarket.setVisibility(View.VISIBLE);
                rlZijin.setVisibility(View.GONE);
                rvTextHold.setVisibility(View.GONE);
                rvHoldFuture.setVisibility(View.VISIBLE);
                rvHoldStock.setVisibility(View.VISIBLE);
                llPageTitle.setVisibility(View.GONE);
                unifiedTitleLayout.setVisibility(View.VISIBLE);
                unifiedAccountLabel.setText(getString(R.string.orderpage_text_account));
                unifiedAccountValue.setText(Global.unifiedUserAccount);
                unifiedCurrencyLabel.setText(getString(R.string.orderpage_xml_fundtype_hold));
                tvTitleDeposit.setText(R.string.tab2fragment_tradepage_deposit);
                tvTitleProfit.setText(R.string.orderpage_xml_profit);
                // The hold adapters must exist before setFuturesLogin, which loads the lists and
                // notifies them; no fund adapter is built for this layout.
                setHoldAdapter(Position);
                setFuturesLogin(Position);
            } else {
                // Futures layout: regular header, single hold list and fund block with the futures
                // column headers.
                llPageTitle.setVisibility(View.VISIBLE);
                unifiedTitleLayout.setVisibility(View.GONE);
                rvTextHold.setVisibility(View.VISIBLE);
                rvHoldFuture.setVisibility(View.GONE);
                rvHoldStock.setVisibility(View.GONE);
                tvZongQuanYi.setVisibility(View.VISIBLE);
                llPan.setVisibility(View.VISIBLE);
                llZonghe.setVisibility(View.GONE);
                llZonghe2.setVisibility(View.GONE);
                rlZijin.setVisibility(View.VISIBLE);
                tvMarket.setVisibility(View.GONE);
                tvUserTypeTitle2.setVisibility(View.GONE);
                cfuturesFundTitle.setVisibility(View.GONE);
                llTitleFund.setVisibility(View.VISIBLE);
                tvFyturesTypeSwitch.setVisibility(View.GONE);
                // isShowChinaMarket is set false just above, so the check below always takes the
                // branch that shows the chosen currency.
                isShowChinaMarket = false;

                if (Global.isShowGlobalFutures || !isShowChinaMarket) {
                    ConstantLanguages.currencyType(getContext(), tvCurrencyType);
                } else {
                    tvCurrencyType.setText(getString(R.string.trade_order_show6));
                }
                tvUserTypeTitle.setText(getString(R.string.orderpage_text_account));
                tvZongQuanYiTitle.setText(R.string.tab2fragment_tradepage_allquanyi);
                tvFloatProfitTitle.setText(R.string.orderpage_xml_profit);
                tvCanuseTitle.setText(R.string.orderpage_xml_deposit);
                tvPaperfundTitle.setText(R.string.tab2fragment_tradepage_riskpercent);
                tvTitleDeposit.setText(R.string.tab2fragment_tradepage_deposit);
                tvTitleProfit.setText(R.string.orderpage_xml_profit);
                changeTabName(Global.isShowGlobalFutures);
                setShowView();
                // Adapters are built before setFuturesLogin because it calls notifyDataSetChanged
                // on futuresTradeHoldAdapter and futuresFundAdapter directly.
                setHoldAdapter(position);
                setFundAdapter(position);
                // With the flag false, this resets Global.isShowGlobalFutures to true and reloads
                // the futures lists and header.
                isShowChinaMarket();
                setFuturesLogin(position);
            }
        } else if (position == 1) {
            llPageTitle.setVisibility(View.VISIBLE);
            unifiedTitleLayout.setVisibility(View.GONE);
            // With two tabs, tab 1 is China futures, shown with its own fund column header and a
            // fixed currency label.
            if (tlTabChiCang.getTabCount() == 2) {
                rvTextHold.setVisibility(View.VISIBLE);
                rvHoldFuture.setVisibility(View.GONE);
                rvHoldStock.setVisibility(View.GONE);
                tvMarket.setVisibility(View.GONE);
                llPan.setVisibility(View.VISIBLE);
                llZonghe.setVisibility(View.GONE);
                llZonghe2.setVisibility(View.GONE);
                rlZijin.setVisibility(View.VISIBLE);
                tvZongQuanYi.setVisibility(View.VISIBLE);
                tvUserTypeTitle2.setVisibility(View.GONE);
                cfuturesFundTitle.setVisibility(View.VISIBLE);
                llTitleFund.setVisibility(View.GONE);
                tvFyturesTypeSwitch.setVisibility(View.GONE);
                tvUserTypeTitle.setText(getString(R.string.orderpage_text_account));
                tvZongQuanYiTitle.setText(R.string.tab2fragment_tradepage_allquanyi);
                tvCurrencyType.setText(getString(R.string.trade_order_show6));
                tvFloatProfitTitle.setText(R.string.orderpage_xml_profit);
                tvCanuseTitle.setText(R.string.orderpage_xml_deposit);
                tvPaperfundTitle.setText(R.string.tab2fragment_tradepage_riskpercent);
                tvTitleDeposit.setText(R.string.tab2fragment_tradepage_deposit);
                tvTitleProfit.setText(R.string.orderpage_xml_profit);
                setShowView();
                setHoldAdapter(position);
                setFundAdapter(position);
                setFuturesLogin(position);
            } else {
                // With three tabs, tab 1 is stock, shown with stock titles, the account type line
                // and the currency label from ConstantLanguages.
                llPageTitle.setVisibility(View.VISIBLE);
                unifiedTitleLayout.setVisibility(View.GONE);
                rvTextHold.setVisibility(View.VISIBLE);
                rvHoldFuture.setVisibility(View.GONE);
                rvHoldStock.setVisibility(View.GONE);
                tvMarket.setVisibility(View.GONE);
                llPan.setVisibility(View.VISIBLE);
                llZonghe.setVisibility(View.GONE);
                llZonghe2.setVisibility(View.GONE);
                rlZijin.setVisibility(View.VISIBLE);
                tvZongQuanYi.setVisibility(View.VISIBLE);
                tvUserTypeTitle2.setVisibility(View.VISIBLE);
                cfuturesFundTitle.setVisibility(View.GONE);
                tvFyturesTypeSwitch.setVisibility(View.GONE);
                llTitleFund.setVisibility(View.VISIBLE);
                tvUserTypeTitle.setText(getString(R.string.orderpage_text_account));
                tvZongQuanYiTitle.setText(R.string.tab2fragment_tradepage_allmarket);
                ConstantLanguages.currencyType(getContext(), tvCurrencyType);
                tvFloatProfitTitle.setText(R.string.tab2fragment_tradepage_floatprofit);
                tvCanuseTitle.setText(R.string.orderpage_xml_canuse);
                tvPaperfundTitle.setText(R.string.tab2fragment_tradepage_paperzijin);
                tvTitleDeposit.setText(R.string.tab2fragment_tradepage_market);
                tvTitleProfit.setText(R.string.orderpage_xml_holdprofit);
                setShowView();
                setHoldAdapter(position);
                setFundAdapter(position);
                setFuturesLogin(position);
                // loginResponse is set by loadStockZijinList inside setFuturesLogin above, so this
                // step must follow it. User types "C" and "M" pick the two account type labels;
                // any other value leaves the label unchanged.
                if (loginResponse != null) {
                    if (loginResponse.userType != null && loginResponse.userType.equals("C")) {
                        tvUserTypeTitle2.setText(R.string.orderpage_text_accounttype2);
                    } else if (loginResponse.userType != null && loginResponse.userType.equals("M")) {
                        tvUserTypeTitle2.setText(R.string.orderpage_text_accounttype1);
                    }
                }
            }
        } else {
            // Any other position is China futures in the three-tab layout.
            rvTextHold.setVisibility(View.VISIBLE);
            rvHoldFuture.setVisibility(View.GONE);
            rvHoldStock.setVisibility(View.GONE);
            tvMarket.setVisibility(View.GONE);
            llPan.setVisibility(View.VISIBLE);
            llZonghe.setVisibility(View.GONE);
            llZonghe2.setVisibility(View.GONE);
            rlZijin.setVisibility(View.VISIBLE);
            tvZongQuanYi.setVisibility(View.VISIBLE);
            tvUserTypeTitle2.setVisibility(View.GONE);
            cfuturesFundTitle.setVisibility(View.VISIBLE);
            llTitleFund.setVisibility(View.GONE);
            tvFyturesTypeSwitch.setVisibility(View.GONE);
            tvUserTypeTitle.setText(getString(R.string.orderpage_text_account));
            tvZongQuanYiTitle.setText(R.string.tab2fragment_tradepage_allquanyi);
            tvCurrencyType.setText(getString(R.string.trade_order_show6));
            tvFloatProfitTitle.setText(R.string.orderpage_xml_profit);
            tvCanuseTitle.setText(R.string.orderpage_xml_deposit);
            tvPaperfundTitle.setText(R.string.tab2fragment_tradepage_riskpercent);
            tvTitleDeposit.setText(R.string.tab2fragment_tradepage_deposit);
            tvTitleProfit.setText(R.string.orderpage_xml_profit);
            setShowView();
            setHoldAdapter(position);
            setFundAdapter(position);
            setFuturesLogin(position);
        }

    }

    /**
     * Does nothing for the unified account or for tabs other than 0. While isShowChinaMarket is
     * false, it switches to the global futures view: it sets Global.isShowGlobalFutures, redraws
     * the header, writes the futures account name and reloads the fund list, hold list and
     * floating profit. The lists are refilled, but their adapters are not notified here.
     */
    private void isShowChinaMarket() {
        if (Position == 0) {
            if (Global.isUnifiedLogin) {
                return;
            }
            if (!isShowChinaMarket) {
                Global.isShowGlobalFutures = true;
                changeTabName(true);
                updateFuturesZijinAtTopBar(0);
                if(Global.isUnifiedLogin){
                    unifiedAccountValue.setText( Global.userAccount);
                }else {
                    tvAccountType.setText( Global.userAccount);
                }

                tvFyturesTypeSwitch.setVisibility(View.GONE);
                loadFuturesZijinList();
                loadFuturesChicangList();
                setFloatProfit(Position);

            }
        }
    }

    /**
     * Posts one CheckTradeLoginEvent on the EventBus carrying all four login flags.
     */
    public void setShowView() {
        CheckTradeLoginEvent checkTradeLoginEvent = new CheckTradeLoginEvent();
        if (Global.isLogin) {
            checkTradeLoginEvent.setFuturesLogin(true);
        } else {
            checkTradeLoginEvent.setFuturesLogin(false);
        }
        if (Global.isStockLogin) {
            checkTradeLoginEvent.setStockLogin(true);
        } else {
            checkTradeLoginEvent.setStockLogin(false);
        }

        if (Global.isChinaFuturesLogin) {
            checkTradeLoginEvent.setChinaFuturesLogin(true);
        } else {
            checkTradeLoginEvent.setChinaFuturesLogin(false);
        }
        if(Global.isUnifiedLogin){
            checkTradeLoginEvent.setUnifiedLogin(true);
        }else{
            checkTradeLoginEvent.setUnifiedLogin(false);
        }


        EventBus.getDefault().post(checkTradeLoginEvent);
    }

    /**
     * 根据当前的界面是期货还是股票选择相应的TABSelect
     *
     * @param position
     */
    private void setFuturesLogin(int position) {
        // Fills the lists for the tab at position from the feeds and notifies the adapters that
        // setHoldAdapter and setFundAdapter just built. It then sets the account label and selects
        // the tab. Nothing happens for a tab whose account is not logged in, so its lists keep
        // their earlier rows.
        switch (position) {
            case 0://期货
                if (Global.isUnifiedLogin) {
                    // For the unified account, the combined hold list is split, setType reapplies
                    // the stored currency and with it redraws the header, and option data is
                    // checked for the futures holdings.
                    loadUnifiedHold();
                    setType(Global.chooseCurrency);
                    handleOptions(unifiedFuturesList);
                    TabLayout.Tab tabAt = tlTabChiCang.getTabAt(0);
                    assert tabAt != null;
                    tabAt.select();
                } else {
                    if (Global.isLogin) {
                        loadFuturesChicangList();
                        loadFuturesZijinList();
                        futuresTradeHoldAdapter.notifyDataSetChanged();
                        futuresFundAdapter.notifyDataSetChanged();
                        setType(Global.chooseCurrency);
                        handleOptions(fChicangList);
                        tvAccountType.setText(Global.userAccount);
                        TabLayout.Tab tabAt = tlTabChiCang.getTabAt(0);
                        assert tabAt != null;
                        tabAt.select();
                    }
                }
                break;
            case 1://股票或中期所
                if (tlTabChiCang.getTabCount() == 2) {
                    if (Global.isChinaFuturesLogin) {//如果中金所是登录的
                        cFChicangList.clear();
                        // The feed's list is copied into cFChicangList, so the adapter keeps the
                        // same list object.
                        cFChicangList.addAll(loadCFturesChicangList());
                        loadCFuturesZijinList();
                        cFuturesTradeHoldAdapter.notifyDataSetChanged();
                        cFuturesFundAdapter.notifyDataSetChanged();
                        updateFuturesZijinAtTopBar(position);
                        setFloatProfit(position);
                        tvAccountType.setText(Global.cfUserAccount);
                        TabLayout.Tab tabAt = tlTabChiCang.getTabAt(1);
                        assert tabAt != null;
                        tabAt.select();
                    }
                } else {
                    if (Global.isStockLogin) {//如果股票是登录的
                        stockChicangList.clear();
                        ArrayList<UnifiedResponseInfoHold> stockSizeList = loadStockChicangList();
                        // A null or empty list from the feed leaves the stock list empty.
                        if (stockSizeList != null && !stockSizeList.isEmpty()) {
                            stockChicangList.addAll(stockSizeList);
                        }
                        loadStockZijinList();
                        stockTradeHoldAdapter.notifyDataSetChanged();
                        stockFundAdapter.notifyDataSetChanged();
                        setType(Global.chooseCurrency);
                        tvAccountType.setText(Global.stockUserAccount);
                        StockOptionDownloadUtil.checkHoldStockOption(getActivity(), stockChicangList);
                    }
                }
                break;
            case 2:
                if (Global.isChinaFuturesLogin) {//如果中金所是登录的
                    cFChicangList.clear();
                    cFChicangList.addAll(loadCFturesChicangList());
                    loadCFuturesZijinList();
                    cFuturesTradeHoldAdapter.notifyDataSetChanged();
                    cFuturesFundAdapter.notifyDataSetChanged();
                    updateFuturesZijinAtTopBar(position);
                    setFloatProfit(position);
                    tvAccountType.setText(Global.cfUserAccount);
                    // The three-tab China futures view takes the same steps as the two-tab case,
                    // using tab 2.
                    setTabSelect(2);
                }
                break;
        }
    }

    /**
     * Writes the header totals for the tab at posiiton from the feed's summary record. Values are
     * formatted through the ConstantLanguages rate helpers where shown and coloured with
     * MarketUtils.getColorByPrice on the unconverted value. A missing record shows zeros, except
     * in the unified case, which returns and keeps the previous text.
     */
    private void updateFuturesZijinAtTopBar(int posiiton) {
        double zongquanyi = 0.0;
        double canuse = 0.0;
        double hold = 0.0;
        double todayBalance = 0.0;
        switch (posiiton) {
            case 0://期货
                // Unified case: eight fields, each passed through ConstantLanguages.rateDiv and
                // then ArithDecimal.getProfitShow. Only the two profit fields are coloured, and
                // the currency arrow is hidden.
                if (Global.isUnifiedLogin) {
                    AccountResponseInfo jibiFuturesInfo = getUnifiedJibiInfo();
                    DecimalFormat df0 = new DecimalFormat("0");
                    ConstantLanguages.currencyType(getContext(), unifiedCurrencyValue);
                    ivCurrencyType.setVisibility(View.GONE);
                    if (jibiFuturesInfo == null) {
                        return;
                    }
                    //"当前总资金","当前盈亏","当前浮盈","未到期盈亏","期货可用","股票可用"
                    tvTotalMoney.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiFuturesInfo.balance)));
                    tvPositionProfit.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiFuturesInfo.marketProfit)));
                    tvUnwindProfit.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiFuturesInfo.floatingProfit)));
                    tvBeforeMaturity.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiFuturesInfo.unexpiredProfit)));
                    tvFuturesAvailable.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiFuturesInfo.futuresCanuse)));
                    tvStockAvailable.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiFuturesInfo.stockCanuse)));
                    tvFuturesDesirable.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiFuturesInfo.futuresCantake)));
                    tvStockDesirable.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(jibiFuturesInfo.stockCantake)));

                    tvPositionProfit.setTextColor(MarketUtils.getColorByPrice(getContext(), jibiFuturesInfo.marketProfit));
                    tvUnwindProfit.setTextColor(MarketUtils.getColorByPrice(getContext(), jibiFuturesInfo.floatingProfit));
                } else {
                    ivCurrencyType.setVisibility(View.VISIBLE);
                    AccountResponseInfo futuresJibiInfo = getFuturesJibiInfo();
                    // Futures case: the first header value is todayBalance and the second is
                    // margin; both stay 0 without a summary record.
                    if (futuresJibiInfo != null) {
                        //计算总资金
                        hold = hold + futuresJibiInfo.todayBalance;
                        //计算保证金
                        canuse = canuse + futuresJibiInfo.margin;
                    }

                    if (tvZongQuanYi != null) {
                        tvZongQuanYi.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(hold)));
                        tvZongQuanYi.setTextColor(MarketUtils.getColorByPrice(getContext(), hold));
                        // A value longer than ten characters in US English caps the two title
                        // widths at 44 dp and 54 dp; in every other case the caps are removed.
                        if (tvZongQuanYi.length() > 10) {
                            if (LanguagesManager.equalsLanguage(LanguagesManager.getAppLanguage(getContext()), Locale.US)) {
                                tvUserTypeTitle.setMaxWidth(DensityUtil.dip2px(getContext(), 44));
                                tvZongQuanYiTitle.setMaxWidth(DensityUtil.dip2px(getContext(), 54));
                            } else {
                                tvUserTypeTitle.setMaxWidth(Integer.MAX_VALUE);
                                tvZongQuanYiTitle.setMaxWidth(Integer.MAX_VALUE);
                            }
                        } else {
                            tvUserTypeTitle.setMaxWidth(Integer.MAX_VALUE);
                            tvZongQuanYiTitle.setMaxWidth(Integer.MAX_VALUE);
                        }
                    }
                    if (tvCanuseText != null) {
                        tvCanuseText.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(canuse)));
                    }
                    if (tvPaperZiJin_text != null) {
                        // The third value is margin as a percent of todayBalance, taken from the
                        // unconverted values: margin 2500 and balance 10000 give 25.00%. If either
                        // is zero, 0.00% is shown, avoiding NaN or Infinity from the double
                        // division.
                        if (canuse != 0 && hold != 0) {
                            DecimalFormat def = new DecimalFormat("0.00");
                            tvPaperZiJin_text.setText(String.valueOf(def.format((canuse / hold) * 100)) + "%");
                        } else {
                            tvPaperZiJin_text.setText("0.00%");
                        }

                    }
                }
                break;
            case 1://股票或中期所
                // China futures with two tabs: equity is shown with no decimals and margin with
                // two, and neither is converted by a rate. Equity 20000 and margin 5000 give
                // 20000, 5000.00 and 25.00%.
                if (tlTabChiCang.getTabCount() == 2) {
                    ivCurrencyType.setVisibility(View.GONE);
                    CfFundsResponceInfo.RequestDataBean cfJibiInfo = getCFuturesJibiInfo();
                    if (cfJibiInfo != null) {
                        zongquanyi = zongquanyi + cfJibiInfo.getQuanYi();
                        canuse = canuse + cfJibiInfo.getCurrMargin();
                    }
                    if (tvZongQuanYi != null) {
                        tvZongQuanYi.setText(new DecimalFormat("0").format(zongquanyi));
                        tvZongQuanYi.setTextColor(MarketUtils.getColorByPrice(getContext(), zongquanyi));
                    }

                    if (tvCanuseText != null) {
                        tvCanuseText.setText(new DecimalFormat("0.00").format(canuse));
                    }
                    if (tvPaperZiJin_text != null) {
                        if (canuse != 0 && zongquanyi != 0)
                            tvPaperZiJin_text.setText(new DecimalFormat("0.00").format(canuse / zongquanyi * 100) + "%");
                        else
                            tvPaperZiJin_text.setText("0.00%");
                    }
                } else {
                    // Stock: the total fund, the usable amount from ConstantLanguages.getCanUse
                    // and todayBalance2, each through rateStockDiv. The third field shows that
                    // balance instead of a percentage.
                    ivCurrencyType.setVisibility(View.VISIBLE);
                    AccountResponseInfo stockJibiInfo = getStockJibiInfo();
                    if (stockJibiInfo != null) {
                        zongquanyi = zongquanyi + stockJibiInfo.totleFund;// 总金额
                        canuse = canuse + ConstantLanguages.getCanUse(stockJibiInfo);
                        todayBalance = todayBalance + stockJibiInfo.todayBalance2;//今日余额
                    }

                    if (tvZongQuanYi != null) {
                        tvZongQuanYi.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(zongquanyi)));
                        tvZongQuanYi.setTextColor(MarketUtils.getColorByPrice(getContext(), zongquanyi));
                    }

                    if (tvCanuseText != null) {
                        tvCanuseText.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(canuse)));
                    }
                    if (tvPaperZiJin_text != null) {
                        tvPaperZiJin_text.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(todayBalance)));
                    }
                }
                break;
            // China futures with three tabs: the same sums as the two-tab case, but formatted by
            // getProfitShow instead of fixed patterns.
            case 2://中期所
                ivCurrencyType.setVisibility(View.GONE);
                CfFundsResponceInfo.RequestDataBean cfJibiInfo = getCFuturesJibiInfo();
                if (cfJibiInfo != null) {
                    zongquanyi = zongquanyi + cfJibiInfo.getQuanYi();
                    canuse = canuse + cfJibiInfo.getCurrMargin();
                }
                if (tvZongQuanYi != null) {
                    tvZongQuanYi.setText(ArithDecimal.getProfitShow(zongquanyi));
                    tvZongQuanYi.setTextColor(MarketUtils.getColorByPrice(getContext(), zongquanyi));
                }

                if (tvCanuseText != null) {
                    tvCanuseText.setText(ArithDecimal.getProfitShow(canuse));
                }
                if (tvPaperZiJin_text != null) {
                    if (canuse != 0 && zongquanyi != 0)
                        tvPaperZiJin_text.setText(new DecimalFormat("0.00").format(canuse / zongquanyi * 100) + "%");
                    else
                        tvPaperZiJin_text.setText("0.00%");
                }
                break;
        }
    }

    /**
     * Splits the unified feed's hold list in place: rows with infoType "0" go to the futures list
     * as OrderStatusInfo, and all others go to the stock list. Example: rows typed 0, 1, 0 give
     * two futures rows and one stock row. Adapters are notified only if they exist, and the whole
     * step is skipped once onDestroyView has cleared the lists.
     */
    private void loadUnifiedHold(){
        if(unifiedStockList!=null&&unifiedFuturesList!=null){
            List<UnifiedResponseInfoHold> holdList=unifiedTraderDataFeed.getUnifiedFloatingProfit().getHoldList();
            unifiedStockList.clear();
            unifiedFuturesList.clear();
            for (int i=0;i<holdList.size();i++){
                if(holdList.get(i).infoType.equals("0")){
                    unifiedFuturesList.add((OrderStatusInfo) holdList.get(i));
                }else{
                    unifiedStockList.add(holdList.get(i));
                }
            }
            if(unifiedFuturesHoldAdapter!=null){
                unifiedFuturesHoldAdapter.notifyDataSetChanged();
            }
            if(unifiedStockHoldAdapter!=null){
                unifiedStockHoldAdapter.notifyDataSetChanged();
            }
            StockOptionDownloadUtil.checkHoldStockOption(getActivity(), unifiedStockList);
        }

    }

    /**
     * Writes the header floating profit for the tab at position, and returns at once for tab 0
     * under unified login. With no holdings it shows 0. Otherwise it sums per-row floating profit,
     * applying rates where noted, and colours the result with MarketUtils.getColorByPrice.
     */
    private void setFloatProfit(int position) {
        switch (position) {
            case 0://期货
                if (Global.isUnifiedLogin) {
                    return;
                }
                if (fChicangList == null || fChicangList.size() == 0) {
                    tvFloatProfitText.setText("0");
                    // Only theme 0 resets the colour; other themes keep the colour from the last
                    // non-empty result.
                    if (Global.gThemeSelectValue == 0) {
                        tvFloatProfitText.setTextColor(0xFF294058);
                    }
                    return;
                }
                double fuprofit = 0.0;
                for (int i = 0; i < fChicangList.size(); i++) {
                    OrderStatusInfo itemInfo = fChicangList.get(i);
                    // In the global view, each row's profit is multiplied by its currency's rate,
                    // with the currency resolved by getCurrencyNo when the row has none. Example:
                    // 100 at rate 7 and -50 at rate 1 sum to 650 before rateDiv.
                    if (Global.isShowGlobalFutures) {
                        String currentNo = getCurrencyNo(itemInfo.currencyNo, itemInfo.exchangeNo, itemInfo.contractNo);
                        double fandRate = ConstantLanguages.getRate(currentNo);
                        fuprofit += itemInfo.floatProfit * fandRate;
                    } else {
                        fuprofit += itemInfo.floatProfit;
                    }
                }
                tvFloatProfitText.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateDiv(fuprofit)));
                tvFloatProfitText.setTextColor(MarketUtils.getColorByPrice(getContext(), fuprofit));


                break;
            case 1://股票或中期所
                if (tlTabChiCang.getTabCount() == 2) {
                    if (cFChicangList == null || cFChicangList.size() == 0) {
                        tvFloatProfitText.setText("0");
                        if (Global.gThemeSelectValue == 0) {
                            tvFloatProfitText.setTextColor(0xFF294058);
                        }
                        return;
                    }
                    // China futures: a plain sum of getFloatProfit, with no rate applied.
                    fuprofit = 0.0;
                    for (int i = 0; i < cFChicangList.size(); i++) {
                        fuprofit = fuprofit + cFChicangList.get(i).getFloatProfit();
                    }
                    tvFloatProfitText.setText(ArithDecimal.getProfitShow(fuprofit));
                    tvFloatProfitText.setTextColor(MarketUtils.getColorByPrice(getContext(), fuprofit));

                } else {
                    if (stockChicangList == null || stockChicangList.size() == 0) { // 无持仓情况
                        tvFloatProfitText.setText("0");
                        if (Global.gThemeSelectValue == 0) {
                            tvFloatProfitText.setTextColor(0xFF294058);
                        }
                        return;
                    }
                    fuprofit = 0.0;
                    for (int i = 0; i < stockChicangList.size(); i++) {
                        double stockRate;
                        double stockHoldProfit = 0;
                        UnifiedResponseInfoHold infoHold = stockChicangList.get(i);
                        // Stock option rows use this class's getRate only in the global view;
                        // otherwise their raw profit is added.
                        if (TradeUtil.isStockOptionInfo(infoHold.contractNo)) {
                            OrderStatusInfo itemOption = (OrderStatusInfo) infoHold;
                            if (!Global.isShowGlobalFutures) {
                                stockHoldProfit = itemOption.floatProfit;
                            } else {
                                String currencyNo = getCurrencyNo(itemOption.currencyNo, itemOption.exchangeNo, itemOption.contractNo);
                                stockRate = getRate(currencyNo);
                                stockHoldProfit = stockRate * itemOption.floatProfit;
                            }
                            fuprofit += stockHoldProfit;
                        } else {
                            HoldResponseInfoStock stockInfo = (HoldResponseInfoStock) infoHold;
                            String currencyNo = getCurrencyNo(stockInfo.currencyNo, stockInfo.FExchangeNo, stockInfo.FCommodityNo);
                            // Stock rows always use Global.stockCurrencyRateMap; a missing or
                            // empty currency gives rate 0, so that row adds nothing.
                            if (CommonUtils.isEmpty(currencyNo) || !Global.stockCurrencyRateMap.containsKey(currencyNo)) {
                                stockRate = 0.0;
                            } else {
                                stockRate = Global.stockCurrencyRateMap.get(currencyNo);
                            }
                            int holdNum = TradeUtil.getStockTradeHoldNum(stockInfo);
                            if (holdNum == 0) { // 持仓数量为0时，取系统计算的平仓盈亏
                                stockHoldProfit = DataCastUtil.stringToDouble(stockInfo.FFlatProfit);
                            } else {
                                //按行情计算的浮盈
                                stockHoldProfit = stockInfo.floatProfit;
                            }
                            // Example: rate 0.5 and profit 200 add 100; the total then goes
                            // through rateStockDiv.
                            fuprofit += stockRate * stockHoldProfit;
                        }
                    }
                    tvFloatProfitText.setText(ArithDecimal.getProfitShow(ConstantLanguages.rateStockDiv(fuprofit)));
                    tvFloatProfitText.setTextColor(MarketUtils.getColorByPrice(getContext(), fuprofit));
                }
                break;
            case 2://中期所
                if (cFChicangList == null || cFChicangList.size() == 0) {
                    tvFloatProfitText.setText("0");
                    if (Global.gThemeSelectValue == 0) {
                        tvFloatProfitText.setTextColor(0xFF294058);
                    }
                    return;
                }
                fuprofit = 0.0;
                for (int i = 0; i < cFChicangList.size(); i++) {
                    fuprofit = fuprofit + cFChicangList.get(i).getFloatProfit();
                }
                tvFloatProfitText.setText(ArithDecimal.getProfitShow(fuprofit));
                tvFloatProfitText.setTextColor(MarketUtils.getColorByPrice(getContext(), fuprofit));
                break;
        }
    }

    /**
     * Copies the futures feed's hold list into fChicangList in place. The list is cleared first,
     * so a null or empty feed list leaves it empty; any exception is printed and leaves only the
     * rows copied so far.
     */
    private void loadChicangList() {
        try {
            if (traderDataFeed == null) {
                return;
            }
            if (fChicangList == null) {
                return;
            }

            if (traderDataFeed.getFloatingProfit() == null) {
                return;
            }
            ArrayList<OrderStatusInfo> chicangList = traderDataFeed.getFloatingProfit().getChicangList();
            fChicangList.clear();
            if (chicangList != null && chicangList.size() > 0) {
                for (int i = 0; i < chicangList.size(); i++) {
                    fChicangList.add(chicangList.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Futures-named entry point used by the tab and refresh paths; it only delegates.
     */
    private void loadFuturesChicangList() {
        loadChicangList();
    }

    /**
     * Returns the unified feed's summary record. It returns null when there is none, or when the
     * futures feed or its floating-profit object is missing.
     */
    private AccountResponseInfo getUnifiedJibiInfo() {
        if (traderDataFeed == null) {
            return null;
        }
        if (traderDataFeed.getFloatingProfit() == null) {
            return null;
        }
        AccountResponseInfo jibiInfo = unifiedTraderDataFeed.getUnifiedFloatingProfit().getJibiInfoUnified();
        if (jibiInfo != null) {
            return jibiInfo;
        }
        return null;
    }

    /**
     * Stores the currency choice under CHOOSE_CURRENCY and in Global.chooseCurrency before any
     * check, so it is kept even when totals cannot be recomputed yet. It then redraws the header
     * and floating profit for Position. On the futures or stock tab, it also refreshes the fund
     * rows when that account is logged in.
     */
    private void setType(int chooseCurrencyType) {
        SharePrefUtil.put(getContext(), "CHOOSE_CURRENCY", chooseCurrencyType);
        Global.chooseCurrency = chooseCurrencyType;
        if (traderDataFeed == null) {
            return;
        }
        if (traderDataFeed.getFloatingProfit() == null) {
            return;
        }
        updateFuturesZijinAtTopBar(Position);
        setFloatProfit(Position);

        if (Position == 0 && Global.isLogin) {
            if (futuresFundAdapter != null) {
                futuresFundAdapter.notifyDataSetChanged();
            }

        }

        if (Position == 1 && Global.isStockLogin) {
            if (stockFundAdapter != null) {
                stockFundAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Returns the China futures feed's list itself, not a copy, so callers copy it with addAll. A
     * failed guard or a thrown exception gives a new empty list instead. The guards check the
     * futures feed and cFChicangList.
     */
    private ArrayList<CfHoldResponceInfo.RequestDataBean> loadCFturesChicangList() {
        try {
            if (traderDataFeed == null) {
                return new ArrayList<CfHoldResponceInfo.RequestDataBean>();
            }
            if (cFChicangList == null) {
                return new ArrayList<CfHoldResponceInfo.RequestDataBean>();
            }

            if (traderDataFeed.getFloatingProfit() == null) {
                return new ArrayList<CfHoldResponceInfo.RequestDataBean>();
            }
            ArrayList<CfHoldResponceInfo.RequestDataBean> chicangList = chinaFuturesTradeDataFeed.getFloatingProfit().getChicangList();

            return chicangList;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<CfHoldResponceInfo.RequestDataBean>();
        }
    }

    /**
     * Stock counterpart of loadCFturesChicangList: returns the stock feed's getChicangList2 list
     * itself, or a new empty list.
     */
    private ArrayList<UnifiedResponseInfoHold> loadStockChicangList() {
        try {
            if (traderDataFeed == null) {
                return new ArrayList<UnifiedResponseInfoHold>();
            }
            if (stockChicangList == null) {
                return new ArrayList<UnifiedResponseInfoHold>();
            }

            if (traderDataFeed.getFloatingProfit() == null) {
                return new ArrayList<UnifiedResponseInfoHold>();
            }
            ArrayList<UnifiedResponseInfoHold> chicangList = stockTraderDataFeed.getFloatingProfit().getChicangList2();

            return chicangList;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<UnifiedResponseInfoHold>();
        }
    }

    /**
     * Returns the futures feed's summary record, or null.
     */
    private AccountResponseInfo getFuturesJibiInfo() {
        if (traderDataFeed == null) {
            return null;
        }
        if (traderDataFeed.getFloatingProfit() == null) {
            return null;
        }
        AccountResponseInfo jibiInfo = traderDataFeed.getFloatingProfit().getJibiInfo();
        if (jibiInfo != null) {
            return jibiInfo;
        }
        return null;
    }

    /**
     * Same as getFuturesJibiInfo, but reads getJibiInfo_INE instead.
     */
    private AccountResponseInfo getJibiInfo_INE() {
        if (traderDataFeed == null) {
            return null;
        }
        if (traderDataFeed.getFloatingProfit() == null) {
            return null;
        }
        AccountResponseInfo jibiInfo = traderDataFeed.getFloatingProfit().getJibiInfo_INE();
        if (jibiInfo != null) {
            return jibiInfo;
        }
        return null;
    }

    /**
     * Returns the China futures feed's getZijinValue record, or null; updateFuturesZijinAtTopBar
     * reads equity and margin from it.
     */
    private CfFundsResponceInfo.RequestDataBean getCFuturesJibiInfo() {
        if (chinaFuturesTradeDataFeed == null) {
            return null;
        }
        if (chinaFuturesTradeDataFeed.getFloatingProfit() == null) {
            return null;
        }
        CfFundsResponceInfo.RequestDataBean jibiInfo = chinaFuturesTradeDataFeed.getFloatingProfit().getZijinValue();
        if (jibiInfo != null) {
            return jibiInfo;
        }
        return null;
    }

    /**
     * Returns the stock feed's summary record, or null.
     */
    private AccountResponseInfo getStockJibiInfo() {
        if (stockTraderDataFeed == null) {
            return null;
        }
        if (stockTraderDataFeed.getFloatingProfit() == null) {
            return null;
        }
        AccountResponseInfo jibiInfo = stockTraderDataFeed.getFloatingProfit().getJibiInfo();
        if (jibiInfo != null) {
            return jibiInfo;
        }
        return null;
    }

    /**
     * Refills futuresFundList in place from the feed, then puts the summary record at index 0 only
     * when the feed had rows. Example: two currency rows become summary, row one, row two. With no
     * rows the summary is not added, and the list stays empty.
     */
    private void loadFuturesZijinList() {
        try {
            if (traderDataFeed == null) {
                return;
            }
            if (futuresFundList == null) {
                return;
            }

            if (traderDataFeed.getFloatingProfit() == null) {
                return;
            }

            futuresFundList.clear();
            ArrayList<AccountResponseInfo> zijinList = traderDataFeed.getFloatingProfit().getZijinList();
            for (int i = 0; i < zijinList.size(); i++) {
                futuresFundList.add(zijinList.get(i));
            }

            jibiFuturesInfo = traderDataFeed.getFloatingProfit().getJibiInfo();
            if (jibiFuturesInfo != null && futuresFundList.size() > 0) {
                futuresFundList.add(0, jibiFuturesInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills cFuturesFundList from the China futures feed; no summary row is added.
     */
    private void loadCFuturesZijinList() {
        try {
            if (chinaFuturesTradeDataFeed == null) {
                return;
            }
            if (cFuturesFundList == null) {
                return;
            }
            if (chinaFuturesTradeDataFeed.getFloatingProfit() == null) {
                return;
            }
            cFuturesFundList.clear();
            ArrayList<CfFundsResponceInfo.RequestDataBean> zijinList = chinaFuturesTradeDataFeed.getFloatingProfit().getZijinList();
            if (zijinList.size() > 0) {
                cFuturesFundList.addAll(zijinList);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills stockFundList, with the summary record at index 0 even when the feed list is empty.
     * The first row's currency then picks the stock login record. If it contains the localized
     * orderpage_jibi label followed by -, only the text after the first - is used as the key into
     * getLoginInfoMap; for example, label-USD gives USD.
     */
    private void loadStockZijinList() {
        try {
            if (stockTraderDataFeed == null) {
                return;
            }
            if (stockFundList == null) {
                return;
            }

            if (stockTraderDataFeed.getFloatingProfit() == null) {
                return;
            }

            stockFundList.clear();
            jibiStockInfo = stockTraderDataFeed.getFloatingProfit().getJibiInfo();
            ArrayList<AccountResponseInfo> zijinList = stockTraderDataFeed.getFloatingProfit().getZijinList();
            if (zijinList.size() > 0) {
                stockFundList.addAll(zijinList);
            }
            if (jibiStockInfo != null) {
                stockFundList.add(0, jibiStockInfo);
            }
            if (!stockFundList.isEmpty()) {
                String currencyType = stockFundList.get(0).currencyNo;
                if (currencyType.contains(getString(R.string.orderpage_jibi) + "-")) {
                    currencyType = currencyType.substring(currencyType.indexOf("-") + 1);
                }
                loginResponse = stockTraderDataFeed.getLoginInfoMap().get(currencyType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns currencyNo unchanged when it is not empty. Otherwise it resolves the currency by
     * exchange plus contract: from Global.currencyNoMap, else the futures and options tables, else
     * the stock option table (keyed by contract alone) or the stock and TurbineDao tables. Only
     * non-empty results are cached, so a contract with no currency is queried again on every call
     * and returns null or empty.
     */
    private String getCurrencyNo(String currencyNo, String exchangeNo, String contractNo) {
        if (CommonUtils.isEmpty(currencyNo)) {
            //币种为空从数据库中查
            if (!Global.currencyNoMap.containsKey(exchangeNo + contractNo)) {
                String currencyNo1 = AccessDbManager.create(FuturesDao.class).getCurrencyNoByKey(exchangeNo + contractNo);
                if (currencyNo1 == null) {
                    currencyNo1 = AccessDbManager.create(OptionsDao.class).getCurrencyNoByKey(exchangeNo + contractNo);
                }
                if (!CommonUtils.isEmpty(currencyNo1)) {
                    Global.currencyNoMap.put(exchangeNo + contractNo, currencyNo1);
                    return currencyNo1;
                }
                if (TradeUtil.isStockOptionInfo(contractNo)) {
                    currencyNo = AccessDbManager.create(StockOptionContractDao.class).getCurrencyNoByKey(contractNo);
                } else {
                    currencyNo = AccessDbManager.create(StockDao.class).getCurrencyNoByKey(exchangeNo + contractNo);
                    if (currencyNo == null) {
                        currencyNo = AccessDbManager.create(TurbineDao.class).getCurrencyNoByKey(exchangeNo + contractNo);
                    }
                }
                if (!CommonUtils.isEmpty(currencyNo)) {
                    Global.currencyNoMap.put(exchangeNo + contractNo, currencyNo);
                }
            } else {
                currencyNo = Global.currencyNoMap.get(exchangeNo + contractNo);
            }
        }
        return currencyNo;
    }

    /**
     * Handles the three header taps: the currency picker, the account switch and the unified
     * currency picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_currency_type:
                // The currency picker opens only with futures or stock logged in, and not on a
                // China futures tab (tab 1 of two, or tab 2).
                if (Global.isStockLogin || Global.isLogin) {
                    if (!(tlTabChiCang.getTabCount() == 2 && Position == 1) && Position != 2) {
                        currencyWindow.setColor(tvCurrencyType);
                        currencyWindow.showAsDropDown(llCurrencyType, -10, 0);
                    }
                }
                break;
            case R.id.ll_account_type:
            case R.id.ll_unified_account_type_layout:
                // Account switch: saved logins for the current tab are read as JSON from the
                // preference named by pickType() and filtered by pickByLoginType; if none remain,
                // nothing opens. An extra row for another account is then appended, typed like the
                // first saved login.
                String loginInfosJson = SharePrefUtil.get(GlobalBaseApp.getInstance(), pickType());
                if (gson == null) {
                    gson = new Gson();
                }

                List<ZhiWenUtils.LoginInfo> loginInfos = pickByLoginType(gson.fromJson(loginInfosJson, new TypeToken<List<ZhiWenUtils.LoginInfo>>() {
                }.getType()));
                if (loginInfos.isEmpty()) {
                    break;
                }

                ZhiWenUtils.LoginInfo addUserInfo = new ZhiWenUtils.LoginInfo();
                addUserInfo.setGeneralType(pickType());
                addUserInfo.setAccountType(loginInfos.get(0).getAccountType());
                addUserInfo.setUserName(getActivity().getResources().getString(R.string.app_trade_popwindow_other_account));
                loginInfos.add(addUserInfo);
                // The index of the displayed account is found by matching the label text. The last
                // match wins, and with no match the previous index is kept.
                for (int i = 0; i < loginInfos.size(); i++) {
                    TextView accountView = Global.isUnifiedLogin ? unifiedAccountValue : tvAccountType;
                    if (TextUtils.equals(accountView.getText(), loginInfos.get(i).getUserName())) {
                        currentAccountIndex = i;
                    }
                }

                AccessPopupWindow popupWindow = new AccessPopupWindow(getActivity());
                for (int i = 0; i < loginInfos.size(); i++) {
                    int position = i;
                    LinearLayout parent = Global.isUnifiedLogin ? unifiedAccountTypeLayout : llAccountTypeLayout;
                    // Each row's callback first checks the network: offline, it shows a toast and
                    // stops. Tapping the account already shown does nothing. Otherwise the
                    // remembered password for this tab's type and user is loaded, and the login
                    // dialog logs in at once. The appended last row passes an empty account name,
                    // so the dialog starts without a user.
                    popupWindow.addData(createSelectItem(parent, loginInfos.get(i), position, currentAccountIndex, () -> {
                        if (!ConnectionUtils.isNetworkAvailable(getActivity())) {
                            ToastUtil.showShort(getActivity().getResources().getString(R.string.app_netfail));
                            return;
                        }
                        // The index is updated even when the tap turns out to be the current
                        // account.
                        currentAccountIndex = position;
                        String userName=loginInfos.get(position).getUserName();
                        TextView accountView = Global.isUnifiedLogin ? unifiedAccountValue : tvAccountType;
                        if (TextUtils.equals(accountView.getText(),userName )) {
                            return;
                        }
                        RemeberPasswordBean pwdBean = RemeberPasswordUtils.INSTANCE.getRemeberPassword(pickRemeberPasswordType(), userName);
                        mainTradeLoginDialog = new MainTradeLoginDialog(getActivity()).setFromType("trade")
                                .setGeneralType(loginInfos.get(position).getGeneralType())
                                .setAccountType(loginInfos.get(position).getAccountType())
                                .setAccountName(position == loginInfos.size() - 1 ? "" : userName).setPwdBean(pwdBean)
                                .setIsFromTradeDialog(true).init();
                        mainTradeLoginDialog.autoLogin();

                        popupWindow.dismiss();
                    }));
                }
                popupWindow.showPopupWindow(Global.isUnifiedLogin ? R.id.ll_unified_account_type_layout : R.id.ll_account_type_layout);
                break;
            case R.id.ll_unified_currency_type_layout:
                currencyWindow.setColor(unifiedCurrencyValue);
                currencyWindow.showAsDropDown(unifiedCurrencyTypeLayout, -10, 0);
                break;

        }
    }

    /**
     * Keeps saved logins that have a user name and the matching login type. Emulate-offer entries
     * are kept when the current tab's account is marked as simulated (tab 0 with isMoniAccount,
     * tab 1 with isMoniAccount_stock), firm-offer entries otherwise. Each kept entry's account
     * type label is set in place. Gson returns null for a null or empty JSON string, so a missing
     * preference yields an empty list.
     */
    private List<ZhiWenUtils.LoginInfo> pickByLoginType(List<ZhiWenUtils.LoginInfo> loginInfos) {
        List<ZhiWenUtils.LoginInfo> result = new ArrayList<>();
        if (loginInfos == null) {
            return result;
        }
        for (ZhiWenUtils.LoginInfo loginInfo : loginInfos) {
            if ((oldIndex == 0 && Global.isMoniAccount) || (oldIndex == 1 && Global.isMoniAccount_stock)) {
                if (TextUtils.equals("login_type_emulate_offer", loginInfo.getLoginType()) && StringUtils.isNotEmpty(loginInfo.getUserName())) {
                    loginInfo.setAccountType("模拟");
                    result.add(loginInfo);
                }
            } else {
                if (TextUtils.equals("login_type_firm_offer", loginInfo.getLoginType()) && StringUtils.isNotEmpty(loginInfo.getUserName())) {
                    loginInfo.setAccountType("实盘");
                    result.add(loginInfo);
                }
            }
        }
        return result;
    }

    /**
     * Returns the last-used port preference for the current tab when its account is logged in,
     * else an empty string.
     */
    private String pickAccountType() {
        if (Global.isUnifiedLogin) {
            if (oldIndex == 0 && Global.isUnifiedLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_unfied", "");
            } else if (oldIndex == 1 && Global.isChinaFuturesLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_cfuture", "");
            }
        } else {
            if (oldIndex == 0 && Global.isLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_future", "");
            } else if (oldIndex == 1 && Global.isStockLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_stock", "");
            } else if (oldIndex == 2 && Global.isChinaFuturesLogin) {
                return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_port_last_time_cfuture", "");
            }
        }
        return "";
    }

    /**
     * Names the preference that holds the saved login list for the current tab. Under unified
     * login, tab 0 uses the unified list and any other tab the China futures list. Otherwise 0 is
     * futures, 1 stock and 2 China futures, and any other index falls back to futures.
     */
    private String pickType() {
        if (Global.isUnifiedLogin) {
            if (oldIndex == 0) {
                return "trade_login_info_unified";
            } else {
                return "trade_login_info_cfuture";
            }
        } else {
            switch (oldIndex) {
                case 0:
                    return "trade_login_info_future";
                case 1:
                    return "trade_login_info_stock";
                case 2:
                    return "trade_login_info_cfuture";
                default:
                    return "trade_login_info_future";
            }
        }
    }

    /**
     * One-letter password store type for the current tab, following the same tab mapping as
     * pickType.
     */
    private String pickRemeberPasswordType() {
        if (Global.isUnifiedLogin) {
            if (oldIndex == 0) {
                return "M";
            } else {
                return "C";
            }
        } else {
            switch (oldIndex) {
                case 0:
                    return "F";
                case 1:
                    return "S";
                case 2:
                    return "C";
                default:
                    return "F";
            }
        }
    }

    /**
     * Builds one popup row. Its minimum width is the anchor's measured width, so the anchor must
     * already be laid out. The row at currentIndex gets the highlight colour, and a tap calls the
     * callback when one is given.
     */
    private TextView createSelectItem(View view, ZhiWenUtils.LoginInfo loginInfo, int index, int currentIndex, AccessPopupWindow.ItemClickCallback callback) {
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setMinWidth(view.getMeasuredWidth());
        textView.setPadding(DensityUtil.dp2px(getActivity(), 10), DensityUtil.dp2px(getActivity(), 5), DensityUtil.dp2px(getActivity(), 10), DensityUtil.dp2px(getActivity(), 5));
        textView.setText(loginInfo.getUserName());
        if (index == currentIndex) {
            textView.setTextColor(getActivity().getResources().getColor(R.color.new_text_optional));
        } else {
            textView.setTextColor(getActivity().getResources().getColor(R.color.colorGray_333333));
        }
        textView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onPopItemClick();
            }
        });
        return textView;
    }

    /**
     * Binds the view fields by id; tvFyturesTypeSwitch and mTvFuturesTypeSwitch get the same view,
     * and taps on it call onViewClicked.
     */
    private void bindView(View contentView) {
        llTabChiCang = contentView.findViewById(R.id.ll_tab_chiCang);
        tlTabChiCang = contentView.findViewById(R.id.tl_tab_chiCang);
        smartRefreshLayout = contentView.findViewById(R.id.smartrefreshlayout);
        llPageTitle = contentView.findViewById(R.id.ll_pager_title);
        tvZongQuanYiTitle = contentView.findViewById(R.id.tv_zongquanyi_text);
        tvZongQuanYi = contentView.findViewById(R.id.tv_zongquanyi);
        tvCurrencyType = contentView.findViewById(R.id.tv_currency_type);
        tvUserTypeTitle = contentView.findViewById(R.id.tv_user_type_text);
        tvUserTypeTitle2 = contentView.findViewById(R.id.tv_user_type_text2);
        tvAccountType = contentView.findViewById(R.id.tv_account_type);
        tvFloatProfitTitle = contentView.findViewById(R.id.tv_float_profit_text);
        tvFloatProfitText = contentView.findViewById(R.id.tv_float_profit);
        tvCanuseTitle = contentView.findViewById(R.id.tv_canuse_title);
        tvCanuseText = contentView.findViewById(R.id.tv_canuse);
        tvPaperfundTitle = contentView.findViewById(R.id.tv_paperfund_title);
        tvPaperZiJin_text = contentView.findViewById(R.id.tv_paper_zijin_text);
        llListTitleTopname = contentView.findViewById(R.id.ll_list_title_topname);
        tvTitleName = contentView.findViewById(R.id.tv_title_name);
        tvTitleDeposit = contentView.findViewById(R.id.tv_title_deposit);
        tvTitleCurrprice = contentView.findViewById(R.id.tv_title_currprice);
        tvTitleProfit = contentView.findViewById(R.id.tv_title_profit);
        nsvHold = contentView.findViewById(R.id.nsv_hold);
        rvTextHold = contentView.findViewById(R.id.rv_text_hold);
        rvFund = contentView.findViewById(R.id.rv_fund);
        tvFyturesTypeSwitch = contentView.findViewById(R.id.tv_futures_type_switch);
        llPan = contentView.findViewById(R.id.ll_pan);
        llZonghe = contentView.findViewById(R.id.ll_zonghe);
        llZonghe2 = contentView.findViewById(R.id.ll_zonghe2);
        tvMarket = contentView.findViewById(R.id.tv_market);
        rlZijin = contentView.findViewById(R.id.rl_zijin);
        rvHoldFuture = contentView.findViewById(R.id.rv_hold_future);
        rvHoldStock = contentView.findViewById(R.id.rv_hold_stock);
        tvTotalMoney = contentView.findViewById(R.id.tv_total_money);
        tvPositionProfit = contentView.findViewById(R.id.tv_position_profit);
        tvUnwindProfit = contentView.findViewById(R.id.tv_unwind_profit);
        tvBeforeMaturity = contentView.findViewById(R.id.tv_before_maturity);
        tvFuturesAvailable = contentView.findViewById(R.id.tv_futures_available);
        tvStockAvailable = contentView.findViewById(R.id.tv_stock_available);
        tvFuturesDesirable = contentView.findViewById(R.id.tv_futures_desirable);
        tvStockDesirable = contentView.findViewById(R.id.tv_stock_desirable);
        flAlertTradeError = contentView.findViewById(R.id.fl_alert_trade_error);
        unifiedTitleLayout = contentView.findViewById(R.id.fragment_hold_isUnifiedLogin_title_layout);
        unifiedAccountTypeLayout = contentView.findViewById(R.id.ll_unified_account_type_layout);
        unifiedCurrencyTypeLayout = contentView.findViewById(R.id.ll_unified_currency_type_layout);
        unifiedAccountLabel = contentView.findViewById(R.id.tv_unified_account_label);
        unifiedCurrencyLabel = contentView.findViewById(R.id.tv_unified_currency_label);
        unifiedAccountValue = contentView.findViewById(R.id.tv_unified_account_value);
        unifiedCurrencyValue = contentView.findViewById(R.id.tv_unified_currency_value);
        mTvFuturesTypeSwitch = contentView.findViewById(R.id.tv_futures_type_switch);
        mTvFuturesTypeSwitch.setOnClickListener(v -> onViewClicked());
    }

    /**
     * Runs only while Global.gShowFragmentIndex is 1; otherwise every change is dropped.
     * MarketInfo arguments are ignored. Each TraderTag code only queues a handler message, so the
     * UI work runs on the handler's thread whichever thread notifies.
     */
    @Override
    public void update(Observable o, final Object arg) {
        if (Global.gShowFragmentIndex != 1) {
            return;
        }
        if (arg instanceof MarketInfo) {

        } else if (arg instanceof TraderTag) {
            TraderTag tag = (TraderTag) arg;
            if (tag.mType == 205) { // 期货持仓变化
                sendRefreshInterFutureHold();
            }
            if (tag.mType == 207) { // 期货资金变化
                sendRefreshInterFutureFund();
            }
            if (tag.mType == 505) { // 中期所持仓变化
                sendRefreshChinaFutureHold();
            }
            if (tag.mType == 507) { // 中期所资金变化
                sendRefreshChinaFutureFund();
            }
            if (tag.mType == 305) { // 股票持仓变化
                sendRefreshInterStockHold();
            }
            if (tag.mType == 307) { // 股票资金变化
                sendRefreshInterStockFund();
            }
            if (tag.mType == 606) { // 综合账户持仓变化
                sendRefreshUnifiedHold();
            }
            if (tag.mType == 610) { // 综合账户资金变化
                sendRefreshUnifiedFund();
            }
        }
    }

    /**
     * Handles taps on the single hold list by mapping the row to its contract for the current tab.
     * Tab 0 uses the futures and options tables, China futures the futures table by exchange plus
     * instrument, and stock the stock option, stock and TurbineDao tables. Each path fills a
     * one-item global contract list and opens ContractDetail3Activity; the unified layout uses its
     * own handlers.
     */
    @Override
    public void OnRvItemClickListener(int position) {
        if (Position == 0) {//期货
            if (Global.isUnifiedLogin) {
                return;
            }
            OrderStatusInfo item = fChicangList.get(position);
            Global.gContractInfoForOrder = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(item.exchangeNo+item.contractNo);
            if (Global.gContractInfoForOrder == null) {
                Global.gContractInfoForOrder = AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(item.exchangeNo+item.contractNo);
            }
            if (Global.gContractInfoForOrder == null) {
                return;
            }
            Global.gContractInfoList.clear();
            Global.gContractInfoList.add(Global.gContractInfoForOrder);
            Global.gContractInfoIndex = 0;
            Global.OUT_FUTURES = 1;
            Intent intent = new Intent(getActivity(), ContractDetail3Activity.class);
            intent.putExtra("from", "OptionalDialog");
            ActivityUtils.navigateTo(intent);
        } else if (Position == 1) {//股票或中期所
            if (tlTabChiCang.getTabCount() == 2) {//中期所
                CfHoldResponceInfo.RequestDataBean item = cFChicangList.get(position);
                Global.gContractInfoForOrder = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(item.getExchangeID()+item.getInstrumentID());
                Global.gContractInfoList.clear();
                Global.gContractInfoList.add(Global.gContractInfoForOrder);
                Global.gContractInfoIndex = 0;
                Global.OUT_FUTURES = 1;
                Intent intent = new Intent(getActivity(), ContractDetail3Activity.class);
                intent.putExtra("from", "OptionalDialog");
                ActivityUtils.navigateTo(intent);
            } else {
                UnifiedResponseInfoHold item = stockChicangList.get(position);
                if (TradeUtil.isStockOptionInfo(item.contractNo)) {
                    // Stock results go to Global.gContractInfoForOrder_stock and China futures
                    // results to Global.gContractInfoForOrder_cf, but all paths share
                    // gContractInfoList.
                    OrderStatusInfo itemOption = (OrderStatusInfo) item;
                    Global.gContractInfoForOrder_stock = AccessDbManager.create(StockOptionContractDao.class).getContractInfo(itemOption.exchangeNo, itemOption.contractNo);
                } else {
                    HoldResponseInfoStock stock = (HoldResponseInfoStock) item;
                    Global.gContractInfoForOrder_stock = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(stock.FExchangeNo+stock.FCommodityNo);
                    if (Global.gContractInfoForOrder_stock == null) {
                        Global.gContractInfoForOrder_stock = AccessDbManager.create(TurbineDao.class).getContractInfoByStockNo(stock.FExchangeNo+stock.FCommodityNo);
                    }
                }

                if (Global.gContractInfoForOrder_stock == null) {
                    return;
                }
                Global.gContractInfoList.clear();
                Global.gContractInfoList.add(Global.gContractInfoForOrder_stock);
                Global.gContractInfoIndex = 0;
                Global.OUT_FUTURES = 1;
                Intent intent = new Intent(getActivity(), ContractDetail3Activity.class);
                intent.putExtra("from", "OptionalDialog");
                ActivityUtils.navigateTo(intent);
            }

        } else if (Position == 2) {//中期所
            CfHoldResponceInfo.RequestDataBean item = cFChicangList.get(position);
            Global.gContractInfoForOrder_cf = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(item.getExchangeID()+item.getInstrumentID());
            if (Global.gContractInfoForOrder_cf == null) {
                return;
            }
            Global.gContractInfoList.clear();
            Global.gContractInfoList.add(Global.gContractInfoForOrder_cf);
            Global.gContractInfoIndex = 0;
            Global.OUT_FUTURES = 1;
            Intent intent = new Intent(getActivity(), ContractDetail3Activity.class);
            intent.putExtra("from", "OptionalDialog");
            ActivityUtils.navigateTo(intent);
        }
    }

    @Override
    public void OnRvItemLongClickListener(int position) {

    }

    /**
     * Shows or hides the trade error banner only when the event's trade type matches the visible
     * tab. Under unified login that means U on tab 0 or CF on tab 1; otherwise F, S and CF on tabs
     * 0, 1 and 2. Events for other tabs leave the banner as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.IsTradeShowError isTradeShowError) {
        if (flAlertTradeError == null) {
            return;
        }
        if (Global.isUnifiedLogin){
            if (tlTabChiCang.getSelectedTabPosition() == 0) { //当前界面为综合账户
                if (isTradeShowError.getTradeType().equals("U")){
                    if (isTradeShowError.isShowError()) {
                        flAlertTradeError.setVisibility(View.VISIBLE);
                    } else {
                        flAlertTradeError.setVisibility(View.GONE);
                    }
                }
            } else if (tlTabChiCang.getSelectedTabPosition() == 1) { //当前界面为中期所
                if (isTradeShowError.getTradeType().equals("CF")){
                    if (isTradeShowError.isShowError()) {
                        flAlertTradeError.setVisibility(View.VISIBLE);
                    } else {
                        flAlertTradeError.setVisibility(View.GONE);
                    }
                }
            }
        }else{
            // && binds tighter than ||, so this condition reads as three type-and-tab pairs.
            if(isTradeShowError.getTradeType().equals("F")&&tlTabChiCang.getSelectedTabPosition() == 0||//当前界面为期货
                    isTradeShowError.getTradeType().equals("CF")&&tlTabChiCang.getSelectedTabPosition() == 2 || //当前界面为中期所
                    isTradeShowError.getTradeType().equals("S")&&tlTabChiCang.getSelectedTabPosition() == 1){ //当前界面为股票
                if (isTradeShowError.isShowError()) {
                    flAlertTradeError.setVisibility(View.VISIBLE);
                } else {
                    flAlertTradeError.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 动态添加标题view
     *
     */
    private void addTitleView(int instrumentSort) {
        // Loads the fund column settings for futures (0) or stock (1) and rebuilds the header with
        // one view per setting. Any other value keeps the earlier settings but still rebuilds the
        // header from them.
        switch (instrumentSort) {
            case 0://期货
                tradeListSetBeanList = AccessDbManager.create(TradeListSetDao.class).getListBean("futures", "fund", true, false);
                break;
            case 1://股票
                tradeListSetBeanList = AccessDbManager.create(TradeListSetDao.class).getListBean("stock", "fund", true, false);
                break;
            default:
                break;
        }
        //重新添加标题
        llTitleFund.removeAllViews();
        if (tradeListSetBeanList != null) {
            for (int i = 0; i < tradeListSetBeanList.size(); i++) {
                TradeListSetBean bean = tradeListSetBeanList.get(i);
                llTitleFund.addView(AddViewUtil2.Companion.addTradeListTitleView(getActivity(),bean));
            }
        }
    }

    /**
     * 获取币种对应的汇率
     *
     * @param currencyno
     * @return
     */
    private double getRate(String currencyno) {
        // An empty or unknown currency gives 0. NY-RMB is handled only when it is in the map
        // itself: it gives the RMB rate if present, else 1 divided by the NY-USD rate, else 0.
        // NY-USD, when present, gives 1.0. Example: with no RMB entry and NY-USD at 0.5, NY-RMB
        // gives 2.
        if (CommonUtils.isEmpty(currencyno) || !Global.currencyRateMap.containsKey(currencyno))
            return 0.0;
        if (currencyno.equals("NY-RMB")) {
            if (Global.currencyRateMap.containsKey("RMB")) {
                return Global.currencyRateMap.get("RMB");
            } else if (Global.currencyRateMap.containsKey("NY-USD")) {
                return ArithDecimal.div(1, Global.currencyRateMap.get("NY-USD"));
            }
            return 0.0;
        }
        if (currencyno.equals("NY-USD")) {
            return 1.0;
        }
        return Global.currencyRateMap.get(currencyno);
    }

    /**
     * 以下方法向handler发送刷新消息：
     * 0/3 期货持仓/资金，1/4 中期所持仓/资金，2/5 股票持仓/资金，6/7 综合账户持仓/资金
     */
    void sendRefreshInterFutureHold() {
        // Each send method queues a message only when its adapter exists and Position is that
        // account's tab. Otherwise the change is dropped, and the feed's current data is loaded
        // the next time updateDatas shows the tab.
        if (myHandler != null && futuresTradeHoldAdapter != null) {
            if (Position == 0 && !Global.isUnifiedLogin) {
                myHandler.sendEmptyMessage(0);
            }
        }
    }

    void sendRefreshInterFutureFund() {
        if (myHandler != null && futuresFundAdapter != null) {
            if (Position == 0 && !Global.isUnifiedLogin) {
                myHandler.sendEmptyMessage(3);
            }
        }
    }

    void sendRefreshChinaFutureHold() {
        if (myHandler != null && cFuturesTradeHoldAdapter != null) {
            // The China futures tab is 1 with two tabs and 2 with three.
            if (tlTabChiCang.getTabCount() == 2) {
                if (Position == 1) {
                    myHandler.sendEmptyMessage(1);
                }
            } else {
                if (Position == 2) {
                    myHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    void sendRefreshChinaFutureFund() {
        if (myHandler != null && cFuturesFundAdapter != null) {

            if (tlTabChiCang.getTabCount() == 2) {
                if (Position == 1) {
                    myHandler.sendEmptyMessage(4);
                }
            } else {
                if (Position == 2) {
                    myHandler.sendEmptyMessage(4);
                }
            }
        }
    }

    void sendRefreshInterStockHold() {
        if (myHandler != null && stockTradeHoldAdapter != null) {
            if (Position == 1) {
                myHandler.sendEmptyMessage(2);
            }
        }
    }

    void sendRefreshInterStockFund() {
        if (myHandler != null && stockFundAdapter != null) {
            if (Position == 1) {
                myHandler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * Unified messages require both unified adapters, which setHoldAdapter builds only under
     * unified login.
     */
    void sendRefreshUnifiedHold(){
        if (myHandler != null && unifiedFuturesHoldAdapter!=null&&unifiedStockHoldAdapter!=null) {
            if (Position == 0) {
                myHandler.sendEmptyMessage(6);
            }
        }
    }

    void sendRefreshUnifiedFund(){
        if (myHandler != null && unifiedFuturesHoldAdapter!=null&&unifiedStockHoldAdapter!=null) {
            if (Position == 0) {
                myHandler.sendEmptyMessage(7);
            }
        }
    }

    /**
     * Time of the last refresh for each account kind. A message within 1000 ms of the previous
     * refresh of its kind is dropped, not postponed. Messages at 0, 400 and 1200 ms refresh at 0
     * and 1200, so the change sent at 400 appears only at 1200.
     */
    private long timegapInterFutureHoldAndFund = 0;
    private long timegapChinaFutureHoldAndFund = 0;
    private long timegapStockHoldAndFund = 0;
    private long timegapUnifiedHoldAndFund=0;

    /**
     * Called from MyHandler with the fragment passed in, and skipped while scrolling. Hold-only
     * messages (which 1) return at once, so a fund message refreshes the hold and fund lists, the
     * header and the floating profit together. Setting both flags lets isRefreshFinish close a
     * pull refresh.
     */
    void refreshInterFutureHoldAndFund(HoldFragment holdFragment, int which) {
        if (holdFragment.isScrolling)
            return;
        if (which == 1) { // 持仓
            return;
        }
        if (System.currentTimeMillis() - holdFragment.timegapInterFutureHoldAndFund > 1000) {
            LogUtils.e("pppppp----------refresh inter future hold and fund");
            holdFragment.timegapInterFutureHoldAndFund = System.currentTimeMillis();
            holdFragment.loadFuturesChicangList();
            holdFragment.futuresTradeHoldAdapter.notifyDataSetChanged();
            holdFragment.loadFuturesZijinList();
            holdFragment.futuresFundAdapter.notifyDataSetChanged();
            holdFragment.updateFuturesZijinAtTopBar(0);
            holdFragment.setFloatProfit(0);

            holdFragment.isRefreshZijin = true;
            holdFragment.isRefreshChicang = true;
            holdFragment.isRefreshFinish();
        }
    }

    /**
     * China futures refreshes on hold and fund messages alike. The feed list is fetched up to
     * three times, for the checks and the copy. The header uses tab 1 or tab 2 depending on the
     * tab count.
     */
    void refreshChinaFutureHoldAndFund(HoldFragment holdFragment, int which) {
        if (holdFragment.isScrolling)
            return;
        if (System.currentTimeMillis() - holdFragment.timegapChinaFutureHoldAndFund > 1000) {
            LogUtils.e("pppppp----------refresh china future hold and fund");
            holdFragment.timegapChinaFutureHoldAndFund = System.currentTimeMillis();
            holdFragment.cFChicangList.clear();
            if (holdFragment.loadCFturesChicangList() != null && holdFragment.loadCFturesChicangList().size() > 0) {
                holdFragment.cFChicangList.addAll(holdFragment.loadCFturesChicangList());
            }

            holdFragment.cFuturesTradeHoldAdapter.notifyDataSetChanged();
            holdFragment.loadCFuturesZijinList();
            holdFragment.cFuturesFundAdapter.notifyDataSetChanged();
            if (holdFragment.tlTabChiCang.getTabCount() == 2) {
                holdFragment.updateFuturesZijinAtTopBar(1);
                holdFragment.setFloatProfit(1);
            } else {
                holdFragment.updateFuturesZijinAtTopBar(2);
                holdFragment.setFloatProfit(2);
            }

            holdFragment.isRefreshZijin = true;
            holdFragment.isRefreshChicang = true;
            holdFragment.isRefreshFinish();
        }
    }

    /**
     * Stock skips hold-only messages, as futures does. The header and floating profit are redrawn
     * only in the three-tab layout, where stock is tab 1.
     */
    void refreshInterStockHoldAndFund(HoldFragment holdFragment, int which) {
        if (holdFragment.isScrolling)
            return;
        if (which == 1) { // 持仓
            return;
        }
        if (System.currentTimeMillis() - holdFragment.timegapStockHoldAndFund > 1000) {
            LogUtils.e("pppppp----------refresh inter stock hold and fund");
            holdFragment.timegapStockHoldAndFund = System.currentTimeMillis();
            holdFragment.stockChicangList.clear();
            if (holdFragment.loadStockChicangList() != null && holdFragment.loadStockChicangList().size() > 0) {
                holdFragment.stockChicangList.addAll(holdFragment.loadStockChicangList());
            }

            holdFragment.stockTradeHoldAdapter.notifyDataSetChanged();
            holdFragment.loadStockZijinList();
            holdFragment.stockFundAdapter.notifyDataSetChanged();
            if (holdFragment.tlTabChiCang.getTabCount() == 3) {
                holdFragment.updateFuturesZijinAtTopBar(1);
                holdFragment.setFloatProfit(1);
            }


            holdFragment.isRefreshZijin = true;
            holdFragment.isRefreshChicang = true;
            holdFragment.isRefreshFinish();

            // Stock holdings are rechecked after every stock refresh, as in setFuturesLogin.
            StockOptionDownloadUtil.checkHoldStockOption(holdFragment.getActivity(), holdFragment.stockChicangList);
        }
    }

    /**
     * Unified fund messages split the combined hold list again and redraw the unified header;
     * setFloatProfit(0) returns at once under unified login.
     */
    void refreshUnifiedHoldAndFund(HoldFragment holdFragment, int which){
        if (holdFragment.isScrolling)
            return;
        if (which == 1) { // 持仓
            return;
        }
        if (System.currentTimeMillis() - holdFragment.timegapUnifiedHoldAndFund > 1000) {
            LogUtils.e("pppppp----------refresh unified hold and fund");
            holdFragment.timegapUnifiedHoldAndFund = System.currentTimeMillis();
            holdFragment.loadUnifiedHold();
            holdFragment.updateFuturesZijinAtTopBar(0);
            holdFragment.setFloatProfit(0);

            holdFragment.isRefreshZijin = true;
            holdFragment.isRefreshChicang = true;
            holdFragment.isRefreshFinish();
        }


    }

    /**
     * Finishes a pull refresh only when both flags are set and a refresh is running. It then
     * cancels the timeout, reports success, clears the flags and checks option data for futures or
     * unified holdings. Outside a pull refresh, the flags stay set until the refresh listener
     * clears them.
     */
    private void isRefreshFinish() {
        LogUtils.d(TAG, "isRefreshFinish()   " + isRefreshZijin + "---" + isRefreshChicang);
        if (isRefreshZijin && isRefreshChicang && smartRefreshLayout.isRefreshing()) {
            myHandler.removeCallbacks(runnable);
            smartRefreshLayout.finishRefresh(true);
            isRefreshChicang = isRefreshZijin = false;
            if (Global.isLogin) {
                handleOptions(fChicangList);
            } else if (Global.isUnifiedLogin) {
                handleOptions(unifiedFuturesList);
            }
        }
    }

    /**
     * Selects the tab at index if it exists and ignores out-of-range indexes. Selecting a
     * different tab fires the tab listener, which may open a login screen or call updateDatas.
     */
    private void setTabSelect(int index) {
        if (tlTabChiCang == null)
            return;
        if (tlTabChiCang.getTabCount() > index) {
            TabLayout.Tab tabAt1 = tlTabChiCang.getTabAt(index);
            if (tabAt1 != null) {
                tabAt1.select();
            }
        }
    }

    /**
     * Runs at most once while OptionAUtils.isHoldDownLoad is set. The flag is set before checkList
     * starts, so calls made during a check return at once, and in this class only the retry button
     * clears it. A finished download starts a refresh with autoRefresh. A failure shows a dialog
     * whose confirm button retries with the same list and whose cancel button only closes it.
     */
    private void handleOptions(List<OrderStatusInfo> chicangList) {
        if (OptionAUtils.isHoldDownLoad) {
            return;
        }
        OptionAUtils.isHoldDownLoad = true;
        OptionAUtils.checkList(chicangList, getActivity(), new OptionUtils.DownOptionsCall() {
            @Override
            public void downloaded() {
                LogUtils.i(TAG, getString(R.string.option_remind1));
                smartRefreshLayout.autoRefresh();
            }

            @Override
            public void downFail(String err) {
                LogUtils.i(TAG, getString(R.string.option_remind2));
                // With no context, such as after detaching, no dialog is shown.
                if (getContext() == null) {
                    return;
                }
                new AlertDialog.Builder(getContext(), Global.gThemeSelectValue == 0 ? R.style.dialog_style : R.style.dialog_style_black)
                        .setCancelable(false)
                        .setTitle(getString(R.string.dialog_title_optionfailed))
                        .setMessage(getString(R.string.dialog_message_reload_option))
                        .setNegativeButton(getString(R.string.dialog_button_confirm), (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            OptionAUtils.isHoldDownLoad = false;
                            handleOptions(chicangList);
                        })
                        .setPositiveButton(getString(R.string.dialog_button_cancel), (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();
            }
        });
    }
}
