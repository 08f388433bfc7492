/*
 * Drives the unified-account trading screen. The top container shows one of four order panels,
 * chosen by the current contract's type. The bottom container shows five lazily created list tabs:
 * holdings, pending orders, entrusts, fills and funds. The current contract can arrive through the
 * constructor arguments, EventBus events, setContractInfo or a tap on a holding, and every one of
 * these paths ends in afterGetContractInfo, which picks the panel, requests quotes and updates
 * shared Global order state. While started, the fragment observes two market feeds and three
 * trader feeds; update() does no view work itself and only forwards message codes to
 * UnifiedTradeHandler, which fills the child fragments from cached lists. topIndex and bottomIndex
 * record which panel and tab are showing and steer that routing.
 */
package com.drateren.newmtrader.fragment.trade.unifiedaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderFloatingProfit;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.TradeListSetActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 统一账户中的交易界面
 */
public class UnifiedAccountTradeFragment extends BaseFragment implements Observer, OnUnifiedHoldItemClickListener {

    //交易界面列表记录设置界面
    private final int REQUESTCODE_TRADELIST_SET = 1;

    /**
     * Pull-to-refresh container supplied by the parent. It must be set through
     * setSmartRefreshLayout before onCreateView, because viewListener attaches the refresh
     * listener only if this field is non-null at that moment; a later call stores it but no
     * listener is ever added.
     */
    private SmartRefreshLayout smartRefreshLayout;//父亲的smartRefreshLayout控件

    private View rootView;

    /**
     * Stores the contract under the "contractInfo" key, which initView reads back from the
     * arguments; a main contract passed here is cleared to null there instead of being traded
     * against.
     */
    public static UnifiedAccountTradeFragment newInstance(ContractInfo contractInfo) {
        UnifiedAccountTradeFragment fragment = new UnifiedAccountTradeFragment();
        Bundle args = new Bundle();
        args.putSerializable("contractInfo", contractInfo);
        fragment.setArguments(args);
        return fragment;
    }

    //修改tabHost就要改这段代码
    private void onViewClicked(View view) {
        // Every tab tap first posts "HIDE_SEARCH_POP" so an open search popup closes. Each tab
        // case stores bottomIndex before calling selectShowBottomHold, because the refresh
        // listener, the red point and the settings screen all read it. The holdings tap also
        // re-runs the holdings selection, and the fund tap asks the unified feed for fresh account
        // data.
        EventBus.getDefault().post("HIDE_SEARCH_POP");
        switch (view.getId()) {
            case R.id.tv_hold:
                bottomIndex = 0;
                selectShowBottomHold(0);
                //刷新持仓
                unifiedAccountTradeFragmentHold.updateHoldSelected();
                break;
            case R.id.tv_guadan:
                bottomIndex = 1;
                selectShowBottomHold(1);
                break;
            case R.id.tv_entrust:
                bottomIndex = 2;
                selectShowBottomHold(2);
                break;
            case R.id.tv_deal:
                bottomIndex = 3;
                selectShowBottomHold(3);
                break;
            case R.id.tv_fund:
                bottomIndex = 4;
                selectShowBottomHold(4);
                //刷新资金
                unifiedTraderDataFeed.refreshAccountList();//统一账户
                break;
            case R.id.ll_title_set:
                // The settings screen cannot open while the trade check window is up. Otherwise
                // TradeListSetActivity receives 2 as its first extra and the current bottom tab as
                // its second, and an OK result comes back to onActivityResult under
                // REQUESTCODE_TRADELIST_SET.
                if(Global.isTradeCheckWindowShow) return;

                Intent intent = new Intent(getActivity(), TradeListSetActivity.class);
                intent.putExtra(TradeListSetActivity.GETINTENT_FIRST, 2);
                intent.putExtra(TradeListSetActivity.GETINTENT_SECOND, bottomIndex);
                startActivityForResult(intent, REQUESTCODE_TRADELIST_SET);
                break;
        }

    }
    /**
     * Views found in bindView. Each Dot view marks one tab as selected; only the dot of the tab
     * passed to selectShowBottomHold is visible.
     */
    private LinearLayout llUnifiedAccountTradeMiddleview;
    private FrameLayout flTop;
    private FrameLayout flBottom;
    private TextView tvHold;
    private TextView tvGuadan;
    private TextView tvEntrust;
    private TextView tvDeal;
    private TextView tvFund;
    private View vHoldDot;
    private View vGuadanDot;
    private View vEntrustDot;
    private View vDealDot;
    private View vFundDot;


    /**
     * Top order panels, created on first use by selectShowTopTradeOrder and afterwards only shown
     * or hidden. topIndex 0 to 3 maps to futures five-level, futures one-level, stock five-level
     * and stock one-level, in that order.
     */
    private StockTradeFiveMarketFragment stockTradeFiveMarketFragment;
    private StockTradeOneMarketFragment stockTradeOneMarketFragment;
    private FuturesTradeFiveMarketFragment futuresTradeFiveMarketFragment;
    private FuturesTradeOneMarketFragment futuresTradeOneMarketFragment;

    /**
     * Bottom list tabs, created on first use by selectShowBottomHold. Until a tab has been shown
     * once, its field stays null and the matching refresh method skips it.
     */
    private UnifiedAccountTradeFragmentHold unifiedAccountTradeFragmentHold;
    private UnifiedAccountTradeFragmentGuadan unifiedAccountTradeFragmentGuadan;
    private UnifiedAccountTradeFragmentEntrust unifiedAccountTradeFragmentEntrust;
    private UnifiedAccountTradeFragmentFilled unifiedAccountTradeFragmentFilled;
    private UnifiedAccountTradeFragmentFund unifiedAccountTradeFragmentFund;


    // 当前的合约信息
    private ContractInfo contractInfo;

    // 收包
    private UnifiedTraderDataFeed unifiedTraderDataFeed;

    // 统管家账户的收包
    private UnifiedTraderFloatingProfit unifiedTraderFloatingProfit;
    // 期货收包
    private MarketDataFeed marketDataFeed;
    // 股票收包
    private StockMarketDataFeed stockMarketDataFeed;

    // 控件对象
    private FragmentManager fragmentManager;

