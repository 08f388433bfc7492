/*
 * Runs the contract detail screen for the contract at Global.gContractInfoIndex in
 * Global.gContractInfoList. It switches between a quote fragment, time-share and K-line fragments
 * and a trade fragment, and shows a Quotation/Margin tab strip for contracts that pass
 * isRongFromUs. Whenever the contract changes, afterGetContractInfo refreshes the labels, writes
 * the contract into Global fields read elsewhere, requests market data and hands the contract to
 * fragments already created. Quotes arrive either as Observer pushes from four shared feeds or
 * through ContractDetailProxyView callbacks when AccessConfig.isMarketTimerOn is set; both store a
 * MarketContract in mc and post message 0 to MyHandler, which updates the matching fragment on the
 * main thread. tabSelected drives fragment visibility in one transaction per call and gates the
 * trade tab behind login checks, while much state is shared through Global statics and main-thread
 * EventBus subscribers.
 */
package com.drateren.newmtrader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.DelayMarketInfo;
import com.dalverix.android.common.businessmodel.beans.MarginPeriodModel;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.beans.PankouMsgBean;
import com.dalverix.android.common.businessmodel.db.OptionCommodityBean;
import com.dalverix.android.common.db.beandao.OptionCommodityDao;
import com.dalverix.android.common.db.beandao.RecentBrowseDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.BackEvent;
import com.dalverix.android.common.event.CheckTradeLoginEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.socketserver.market.future.interfuture.DelayMarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.DelayMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockDelayMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockDelayMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.popup.FastOrderWindow;
import com.dalverix.android.common.view.popup.LandKlineInfoSelPop;
import com.dalverix.android.common.view.popup.PanKouOrderPop;
import com.dalverix.android.common.view.popup.ScreenShotPopup;
import com.dalverix.android.common.view.tablayout.TabLayout;
import com.dalverix.android.search.mvvm.view.activity.SearchActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.proxyview.ContractDetailProxyView;
import com.drateren.newmtrader.adapter.ContractMarginListAdapter;
import com.drateren.newmtrader.adapter.PankoutenMarketAdapter;
import com.drateren.newmtrader.customview.CyclePopupWindow;
import com.drateren.newmtrader.customview.GradePopupWindow;
import com.drateren.newmtrader.customview.TimeCyclePopupWindow;
import com.drateren.newmtrader.fragment.Tab2Fragment;
import com.drateren.newmtrader.fragment.contractdetail.ContractDetailFragment2;
import com.drateren.newmtrader.fragment.contractdetail.KlineFragment;
import com.drateren.newmtrader.fragment.contractdetail.TimeFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContractDetailActivity2 extends BaseActivity implements Observer {
    /**
     * Shared feed instances taken from their factories in initView; every use is null-checked. The
     * activity observes all four while it is between onStart/onResume and onPause.
     */
    private MarketDataFeed marketDataFeed;
    private StockMarketDataFeed stockMarketDataFeed;
    private DelayMarketDataFeed delayMarketDataFeed;
    private StockDelayMarketDataFeed stockDelayMarketDataFeed;
    /**
     * The contract on screen. initView takes it from the global list only when the index is in
     * range, and prev/next clicks, events and activity results replace it; until set it stays null
     * and most methods return early.
     */
    private ContractInfo contractInfo;

    /**
     * Holds the activity through a WeakReference so messages still queued after the activity is
     * gone do not keep it reachable; such messages are dropped when get() returns null.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ContractDetailActivity2> weakReference;
        /**
         * Private copy of the tab index that decides which fragment a message 0 updates. Only
         * tabSelected cases 0–2 set it, so while the trade tab (3) is open the last quote or chart
         * tab keeps receiving updates.
         */
        private int tabIndex;

        /**
         * Called from tabSelected after the activity's own tabIndex changes, keeping the two
         * copies aligned for tabs 0–2.
         */
        public void setTabIndex(final int tabIndex) {
            this.tabIndex = tabIndex;
        }

        MyHandler(ContractDetailActivity2 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are processed on the main looper, so the fragment and margin views can be
            // touched here; the weak reference is cleared only when the activity object is
            // collected.
            ContractDetailActivity2 activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Message 0 is the only code handled; update(), startFetchData and
                    // startFetchMarginData all post it after mc or the margin TD data changes.
                    case 0:
                        // Each fragment is refreshed only if it has been created and its tab is
                        // the one MyHandler last recorded; for example, with tabIndex 2 only
                        // klineFragment.updateBottomUI(mc) runs.
                        if (null != activity.pankouFragment && tabIndex == 0) {
                            activity.pankouFragment.updatePankouUI(activity.mc);
                            activity.pankouFragment.updateTransaction(activity.mc);
                        }
                        if (null != activity.timeFragment && tabIndex == 1) {
                            activity.timeFragment.updateBottomUI(activity.mc);
                        }
                        if (null != activity.klineFragment && tabIndex == 2) {
                            activity.klineFragment.updateBottomUI(activity.mc);
                        }
                        // Margin views are refreshed on every message for qualifying contracts,
                        // whichever tab is showing; refreshMarginData itself only rebuilds the
                        // plate lists while the margin layout is visible.
                        if (activity.isRongFromUs()) {
                            activity.refreshMarginData();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Views bound in bindView (tvDelay in initView); most have click listeners that all route to
     * onViewClicked.
     */
    ImageView ivBack;
    AppCompatTextView tvName;
    TextView tvEx;
    TextView tvEx2;
    TextView tvEx3;
    ImageView ivRefresh;
    ImageView ivOption;
    TextView tvKlineSwitch;
    ImageView ivMenu;
    LinearLayout rlMenu;
    FrameLayout framelayout;
    LinearLayout llTime;
    TextView tvTabmenu1;
    LinearLayout llKline;
    TextView tvTabmenu2;
    LinearLayout llNormalTrade;
    TextView tvTabmenu3;
    LinearLayout llPointTrade;
    TextView tvTabmenu4;
    LinearLayout llBottommenu;
    LinearLayout llActionBar;
    LinearLayout llRootView;
    TextView tvTimeSwitch;
    ImageView ivFastOrder;
    LinearLayout llContainer;
    ImageView ivShare;

    LinearLayout llBottomAlpha;
    RelativeLayout rlActionBar2;
    ImageView ivShare2;
    ImageView ivSearch;
    TextView tvName2;
    TextView tvCode2;
    ImageView ivBack2;
    RelativeLayout rlBottomMenu;
    RelativeLayout rlPrev;
    RelativeLayout rlNext;
    TextView tvDelay;

    /**
     * Arrow images under the first two bottom tabs; setCursor swaps their image depending on
     * whether that tab's cycle popup is open.
     */
    private ImageView cursorOneArrow;
    private ImageView cursorTwoArrow;
    /**
     * Four underline views in bottom-tab order 0–3, filled in bindView; setCursor passes this list
     * and an index to detailProxyView.showView.
     */
    private List<View> cursors;
    /**
     * Container of the Quotation/Margin tab strip. Its visibility gates the margin tab:
     * onTabSelected case 1 does nothing while it is hidden.
     */
    private View tabLayoutRoom;
    private TabLayout tabLayout;
    /**
     * Exactly one of priceLayout and marginLayout is made visible by the tab listener.
     * tabSelected(3) and setCursor also read marginLayout's visibility to refuse the trade tabs
     * for margin-able contracts.
     */
    private View priceLayout;
    private View marginLayout;

    /**
     * Views inside the margin layout: TD summary figures, day/year rate toggles, the period list
     * with its header, the two plate lists and the latest rate, filled volume and depth readouts.
     */
    private TextView tvMarginableAmount;
    private TextView tvMarginableRate;
    private ImageView ivRateSort;
    private TextView rateTabDay;
    private TextView rateTabYear;
    private LinearLayout tabsWrapper;
    private RecyclerView contractList;
    private RecyclerView pankouMarginInList;
    private RecyclerView pankouMarginOutList;
    private TextView dealedNum;
    private TextView latestRate;
    private TextView latestRateValue;
    private TextView grade;
    /**
     * Bound but not referenced elsewhere in this class.
     */
    LinearLayout llTenMarket;
    FrameLayout framelayoutTimeKline;

    /**
     * Helper created in initView that supplies data fetching, delayed quotes, drawables, K-line
     * labels, cursor display and margin plate lists.
     */
    ContractDetailProxyView detailProxyView;
    /**
     * Handles the Quotation (0) and Margin (1) tabs built in initView; any other position is
     * ignored.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            switch (tab.getPosition()) {
                case 0:
                    priceLayout.setVisibility(View.VISIBLE);
                    marginLayout.setVisibility(View.GONE);
                    tabLayoutSelected(0);
                    break;
                case 1:
                    // showMarginTab selects tab 0 even for contracts without a strip, so a margin
                    // selection only takes effect while the strip is actually shown.
                    if (tabLayoutRoom.getVisibility() == View.VISIBLE) {
                        priceLayout.setVisibility(View.GONE);
                        marginLayout.setVisibility(View.VISIBLE);
                        // Margin data is fetched on the first visit to this tab for each loaded
                        // contract. Later visits reuse periodModelList.
                        if(!isMargintabInited){
                            isMargintabInited = true;
                            startFetchMarginData();
                        }
                        tabLayoutSelected(1);
                    }
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };
    /**
     * Reset to false in afterGetContractInfo each time a margin-capable contract is loaded, so the
     * next Margin tab pick starts fetching for that contract.
     */
    private boolean isMargintabInited;
    /**
     * Latest market snapshot for contractInfo, passed to the fragments and to the plate order
     * popup. It is set by update(), startFetchData and a trade-login event, and cleared on logout
     * when the contract lacks permission.
     */
    private MarketContract mc;
    /**
     * Created lazily by isFastOrderMode and destroyed in onDestroy; public, so other classes can
     * reach it.
     */
    public FastOrderWindow fastOrderWindow;

    /**
     * 得到新的数据，立即更新视图
     * @param o the observable object.
     * @param arg an argument passed to the {@code notifyObservers}  method.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Observer callback from the four market feeds. They are added in onStart and onResume and
        // removed in onPause, so pushes arrive only in between.
        if (arg instanceof MarketInfo) {
            // In timer mode the market data comes from startFetchData polling instead, so all feed
            // pushes are ignored.
            if (AccessConfig.isMarketTimerOn) {
                return;
            }
            // Pushes can arrive before a contract is chosen; without one there is no code to match
            // against.
            if (contractInfo == null) {
                return;
            }
            // Only pushes whose code equals the contract's main contract code are used; every
            // other push from the shared feeds is ignored.
            String mainContractCode = MarketUtils.getMainContractCode(contractInfo);
            // The pushed MarketInfo is treated as a MarketContract from here on.
            if (mainContractCode != null && mainContractCode.equals(((MarketContract) arg).code)) {
                // With permission the live push is stored as is; without it the push only acts as
                // a trigger and mc is replaced with the proxy's delayed snapshot, which may be
                // null.
                if (PermissionUtils.havePermission(contractInfo)) {
                    // 获取实时数据
                    mc = (MarketContract) arg;
                } else {
                    mc = detailProxyView.getDelayedMarketContract(contractInfo);
                    if (mc != null) {
                        LogUtils.e("ContractDetailActivity2-----1-----update mc = "+mc.getExchangeCode()+"_"+mc.getCode()+" CurrentPrice = "+mc.getCurrPrice()+" OldClose = "+mc.getOldClose());
                    }
                }

                // Hands the UI work to MyHandler so fragments are updated on the main thread;
                // baseHandler is assigned in initView.
                if (null != baseHandler) {
                    baseHandler.sendEmptyMessage(0);
                }
            }
        } else if (arg instanceof DelayMarketInfo) {
            // Delayed pushes follow the same timer-mode rule as live ones.
            if (AccessConfig.isMarketTimerOn) {
                return;
            }
            // Delayed pushes wrap a market info whose code is compared with the main contract
            // code, as in the live branch.
            DelayMarketInfo delayMarketInfo = (DelayMarketInfo) arg;
            if (delayMarketInfo == null) {
                return;
            }
            MarketContract marketInfo = (MarketContract) delayMarketInfo.getMarketInfo();
            if (marketInfo == null) {
                return;
            }

            // Same null-contract guard as the live branch.
            if (contractInfo == null) {
                return;
            }
            String mainContractCode = MarketUtils.getMainContractCode(contractInfo);
            if (mainContractCode != null && mainContractCode.equals(marketInfo.code)) {
                // Delayed pushes matter only when the user lacks live permission; with permission
                // the live branch above supplies mc.
                if (!PermissionUtils.havePermission(contractInfo)) {
                    // 获取延时数据
                    mc = detailProxyView.getDelayedMarketContract(contractInfo);
                    if (mc != null) {
                        LogUtils.e("ContractDetailActivity2-----2-----update mc = "+mc.getExchangeCode()+"_"+mc.getCode()+" CurrentPrice = "+mc.getCurrPrice()+" OldClose = "+mc.getOldClose());
                    }
                    // Same hand-off to the main thread as the live branch, sent only after mc was
                    // replaced with the delayed snapshot.
                    if (null != baseHandler) {
                        baseHandler.sendEmptyMessage(0);
                    }
                }
            }
        }
    }

    /**
     * Checks only that the index is inside the list and then opens the screen; the list and index
     * are not passed along, because initView reads Global.gContractInfoList and
     * Global.gContractInfoIndex. With an empty list, or index 5 in a list of 5, nothing opens.
     */
    public static void IntentActivity(Activity activity, List<ContractInfo> gContractInfoList, int gContractInfoIndex) {
        if (gContractInfoList.isEmpty() || gContractInfoList.size() <= gContractInfoIndex) {
            return;
        }

        ActivityUtils.navigateTo(ContractDetailActivity2.class);
    }

    /**
     * Request codes for startActivityForResult, handled in onActivityResult; any other code, such
     * as the 10 used by afterClickTenMarket, goes to the default branch there.
     */
    public final int REQUESTCODE_TO_LAND = 1;
    public final int REQUESTCODE_FASTORDER = 2;
    public final int REQUESTCODE_LOGIN = 3;
    /**
     * The four content fragments are created on first use in tabSelected and afterwards only shown
     * or hidden; quote and trade sit in R.id.framelayout, time-share and K-line in
     * framelayout_time_kline.
     */
    private TimeFragment timeFragment;
    private KlineFragment klineFragment;
    private Tab2Fragment tab2Fragment;
    private ContractDetailFragment2 pankouFragment;
    /**
     * A new transaction is begun at the start of every tabSelected call; hideFragment adds its
     * hide operations to it, so it must run after beginTransaction.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    //0 代表分时 1 代表K线 2 代表普通交易 3 代表点价委托
    public int bottomTabIndex = 0;
    /**
     * Cycle popups are created lazily on first click and reused; the click handlers reattach
     * fragments and listeners before each show.
     */
    private CyclePopupWindow cyclePopupWindow;
    private LandKlineInfoSelPop infoSelPop;
    private PanKouOrderPop panKouOrderPop;//盘口点击弹出委托

    /**
     * Which trade bottom tab was last chosen: 2 for normal trade, 3 for point trade.
     * tabSelected(3) highlights it via setBottom.
     */
    public int bottomTradeTabIndex = 2;
    // 0 代表盘口 1 代表分时  2 代表K线 3 代表交易
    public int tabIndex = 0;
    /**
     * Last quote or chart tab (0–2). When the trade tab is refused for a margin-able contract,
     * tabIndex falls back to this value.
     */
    public int oldIndex = 0;
    /**
     * Created on the first share click and reused; onBackPressed dismisses it before other back
     * handling.
     */
    ScreenShotPopup screenShotPopup;
    /**
     * Set when opened from the option dialog; back on the trade tab then finishes the activity
     * instead of returning to tab 0.
     */
    private boolean fromOptionDialog = false;
    /**
     * Intent extra; while non-null a BackEvent finishes the activity. A successful login from the
     * trade tab clears it.
     */
    private String from;
    /**
     * TD summary entry read from Global.gSecuritiesMarketMap after each margin fetch;
     * refreshMarginData shows "--" while it is null.
     */
    private MarketInfo marginMarketInfoTD = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: bindView binds the views initView styles and fills, and initView
        // sets contractInfo and detailProxyView, which afterGetContractInfo needs.
        super.onCreate(savedInstanceState);
        bindView();
        initView();
        afterGetContractInfo();

        // A "from" extra equal to "OptionalDialog" opens straight on the trade tab. For example,
        // Global.gBottomTradeTabIndex 3 gives bottomTabIndex 3, and any other value gives 2.
        from = getIntent().getStringExtra("from");
        if (from != null && from.equals("OptionalDialog")) {
            bottomTradeTabIndex = Global.gBottomTradeTabIndex;
            bottomTabIndex = Global.gBottomTradeTabIndex == 3 ? 3 : 2;
            tabIndex = 3;
            fromOptionDialog = true;
        }

        // The combined cycle follows the last detail bottom tab: 0 means time-share, so gTimeCycle
        // is used; anything else uses gKlineCycle.
        if (Global.gBottomDetailTabIndex == 0) {
            Global.gTimeKlineCycle = Global.gTimeCycle;
        } else {
            Global.gTimeKlineCycle = Global.gKlineCycle;
        }
        // tabIndex is 0 here, or 3 when opened from the option dialog; 3 may instead launch a
        // login screen.
        tabSelected(tabIndex);
        setViewsColor();
        viewListener();
        // Records the current contract in the recent-browse table each time the screen is created.
        addDB();
        LogUtils.e("ffffff----------ContractDetailActivity2-----onCreate()");
        // Cleared again in onDestroy, so the flag is true only while this screen exists.
        Global.isInContractDetailsActivity = true;
    }

    /**
     * Depth picker for the margin plates, created on the first click of the grade label in
     * initMargin.
     */
    private GradePopupWindow gradePopupWindow;
    /**
     * Adapters over marginInMarketList and marginOutMarketList; refreshMarginData refills those
     * lists and notifies both.
     */
    private PankoutenMarketAdapter pankouMarginInAdapter;
    private PankoutenMarketAdapter pankouMarginOutAdapter;

    private TimeCyclePopupWindow timeCyclePopupWindow;
    /**
     * Rotation shown on the refresh icon for each throttled refresh click.
     */
    private Animation rotateAnimation;
    /**
     * Parallel arrays from resources: header text and header width in dp for each margin list
     * column, read in initMargin.
     */
    private String[] tabNames;
    private String[] tabWidths;
    /**
     * Header positions that get a percentage suffix; they must match the i == 1, 3, 6, 7 or 8 test
     * used when the headers are first built.
     */
    private Integer[] tabsWithPercentage = {1, 3, 6, 7, 8};
    /**
     * Header TextViews, built once; later refreshes only rewrite the percentage texts.
     */
    private List<TextView> tabsList;
    /**
     * Day (false) or year (true) rate display; read from preferences key "tab_day_and_year" in
     * initMargin and saved back in onDestroy.
     */
    private boolean isYearTab;
    /**
     * The same list instance is given to the proxy's margin fetch and to
     * ContractMarginListAdapter, so notifyDataSetChanged shows whatever it holds;
     * refreshMarginData searches it by period.
     */
    private List<MarginPeriodModel> periodModelList = new ArrayList<>();
    private ContractMarginListAdapter contractMarginListAdapter;
    /**
     * Index into Global.BorrowDays chosen by a click in the period list; it starts at 0.
     */
    private int periodIndex;
    /**
     * Period string looked up for periodIndex; the first model with the same period supplies
     * marginContract.
     */
    private String currentPeriod;
    /**
     * Market entry for the selected period; its currPrice and filledNum feed the latest rate and
     * filled volume readouts.
     */
    private MarketContract marginContract;
    /**
     * Backing lists of the two margin plate adapters, cleared and refilled in refreshMarginData.
     */
    private List<PankouMsgBean> marginInMarketList;
    private List<PankouMsgBean> marginOutMarketList;
    /**
     * Depth used to build the margin plate lists; starts at Global.gBSGradeFive and changes when a
     * value is picked in GradePopupWindow.
     */
    private int marginGrade;

    /**
     * Called the first time the margin tab is picked after a contract is loaded. Each non-null result
     * reads the TD entry keyed exchangeNo + contractNo + "_TD" (e.g. "HKEX" and "700" give
     * "HKEX700_TD"), then posts message 0 so refreshMarginData runs on the main thread.
     */
    private void startFetchMarginData() {
        detailProxyView.startFetchMarginData(periodModelList,contractInfo, result -> {
            if(result == null){
                return;
            }

            String exchangeNo  = contractInfo.getExchangeNo();
            String contractNo  = contractInfo.getContractNo();
            marginMarketInfoTD = Global.gSecuritiesMarketMap.get(exchangeNo+ contractNo + "_" + "TD");
            if (null != baseHandler) {
                    baseHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Used only in timer mode, where it takes over from the feed pushes. Each non-null result is
     * stored in mc without a code check, and message 0 is posted.
     */
    private void startFetchData() {
        detailProxyView.startFetchMarketData(contractInfo, result -> {
            if(result == null){
                return;
            }
            mc = (MarketContract) result;
            if (null != baseHandler) {
                baseHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Binds every view and routes clicks through one handler. Several ids come from other modules'
     * R classes; tvDelay is bound later in initView.
     */
    private void bindView() {
        ivBack = findViewById(R.id.iv_back);
        tvName = findViewById(com.dalverix.android.search.R.id.tv_name);
        tvEx = findViewById(R.id.tv_ex);
        tvEx2 = findViewById(R.id.tv_ex2);
        tvEx3 = findViewById(R.id.tv_ex3);
        ivRefresh = findViewById(R.id.iv_refresh);
        ivOption = findViewById(R.id.iv_option);
        tvKlineSwitch = findViewById(R.id.tv_klineswitch);
        ivMenu = findViewById(R.id.iv_menu);
        rlMenu = findViewById(R.id.rl_menu);
        framelayout = findViewById(R.id.framelayout);
        llTime = findViewById(R.id.ll_time);
        tvTabmenu1 = findViewById(R.id.tv_tabmenu1);
        llKline = findViewById(R.id.ll_kline);
        tvTabmenu2 = findViewById(R.id.tv_tabmenu2);
        llNormalTrade = findViewById(R.id.ll_normaltrade);
        tvTabmenu3 = findViewById(R.id.tv_tabmenu3);
        llPointTrade = findViewById(R.id.ll_pointtrade);
        tvTabmenu4 = findViewById(R.id.tv_tabmenu4);
        llBottommenu = findViewById(R.id.ll_bottommenu);
        llActionBar = findViewById(R.id.ll_actionbar);
        llRootView = findViewById(com.dalverix.android.me.R.id.ll_rootview);
        tvTimeSwitch = findViewById(R.id.tv_time_switch);
        ivFastOrder = findViewById(R.id.iv_fastorder);
        llContainer = findViewById(R.id.ll_container);
        ivShare = findViewById(com.dalverix.android.me.R.id.iv_share);
        llBottomAlpha = findViewById(R.id.ll_bottom_alpha);
        rlActionBar2 = findViewById(R.id.rl_actionbar2);
        ivShare2 = findViewById(R.id.iv_share_2);
        ivSearch = findViewById(com.dalverix.android.me.R.id.iv_search);
        tvName2 = findViewById(R.id.tv_name_2);
        tvCode2 = findViewById(R.id.tv_code_2);
        ivBack2 = findViewById(R.id.iv_back_2);
        rlBottomMenu = findViewById(R.id.rl_bottommenu);
        rlPrev = findViewById(R.id.rl_prev);
        rlNext = findViewById(R.id.rl_next);
        cursorOneArrow = findViewById(R.id.activity_contract_detail2_cursor_one_arrow);
        cursorTwoArrow = findViewById(R.id.activity_contract_detail2_cursor_two_arrow);
        tabLayoutRoom = findViewById(R.id.activity_contract_detail2_tablayout2_room);
        tabLayout = findViewById(R.id.activity_contract_detail2_tablayout2);
        priceLayout = findViewById(R.id.activity_contract_detail2_price_ll);
        marginLayout = findViewById(R.id.activity_contract_detail2_margin_ll);
        tvMarginableAmount = findViewById(com.dalverix.android.me.R.id.layout_contract_margin_marginable_amount);
        tvMarginableRate = findViewById(com.dalverix.android.me.R.id.layout_contract_margin_shell_rate);
        ivRateSort = findViewById(com.dalverix.android.me.R.id.layout_contract_margin_ratesort_tips);
        rateTabDay = findViewById(com.dalverix.android.me.R.id.layout_contract_margin_rate_tab_day);
        rateTabYear = findViewById(com.dalverix.android.me.R.id.layout_contract_margin_rate_tab_year);
        tabsWrapper = findViewById(com.dalverix.android.me.R.id.layout_contract_margin_list_title);
        contractList = findViewById(com.dalverix.android.me.R.id.layout_contract_margin_contract_list);
        pankouMarginInList = findViewById(com.dalverix.android.me.R.id.layout_contract_margin_rv_buymarket);
        pankouMarginOutList = findViewById(com.dalverix.android.me.R.id.layout_contract_margin_rv_salemarket);
        dealedNum = findViewById(com.dalverix.android.me.R.id.layout_contract_margin_plateout_latestdeal_value);
        latestRate = findViewById(com.dalverix.android.me.R.id.layout_contract_margin_platein_latestRate);
        latestRateValue = findViewById(com.dalverix.android.me.R.id.layout_contract_margin_platein_latestRate_value);
        grade = findViewById(com.dalverix.android.me.R.id.layout_contract_margin_plateout_grade);
        llTenMarket = findViewById(R.id.layout_contract_margin_tenmarket);
        framelayoutTimeKline = findViewById(R.id.framelayout_time_kline);
        // Order matters: index 0–3 here is the index setCursor passes to detailProxyView.showView.
        cursors = new ArrayList<>();
        cursors.add(findViewById(R.id.activity_contract_detail2_cursor_one));
        cursors.add(findViewById(R.id.activity_contract_detail2_cursor_two));
        cursors.add(findViewById(R.id.activity_contract_detail2_cursor_three));
        cursors.add(findViewById(R.id.activity_contract_detail2_cursor_four));
        // All these views share onViewClicked, which switches on the view id.
        ivBack.setOnClickListener(v -> onViewClicked(v));
        ivOption.setOnClickListener(v -> onViewClicked(v));
        tvKlineSwitch.setOnClickListener(v -> onViewClicked(v));
        rlMenu.setOnClickListener(v -> onViewClicked(v));
        llTime.setOnClickListener(v -> onViewClicked(v));
        llKline.setOnClickListener(v -> onViewClicked(v));
        llNormalTrade.setOnClickListener(v -> onViewClicked(v));
        llPointTrade.setOnClickListener(v -> onViewClicked(v));
        ivFastOrder.setOnClickListener(v -> onViewClicked(v));
        llContainer.setOnClickListener(v -> onViewClicked(v));
        ivShare.setOnClickListener(v -> onViewClicked(v));
        llBottomAlpha.setOnClickListener(v -> onViewClicked(v));
        ivShare2.setOnClickListener(v -> onViewClicked(v));
        ivSearch.setOnClickListener(v -> onViewClicked(v));
        ivBack2.setOnClickListener(v -> onViewClicked(v));
        rlPrev.setOnClickListener(v -> onViewClicked(v));
        rlNext.setOnClickListener(v -> onViewClicked(v));
        rlActionBar2.setOnClickListener(v -> onViewClicked(v));
    }

    private void initView() {
        tvDelay = findViewById(com.dalverix.android.me.R.id.tv_delay);
        detailProxyView = new ContractDetailProxyView(this);
        // An index outside the list leaves contractInfo null, so afterGetContractInfo and
        // reqMarket return early.
        if (Global.gContractInfoList.size() > Global.gContractInfoIndex) {
            contractInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
        }
        // The feeds are process-wide instances from their factories; observers are added in
        // onStart and onResume.
        fragmentManager = getSupportFragmentManager();
        marketDataFeed = MarketDataFeedFactory.getInstances();
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
        delayMarketDataFeed = DelayMarketDataFeedFactory.getInstances();
        stockDelayMarketDataFeed = StockDelayMarketDataFeedFactory.getInstances();
        // Assigned before any feed observer is registered, so update() can post message 0.
        baseHandler = new MyHandler(ContractDetailActivity2.this);
        // Loaded once and restarted on the refresh icon for each accepted refresh click.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_refresh_rotate);
        tvKlineSwitch.setText(detailProxyView.getKlineText());
        // Custom tab views, so tabLayoutSelected can bold the selected title through its paint.
        tvQuatation = new TextView(this);
        tvQuatation.setText(getString(R.string.app_contract_detail_tab_quotation));
        tvQuatation.setTextColor(getResources().getColor(R.color.new_base_text_color));
        tvQuatation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tvQuatation.setGravity(Gravity.CENTER);
        tvMargin = new TextView(this);
        tvMargin.setText(getString(R.string.app_contract_detail_tab_margin));
        tvMargin.setTextColor(getResources().getColor(R.color.new_base_text_color));
        tvMargin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tvMargin.setGravity(Gravity.CENTER);
        // Bolds the Quotation title before the tabs are added; tabLayoutSelected only touches the
        // two TextViews made above.
        tabLayoutSelected(0);
        // Tab positions 0 and 1 follow insertion order and match the switch in
        // onTabSelectedListener.
        tabLayout.addTab(tabLayout.newTab().setCustomView(tvQuatation));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tvMargin));
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        // Selects the Quotation tab once the listener is attached.
        tabLayout.getTabAt(0).select();
        // Restores the fast order window if fast order mode was left on globally.
        isFastOrderMode();
    }

    private TextView tvQuatation;
    private TextView tvMargin;
    /**
     * Fake-bold marks the selected title: 0 bolds Quotation, any other value bolds Margin.
     */
    private void tabLayoutSelected(int selectTab) {

        if (selectTab == 0) {
            tvQuatation.getPaint().setFakeBoldText(true);
            tvMargin.getPaint().setFakeBoldText(false);
        }else {
            tvQuatation.getPaint().setFakeBoldText(false);
            tvMargin.getPaint().setFakeBoldText(true);
        }
    }

    private void viewListener() {

        // throttleFirst drops extra taps within one second. A tap toggles gTimeCycle and
        // gTimeKlineCycle between TIME and DAYS_TIME; any other cycle value leaves both unchanged.
        addDisposable(RxView.clicks(tvTimeSwitch).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (Global.gTimeCycle.equals(MarketConst.TIME)) {
                    Global.gTimeCycle = MarketConst.DAYS_TIME;
                    Global.gTimeKlineCycle = MarketConst.DAYS_TIME;
                    // When the app language equals Locale.US, the label is read from US-locale
                    // resources instead of the activity's own.
                    if (LanguagesManager.equalsLanguage(LanguagesManager.getAppLanguage(getApplicationContext()), Locale.US)) {
                        tvTimeSwitch.setText(LanguagesManager.getLanguageResources(getApplicationContext(), Locale.US).getString(R.string.fenshi_fiveday));
                    } else {
                        tvTimeSwitch.setText(getString(R.string.fenshi_fiveday));
                    }

                } else if (Global.gTimeCycle.equals(MarketConst.DAYS_TIME)) {
                    Global.gTimeCycle = MarketConst.TIME;
                    Global.gTimeKlineCycle = MarketConst.TIME;
                    if (LanguagesManager.equalsLanguage(LanguagesManager.getAppLanguage(getApplicationContext()), Locale.US)) {
                        tvTimeSwitch.setText(LanguagesManager.getLanguageResources(getApplicationContext(), Locale.US).getString(R.string.fenshi_today));
                    } else {
                        tvTimeSwitch.setText(getString(R.string.fenshi_today));
                    }

                }
                // After the cycle flips, the time fragment's chart leaves touch mode and
                // show(false) is called on its helper.
                if (null != timeFragment) {
                    timeFragment.getTimesViewUtils().resetTimesViewTouchMode();
                    timeFragment.getTimesViewUtils().show(false);
                }
            }
        }));

        // Refresh taps are throttled to one per two seconds. The icon shows a rotating loading
        // image and a delayed task swaps the refresh icon back after 2000 ms.
        addDisposable(RxView.clicks(ivRefresh).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                ivRefresh.setImageResource(R.mipmap.load);
                ivRefresh.startAnimation(rotateAnimation);
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != ivRefresh) {
                            ivRefresh.setImageDrawable(generateDrawable(R.mipmap.icon_refresh));
                        }
                    }
                }, 2000);
                // Re-sends the market request, then reloads only the content of the current tab.
                reqMarket();

                if (tabIndex == 0) {
                    if (null != pankouFragment) {
                        pankouFragment.sendTransactDetail();
                    }
                }
                if (tabIndex == 1) {
                    if (null != timeFragment) {
                        timeFragment.getTimesViewUtils().show(false);
                    }
                }
                if (tabIndex == 2) {
                    if (null != klineFragment) {
                        klineFragment.getkLineViewUtils().show(false);
                    }
                }
            }
        }));
    }

    /**
     * Runs whenever contractInfo changes: onCreate, setContractInfo, order-page and picker events,
     * and the landscape result. It returns at once when there is no contract.
     */
    public void afterGetContractInfo() {
        if(contractInfo == null){
            return;
        }

        // Timer mode stops both scheduled jobs, market and margin detail, before polling starts
        // for the new contract, so the previous contract's timers do not keep running.
        if (AccessConfig.isMarketTimerOn) {
            AccessJobManager.shutDownScheduled(AccessJobManager.ACCESS_TIMER_KEY_MARKET);
            AccessJobManager.shutDownScheduled(AccessJobManager.ACCESS_TIMER_KEY_MARGIN_DETAIL_MARKET);
            startFetchData();
        }
        // Other screens read the contract being viewed from this global.
        Global.gDetailsContractInfo = contractInfo;
        tvName.setText(contractInfo.getContractName());
        tvName2.setText(contractInfo.getContractName());

        // A contract number ending in "0000" with type "LX" loses that suffix for display; for
        // example "ABC0000" becomes "ABC", while other types keep the full number.
        String contractNo = contractInfo.getContractNo();
        if (contractNo.endsWith("0000") && contractInfo.getContractType().equals("LX")) {
            contractNo = contractNo.substring(0, contractNo.length() - 4);
        }
        tvCode2.setText(contractNo);

        // The margin tab appears only in portrait, off the trade tab, for contracts passing
        // isRongFromUs; every other case hides it.
        if (isRongFromUs() && (tabIndex != 3 && (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT))) {
            // The previous contract's margin polling stops; the next margin-tab pick starts it
            // for this contract.
            AccessJobManager.shutDownScheduled(AccessJobManager.ACCESS_TIMER_KEY_MARGIN_DETAIL_MARKET);
            // Forces the next Margin tab pick to start a fresh fetch for this contract.
            isMargintabInited = false;
            showMarginTab();
            initMargin();
        } else {
            hideMarginTab();
        }

        // Sets the global order contracts: C-end futures only fill the _cf slot, other futures
        // fill _unifie and gContractInfoForOrder, and stocks fill _unifie and _stock.
        if (MarketUtils.isFuture(contractInfo)) {
            //如果是C端期货
            if (MarketUtils.isCFuture(contractInfo)) {
                //C端期货下单
                Global.gContractInfoForOrder_cf = contractInfo;
            } else {
                //联交易期货下单
                Global.gContractInfoForOrder_unifie = contractInfo;
                Global.gContractInfoForOrder = contractInfo;
            }
            tvEx.setText(contractInfo.getExchangeNo());
        } else {
            //股票下单
            Global.gContractInfoForOrder_unifie = contractInfo;
            Global.gContractInfoForOrder_stock = contractInfo;

            // Stock options get "HK" or "US" from their exchange; options on any other exchange
            // keep the previous label text.
            if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
                if (contractInfo.getExchangeNo().equals("HKEX")) {
                    tvEx.setText("HK");
                } else if (contractInfo.getExchangeNo().equals("NASD")) {
                    tvEx.setText("US");
                }
            } else {
                // The suffix after the last '.' is shown, so "700.HK" gives "HK"; without a '.'
                // lastIndexOf returns -1 and the whole number is shown.
                tvEx.setText(contractInfo.getContractNo().substring(contractInfo.getContractNo().lastIndexOf(".") + 1));
            }

            // The second exchange label is only set for stocks; for futures it keeps its previous
            // visibility.
            tvEx2.setVisibility(PermissionUtils.canShowRong(contractInfo) ? View.VISIBLE : View.GONE);
        }

        tvEx.setBackground(detailProxyView.getExchangeDrawable(contractInfo));
        // Refreshes the delay label for the new contract, as onStart does.
        WordUtils.getContractCode(getApplicationContext(), tvDelay, contractInfo);
        // Requests quotes for the new contract before the fragments are told about it.
        reqMarket();
        // Fragments already created receive the new contract; only the visible time or K-line
        // fragment reloads at once, others reload when shown again.
        if (null != pankouFragment) {
            pankouFragment.setContractInfo(contractInfo);
        }
        if (null != timeFragment) {
            timeFragment.setContractInfo(contractInfo);
            if (tabIndex == 1) {
                timeFragment.afterGetContractInfo();
            }
        }
        if (null != klineFragment) {
            klineFragment.setContractInfo(contractInfo);
            if (tabIndex == 2) {
                klineFragment.afterGetContractInfo();
            }
        }
        // The fast order window follows the contract except on the trade tab, where tabSelected
        // turned fast order mode off.
        if (tabIndex != 3 && Global.isFastOrderMode) {
            EventBus.getDefault().post(new EventBusUtil.SendInfoToFastOrderWindow(contractInfo));
        }

        // Redraws the bottom bar, which may disable point trade and move a stock off tab 3.
        updateBottomPointTrade();
    }

    /**
     * Requests quotes for contractInfo only and does nothing when it is null or the matching feed
     * is missing.
     */
    private void reqMarket() {

        if(contractInfo == null){
            return;
        }

        if (MarketUtils.isFuture(contractInfo)) {
            if (null == marketDataFeed) {
                return;
            }
            // Future quotes are not requested while the trade tab is open; stock quotes still are.
            if(tabIndex == 3){
                return;
            }

            // With the new market mode the contract is requested directly with the ten-level type;
            // otherwise the shared subscribe list is emptied and refilled with this contract alone
            // before the request.
            if (Global.userNewMarket) {
                marketDataFeed.doreqMarketTenType(contractInfo, Global.MARKETTIMEINTERVAL, "+T");
            } else {
                Global.reqMarketMyScollList.clear();
                String reqContractCode = MarketUtils.getReqContractCode(contractInfo);
                Global.reqMarketMyScollList.add(reqContractCode);
                marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
            }
        } else {
            if (null == stockMarketDataFeed) {
                return;
            }
            // Clearing first means the stock feed's subscription list holds only this contract
            // afterwards.
            Global.reqStockMarketMyScollList.clear();
            Global.reqStockMarketMyScollList.add(contractInfo.getExchange_Contract());
            // Margin-able stocks use the securities details request; other stocks use the interval
            // request.
            if (contractInfo.isMarginAble()) {
                stockMarketDataFeed.reqSecuritiesDetailsMarket(contractInfo);
            } else {
                stockMarketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
            }
        }
    }

    /**
     * Switches the main content to tab 0 (quote), 1 (time-share), 2 (K-line) or 3 (trade); any
     * other value only hides everything.
     */
    public void tabSelected(int position) {
        // One transaction per call, committed at the end with commitAllowingStateLoss, so a switch
        // after state saving does not throw.
        fragmentTransaction = fragmentManager.beginTransaction();

        // Hides every created fragment and the chart container first; each case then shows or adds
        // exactly one fragment.
        hideFragment();

        // Set before the trade-tab checks, so tabIndex is already 3 while a login screen is open;
        // the login result then selects 3 or 0 again.
        tabIndex = position;

        switch (position) {
            case 0:
                // Makes the margin strip visible for qualifying contracts and reselects Quotation,
                // so the price layout is shown.
                showMarginTab();
                Global.gIsInOrderPager = false;
                LogUtils.e("ContractDetailActivity2----------pankou Global.gIsInOrderPager = "+Global.gIsInOrderPager);
                oldIndex = position;
                llActionBar.setVisibility(View.VISIBLE);
                rlActionBar2.setVisibility(View.VISIBLE);
                rlBottomMenu.setVisibility(View.VISIBLE);
                tvTimeSwitch.setVisibility(View.GONE);
                tvKlineSwitch.setVisibility(View.GONE);

                // Each fragment is added once and receives the contract right after being added;
                // later calls only show it.
                if (null == pankouFragment) {
                    pankouFragment = ContractDetailFragment2.newInstance(null, null);
                    fragmentTransaction.add(R.id.framelayout, pankouFragment);
                    pankouFragment.setContractInfo(contractInfo);
                } else {
                    fragmentTransaction.show(pankouFragment);
                }
                resetSelected();
                // Both time-share and K-line bottom entries land on tab 0; the highlight follows
                // Global.gBottomDetailTabIndex.
                setBottom(Global.gBottomDetailTabIndex);
                // The last content tab is saved under "index_time_kline" for all tabs except when
                // a trade switch is refused or needs login.
                SharePrefUtil.put(this, "index_time_kline", tabIndex);
                if (null != baseHandler) {
                    ((MyHandler) baseHandler).setTabIndex(position);
                }
                // String event for subscribers that need to know a quote or chart view is active.
                EventBus.getDefault().post("IN_KLINE_OR_TIMES");
                break;
            case 1:
                // Tabs 1 and 2 share framelayout_time_kline, which hideFragment hid and these
                // cases show again.
                showMarginTab();
                if (null != framelayoutTimeKline) {
                    framelayoutTimeKline.setVisibility(View.VISIBLE);
                }
                Global.gIsInOrderPager = false;
                LogUtils.e("ContractDetailActivity2----------fenshi Global.gIsInOrderPager = "+Global.gIsInOrderPager);
                oldIndex = position;
                llActionBar.setVisibility(View.VISIBLE);
                tvTimeSwitch.setVisibility(View.VISIBLE);
                // Label follows the current time cycle; a value other than TIME or DAYS_TIME keeps
                // the previous text.
                if (Global.gTimeCycle.equals(MarketConst.TIME)) {
                    tvTimeSwitch.setText(getString(R.string.fenshi_today));
                } else if (Global.gTimeCycle.equals(MarketConst.DAYS_TIME)) {
                    tvTimeSwitch.setText(getString(R.string.fenshi_fiveday));
                }
                tvKlineSwitch.setVisibility(View.GONE);

                if (null == timeFragment) {
                    timeFragment = TimeFragment.newInstance(null, null);
                    fragmentTransaction.add(R.id.framelayout_time_kline, timeFragment);
                    timeFragment.setContractInfo(contractInfo);
                } else {
                    fragmentTransaction.show(timeFragment);
                }
                SharePrefUtil.put(ContractDetailActivity2.this, "index_time_kline", position);
                // Global flags tell other code whether time-share or K-line is active; onDestroy
                // clears both.
                Global.isInTimeFragment = true;
                Global.isInKlineFragment = false;
                if (null != baseHandler) {
                    ((MyHandler) baseHandler).setTabIndex(position);
                }
                break;
            case 2:
                showMarginTab();
                if (null != framelayoutTimeKline) {
                    framelayoutTimeKline.setVisibility(View.VISIBLE);
                }
                Global.gIsInOrderPager = false;
                LogUtils.e("ContractDetailActivity2----------kline Global.gIsInOrderPager = "+Global.gIsInOrderPager);
                oldIndex = position;
                llActionBar.setVisibility(View.VISIBLE);
                tvTimeSwitch.setVisibility(View.GONE);
                tvKlineSwitch.setVisibility(View.VISIBLE);
                // Label refreshed from the proxy since the K-line cycle may have changed
                // elsewhere.
                tvKlineSwitch.setText(detailProxyView.getKlineText());

                if (null == klineFragment) {
                    klineFragment = KlineFragment.newInstance(null, null);
                    fragmentTransaction.add(R.id.framelayout_time_kline, klineFragment);
                    klineFragment.setContractInfo(contractInfo);
                } else {
                    fragmentTransaction.show(klineFragment);
                }
                SharePrefUtil.put(ContractDetailActivity2.this, "index_time_kline", position);
                Global.isInTimeFragment = false;
                Global.isInKlineFragment = true;
                if (null != baseHandler) {
                    ((MyHandler) baseHandler).setTabIndex(position);
                }
                break;
            // Trade tab: each login check below starts a login screen and returns before the
            // commit, so the hides queued in this transaction are never applied.
            case 3:
                // Login checks run from broad to specific: no login at all gives loginType 0,
                // global futures without their login 1, C-end futures 3 on their own login screen,
                // stocks 2.
                if (!Global.isLogin && !Global.isStockLogin && !Global.isChinaFuturesLogin && !Global.isUnifiedLogin) {
                    Intent intent = new Intent(this, TraderLoginActivity.class);
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 0);
                    startActivityForResult(intent, REQUESTCODE_LOGIN);
                    return;
                }
                if (MarketUtils.isGlobalFuture(contractInfo) && !Global.isLogin && !Global.isUnifiedLogin) {
                    Intent intent = new Intent(this, TraderLoginActivity.class);
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 1);
                    startActivityForResult(intent, REQUESTCODE_LOGIN);
                    return;
                }
                if (MarketUtils.isCFuture(contractInfo) && !Global.isChinaFuturesLogin) {
                    Intent intent = new Intent(this, TradeLoginCFActivity.class);
                    intent.putExtra("loginType", 3);
                    startActivityForResult(intent, REQUESTCODE_LOGIN);
                    return;
                }
                if (MarketUtils.isStock(contractInfo) && !Global.isStockLogin && !Global.isUnifiedLogin) {
                    Intent intent = new Intent(this, TraderLoginActivity.class);
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 2);
                    startActivityForResult(intent, REQUESTCODE_LOGIN);
                    return;
                }

                // For a margin-able contract with the margin layout showing, the trade tab is
                // refused and tabIndex returns to oldIndex without committing.
                if(contractInfo.isMarginAble() && marginLayout.getVisibility() == View.VISIBLE){
                    tabIndex = oldIndex;
                    return;
                }

                // The trade page replaces both action bars while the bottom menu stays visible.
                rlActionBar2.setVisibility(View.GONE);
                llActionBar.setVisibility(View.GONE);
                rlBottomMenu.setVisibility(View.VISIBLE);
                if (tab2Fragment == null) {
                    tab2Fragment = Tab2Fragment.newInstance();
                    fragmentTransaction.add(R.id.framelayout, tab2Fragment);
                } else {
                    fragmentTransaction.show(tab2Fragment);
                }

                // Marks the order page as open for other components; the other three tabs reset it
                // to false.
                Global.gIsInOrderPager = true;
                // Asks subscribers to refresh order counts once the trade page becomes visible.
                EventBus.getDefault().post("UPDATE_ORDER_NUM");
                LogUtils.e("ContractDetailActivity2----------trade Global.gIsInOrderPager = "+Global.gIsInOrderPager);
                // The margin strip is hidden and the price layout restored while trading.
                hideMarginTab();
                resetSelected();
                setBottom(bottomTradeTabIndex);
                SharePrefUtil.put(ContractDetailActivity2.this, "index_time_kline", position);

                // Entering the trade tab turns fast order mode off and hides its window.
                if (Global.isFastOrderMode) {
                    Global.isFastOrderMode = false;
                    isFastOrderMode();
                }
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Needs fragmentTransaction begun by tabSelected; it only queues hides, nothing applies until
     * commit.
     */
    private void hideFragment() {
        if (null != framelayoutTimeKline) {
            framelayoutTimeKline.setVisibility(View.GONE);
        }
        if (null != pankouFragment) {
            fragmentTransaction.hide(pankouFragment);
        }
        if (null != timeFragment) {
            fragmentTransaction.hide(timeFragment);
        }
        if (null != klineFragment) {
            fragmentTransaction.hide(klineFragment);
        }
        if (null != tab2Fragment) {
            fragmentTransaction.hide(tab2Fragment);
        }
    }

    /**
     * Puts all four bottom entries in their unselected look, then setBottom highlights one.
     */
    private void resetSelected() {

        llTime.setSelected(false);
        llKline.setSelected(false);
        llNormalTrade.setSelected(false);
        llPointTrade.setSelected(false);

        tvTabmenu1.setTextColor(getResources().getColor(R.color.new_base_text_color));
        tvTabmenu1.setCompoundDrawables(null, detailProxyView.getDrawable(R.mipmap.main_bottom_time_unselect), null, null);
        tvTabmenu2.setTextColor(getResources().getColor(R.color.new_base_text_color));
        tvTabmenu2.setCompoundDrawables(null, detailProxyView.getDrawable(R.mipmap.main_bottom_kline_unselect), null, null);
        tvTabmenu3.setTextColor(getResources().getColor(R.color.new_base_text_color));
        tvTabmenu3.setCompoundDrawables(null, detailProxyView.getDrawable(R.mipmap.main_bottom_normal_trade_unselect), null, null);
        // Point trade is disabled for stocks or when no contract is loaded; if it was current,
        // bottomTabIndex, bottomTradeTabIndex and the global copy all fall back to 2.
        if (MarketUtils.isStock(contractInfo) || contractInfo == null) {
            if (bottomTabIndex == 3) {
                bottomTabIndex = 2;
                bottomTradeTabIndex = 2;
                Global.gBottomTradeTabIndex = 2;
            }
            llPointTrade.setClickable(false);
            tvTabmenu4.setTextColor(getResources().getColor(R.color.colorGray_999999));
            tvTabmenu4.setCompoundDrawables(null, detailProxyView.getDrawable(R.mipmap.main_bottom_point_trade_disable), null, null);
        } else {
            llPointTrade.setClickable(true);
            tvTabmenu4.setTextColor(getResources().getColor(R.color.new_base_text_color));
            tvTabmenu4.setCompoundDrawables(null, detailProxyView.getDrawable(R.mipmap.main_bottom_point_trade_unselect), null, null);
        }
        // Bottom labels are rebuilt because the time cycle or K-line cycle may have changed.
        setBottomTimeText();
        setBottomKlineText();
    }

    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back_2:
                // In landscape, back returns to the quote tab in portrait instead of closing the
                // screen.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    tabSelected(0);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
                break;
            case R.id.iv_fastorder:

                // Fast order needs at least one trade login; otherwise a login screen opens with
                // REQUESTCODE_FASTORDER, whose result turns the mode on.
                if (!Global.isLogin && !Global.isStockLogin && !Global.isChinaFuturesLogin && !Global.isUnifiedLogin) {
                    Intent intent = new Intent(this, TraderLoginActivity.class);
                    intent.putExtra("showType", 1);
                    intent.putExtra("loginType", 0);
                    startActivityForResult(intent, REQUESTCODE_FASTORDER);
                    return;
                }

                // Toggles the global mode, applies it to the UI, then sends the current contract
                // to the window.
                Global.isFastOrderMode = !Global.isFastOrderMode;
                isFastOrderMode();
                EventBus.getDefault().post(new EventBusUtil.SendInfoToFastOrderWindow(contractInfo));
                break;

            case R.id.iv_share:
            case R.id.iv_share_2:
                // Screenshot popup created on first use and anchored to the back button.
                if (screenShotPopup == null) {
                    screenShotPopup = new ScreenShotPopup(this);
                }
                screenShotPopup.showPopup(ivBack, null);
                break;

            case R.id.iv_option:
                if (null == contractInfo) {
                    return;
                }

                // Global futures open the option screen with a futures code from the option
                // commodity table; stocks open Turbine2Activity with the contract; other types do
                // nothing.
                if (MarketUtils.isGlobalFuture(contractInfo)) {
                    OptionCommodityBean optionCommodityBean = AccessDbManager.create(OptionCommodityDao.class).getOptionCommodityBean(contractInfo.getContractNo());
                    Intent intent = new Intent(this, OptionActivity2.class);
                    intent.putExtra("OPTION", optionCommodityBean.getFuturesCode());
                    ActivityUtils.navigateTo(intent);
                } else if (MarketUtils.isStock(contractInfo)) {
                    Intent intent = new Intent(this, Turbine2Activity.class);
                    intent.putExtra("contractInfo", contractInfo);
                    ActivityUtils.navigateTo(intent);
                }
                break;

            case R.id.iv_search:
                ActivityUtils.navigateTo(SearchActivity.class);
                break;

            case R.id.ll_time:
                // A tap on the already-current time tab toggles its cycle popup; otherwise the
                // detail view switches to time-share and the choice is saved in preferences.
                if (bottomTabIndex == 0) {
                    if (null == timeCyclePopupWindow) {
                        timeCyclePopupWindow = new TimeCyclePopupWindow(this, pankouFragment, null);
                    }
                    // The popup is refreshed and its dismiss listener reset on every tap, so
                    // closing it restores the tab's arrow.
                    timeCyclePopupWindow.setFocusable(true);
                    timeCyclePopupWindow.setTextColor();
                    timeCyclePopupWindow.setDismissListener(new TimeCyclePopupWindow.DismissListener() {
                        @Override
                        public void onWindowDismiss() {
                            setCursor(0, false);
                        }
                    });

                    // The popup sits above the bottom menu: navigation bar height plus 60 dp, e.g.
                    // 48 px + 180 px at density 3 gives a y offset of 228 px.
                    if (timeCyclePopupWindow.isShowing()) {
                        timeCyclePopupWindow.dismiss();
                    } else {
                        int navigationHeight = ActivityUtils.getNavigationBarHeightIfRoom(this);
                        int bottomMenuHeight = DensityUtil.dp2px(this, 60);
                        timeCyclePopupWindow.showAtLocation(llRootView, Gravity.BOTTOM, 0, navigationHeight + bottomMenuHeight);
                        setCursor(0, true);
                    }
                } else {
                    // Saves 0 under "record_show_details_time_kline" and uses the time cycle
                    // before switching to tab 0.
                    Global.gBottomDetailTabIndex = 0;
                    SharePrefUtil.put(this, "record_show_details_time_kline", 0);
                    Global.gTimeKlineCycle = Global.gTimeCycle;
                    tabSelected(0);
                    setCursor(0, false);
                }
                break;
            case R.id.ll_kline:
                // Same logic as the time tab with the K-line popup; the popup is pointed at the
                // quote fragment here and at the K-line fragment by the K-line switch.
                if (bottomTabIndex == 1) {
                    if (null == cyclePopupWindow) {
                        cyclePopupWindow = new CyclePopupWindow(this, null, pankouFragment, tvKlineSwitch, null);
                    }
                    cyclePopupWindow.setFocusable(true);
                    cyclePopupWindow.setFragment(null, pankouFragment);
                    cyclePopupWindow.setTextColor();
                    cyclePopupWindow.setDismissListener(new CyclePopupWindow.DismissListener() {
                        @Override
                        public void onWindowDismiss() {
                            setCursor(1, false);
                        }
                    });

                    if (cyclePopupWindow.isShowing()) {
                        cyclePopupWindow.dismiss();
                    } else {
                        int navigationHeight = ActivityUtils.getNavigationBarHeightIfRoom(this);
                        int bottomMenuHeight = DensityUtil.dp2px(this, 60);
                        cyclePopupWindow.showAtLocation(llRootView, Gravity.BOTTOM, 0, navigationHeight + bottomMenuHeight);
                        setCursor(1, true);
                    }

                } else {
                    // Saves 1 under the same preference key and uses the K-line cycle before
                    // switching to tab 0.
                    Global.gBottomDetailTabIndex = 1;
                    SharePrefUtil.put(this, "record_show_details_time_kline", 1);
                    Global.gTimeKlineCycle = Global.gKlineCycle;
                    tabSelected(0);
                    setCursor(1, false);
                }
                break;
            case R.id.ll_normaltrade:
                // Only switches when normal trade is not already current; the order page is told
                // about the contract before the trade tab is shown.
                if (bottomTabIndex != 2) {
                    bottomTradeTabIndex = 2;
                    Global.gBottomTradeTabIndex = 2;
                    EventBus.getDefault().post(new EventBusUtil.UpdateOrderPageShowInfo(contractInfo));
                    tabSelected(3);
                    setCursor(2, false);
                }
                break;
            case R.id.ll_pointtrade:
                // Same as normal trade with index 3; the entry is unclickable for stocks because
                // resetSelected disables it.
                if (bottomTabIndex != 3) {
                    bottomTradeTabIndex = 3;
                    Global.gBottomTradeTabIndex = 3;
                    EventBus.getDefault().post(new EventBusUtil.UpdateOrderPageShowInfo(contractInfo));
                    tabSelected(3);
                    setCursor(3, false);
                }

                break;
            case R.id.rl_menu:
                // Opens the settings screen marked as coming from the contract detail page.
                Intent intent0 = new Intent(this, MainSetActivity.class);
                intent0.putExtra("pageFrom", "ContractDetail");
                ActivityUtils.navigateTo(intent0);
                break;
            case R.id.tv_klineswitch:
                // The K-line switch points the shared popup at the K-line fragment; in landscape
                // it drops below the switch, in portrait 50 dp above the navigation bar.
                if (null == cyclePopupWindow) {
                    cyclePopupWindow = new CyclePopupWindow(this, klineFragment, null, tvKlineSwitch, null);
                }
                cyclePopupWindow.setFocusable(true);
                cyclePopupWindow.setFragment(klineFragment, null);
                cyclePopupWindow.setTextColor();
                if (cyclePopupWindow.isShowing()) {
                    cyclePopupWindow.dismiss();
                } else {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        cyclePopupWindow.showAtLocation(tvKlineSwitch, Gravity.BOTTOM, 0, 0);
                    } else {
                        int navigationHeight = ActivityUtils.getNavigationBarHeightIfRoom(this);
                        cyclePopupWindow.showAtLocation(llRootView, Gravity.BOTTOM, 0, navigationHeight + DensityUtil.dip2px(this, 50));
                    }
                }
                LogUtils.i("..cyclePopupWindow....");
                break;
            case R.id.rl_prev:
                // Prev and next wrap around: in a list of 5, prev from index 0 goes to 4 and next
                // from 4 goes to 0.
                if (Global.gContractInfoIndex == 0) {
                    Global.gContractInfoIndex = Global.gContractInfoList.size() - 1;
                } else {
                    Global.gContractInfoIndex--;
                }
                contractInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
                // setContractInfo runs only for entries with both a contract number and an
                // exchange number.
                if (contractInfo == null || CommonUtils.isEmpty(contractInfo.getContractNo()) || CommonUtils.isEmpty(contractInfo.getExchangeNo())) {
                    return;
                }
                setContractInfo(contractInfo);
                break;
            case R.id.rl_next:
                if (Global.gContractInfoIndex == Global.gContractInfoList.size() - 1) {
                    Global.gContractInfoIndex = 0;
                } else {
                    Global.gContractInfoIndex++;
                }
                contractInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
                if (contractInfo == null || CommonUtils.isEmpty(contractInfo.getContractNo()) || CommonUtils.isEmpty(contractInfo.getExchangeNo())) {
                    return;
                }
                setContractInfo(contractInfo);
                break;
            case R.id.ll_container:
                // Only in landscape does the container open the contract picker; its choice
                // returns through the GetInfoInTimeKline event.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    if (null == infoSelPop) {
                        infoSelPop = new LandKlineInfoSelPop(this, Global.gContractInfoList);
                    }
                    infoSelPop.showAtLocation(tvName, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                }
                break;
        }
    }

    /**
     * Public entry for switching contracts: reload the screen, tell the order page, then
     * re-evaluate the time switch state.
     */
    public void setContractInfo(ContractInfo contractInfo) {
        this.contractInfo = contractInfo;
        afterGetContractInfo();
        EventBus.getDefault().post(new EventBusUtil.UpdateOrderPageShowInfo(contractInfo));
        setTradType();
    }

    /**
     * Registers with the feeds here and again in onResume; java.util.Observable ignores an
     * observer already added, so the repeat is harmless.
     */
    @Override
    protected void onStart() {
        super.onStart();
        observeMarketFeeds();

        // The time switch label is restored when returning on the time-share tab, as the cycle may
        // have changed on another screen.
        if (tabIndex == 1) {
            if (Global.gTimeCycle.equals(MarketConst.TIME)) {
                tvTimeSwitch.setText(getString(R.string.fenshi_today));
            } else if (Global.gTimeCycle.equals(MarketConst.DAYS_TIME)) {
                tvTimeSwitch.setText(getString(R.string.fenshi_fiveday));
            }
        }

        // The delay label is refreshed each time the screen starts.
        if (contractInfo != null) {
            WordUtils.getContractCode(getApplicationContext(), tvDelay, contractInfo);
        }
    }

    /**
     * Coming back from another activity reloads only the fragment of the current tab; the trade
     * tab reloads nothing here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (tabIndex == 0) {
            if (null != pankouFragment) {
                pankouFragment.afterGetContractInfo();
            }
        } else if (tabIndex == 1) {
            if (null != timeFragment) {
                timeFragment.afterGetContractInfo();
            }
        } else if (tabIndex == 2) {
            tvKlineSwitch.setText(detailProxyView.getKlineText());
            if (null != klineFragment) {
                klineFragment.afterGetContractInfo();
            }
        }
    }

    /**
     * Registration is repeated in onResume so pushes resume after onPause removed the observers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Adds this activity to every feed that exists; duplicates are ignored by Observable.
        observeMarketFeeds();
    }

    /** The four market feeds' pushes reach update() from here until onPause removes them. */
    private void observeMarketFeeds() {
        if (null != marketDataFeed) {
            marketDataFeed.addObserver(this);
        }
        if (null != stockMarketDataFeed) {
            stockMarketDataFeed.addObserver(this);
        }
        if (null != delayMarketDataFeed) {
            delayMarketDataFeed.addObserver(this);
        }
        if (null != stockDelayMarketDataFeed) {
            stockDelayMarketDataFeed.addObserver(this);
        }
    }

    /**
     * Stops pushes while the screen is not in the foreground; onResume adds the observers back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != marketDataFeed) {
            marketDataFeed.deleteObserver(this);
        }
        if (null != stockMarketDataFeed) {
            stockMarketDataFeed.deleteObserver(this);
        }
        if (null != delayMarketDataFeed) {
            delayMarketDataFeed.deleteObserver(this);
        }
        if (null != stockDelayMarketDataFeed) {
            stockDelayMarketDataFeed.deleteObserver(this);
        }
    }

    /**
     * Layout inflated by the base activity for this screen.
     */
    @Override
    protected int layoutId() {
        return R.layout.activity_contract_detail2;
    }

    /**
     * Order page clicks of type 1, 3 or 5 for another contract reload the screen from the global
     * list entry rather than from the event's contract.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.ClickOrderPageEvent event) {
        if (event.getClickType() == 1 || event.getClickType() == 3 || event.getClickType() == 5) {
            if (contractInfo != null && event.getContractInfo() != null && !contractInfo.getExchange_Contract().equals(
                    event.getContractInfo().getExchange_Contract())) {
                // Index outside the list leaves contractInfo unchanged before the reload.
                if (Global.gContractInfoList.size() > Global.gContractInfoIndex) {
                    contractInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
                }
                afterGetContractInfo();
            }
        }
    }

    /**
     * After a network change, the visible time or K-line chart reloads once the matching futures
     * or stock chart feed is connected again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusUtil.NetworkMonitorEvent event) {
        if ((MarketUtils.isFuture(contractInfo) && Global.isChartsDataConnect)
                || (MarketUtils.isStock(contractInfo) && Global.isStockMarketDataConnect)) {
            if (null != timeFragment && tabIndex == 1) {
                timeFragment.afterGetContractInfo();
                timeFragment.showPan();
            }
            if (null != klineFragment && tabIndex == 2) {
                klineFragment.afterGetContractInfo();
            }
        }
    }

    /**
     * The landscape picker sends the chosen contract here; it is loaded and the picker closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetInfoEvent(EventBusUtil.GetInfoInTimeKline event) {
        contractInfo = event.getContractInfo();
        afterGetContractInfo();
        if (null != infoSelPop) {
            infoSelPop.dismiss();
        }
    }

    /**
     * After trade login, a permitted contract takes its cached snapshot from
     * Global.contractMarketMap under the combined exchange and contract key; all created fragments
     * are then refreshed, whatever the tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterTradeLoginEvent(CheckTradeLoginEvent event) {
        if (PermissionUtils.havePermission(contractInfo) && Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
            mc = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
        }
        if (null != pankouFragment) {
            pankouFragment.sendTransactDetail();
            pankouFragment.updatePankouUI(mc);
        }
        if (null != timeFragment) {
            timeFragment.updateBottomUI(mc);
        }
        if (null != klineFragment) {
            klineFragment.updateBottomUI(mc);
        }
    }

    /**
     * After trade logout, mc is cleared when the contract needs a login for permission, so the
     * fragments show no live data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterTradeLoginEvent(EventBusUtil.TradeQuitLogin event) {
        if (!PermissionUtils.havePermission(contractInfo)) {
            mc = null;
        }
        if (null != pankouFragment) {
            pankouFragment.clearTransaction();
            pankouFragment.updatePankouUI(mc);
        }
        if (null != timeFragment) {
            timeFragment.updateBottomUI(mc);
        }
        if (null != klineFragment) {
            klineFragment.updateBottomUI(mc);
        }
    }

    /**
     * Clears screen flags, tears down the fast order window, stops this screen's timers and saves
     * the day/year choice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Global.isInTimeFragment = false;
        Global.isInKlineFragment = false;

        LogUtils.e("ffffff----------ContractDetailActivity2-----onDestroy()");
        Global.isInContractDetailsActivity = false;
        // The window is hidden first if showing, then destroyed and released.
        if (fastOrderWindow != null) {
            if (fastOrderWindow.getIsShow()) {
                fastOrderWindow.hidePopupWindow();
            }
            fastOrderWindow.onDestroy();
            fastOrderWindow = null;
        }
        // The market timer is stopped only in timer mode; the margin detail timer only for
        // contracts passing isRongFromUs.
        if (AccessConfig.isMarketTimerOn) {
            AccessJobManager.shutDownScheduled(AccessJobManager.ACCESS_TIMER_KEY_MARKET);
        }
        if(isRongFromUs()){
            AccessJobManager.shutDownScheduled(AccessJobManager.ACCESS_TIMER_KEY_MARGIN_DETAIL_MARKET);
        }
        // Saved even if the margin tab was never shown, in which case isYearTab still holds false.
        SharePrefUtil.put(this, "tab_day_and_year", isYearTab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("contractDetailActivity2....onActivityResult", "result_ok:" + resultCode + "   requestCode:" + requestCode);
        // Results for the three request codes are handled here; anything else goes to the trade
        // fragment.
        switch (requestCode) {
            // The landscape screen may have moved the global index, so that contract is reloaded
            // and sent to the order page.
            case REQUESTCODE_TO_LAND:
                if (Global.gContractInfoList.size() > Global.gContractInfoIndex) {
                    contractInfo = Global.gContractInfoList.get(Global.gContractInfoIndex);
                    afterGetContractInfo();
                    EventBus.getDefault().post(new EventBusUtil.UpdateOrderPageShowInfo(contractInfo));
                }
                break;
            // Fast order is switched on only if some login succeeded; otherwise nothing changes.
            case REQUESTCODE_FASTORDER:
                if (!Global.isLogin && !Global.isStockLogin && !Global.isChinaFuturesLogin && !Global.isUnifiedLogin) {
                    break;
                }
                if (!Global.isFastOrderMode) {
                    Global.isFastOrderMode = true;
                }
                isFastOrderMode();
                EventBus.getDefault().post(new EventBusUtil.SendInfoToFastOrderWindow(contractInfo));
                break;
            // A successful login with RESULT_OK opens the trade tab and clears "from"; any other
            // outcome returns to the quote tab.
            case REQUESTCODE_LOGIN:
                if ((Global.isLogin || Global.isStockLogin || Global.isChinaFuturesLogin || Global.isUnifiedLogin)
                        && resultCode == RESULT_OK) {
                    // to trade
                    from = null;
                    tabSelected(3);
                } else {
                    tabSelected(0);
                }
                break;
            // Covers request code 10 from afterClickTenMarket and codes started by the trade
            // fragment's own views.
            default:
                if (null != tab2Fragment) {
                    tab2Fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Applies the global fast order flag to the UI: on hides the menu and shows the window,
     * created once; off shows the menu and hides the window.
     */
    public void isFastOrderMode() {
        if (Global.isFastOrderMode) {
            rlMenu.setVisibility(View.GONE);
            if (null == fastOrderWindow) {
                fastOrderWindow = new FastOrderWindow(this);
                fastOrderWindow.showWindow();
            } else {
                fastOrderWindow.showWindow();
            }
        } else {
            rlMenu.setVisibility(View.VISIBLE);
            if (null != fastOrderWindow) {
                fastOrderWindow.hidePopupWindow();
            }
        }
    }

    /**
     * Has effect only while the window exists and is showing; used on rotation.
     */
    public void setFastOrderWindowGone(boolean isGone) {
        if (fastOrderWindow != null && fastOrderWindow.getIsShow()) {
            fastOrderWindow.setIsGone(isGone);
        }
    }

    /**
     * While an order window is shown, time, K-line and normal trade entries cannot be tapped;
     * point trade is not touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread5(EventBusUtil.CheckOrderWindowsShow event5) {
        if (event5.getisWindowsShow()) {
            llTime.setClickable(false);
            llKline.setClickable(false);
            llNormalTrade.setClickable(false);
        } else {
            llTime.setClickable(true);
            llKline.setClickable(true);
            llNormalTrade.setClickable(true);
        }
    }

    /**
     * Both risk window events share one handler that locks or unlocks the controls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread(EventBusUtil.RiskWindowShow event) {
        afterClickOrderRiskWindowShow(event.getIsOpen());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread2(EventBusUtil.OrderRiskWindowShow event) {
        afterClickOrderRiskWindowShow(event.getIsOpen());
    }

    /**
     * While a risk window is open, navigation and refresh controls are unclickable and the fast
     * order window stops taking touches.
     */
    private void afterClickOrderRiskWindowShow(boolean isShow) {
        ivBack.setClickable(!isShow);
        ivFastOrder.setClickable(!isShow);
        tvKlineSwitch.setClickable(!isShow);
        tvTimeSwitch.setClickable(!isShow);
        ivRefresh.setClickable(!isShow);
        llTime.setClickable(!isShow);
        llKline.setClickable(!isShow);
        llNormalTrade.setClickable(!isShow);
        if (Global.isFastOrderMode) {
            fastOrderWindow.setTouchable(!isShow);
        }
    }

    /**
     * Handles rotation in place: re-applies the app language, re-requests quotes and switches
     * between portrait chrome and full-screen landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The app language is written back into the resources' configuration and the default
        // locale.
        Locale myLocale = LanguagesManager.getAppLanguage(this);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        Locale.setDefault(myLocale);
        DisplayMetrics dm = res.getDisplayMetrics();
        getBaseContext().getResources().updateConfiguration(conf, dm);

        // Quotes are requested again after the configuration change.
        reqMarket();

        // On the quote tab with time-share as the detail view, the transaction details are
        // requested again.
        if (tabIndex == 0 && null != pankouFragment && Global.gBottomDetailTabIndex == 0) {
            pankouFragment.sendTransactDetail();
        }
        // Portrait uses the short-edges cutout mode on API 28 and later, restores the bars and
        // menus and keeps the fast order window visible.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= 28) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(params);

            rlBottomMenu.setVisibility(View.VISIBLE);
            rlActionBar2.setVisibility(View.VISIBLE);
            if (!Global.isFastOrderMode) {
                rlMenu.setVisibility(View.VISIBLE);
            }
            ivFastOrder.setVisibility(View.VISIBLE);

            ActivityUtils.tryFullScreen(ContractDetailActivity2.this, false);

            // Bar colours follow the theme: white with dark font for value 0, the dark theme
            // colour otherwise; the navigation bar is only styled for non-zero themes.
            ImmersionBar.with(ContractDetailActivity2.this).fitsSystemWindows(true).navigationBarEnable(Global.gThemeSelectValue != 0)
                    .barColor(Global.gThemeSelectValue == 0 ? R.color.colorWhite : R.color.base_bg_theme_color_black)
                    .statusBarDarkFont(Global.gThemeSelectValue == 0).init();

            ViewGroup.LayoutParams lp = llRootView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            llRootView.setLayoutParams(lp);

            if (Global.isFastOrderMode) {
                setFastOrderWindowGone(false);
            }

            // Back in portrait on the time-share tab, a US contract's time switch becomes usable
            // again.
            if (tabIndex == 1) {
                if (MarketUtils.getType(contractInfo).equals(MarketTpye.US)) {
                    tvTimeSwitch.setClickable(true);
                    tvTimeSwitch.setAlpha(1f);
                }
            }
        } else {
            // Landscape uses the never cutout mode, resets the immersion bar and goes full screen.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= 28) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
            getWindow().setAttributes(params);

            ImmersionBar.with(ContractDetailActivity2.this).reset().init();

            ActivityUtils.tryFullScreen(ContractDetailActivity2.this, true);

            // 横屏布局宽度
            if(ActivityUtils.getNavigationBarHeightIfRoom(this)>0){
                // When a navigation bar takes room, the root width is set to the window width.
                ViewGroup.LayoutParams lp = llRootView.getLayoutParams();
                lp.width = DensityUtil.getWindowWidth(this);
                llRootView.setLayoutParams(lp);
            }


            // Landscape hides bottom menu, second action bar, menu and fast order button, and
            // hides the fast order window content.
            if (rlBottomMenu != null) {
                rlBottomMenu.setVisibility(View.GONE);
            }
            if (rlActionBar2 != null) {
                rlActionBar2.setVisibility(View.GONE);
            }
            if (rlMenu != null) {
                rlMenu.setVisibility(View.GONE);
            }
            if (ivFastOrder != null) {
                ivFastOrder.setVisibility(View.GONE);
            }

            if (Global.isFastOrderMode) {
                setFastOrderWindowGone(true);
            }
        }
    }

    /**
     * Back is handled in order: landscape returns to portrait tab 0, then an open screenshot popup
     * closes, then the trade tab goes back to tab 0 or finishes when opened from the option
     * dialog.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            tabSelected(0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (null != screenShotPopup && screenShotPopup.isShowing()) {
            screenShotPopup.dismiss();
        } else {
            // Only the trade tab intercepts back; the other tabs close the screen normally.
            if (tabIndex == 3) {
                if (fromOptionDialog) {
                    finish();
                } else {
                    tabSelected(0);
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Other components post this event to have the fast order flag re-applied to the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMainThread(EventBusUtil.FastOrderWindowShow event) {
        isFastOrderMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMainBack(BackEvent event) {
        // Only a screen opened with a "from" extra closes on a BackEvent.
        if (null != from) {
            finish();
        }
    }

    public void setTradType() {
        // Outside landscape time-share the time switch is enabled. In landscape time-share it is
        // enabled only for non-US contracts, and a US contract keeps its current state.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || tabIndex != 1) {
            tvTimeSwitch.setClickable(true);
            tvTimeSwitch.setAlpha(1f);
        } else {
            if (!MarketUtils.getType(contractInfo).equals(MarketTpye.US)) {
                tvTimeSwitch.setClickable(true);
                tvTimeSwitch.setAlpha(1f);
            }
        }

    }

    /**
     * Sets icons by name and drawables through the proxy; guarded by llRootView so it runs only
     * once the layout is bound.
     */
    private void setViewsColor() {
        if (null != llRootView) {
            tvTimeSwitch.setCompoundDrawables(null, null, detailProxyView.getDrawable(R.mipmap.icon_kline_datesel), null);
            tvKlineSwitch.setCompoundDrawables(null, null, detailProxyView.getDrawable(R.mipmap.icon_kline_datesel), null);
            ivRefresh.setImageDrawable(StringUtils.getImage(this, "icon_refresh"));
            ivMenu.setImageDrawable(StringUtils.getImage(this, "icon_menu_trade"));
        }
    }

    /**
     * Records the bottom tab and highlights entries 0–3; any other index is only recorded.
     */
    private void setBottom(int index) {
        bottomTabIndex = index;
        switch (index) {
            case 0:
                tvTabmenu1.setTextColor(getResources().getColor(R.color.new_bg_open));
                tvTabmenu1.setCompoundDrawables(null, detailProxyView.getDrawable(R.mipmap.main_bottom_time_select), null, null);
                setCursor(0, false);
                break;
            case 1:
                tvTabmenu2.setTextColor(getResources().getColor(R.color.new_bg_open));
                tvTabmenu2.setCompoundDrawables(null, detailProxyView.getDrawable(R.mipmap.main_bottom_kline_select), null, null);
                setCursor(1, false);
                break;
            case 2:
                tvTabmenu3.setTextColor(getResources().getColor(R.color.new_bg_open));
                tvTabmenu3.setCompoundDrawables(null, detailProxyView.getDrawable(R.mipmap.main_bottom_normal_trade_select), null, null);
                setCursor(2, false);
                break;
            case 3:
                tvTabmenu4.setTextColor(getResources().getColor(R.color.new_bg_open));
                tvTabmenu4.setCompoundDrawables(null, detailProxyView.getDrawable(R.mipmap.main_bottom_point_trade_select), null, null);
                setCursor(3, false);
                break;
            default:
                break;
        }
    }

    /**
     * Tabs 0 and 1 show their underline and swap the arrow image by isshow, true while the cycle
     * popup is open.
     */
    private void setCursor(int index, boolean isshow) {
        switch (index) {
            case 0:
                detailProxyView.showView(cursors, 0);
                cursorOneArrow.setImageResource(isshow ? R.mipmap.cursor_arrow : R.mipmap.cursor_arrow_up);
                break;
            case 1:
                detailProxyView.showView(cursors, 1);
                cursorTwoArrow.setImageResource(isshow ? R.mipmap.cursor_arrow : R.mipmap.cursor_arrow_up);
                break;
            case 2:
                // For a margin-able contract with the margin layout visible, trade underlines are
                // not moved, as tabSelected also refuses the trade tab then.
                if(contractInfo.isMarginAble() && marginLayout.getVisibility() == View.VISIBLE){
                    return;
                }
                detailProxyView.showView(cursors, 2);
                break;
            case 3:
                if(contractInfo.isMarginAble() && marginLayout.getVisibility() == View.VISIBLE){
                    return;
                }
                detailProxyView.showView(cursors, 3);
                break;
        }
    }

    /**
     * Shows or hides the overlay bar; it does nothing before binding.
     */
    public void setBottomAlphaShow(boolean isShow) {
        if (null != llBottomAlpha) {
            if (isShow) {
                llBottomAlpha.setVisibility(View.VISIBLE);
            } else {
                llBottomAlpha.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lets other components see whether the screen was opened from the option dialog.
     */
    public boolean getFromOptionDialog() {
        return fromOptionDialog;
    }

    /**
     * Adds the current contract to the recent browse table.
     */
    private void addDB() {
        AccessDbManager.create(RecentBrowseDao.class).add(contractInfo);
    }

    /**
     * resetSelected runs first, so a stock on point trade moves to 2 before setBottom highlights
     * the stored index.
     */
    private void updateBottomPointTrade() {
        resetSelected();
        setBottom(bottomTabIndex);
    }

    /**
     * Exposes the last trade bottom tab, 2 or 3, to other components.
     */
    public int getBottomTradeTabIndex() {
        return bottomTradeTabIndex;
    }

    /**
     * The first bottom label follows the time cycle; in US language only the day label is shown,
     * otherwise the time-share suffix is appended.
     */
    public void setBottomTimeText() {
        if (null != tvTabmenu1) {
            if (Global.gTimeCycle.equals(MarketConst.TIME)) {
                if (Global.appUseUSLanguage) {
                    tvTabmenu1.setText(getString(R.string.lab_market_info_1ri));
                } else {
                    tvTabmenu1.setText(getString(R.string.lab_market_info_1ri) + getString(R.string.lab_market_info_fenshi));
                }
            } else if (Global.gTimeCycle.equals(MarketConst.DAYS_TIME)) {
                if (Global.appUseUSLanguage) {
                    tvTabmenu1.setText(getString(R.string.lab_market_info_duori));
                } else {
                    tvTabmenu1.setText(getString(R.string.lab_market_info_duori) + getString(R.string.lab_market_info_fenshi));
                }
            }
        }
    }


    /**
     * The second bottom label shows the current K-line cycle text from the proxy.
     */
    public void setBottomKlineText() {
        tvTabmenu2.setText(detailProxyView.getKlineText());
    }

    /**
     * 隐藏融资tab
     */
    public void hideMarginTab() {
        // Hiding the strip also forces the price layout, so the margin layout can never stay
        // visible without its tab.
        tabLayoutRoom.setVisibility(View.GONE);
        priceLayout.setVisibility(View.VISIBLE);
        marginLayout.setVisibility(View.GONE);
    }

    /**
     * The strip is shown only for contracts passing isRongFromUs, but tab 0 is selected for every
     * contract, which through the listener shows the price layout.
     */
    public void showMarginTab() {
        if (isRongFromUs()) {
            tabLayoutRoom.setVisibility(View.VISIBLE);
        }
        // The tabs are added in initView, so index 0 exists whenever this runs after it.
        TabLayout.Tab  tabAt = tabLayout.getTabAt(0);
        Objects.requireNonNull(tabAt).select();
    }

    /**
     * Delegates the margin check used for the strip, the handler refresh and the timers to
     * PermissionUtils.
     */
    public boolean isRongFromUs() {
        return PermissionUtils.isMarginAbleByHK(contractInfo);
    }

    /**
     * Runs each time a margin-capable contract is loaded; every call replaces the listeners, the
     * list adapter and both plate lists and adapters, while the header tabs are built only once.
     */
    private void initMargin() {

        // The sort tip opens a one-button dialog whose confirm does nothing more than close it.
        ivRateSort.setOnClickListener(v -> AccessDialog.getInstance().build(this)
                .title(getString(R.string.option_reminder))
                .message(getString(R.string.app_contract_detail_rate_tips))
                .singleBtn(getString(R.string.notice_know))
                .setConfirmBtnListener(new AccessDialog.confirmBtnListener() {
                    @Override
                    public void confirmClick() {
                    }
                }).show());
        // The day/year choice saved in onDestroy is restored before the headers and tab styles are
        // drawn.
        isYearTab = SharePrefUtil.getBoolean(this, "tab_day_and_year", false);
        tabNames = getResources().getStringArray(R.array.contract_detail_margin_list_tabs);
        tabWidths = getResources().getStringArray(R.array.contract_detail_margin_list_tabs_width);
        // doRefresh runs before the adapter exists; it only touches tabs and readouts, not the
        // adapter.
        doRefresh();
        // Day and year clicks update the adapter's rate mode and redraw headers;
        // contractMarginListAdapter is assigned further down in this method, before any click can
        // arrive.
        rateTabDay.setOnClickListener(v -> {
            isYearTab = false;
            contractMarginListAdapter.setYearTabs(isYearTab);
            doRefresh();
        });
        rateTabYear.setOnClickListener(v -> {
            isYearTab = true;
            contractMarginListAdapter.setYearTabs(isYearTab);
            doRefresh();
        });
        // 设置融资列表
        ActivityUtils.setRecyclerViewVertical(this, contractList);
        // The adapter shares periodModelList and receives the column widths so rows line up with
        // the headers.
        contractMarginListAdapter = new ContractMarginListAdapter(this, R.layout.item_contract_detail_margin_contract, periodModelList,
                Arrays.asList(tabWidths));
        contractMarginListAdapter.setYearTabs(isYearTab);
        contractList.setAdapter(contractMarginListAdapter);
        // A row click only stores its index; the matching period is applied on the next
        // refreshMarginData.
        contractMarginListAdapter.setOnMarginItemClickCallback(new ContractMarginListAdapter.MarginItemClickCallback() {
            @Override
            public void onItemClick(int index) {
                periodIndex = index;
            }
        });

        // 设置盘口
        // 融资盘口
        marginInMarketList = new ArrayList<>();
        ActivityUtils.setRecyclerViewVertical(this, pankouMarginInList);
        // Both plate adapters send price taps to afterClickTenMarket with "1" for a buy side and
        // "2" for a sell side.
        pankouMarginInAdapter = new PankoutenMarketAdapter(this, R.layout.item_pankou_tenmarket, marginInMarketList, true,
                (isBuy, price) -> afterClickTenMarket(price, isBuy ? "1" : "2"));
        pankouMarginInList.setAdapter(pankouMarginInAdapter);
        // 融券盘口
        marginOutMarketList = new ArrayList<>();
        ActivityUtils.setRecyclerViewVertical(this, pankouMarginOutList);
        pankouMarginOutAdapter = new PankoutenMarketAdapter(this, R.layout.item_pankou_tenmarket, marginOutMarketList, false,
                (isBuy, price) -> afterClickTenMarket(price, isBuy ? "1" : "2"));
        pankouMarginOutList.setAdapter(pankouMarginOutAdapter);
        // The depth starts at the five-level value from Global.
        marginGrade = Global.gBSGradeFive;
        // The label first shows Global.gBSGrade, and refreshMarginData replaces it with
        // marginGrade.
        grade.setText(String.valueOf(Global.gBSGrade));
        grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The grade popup is created once for the contract at that time, then re-pointed
                // at the current contract on each click.
                if (gradePopupWindow == null) {
                    gradePopupWindow = new GradePopupWindow(ContractDetailActivity2.this, null, contractInfo, 0);
                }
                gradePopupWindow.setContractInfo(contractInfo, 0);
                gradePopupWindow.setFocusable(true);
                gradePopupWindow.setGradeText(String.valueOf(marginGrade));
                // A chosen depth becomes marginGrade and redraws the margin views immediately.
                gradePopupWindow.setRefreshListener(new GradePopupWindow.PlateRefreshListener() {
                    @Override
                    public void onRefresh(int gradeValue) {
                        marginGrade = gradeValue;
                        refreshMarginData();
                    }
                });

                // A second tap closes the open popup; opening it dims the window to half opacity.
                if (gradePopupWindow.isShowing()) {
                    gradePopupWindow.dismiss();
                } else {
                    gradePopupWindow.showAsDropDown(grade, 0, 0);
                    CommonUtils.backgroundAlpha(ContractDetailActivity2.this, 0.5f);
                }
            }
        });

    }

    /**
     * Opens the plate order popup for a tapped margin price; buySale is "1" or "2".
     */
    private void afterClickTenMarket(String price, String buySale) {

        // Taps are ignored without a contract, in fast order mode, or while the trade check window
        // is open.
        if (contractInfo == null || Global.isFastOrderMode) {
            return;
        }

        if (Global.isTradeCheckWindowShow) {
            return;
        }
        // Stocks need a stock or unified login; the login result uses code 10 and goes to
        // onActivityResult's default branch.
        if (MarketUtils.isStock(contractInfo) && !Global.isStockLogin && !Global.isUnifiedLogin) {
            Intent intent = new Intent(this, TraderLoginActivity.class);
            intent.putExtra("showType", 1);
            intent.putExtra("loginType", 2);
            startActivityForResult(intent, 10);
            return;
        }
        // A price that CommonUtils reports as empty only shows a toast.
        if (CommonUtils.isCurrPriceEmpty(price)) {
            ToastUtil.showShort(getString(R.string.orderpage_no_marketprice));
            return;
        }
        // Popup created once; a tap while it is showing closes it instead.
        if (null == panKouOrderPop) {
            panKouOrderPop = new PanKouOrderPop(this);
        }
        panKouOrderPop.setFocusable(true);
        if (panKouOrderPop.isShowing()) {
            panKouOrderPop.dismiss();
        } else {
            //读取保存的下单手数
            String num = Global.gPointOrderNumSaveMap.get(contractInfo.getExchange_Contract() + buySale);
            // The saved quantity is looked up by getExchange_Contract() followed by buySale; a
            // missing entry becomes "".
            if (CommonUtils.isEmpty(num)) {
                num = "";
            }
            // Marks the order as coming from the plate rather than point pricing before the popup
            // is filled.
            Global.gPankouOrDianjiaOrder = false;
            panKouOrderPop.setMsg(contractInfo, price, num, buySale);
            panKouOrderPop.setMarketContract(mc);
            panKouOrderPop.showAtLocation(llRootView, Gravity.CENTER, 0, 0);
            CommonUtils.backgroundAlpha(this, 0.5f);
        }
        // Tells subscribers an order window is shown, which also locks bottom tabs in
        // onEventMainThread5.
        EventBus.getDefault().post(new EventBusUtil.CheckOrderWindowsShow(0, true));
    }

    /**
     * Redraws the day/year toggles first, then the headers and readouts that depend on isYearTab.
     */
    private void doRefresh() {
        refreshYearAndDayTab();
        refreshContractsTabs();
    }

    /**
     * Builds or relabels the margin list headers and refreshes the latest rate label and readouts
     * for the current day/year mode.
     */
    private void refreshContractsTabs() {
        /*
         设置顶部tab项
         */
        String percentage;
        // Created on the first call; it stays filled afterwards, so later calls only relabel.
        if (tabsList == null)
            tabsList = new ArrayList<>();
        if (tabsList.isEmpty()) {
            // init tabs
            for (int i = 0; i < tabNames.length; i++) {
                // Header size is 10 sp in US language, 12 sp otherwise.
                TextView tab = new TextView(this);
                tab.setGravity(Gravity.CENTER);
                tab.setTextColor(getResources().getColor(R.color.color_999999_FFFFFF));
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.appUseUSLanguage ? 10 : 12);
                // These five positions get a percentage suffix that depends on isYearTab; the rest
                // show the plain name.
                if (i == 1 || i == 3 || i == 6 || i == 7 || i == 8) {
                    percentage = isYearTab ? getString(R.string.app_contract_detail_hundred_percentage) : getString(R.string.app_contract_detail_hundredhundred_percentage);
                    tab.setText(new StringBuilder(tabNames[i]).append(percentage).toString());
                } else {
                    tab.setText(tabNames[i]);
                }

                // Width comes from tabWidths in dp, e.g. "80" gives 240 px at density 3; height is
                // 40 dp.
                tabsWrapper.addView(tab, new LinearLayout.LayoutParams(
                        DensityUtil.dp2px(this, Float.parseFloat(tabWidths[i])),
                        DensityUtil.dp2px(this, 40)));
                // Stored at position i so tabsWithPercentage indexes match the header order.
                tabsList.add(i, tab);
            }
        } else {
            // Later calls only rewrite the five percentage headers, using the same suffix rule as
            // above.
            for (int i = 0; i < tabsWithPercentage.length; i++)
                tabsList.get(tabsWithPercentage[i]).setText(new StringBuilder(tabNames[tabsWithPercentage[i]]).append(isYearTab ? getString(R.string.app_contract_detail_hundred_percentage) : getString(R.string.app_contract_detail_hundredhundred_percentage)).toString());
        }

        // The latest rate label carries the same day/year suffix as the headers.
        latestRate.setText(new StringBuilder(getString(R.string.app_contract_detail_margin_latest_rate)).append(isYearTab ? getString(R.string.app_contract_detail_hundred_percentage) : getString(R.string.app_contract_detail_hundredhundred_percentage)));
        // The latest rate is converted for the selected day/year mode; missing values show "--".
        if (marginContract != null) {
            latestRateValue.setText(StringUtils.isNotEmpty(marginContract.currPrice) ? ArithDecimal.getResultByYearTab(marginContract.currPrice, isYearTab) : "--");
            dealedNum.setText(StringUtils.isNotEmpty(marginContract.filledNum) ? marginContract.filledNum : "--");
        } else {
            latestRateValue.setText("--");
            dealedNum.setText("--");
        }
    }

    /**
     * Swaps background and text colour so the selected day or year toggle stands out.
     */
    private void refreshYearAndDayTab() {
        rateTabDay.setBackgroundResource(isYearTab ? R.drawable.shape_frame_999_4dp : R.drawable.shape_columu_true_v2);
        rateTabDay.setTextColor(isYearTab ? getResources().getColor(R.color.colorGray_999999) : getResources().getColor(R.color.new_text_optional));
        rateTabYear.setBackgroundResource(isYearTab ? R.drawable.shape_columu_true_v2 : R.drawable.shape_frame_999_4dp);
        rateTabYear.setTextColor(isYearTab ? getResources().getColor(R.color.new_text_optional) : getResources().getColor(R.color.colorGray_999999));
    }

    /**
     * Redraws the margin section from periodModelList, marginMarketInfoTD and marginGrade;
     * MyHandler calls it on each message for qualifying contracts.
     */
    public void refreshMarginData() {
        if (periodModelList == null) {
            return;
        }
        // Period key taken from Global.BorrowDays at the clicked row index, 0 until a row is
        // clicked.
        currentPeriod = Global.BorrowDays.get(periodIndex);
        // The loop variable shares the field's name, hence this.marginContract; the first matching
        // period wins, and without a match the field keeps its earlier value.
        for (MarginPeriodModel marginContract : periodModelList) {
            if (TextUtils.equals(currentPeriod, marginContract.period)) {
                this.marginContract = marginContract.marketContract;
                break;
            }
        }

        // TD figures are shown, or "--", before the early return, so they update even without a
        // period match.
        tvMarginableAmount.setText(marginMarketInfoTD != null ? ArithDecimal.changeUnitStock(marginMarketInfoTD.totalVol, this) : "--");
        tvMarginableRate.setText(marginMarketInfoTD != null ? ArithDecimal.getShowString(marginMarketInfoTD.productRefRate, 2) : "--");

        // Without a period entry the list, grade and plates are left as they were.
        if (marginContract == null) {
            return;
        }

        // The notify call is posted to the view's queue so it runs after the current layout pass.
        contractList.post(() -> {
            if (contractMarginListAdapter != null) {
                contractMarginListAdapter.notifyDataSetChanged();
            }
        });

        // Grade label, latest rate label and readouts follow marginGrade and isYearTab.
        grade.setText(String.valueOf(marginGrade));
        latestRate.setText(new StringBuilder(getString(R.string.app_contract_detail_margin_latest_rate)).append(isYearTab ? getString(R.string.app_contract_detail_hundred_percentage) : getString(R.string.app_contract_detail_hundredhundred_percentage)));
        latestRateValue.setText(marginContract != null && StringUtils.isNotEmpty(marginContract.currPrice) ? ArithDecimal.getResultByYearTab(marginContract.currPrice, isYearTab) : "--");
        dealedNum.setText(StringUtils.isNotEmpty(marginContract.filledNum) ? marginContract.filledNum : "--");

        // Plate lists are rebuilt only while the margin layout is visible, saving work when the
        // price tab is shown.
        if (marginLayout != null && marginLayout.getVisibility() == View.VISIBLE) {
            if (marginInMarketList == null) {
                marginInMarketList = new ArrayList<>();
            }
            if (marginOutMarketList == null) {
                marginOutMarketList = new ArrayList<>();
            }
            // Lists are emptied and refilled in place because the adapters hold these same
            // instances.
            marginInMarketList.clear();
            marginOutMarketList.clear();
            // The proxy builds marginGrade levels per side: true for the margin-in plate, false
            // for the margin-out plate, each in the current day/year mode.
            marginInMarketList.addAll(detailProxyView.createPlateList(marginContract, marginGrade, true, isYearTab));
            marginOutMarketList.addAll(detailProxyView.createPlateList(marginContract, marginGrade, false, isYearTab));
            // Both adapters are notified through posted tasks, matching the period list above.
            pankouMarginInList.post(() -> {
                if (pankouMarginInAdapter != null) {
                    pankouMarginInAdapter.notifyDataSetChanged();
                }
            });
            pankouMarginOutList.post(() -> {
                if (pankouMarginOutAdapter != null) {
                    pankouMarginOutAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