    /**
     * Holds 0 to 3 and is set only in afterGetContractInfo. The handler uses it to send quotes and
     * availability updates to the top panel that is actually visible.
     */
    private int topIndex; // 顶部tab
    /**
     * Holds 0 to 4 for holdings, pending, entrust, fills and funds. It starts at 0, so holdings
     * are the first tab shown.
     */
    private int bottomIndex; // 底部tab

    /**
     * Created in initView after the first selectShowBottomHold, so that first call sends no
     * handler message. The handler keeps only a weak reference to this fragment.
     */
    private UnifiedTradeHandler handler;

    @Override
    protected int layoutId() {
        return R.layout.fragment_unified_account_trade;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. Views must be bound before initView selects a tab. setViewsColor runs
        // after initView so the red point sees the floating-profit feed that initView obtains.
        // viewListener runs last and needs the parent's refresh layout to be set already.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        bindView(rootView);
        initView();
        setViewsColor();
        viewListener();
        return rootView;
    }

    // 初始化界面
    private void initView() {
        // The child fragment manager must exist before selectShowBottomHold begins its
        // transaction.
        fragmentManager = getChildFragmentManager();
        //底部的底下的选中状态
        selectShowBottomHold(bottomIndex); // 刚初始化要显示持仓

        handler = new UnifiedTradeHandler(this);

        // socket
        unifiedTraderDataFeed = UnifiedTraderDataFeedFactory.getInstances(getActivity());
        // unifiedTraderFloatingProfit holds the cached lists that onResume, the handler and the
        // red point read. The two market feeds are the ones afterGetContractInfo sends quote
        // requests to.
        unifiedTraderFloatingProfit = unifiedTraderDataFeed.getUnifiedFloatingProfit();
        marketDataFeed = MarketDataFeedFactory.getInstances();
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();


        // 获取当前构造器传来的数据
        contractInfo = (ContractInfo) getArguments().get("contractInfo");
        LogUtils.i("UnifiedAccountTradeFragment....contractInfo::::", contractInfo);
        // A main contract is not kept for ordering; the field is cleared before the panels are
        // configured.
        if (MarketUtils.isMainContract(contractInfo)) {
            contractInfo = null;
        }
        // Runs even when the contract is null, and each of its branches calls
        // selectShowTopTradeOrder, so a top panel is set up on first view.
        afterGetContractInfo();
    }

    public void setSmartRefreshLayout(SmartRefreshLayout smartRefreshLayout) {
        this.smartRefreshLayout = smartRefreshLayout;
    }


    @Override
    public void onResume() {
        super.onResume();

        // 刷新各自的数据
        refreshHoldData(unifiedTraderFloatingProfit.getHoldList());
        // Child tabs receive data only through these refresh calls or the handler. On resume, each
        // created tab is refilled from the lists cached in unifiedTraderFloatingProfit, and tabs
        // not yet created are skipped.
        refreshGuadanData(unifiedTraderFloatingProfit.getGuadanList());
        refreshEntrustData(unifiedTraderFloatingProfit.getEntrustList());
        // Fills show either the per-trade detail list or the totals list, chosen by
        // Global.isShowMingXi_Unified. The pull-to-refresh listener and handler case 4 make the
        // same choice.
        if (Global.isShowMingXi_Unified) {
            refreshFilledData(unifiedTraderFloatingProfit.getFilledList());
        } else {
            refreshFilledData(unifiedTraderFloatingProfit.getFilledTotalList());
        }
        refreshFundData(unifiedTraderFloatingProfit.getFundList());

        // 修改资金的实时权益、可用的颜色
        if(unifiedAccountTradeFragmentFund != null && unifiedAccountTradeFragmentFund.getUserVisibleHint()) {
            // Only a fund tab whose user-visible hint is set redraws its title colors here.
            unifiedAccountTradeFragmentFund.setFundTitle();
        }

        LogUtils.e("UnifiedAccountTradeFragment-----1-----onResume Global.gIsInOrderPager = "+ Global.gIsInOrderPager);

        // Entering the page clears the remembered closing-position contract and marks the order
        // page as current. onPause reads gIsInOrderPager to decide whether it must reset the
        // panels.
        Global.gClickChiCang = "";
        Global.gIsInOrderPager = true;

        LogUtils.e("UnifiedAccountTradeFragment-----2-----onResume Global.gIsInOrderPager = "+ Global.gIsInOrderPager);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        LogUtils.e("UnifiedAccountTradeFragment----------onHiddenChanged hidden = "+hidden);

        Global.gClickChiCang = "";
        // Hiding clears the remembered closing-position contract and re-runs afterGetContractInfo,
        // so the panels and quote requests follow the current contract again.
        if(hidden) {
            afterGetContractInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtils.e("UnifiedAccountTradeFragment----------onPause Global.gIsInOrderPager = "+Global.gIsInOrderPager);

        // When the flag is true, nothing is reset here; the reset otherwise mirrors
        // onHiddenChanged.
        if(!Global.gIsInOrderPager) {//true已知在Activity中切换到其他fragment false不清楚，比如可能切换到交易记录了
            LogUtils.e("UnifiedAccountTradeFragment----------onPause Done");

            Global.gClickChiCang = "";
            afterGetContractInfo();
        }
    }

    /**
     * 收到更新委托数量的事件时，重新加载当前合约信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpEvent(String event) {
        // Events arrive as plain strings, and only "UPDATE_ORDER_NUM" is handled. It resets the
        // panels the same way onHiddenChanged does.
        if ("UPDATE_ORDER_NUM".equals(event)) {
            LogUtils.e("UnifiedAccountTradeFragment----------UPDATE_ORDER_NUM");

            Global.gClickChiCang = "";

            afterGetContractInfo();
        }
    }

    private void viewListener() {

        if (smartRefreshLayout != null) {
            // Pull-to-refresh asks the unified feed for the list of the tab named by bottomIndex.
            // The answer comes back later as a TraderTag through update() and the handler, whose
            // cases 1 to 5 end a running refresh as a success. finishRefresh(5000, false)
            // schedules a failed finish after 5000 ms in case no answer arrives first.
            smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
                // Fills follow the same detail/total flag as onResume; for example, with the flag
                // off, case 3 requests the totals list.
                switch (bottomIndex) {
                    case 0: // 持仓
                        unifiedTraderDataFeed.refreshHoldTotalList();
                        break;
                    case 1: // 挂单
                        unifiedTraderDataFeed.refreshQueueList();
                        break;
                    case 2: //  委托
                        unifiedTraderDataFeed.refreshOrderList();
                        break;
                    case 3: // 成交
                        if (Global.isShowMingXi_Unified) {
                            unifiedTraderDataFeed.refreshFilledList();
                        } else {
                            unifiedTraderDataFeed.refreshFilledTotalList();
                        }
                        break;
                    case 4: // 资金
                        unifiedTraderDataFeed.refreshAccountList();
                        break;

                }
                // 关闭刷新
                smartRefreshLayout.finishRefresh(5000, false);
            });
        }

    }


    // 选择显示顶部的下单
    private void selectShowTopTradeOrder(int index) {
        // Every existing top panel is hidden in the same transaction, so only the chosen panel is
        // visible after the commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideTopOrderFragment(transaction);
        switch (index) {
            case 0: // 期货五档
                // First use creates the panel with the contract as its argument. Later uses reuse
                // the instance, show it and push the contract through setContractInfo, since its
                // arguments are not read again.
                if (futuresTradeFiveMarketFragment == null) {
                    futuresTradeFiveMarketFragment = FuturesTradeFiveMarketFragment.newInstance(contractInfo);
                    transaction.add(R.id.fl_top, futuresTradeFiveMarketFragment);
                } else {
                    transaction.show(futuresTradeFiveMarketFragment);
                    futuresTradeFiveMarketFragment.setContractInfo(contractInfo);
                }
                break;
            case 1: // 期货一档
                if (futuresTradeOneMarketFragment == null) {
                    futuresTradeOneMarketFragment = FuturesTradeOneMarketFragment.newInstance(contractInfo);
                    transaction.add(R.id.fl_top, futuresTradeOneMarketFragment);
                } else {
                    transaction.show(futuresTradeOneMarketFragment);
                    futuresTradeOneMarketFragment.setContractInfo(contractInfo);
                }
                break;
            case 2: // 股票五档
                if (stockTradeFiveMarketFragment == null) {
                    stockTradeFiveMarketFragment = StockTradeFiveMarketFragment.newInstance(contractInfo);
                    transaction.add(R.id.fl_top, stockTradeFiveMarketFragment);
                } else {
                    transaction.show(stockTradeFiveMarketFragment);
                    stockTradeFiveMarketFragment.setContractInfo(contractInfo);
                }
                break;
            case 3: // 股票一档
                if (stockTradeOneMarketFragment == null) {
                    stockTradeOneMarketFragment = StockTradeOneMarketFragment.newInstance(contractInfo);
                    transaction.add(R.id.fl_top, stockTradeOneMarketFragment);
                } else {
                    transaction.show(stockTradeOneMarketFragment);
                    stockTradeOneMarketFragment.setContractInfo(contractInfo);
                }
                break;
        }
        // commitAllowingStateLoss lets this run from event and lifecycle callbacks even after
        // state has been saved, at the cost of the change possibly being dropped on state restore.
        transaction.commitAllowingStateLoss();
    }

    // 选择显示底部的持仓查询
    private void selectShowBottomHold(int index) {
        // Uses the same hide-all-then-show pattern as the top panels. reSetMiddleTabSelected first
        // returns every tab to unselected, 14sp and no dot, and then the chosen tab is set to
        // selected, 16sp and a visible dot.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideBottomHoldFragment(transaction);
        reSetMiddleTabSelected();
        switch (index) {
            case 0: // 持仓
                tvHold.setSelected(true);
                tvHold.setTextSize(16.0f);
                vHoldDot.setVisibility(View.VISIBLE);
                if (unifiedAccountTradeFragmentHold == null) {
                    unifiedAccountTradeFragmentHold = UnifiedAccountTradeFragmentHold.newInstance();
                    // Only the holdings tab gets an item listener, which routes its taps to
                    // onHoldItemClick.
                    unifiedAccountTradeFragmentHold.setOnFuturesHoldItemClickListener(this);

                    transaction.add(R.id.fl_bottom, unifiedAccountTradeFragmentHold);
                } else {

                    transaction.show(unifiedAccountTradeFragmentHold);
                }
                break;
            case 1: // 挂单
                tvGuadan.setSelected(true);
                tvGuadan.setTextSize(16.0f);
                vGuadanDot.setVisibility(View.VISIBLE);
                if (unifiedAccountTradeFragmentGuadan == null) {
                    unifiedAccountTradeFragmentGuadan = UnifiedAccountTradeFragmentGuadan.newInstance();
                    transaction.add(R.id.fl_bottom, unifiedAccountTradeFragmentGuadan);
                } else {
                    transaction.show(unifiedAccountTradeFragmentGuadan);
                }
                break;
            case 2: // 委托
                tvEntrust.setSelected(true);
                tvEntrust.setTextSize(16.0f);
                vEntrustDot.setVisibility(View.VISIBLE);
                if (unifiedAccountTradeFragmentEntrust == null) {
                    unifiedAccountTradeFragmentEntrust = UnifiedAccountTradeFragmentEntrust.newInstance();
                    transaction.add(R.id.fl_bottom, unifiedAccountTradeFragmentEntrust);
                } else {
                    transaction.show(unifiedAccountTradeFragmentEntrust);
                }

                break;
            case 3: // 成交
                tvDeal.setSelected(true);
                tvDeal.setTextSize(16.0f);
                vDealDot.setVisibility(View.VISIBLE);
                if (unifiedAccountTradeFragmentFilled == null) {
                    unifiedAccountTradeFragmentFilled = UnifiedAccountTradeFragmentFilled.newInstance();
                    transaction.add(R.id.fl_bottom, unifiedAccountTradeFragmentFilled);
                } else {
                    transaction.show(unifiedAccountTradeFragmentFilled);
                }
                break;
            case 4: // 资金
                tvFund.setSelected(true);
                tvFund.setTextSize(16.0f);
                vFundDot.setVisibility(View.VISIBLE);
                if (unifiedAccountTradeFragmentFund == null) {
                    unifiedAccountTradeFragmentFund = UnifiedAccountTradeFragmentFund.newInstance();
                    transaction.add(R.id.fl_bottom, unifiedAccountTradeFragmentFund);
                } else {
                    transaction.show(unifiedAccountTradeFragmentFund);
                }
                break;

        }

        // The red point depends on bottomIndex, which callers set before calling here, so the
        // point disappears as soon as the pending tab is chosen.
        updateGuaDanRedPoint();
        transaction.commitAllowingStateLoss();
        // the shown tab gets its list (handler cases 1 to 5), as onResume does: under the detail
        // page's STARTED cap onResume never runs
        if (handler != null) {
            // For example, index 4 (funds) sends message 5, the fund-list case, and index 0 sends
            // message 1, the holdings case.
            handler.sendEmptyMessage(index + 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Observers are added here and removed in onStop, so quotes and trader updates reach
        // update() only while the fragment is started. The trader factories are looked up with the
        // activity on each call rather than kept in fields.
        marketDataFeed.addObserver(this);
        stockMarketDataFeed.addObserver(this);
        unifiedTraderFloatingProfit.addObserver(this);
        TraderDataFeedFactory.getInstances(getActivity()).addObserver(this);
        StockTraderDataFeedFactory.getInstances(getActivity()).addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        marketDataFeed.deleteObserver(this);
        stockMarketDataFeed.deleteObserver(this);
        unifiedTraderFloatingProfit.deleteObserver(this);
        TraderDataFeedFactory.getInstances(getActivity()).deleteObserver(this);
        StockTraderDataFeedFactory.getInstances(getActivity()).deleteObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The market observers are removed again and their references dropped. The trader
        // observers are removed only in onStop.
        if (marketDataFeed != null) {
            marketDataFeed.deleteObserver(this);
            marketDataFeed = null;
        }

        if (stockMarketDataFeed != null) {
            stockMarketDataFeed.deleteObserver(this);
            stockMarketDataFeed = null;
        }


    }

    /**
     * 隐藏顶部
     */
    private void hideTopOrderFragment(FragmentTransaction transaction) {
        // The isHidden checks avoid queueing a hide for a panel that is already hidden, and panels
        // never created are skipped.
        if (futuresTradeFiveMarketFragment != null) {
            if (!futuresTradeFiveMarketFragment.isHidden()) {
                transaction.hide(futuresTradeFiveMarketFragment);
            }
        }

        if (futuresTradeOneMarketFragment != null) {
            if (!futuresTradeOneMarketFragment.isHidden()) {
                transaction.hide(futuresTradeOneMarketFragment);
            }
        }

        if (stockTradeFiveMarketFragment != null) {
            if (!stockTradeFiveMarketFragment.isHidden()) {
                transaction.hide(stockTradeFiveMarketFragment);
            }
        }
        if (stockTradeOneMarketFragment != null) {
            if (!stockTradeOneMarketFragment.isHidden()) {
                transaction.hide(stockTradeOneMarketFragment);
            }
        }

    }

    /**
     * 隐藏底部
     */
    private void hideBottomHoldFragment(FragmentTransaction transaction) {
        // Same rule as the top: only tabs that have been created and are still visible get a hide
        // in this transaction.
        if (unifiedAccountTradeFragmentHold != null) {
            if (!unifiedAccountTradeFragmentHold.isHidden()) {
                transaction.hide(unifiedAccountTradeFragmentHold);
            }
        }
        if (unifiedAccountTradeFragmentGuadan != null) {
            if (!unifiedAccountTradeFragmentGuadan.isHidden()) {
                transaction.hide(unifiedAccountTradeFragmentGuadan);
            }
        }
        if (unifiedAccountTradeFragmentEntrust != null) {
            if (!unifiedAccountTradeFragmentEntrust.isHidden()) {
                transaction.hide(unifiedAccountTradeFragmentEntrust);
            }
        }
        if (unifiedAccountTradeFragmentFilled != null) {
            if (!unifiedAccountTradeFragmentFilled.isHidden()) {
                transaction.hide(unifiedAccountTradeFragmentFilled);
            }
        }
        if (unifiedAccountTradeFragmentFund != null) {
            if (!unifiedAccountTradeFragmentFund.isHidden()) {
                transaction.hide(unifiedAccountTradeFragmentFund);
            }
        }

    }

    /**
     * 重新设置下面的TabHost
     */
    private void reSetMiddleTabSelected() {
        // Gives all five labels the unselected look, 14sp text and hidden dots;
        // selectShowBottomHold then highlights exactly one tab.
        tvHold.setSelected(false);
        tvGuadan.setSelected(false);
        tvEntrust.setSelected(false);
        tvDeal.setSelected(false);
        tvFund.setSelected(false);

        tvHold.setTextSize(14.0f);
        tvGuadan.setTextSize(14.0f);
        tvEntrust.setTextSize(14.0f);
        tvDeal.setTextSize(14.0f);
        tvFund.setTextSize(14.0f);

        vHoldDot.setVisibility(View.GONE);
        vGuadanDot.setVisibility(View.GONE);
        vEntrustDot.setVisibility(View.GONE);
        vDealDot.setVisibility(View.GONE);
        vFundDot.setVisibility(View.GONE);
    }



    // 设置合约信息
    public void setContractInfo(ContractInfo contractInfo) {
        // The field is replaced before the null check. A null argument therefore clears the
        // current contract and shows a toast, but leaves the panels and quote requests as they
        // were.
        this.contractInfo = contractInfo;
        if (contractInfo == null) {
            ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo));
            return;
        }
        afterGetContractInfo();
    }


    //收到容器发过来的数据，更新本界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMainThread(EventBusUtil.UnifiedAccountSendInfo event) {
        // As in setContractInfo, the field is overwritten before the null check, so a null
        // contract in the event clears the selection without reconfiguring anything.
        contractInfo = event.getContractInfo();

        if (contractInfo == null) {
            ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo));
            return;
        }
        afterGetContractInfo();
        // After the panels are set up, ClickOrderPageEvent(1, contract) is posted so other
        // subscribers learn which contract this page now trades.
        EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(1,contractInfo));
    }

    /**
     * 账户发来的委托或成交响应信息处理，在这里得到contractInfo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMainThread2(EventBusUtil.UnifiedAccountSendResponseInfo event) {
        // Only one response is used; when both an order and a fill response are present, the order
        // response wins.
        if (event == null) return;

        ContractInfo contractInfo = null;

        if (event.getOrderResponseInfo() != null) { // 账户发来的是一个委托信息
            OrderResponseInfo info = event.getOrderResponseInfo();
            // Tables are tried in a fixed order: futures, options, stocks, TurbineDao, then stock
            // options, stopping at the first hit. The first four take exchange code followed by
            // contract code as one key, so exchange AB and code 123 become AB123. The stock option
            // table takes the two parts separately.
            contractInfo = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(info.exchangeCode + info.code);
            if (contractInfo == null) {
                contractInfo = AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(info.exchangeCode + info.code);
            }
            if (contractInfo == null) {
                contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(info.exchangeCode+info.code);
            }
            if (contractInfo == null) {
                contractInfo = AccessDbManager.create(TurbineDao.class).getContractInfoByStockNo(info.exchangeCode+info.code);
            }
            if (contractInfo == null) {
                contractInfo = AccessDbManager.create(StockOptionContractDao.class)
                        .getContractInfo(info.exchangeCode, info.code);
            }

        } else if (event.getFilledResponseInfo() != null) { // 账户发来的是一个成交信息
            // Fill responses go through the same five-table lookup chain as order responses.
            FilledResponseInfo info = event.getFilledResponseInfo();
            contractInfo = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(info.exchangeCode + info.code);
            if (contractInfo == null) {
                contractInfo = AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(info.exchangeCode + info.code);
            }
            if (contractInfo == null) {
                contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(info.exchangeCode+info.code);
            }
            if (contractInfo == null) {
                contractInfo = AccessDbManager.create(TurbineDao.class).getContractInfoByStockNo(info.exchangeCode+info.code);
            }
            if (contractInfo == null) {
                contractInfo = AccessDbManager.create(StockOptionContractDao.class)
                        .getContractInfo(info.exchangeCode, info.code);
            }
        }

        // A contract found in no table leaves the current contract and all panels unchanged.
        if (contractInfo == null) return;

        this.contractInfo = contractInfo;

        // The shared contract list is reduced to this single contract at index 0, so any screen
        // reading Global.gContractInfoList sees it as the only and current entry.
        Global.gContractInfoList.clear();
        Global.gContractInfoList.add(contractInfo);
        Global.gContractInfoIndex = 0;

        afterGetContractInfo();
        EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(1,contractInfo));

    }

    // 得到合约信息后，初始化数据
    public void afterGetContractInfo() {
        //需要更新持仓的，把最新的合约信息传给持仓
        if(unifiedAccountTradeFragmentHold != null) {
            // The holdings tab receives the contract as it stands before the type checks below.
            unifiedAccountTradeFragmentHold.setContraceInfo(contractInfo);
        }
        // Futures set both the unified and the futures order contract in Global. Energy contracts
        // get the one-level panel (topIndex 1); other futures get the five-level panel (0).
        if (MarketUtils.isGlobalFuture(contractInfo)) { // 如果是期货
            Global.gContractInfoForOrder_unifie = contractInfo;
            Global.gContractInfoForOrder = contractInfo;
            if (TradeUtil.isEnergyInfo(contractInfo)) {
                topIndex = 1;
                selectShowTopTradeOrder(topIndex);
            } else {
                topIndex = 0;
                selectShowTopTradeOrder(topIndex);
            }
        } else if (MarketUtils.isStock(contractInfo)) {
            // Stocks set the unified and the stock order contract in Global.
            Global.gContractInfoForOrder_unifie = contractInfo;
            Global.gContractInfoForOrder_stock = contractInfo;
            // US and SG stocks use the one-level stock panel (3), and all other stocks use the
            // five-level stock panel (2).
            if (MarketUtils.isUSStock(contractInfo) || MarketUtils.isSGStock(contractInfo)) {
                topIndex = 3;
                selectShowTopTradeOrder(topIndex);
            } else {
                topIndex = 2;
                selectShowTopTradeOrder(topIndex);
            }
        } else {
            // Any other contract is dropped, the Global order contracts keep their previous
            // values, and the futures five-level panel is shown with no contract.
            contractInfo = null;
            topIndex = 0;
            selectShowTopTradeOrder(topIndex);

        }

        // 是期货就显示深度行情
        if (MarketUtils.isFuture(contractInfo)) {
            // Quote requests test isFuture, a separate check from isGlobalFuture above. With
            // Global.userNewMarket set, a one-type request and a ten-level request for this
            // contract are both sent at Global.MARKETTIMEINTERVAL; otherwise only doreqMarket is
            // sent.
            if (Global.userNewMarket) {
                marketDataFeed.doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
                marketDataFeed.doreqMarketTenType(contractInfo,Global.MARKETTIMEINTERVAL,"+");
            } else {
                marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
            }
        } else if (MarketUtils.isStock(contractInfo)) {
            // Stock contracts request quotes from the stock feed at the same interval.
            stockMarketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
        }

        // Holdings re-run their selection only when a contract survived the checks above.
        if (contractInfo != null) {
            //刷新持仓
            if (unifiedAccountTradeFragmentHold != null) {
                unifiedAccountTradeFragmentHold.updateHoldSelected();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {

        // A quote is forwarded only when both its code and exchange code match the current
        // contract. contractInfo is read once into a local, so both comparisons use the same
        // object even if the field is replaced meanwhile.
        if (data instanceof MarketInfo) { // 实时报价的数据
            MarketInfo marketInfo = (MarketInfo) data;
            ContractInfo currentContractInfo = contractInfo;
            if (currentContractInfo == null) return;
            // 不是当前合约信息，return
            if (!currentContractInfo.getContractNo().equals(marketInfo.code ))
                return;
            if (!currentContractInfo.getExchangeNo().equals(marketInfo.exchangeCode))
                return;
            // The handler is the only path from here to the views; message 0 carries the quote in
            // obj.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        } else if (data instanceof TraderTag) {
            TraderTag info = (TraderTag) data;

            // The trader tags 606 to 610 map to handler codes 1 to 5, one per bottom tab in tab
            // order. For example, 608 refreshes the entrust list through code 3.
            if (info.mType == 606) { // 持仓列表
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            } else if (info.mType == 607) { // 挂单列表，更新点小气泡
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
            } else if (info.mType == 608) {// 委托列表
                if (handler != null) {
                    handler.sendEmptyMessage(3);
                }
            } else if (info.mType == 609) { // 成交列表
                if (handler != null) {
                    handler.sendEmptyMessage(4);
                }
            } else if (info.mType == 610) { // 资金列表
                if (handler != null) {
                    handler.sendEmptyMessage(5);
                }
            } else if (info.mType == 315) { // 委托错误信息框
                // Code 315 is forwarded only while a contract is selected and the tag's message
                // equals the exchange number combined with the contract number of that contract.
                if (contractInfo != null) {
                    if (info.TRADER_TYPE_ERROR_MSG != null
                            && info.TRADER_TYPE_ERROR_MSG
                            .equals(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()))) {
                        if (handler != null) {
                            handler.sendEmptyMessage(6);
                        }
                    }
                }

            } else if (info.mType == 310
                    || info.mType == 314 || info.mType == 303
                    || info.mType == 312 || info.mType == 308
                    || info.mType == 309) {
                // These six tag types only trigger code 7, which re-evaluates the stock five-level
                // panel.
                if (handler != null) {
                    handler.sendEmptyMessage(7);
                }
            }

        }
    }

    /**
     * The handler is static and holds the fragment only weakly, so queued messages do not keep a
     * destroyed fragment reachable. Each message re-reads the reference and is dropped if the
     * fragment has been collected.
     */
    public static class UnifiedTradeHandler extends Handler {
        private WeakReference<UnifiedAccountTradeFragment> weakReference;

        UnifiedTradeHandler(UnifiedAccountTradeFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            final UnifiedAccountTradeFragment fragment = weakReference.get();

            // Messages run on the looper of the thread that built the handler, which is the thread
            // where initView ran.
            switch (msg.what) {
                case 0: // 实时报价数据
                    MarketInfo info = (MarketInfo) msg.obj;

                    // A quote goes to the top panel that matches topIndex, if that panel exists.
                    // The holdings tab receives every quote that passed the contract filter in
                    // update().
                    if (fragment.topIndex == 0 && fragment.futuresTradeFiveMarketFragment != null) { // 期货五档
                        fragment.futuresTradeFiveMarketFragment.setMarketInfo(info);
                    } else if (fragment.topIndex == 1 && fragment.futuresTradeOneMarketFragment != null) { // 期货一档
                        fragment.futuresTradeOneMarketFragment.setMarketInfo(info);
                    } else if (fragment.topIndex == 2 && fragment.stockTradeFiveMarketFragment != null) { // 股票五档
                        fragment.stockTradeFiveMarketFragment.setMarketInfo(info);
                    } else if (fragment.topIndex == 3 && fragment.stockTradeOneMarketFragment != null) { // 股票一档
                        fragment.stockTradeOneMarketFragment.setMarketInfo(info);
                    }
                    if (fragment.unifiedAccountTradeFragmentHold != null) {
                        fragment.unifiedAccountTradeFragmentHold.setMarketInfo(info);
                    }
                    // The stock five-level panel also re-evaluates its three extra displays after
                    // each quote; cases 1 to 5 repeat this after each list change.
                    if (fragment.topIndex == 2 && fragment.stockTradeFiveMarketFragment != null) {
                        fragment.stockTradeFiveMarketFragment.isShowSuigu();
                        fragment.stockTradeFiveMarketFragment.isShowAvailable();
                        fragment.stockTradeFiveMarketFragment.isShowMargin();
                    }

                    break;
                case 1: // 持仓列表
                    // Cases 1 to 5 share one shape: refill the matching tab from the cached list,
                    // end a running pull-to-refresh as a success, then refresh the stock
                    // five-level panel if it is the visible panel. Each case stops early when no
                    // floating-profit feed is held.
                    if (fragment.unifiedTraderFloatingProfit == null) return;

                    fragment.refreshHoldData(fragment.unifiedTraderFloatingProfit.getHoldList());
                    // 关闭刷新
                    if (fragment.smartRefreshLayout != null && fragment.smartRefreshLayout.isRefreshing())
                        fragment.smartRefreshLayout.finishRefresh(true);

                    // 如果当前显示 股票五档
                    if (fragment.topIndex == 2 && fragment.stockTradeFiveMarketFragment != null) {
                        fragment.stockTradeFiveMarketFragment.isShowSuigu();
                        fragment.stockTradeFiveMarketFragment.isShowAvailable();
                        fragment.stockTradeFiveMarketFragment.isShowMargin();
                    }
                    break;
                case 2: // 挂单列表，更新点小气泡
                    if (fragment.unifiedTraderFloatingProfit == null) return;

                    // Pending orders also drive the red point on the pending tab, so the point is
                    // recomputed after every pending-list change.
                    fragment.refreshGuadanData(fragment.unifiedTraderFloatingProfit.getGuadanList());
                    // 关闭刷新
                    if (fragment.smartRefreshLayout != null && fragment.smartRefreshLayout.isRefreshing())
                        fragment.smartRefreshLayout.finishRefresh(true);

                    // 如果当前显示 股票五档
                    if (fragment.topIndex == 2 && fragment.stockTradeFiveMarketFragment != null) {
                        fragment.stockTradeFiveMarketFragment.isShowSuigu();
                        fragment.stockTradeFiveMarketFragment.isShowAvailable();
                        fragment.stockTradeFiveMarketFragment.isShowMargin();
                    }

                    // 挂单刷新点小
                    fragment.updateGuaDanRedPoint();
                    break;
                case 3: // 委托列表
                    if (fragment.unifiedTraderFloatingProfit == null) return;
                    fragment.refreshEntrustData(fragment.unifiedTraderFloatingProfit.getEntrustList());
                    // 关闭刷新
                    if (fragment.smartRefreshLayout != null && fragment.smartRefreshLayout.isRefreshing())
                        fragment.smartRefreshLayout.finishRefresh(true);
                    // 如果当前显示 股票五档
                    if (fragment.topIndex == 2 && fragment.stockTradeFiveMarketFragment != null) {
                        fragment.stockTradeFiveMarketFragment.isShowSuigu();
                        fragment.stockTradeFiveMarketFragment.isShowAvailable();
                        fragment.stockTradeFiveMarketFragment.isShowMargin();
                    }
                    break;
                case 4: // 成交列表
                    // Uses the same detail/total choice as onResume and the refresh listener.
                    if (fragment.unifiedTraderFloatingProfit == null) return;
                    // 是否显示明细
                    fragment.refreshFilledData((Global.isShowMingXi_Unified)
                            ? fragment.unifiedTraderFloatingProfit.getFilledList(): fragment.unifiedTraderFloatingProfit.getFilledTotalList());
                    // 关闭刷新
                    if (fragment.smartRefreshLayout != null && fragment.smartRefreshLayout.isRefreshing())
                        fragment.smartRefreshLayout.finishRefresh(true);
                    // 如果当前显示 股票五档
                    if (fragment.topIndex == 2 && fragment.stockTradeFiveMarketFragment != null) {
                        fragment.stockTradeFiveMarketFragment.isShowSuigu();
                        fragment.stockTradeFiveMarketFragment.isShowAvailable();
                        fragment.stockTradeFiveMarketFragment.isShowMargin();
                    }
                    break;
                case 5: // 资金列表更新
                    if (fragment.unifiedTraderFloatingProfit == null) return;
                    fragment.refreshFundData(fragment.unifiedTraderFloatingProfit.getFundList());
                    // 关闭刷新
                    if (fragment.smartRefreshLayout != null && fragment.smartRefreshLayout.isRefreshing())
                        fragment.smartRefreshLayout.finishRefresh(true);
                    // 如果当前显示 股票五档
                    if (fragment.topIndex == 2 && fragment.stockTradeFiveMarketFragment != null) {
                        fragment.stockTradeFiveMarketFragment.isShowSuigu();
                        fragment.stockTradeFiveMarketFragment.isShowAvailable();
                        fragment.stockTradeFiveMarketFragment.isShowMargin();

                    }
                    break;
                case 6: // 交易返回的错误信息
                    // Error case: the five-level stock panel refreshes the same three displays as
                    // in the other cases, while the one-level stock panel runs its own three
                    // checks. Futures panels are not touched.
                    if (fragment.topIndex == 2) { // 股票五档也要更新可用 日内买入等等
                        if (fragment.stockTradeFiveMarketFragment != null) {
                            fragment.stockTradeFiveMarketFragment.isShowSuigu();
                            fragment.stockTradeFiveMarketFragment.isShowAvailable();
                            fragment.stockTradeFiveMarketFragment.isShowMargin();
                        }
                    } else if (fragment.topIndex == 3) { // 股票一档也要更新可用 日内买入等等
                        if (fragment.stockTradeOneMarketFragment != null) {
                            fragment.stockTradeOneMarketFragment.checkMaiKong();
                            fragment.stockTradeOneMarketFragment.checkPanQianHou();
                            fragment.stockTradeOneMarketFragment.setBuySaleText();
                        }
                    }
                    break;
                case 7: // 重新刷新可用

                    // Only the five-level stock panel reacts to code 7; the other panels ignore
                    // it.
                    if (fragment.topIndex == 2) { // 股票五档也要更新可用 日内买入等等
                        if (fragment.stockTradeFiveMarketFragment != null) {
                            fragment.stockTradeFiveMarketFragment.isShowSuigu();
                            fragment.stockTradeFiveMarketFragment.isShowAvailable();
                            fragment.stockTradeFiveMarketFragment.isShowMargin();
                        }
                    }
                    break;

            }


        }
    }


    /**
     * 比如在持仓界面点击了平仓，就要跳转到平仓界面，并且，你点了哪一个平仓（contractInfo）
     */
    @Override
    public void onHoldItemClick(UnifiedResponseInfoHold info) { // 如果开启风控
        // Taps are ignored while either risk window is showing.
        if (Global.isRiskWindowShow) return;
        if (Global.isOrderRiskWindowShow) return;

        if (info == null) return;
        ContractInfo contractInfo = null;
        // For infoType "0", the futures table is searched, then the options table. For "1", the
        // stock option table is used when TradeUtil.isStockOptionInfo accepts the contract number;
        // otherwise stocks are searched, then TurbineDao. Any other infoType finds nothing and the
        // tap is ignored.
        if(info.infoType.equals("0")){
            contractInfo = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(info.exchangeNo + info.contractNo);
            if (contractInfo == null){
                contractInfo = AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(info.exchangeNo + info.contractNo);
            }
        }else if(info.infoType.equals("1")){
            if (TradeUtil.isStockOptionInfo(info.contractNo)) {
                contractInfo = AccessDbManager.create(StockOptionContractDao.class)
                        .getContractInfo(info.exchangeNo, info.contractNo);
            }else{
                contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(info.exchangeNo+info.contractNo);
                if(contractInfo == null){
                    contractInfo = AccessDbManager.create(TurbineDao.class).getContractInfoByStockNo(info.exchangeNo+info.contractNo);
                }
            }
        }
        if (contractInfo == null) return;

        // From here the flow matches EventBusMainThread2, except that the tapped contract is also
        // remembered in gClickChiCang.
        this.contractInfo = contractInfo;

        Global.gContractInfoList.clear();
        Global.gContractInfoList.add(contractInfo);
        Global.gContractInfoIndex = 0;

        Global.gClickChiCang = contractInfo.getExchange_Contract();//在持仓时点了哪个合约的平仓按钮

        // gClickChiCang is set before afterGetContractInfo runs. It stays set until onResume,
        // onHiddenChanged, an onPause reset or "UPDATE_ORDER_NUM" clears it.
        afterGetContractInfo();
        EventBus.getDefault().post(new EventBusUtil.ClickOrderPageEvent(1,contractInfo));
    }

    private void bindView(View view) {
        // Each tab id is looked up twice: once into a TextView field used for styling and once
        // into a View field used for the click listener. Both lookups return the same view, so
        // disabling clicks on one affects the other.
        llUnifiedAccountTradeMiddleview = view.findViewById(R.id.ll_unified_account_trade_middleview);
        flTop = view.findViewById(R.id.fl_top);
        tvHold = (TextView) view.findViewById(R.id.tv_hold);
        tvGuadan = (TextView) view.findViewById(R.id.tv_guadan);
        // ivUnifiedPoint is the pending-order red point that updateGuaDanRedPoint shows or hides.
        ivUnifiedPoint = (ImageView) view.findViewById(R.id.iv_unified_point);
        tvEntrust = (TextView) view.findViewById(R.id.tv_entrust);
        tvDeal = (TextView) view.findViewById(R.id.tv_deal);
        tvFund = (TextView) view.findViewById(R.id.tv_fund);
        vHoldDot = view.findViewById(R.id.v_hold_dot_suspend);
        vGuadanDot = view.findViewById(R.id.v_guadan_dot_suspend);
        vEntrustDot = view.findViewById(R.id.v_entrust_dot_suspend);
        vDealDot = view.findViewById(R.id.v_deal_dot_suspend);
        vFundDot = view.findViewById(R.id.v_fund_dot_suspend);
        flBottom = view.findViewById(R.id.fl_bottom);
        mTvHold = view.findViewById(R.id.tv_hold);
        mTvGuadan = view.findViewById(R.id.tv_guadan);
        mTvEntrust = view.findViewById(R.id.tv_entrust);
        mTvDeal = view.findViewById(R.id.tv_deal);
        mTvFund = view.findViewById(R.id.tv_fund);
        mLlTitleSet = view.findViewById(R.id.ll_title_set);
        // All five tab clicks and the settings row go to onViewClicked, which dispatches on the
        // view id.
        mTvHold.setOnClickListener(view1 -> onViewClicked(view1));
        mTvGuadan.setOnClickListener(view1 -> onViewClicked(view1));
        mTvEntrust.setOnClickListener(view1 -> onViewClicked(view1));
        mTvDeal.setOnClickListener(view1 -> onViewClicked(view1));
        mTvFund.setOnClickListener(view1 -> onViewClicked(view1));
        mLlTitleSet.setOnClickListener(view12 -> {
            onViewClicked(view12);
        });
    }

    /**
     * Click targets set in bindView; styling goes through tvHold and its sibling fields, which
     * refer to the same views.
     */
    private View mTvHold;
    private View mTvGuadan;
    private ImageView ivUnifiedPoint;
    private View mTvEntrust;
    private View mTvDeal;
    private View mTvFund;
    private View mLlTitleSet;

    //刷新持仓数据
    public void refreshHoldData(List<UnifiedResponseInfoHold> list) {
        // Each refresh method does nothing until its tab has been created. Data reaches a newly
        // created tab through the handler message sent by selectShowBottomHold, or through a later
        // onResume.
        if (unifiedAccountTradeFragmentHold != null) {
            unifiedAccountTradeFragmentHold.setHoldData(list);
        }
    }
    //刷新挂单数据
    public void refreshGuadanData(List<OrderResponseInfo> list) {
        if (unifiedAccountTradeFragmentGuadan != null) {
            unifiedAccountTradeFragmentGuadan.setGuadanList(list);
        }
    }
    //刷新交易委托数据
    public void refreshEntrustData(List<OrderResponseInfo> list) {
        if (unifiedAccountTradeFragmentEntrust != null) {
            unifiedAccountTradeFragmentEntrust.setEntrustList(list);
        }
    }
    //刷新交易成交数据
    public void refreshFilledData(List<FilledResponseInfo> list) {
        if (unifiedAccountTradeFragmentFilled != null) {
            unifiedAccountTradeFragmentFilled.setFilledList(list);
        }
    }
    //刷新交易资金数据
    public void refreshFundData(List<AccountResponseInfo> list) {
        if (unifiedAccountTradeFragmentFund != null) {
            unifiedAccountTradeFragmentFund.setFundList(list);
        }
    }

    /**
     * Both risk window events feed the same clickability toggle.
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
     * 点击风控 ，处理中间tab的点击事件
     *
     * @param isOpen 风控窗口是否显示
     */
    private void afterClickOrderRiskWindowShow(boolean isOpen) {
        // An open risk window makes the five tab labels unclickable, and a closed one makes them
        // clickable again. The settings row is not changed by either event.
        if (isOpen) { // 风控显示
            tvHold.setClickable(false);
            tvGuadan.setClickable(false);
            tvEntrust.setClickable(false);
            tvDeal.setClickable(false);
            tvFund.setClickable(false);

        } else { // 风控关闭
            tvHold.setClickable(true);
            tvGuadan.setClickable(true);
            tvEntrust.setClickable(true);
            tvDeal.setClickable(true);
            tvFund.setClickable(true);

        }
    }

    /**
     * 接收交易记录设置界面返回的数据
     * 交易列表设置完毕后，刷新各列表的标题
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the settings request is acted on. Every tab created so far then
        // rebuilds its title row, and tabs still null are skipped.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_TRADELIST_SET: {
                    if (unifiedAccountTradeFragmentHold != null) {
                        unifiedAccountTradeFragmentHold.updateTitleView();
                    }
                    if (unifiedAccountTradeFragmentGuadan != null) {
                        unifiedAccountTradeFragmentGuadan.updateTitleView();
                    }
                    if (unifiedAccountTradeFragmentEntrust != null) {
                        unifiedAccountTradeFragmentEntrust.updateTitleView();
                    }
                    if (unifiedAccountTradeFragmentFilled != null) {
                        unifiedAccountTradeFragmentFilled.updateTitleView();
                    }
                    if (unifiedAccountTradeFragmentFund != null) {
                        unifiedAccountTradeFragmentFund.updateTitleView();
                    }
                    break;
                }

            }
        }
    }

    /**
     * 初始化挂单红点
     */
    private void setViewsColor() {
        // Called once after initView has set unifiedTraderFloatingProfit, so the red point
        // reflects the cached pending list from the first display.
        updateGuaDanRedPoint();
    }

    /**
     * 更新挂单红点
     */
    private void updateGuaDanRedPoint() {
        // Returns without effect if bindView has not yet found the point view.
        if (ivUnifiedPoint == null)
            return;
        // The point is hidden while the pending tab itself is showing. On any other tab it is
        // visible exactly when the cached pending list has at least one entry; for example,
        // bottomIndex 0 with two pending orders shows it, and bottomIndex 0 with an empty list
        // hides it.
        if (bottomIndex == 1) {
            ivUnifiedPoint.setVisibility(View.GONE);
        } else {

            // A missing floating-profit feed is treated like an empty pending list, so the point
            // stays hidden.
            List<OrderResponseInfo> guadanList = null;
            if (unifiedTraderFloatingProfit != null)
                guadanList = unifiedTraderFloatingProfit.getGuadanList();
            if (guadanList == null || guadanList.isEmpty()) {
                ivUnifiedPoint.setVisibility(View.GONE);
            } else {
                ivUnifiedPoint.setVisibility(View.VISIBLE);

            }
        }

    }

}
