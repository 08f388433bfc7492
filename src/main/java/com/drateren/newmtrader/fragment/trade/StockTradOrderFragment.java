/*
 * Builds the stock order page: a five-level order panel child on top, fed with quotes of the
 * chosen stock, and below it five tabbed lists of the stock account (holds, pending orders,
 * orders, fills, funds). Selecting a tab loads its column titles from the stored list settings,
 * asks the trader feed for fresh data when connected, and rebuilds the list with an adapter of
 * that tab's type. The fragment observes both the trader feed and the market feed. Quotes and
 * trade events are forwarded to a main-thread handler, and bursts of trade events are merged into
 * one list refresh. The ordering contract is shared through a global so other screens see the same
 * choice.
 */
package com.drateren.newmtrader.fragment.trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.proxyview.StockTab2TradeProxyView;
import com.dalverix.android.common.business.trade.AddViewUtil;
import com.dalverix.android.common.business.trade.AddViewUtil2;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.StockTraderOrder;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.MyRecyclerLinearLayoutManager;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.FuturesTradeOrderDealAdapter;
import com.drateren.newmtrader.adapter.StockTradeOrderHolderAdapter;
import com.drateren.newmtrader.adapter.StockTraderOrderEntrustAdapter;
import com.drateren.newmtrader.adapter.StockTraderOrderFundAdapter;
import com.drateren.newmtrader.customview.CustomScrollView;
import com.drateren.newmtrader.fragment.trade.unifiedaccount.StockTradeFiveMarketFragment;
import com.drateren.newmtrader.fragment.trade.unifiedaccount.UnifiedAccountTradeFragmentGuadan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 国际股票传统下单页 (page 1 of TraditionOrderTabFragment without a unified login): the five-level
 * stock order panel (StockTradeFiveMarketFragment) on top, fed with the stock quotes, and below it
 * the lists of the stock account, as on the futures page: holds (close at the counterparty or
 * market price, lend out), pending orders and orders (modify, cancel), fills (detail or totals) and
 * funds. Columns come from the trade list settings of "stock".
 */
public class StockTradOrderFragment extends BaseFragment implements Observer {

    /**
     * The tag lets onCreateView find the panel the fragment manager restored instead of adding
     * another one.
     */
    private static final String TAG_TOP = "StockTradeFiveMarketFragment";

    private StockTraderDataFeed traderDataFeed;
    private StockMarketDataFeed stockMarketDataFeed;
    private StockTraderOrder stockTraderOrder;
    private StockTradeFiveMarketFragment fiveMarketFragment;
    private ContractInfo contractInfo;

    /** 0 hold, 1 pending, 2 orders, 3 fills, 4 funds. */
    private int mIndex;

    /**
     * These lists are owned here and handed to the adapters by reference, so refreshList clears
     * and refills them in place rather than replacing them.
     */
    private final ArrayList<UnifiedResponseInfoHold> holdList = new ArrayList<>();
    private final ArrayList<OrderResponseInfo> guadanList = new ArrayList<>();
    private final ArrayList<OrderResponseInfo> entrustList = new ArrayList<>();
    private final ArrayList<FilledResponseInfo> filledList = new ArrayList<>();
    private final ArrayList<AccountResponseInfo> fundList = new ArrayList<>();
    /**
     * Maps an exchangeNo+contractNo key to whether that hold row shows its buttons. Keys are only
     * added, never removed, so a row that is open stays open across refreshes.
     */
    private final ArrayMap<String, Boolean> holdBtnMap = new ArrayMap<>();
    /**
     * Same idea for order rows, keyed by systemNo and shared by the pending and order tabs.
     */
    private final ArrayMap<String, Boolean> orderBtnMap = new ArrayMap<>();
    /**
     * The column settings of the current tab, reloaded by addTitleView and handed to whichever
     * adapter is built next.
     */
    private List<TradeListSetBean> tradeListSetBeanList;

    /**
     * Null after each tab switch, so that refreshList builds an adapter of the new tab's type.
     */
    private RecyclerView.Adapter<?> currentAdapter;
    private MyRecyclerLinearLayoutManager linearLayoutManager;

    private TextView[] tabs;
    private LinearLayout llTitle;
    private RecyclerView rvList;
    private View llEmpty;
    private CustomScrollView customScrollView;

    public static StockTradOrderFragment getInstance() {
        return new StockTradOrderFragment();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_stock_tradorder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The array order must match mIndex: position 0 is holds and position 4 is funds.
        tabs = new TextView[]{view.findViewById(R.id.tv_hold), view.findViewById(R.id.tv_guadan),
                view.findViewById(R.id.tv_entrust), view.findViewById(R.id.tv_deal), view.findViewById(R.id.tv_fund)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> onTabSelected(index));
        }
        llTitle = view.findViewById(R.id.ll_title);
        rvList = view.findViewById(R.id.rv_hold);
        llEmpty = view.findViewById(R.id.ll_empty);
        customScrollView = view.findViewById(R.id.fragment_cfuture_scrollview);
        linearLayoutManager = ActivityUtils.setRecyclerViewVertical3(getActivity(), rvList);

        // The handler must exist before the observers are attached in onStart; update() returns
        // early while it is null.
        baseHandler = new StockOrderHandler(this);
        stockTraderOrder = new StockTraderOrder(getActivity());
        traderDataFeed = StockTraderDataFeedFactory.getInstances(getActivity());
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();

        // The contract is resolved before the panel is created, because a new panel receives it
        // through newInstance.
        contractInfo = getContractInfo();
        // A panel restored under TAG_TOP is reused, so there is never a second panel in fl_top.
        Fragment top = getChildFragmentManager().findFragmentByTag(TAG_TOP);
        if (top instanceof StockTradeFiveMarketFragment) {
            fiveMarketFragment = (StockTradeFiveMarketFragment) top;
        } else {
            fiveMarketFragment = StockTradeFiveMarketFragment.newInstance(contractInfo);
            getChildFragmentManager().beginTransaction().add(R.id.fl_top, fiveMarketFragment, TAG_TOP).commitAllowingStateLoss();
        }
        // Shows the tab stored in mIndex, which is 0 on a new instance and the last chosen tab if
        // the view is rebuilt.
        onTabSelected(mIndex);
        return view;
    }

    /**
     * The stock contract of the order panel.
     */
    public ContractInfo getContractInfo() {
        // Resolution order: the stock contract last set for ordering, then the globally selected
        // contract if it is a stock, else null. Example: with no order contract,
        // gContractInfoIndex 3 and five contracts in the list, item 3 is returned only if it is a
        // stock.
        if (Global.gContractInfoForOrder_stock != null) {
            return Global.gContractInfoForOrder_stock;
        }
        if (Global.gContractInfoList.size() > Global.gContractInfoIndex && Global.gContractInfoIndex >= 0) {
            ContractInfo info = Global.gContractInfoList.get(Global.gContractInfoIndex);
            if (MarketUtils.isStock(info)) {
                return info;
            }
        }
        return null;
    }

    /**
     * A stock picked in the panel's search (or from a hold row) becomes the ordering contract.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMainThread(EventBusUtil.UnifiedAccountSendInfo event) {
        // Events are ignored under a unified login, when the event is null, or when its contract
        // is not a stock, so this page reacts only to stock picks.
        if (Global.isUnifiedLogin || event == null || !MarketUtils.isStock(event.getContractInfo())) {
            return;
        }
        setContractInfo(event.getContractInfo());
    }

    public void setContractInfo(ContractInfo info) {
        // A null contract leaves the current one in place and only shows a toast.
        if (info == null) {
            ToastUtil.showShort(getString(R.string.orderpage_no_contractinfo));
            return;
        }
        contractInfo = info;
        // Storing it globally makes getContractInfo return this contract the next time the page is
        // built.
        Global.gContractInfoForOrder_stock = info;
        if (fiveMarketFragment != null && fiveMarketFragment.isAdded()) {
            fiveMarketFragment.setContractInfo(info);
        }
        if (stockMarketDataFeed != null) {
            // Asks the market feed for quotes again so that quotes for the new contract start to
            // arrive.
            stockMarketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
        }
        if (currentAdapter != null) {
            // Redraws the visible rows after the contract change.
            currentAdapter.notifyDataSetChanged();
        }
    }

    private void onTabSelected(int position) {
        mIndex = position;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            tabs[i].setTextSize(i == position ? 16f : 14f);
        }
        // With the adapter cleared, refreshList builds a new one; its reference then differs from
        // the RecyclerView's, so the list switches adapters.
        currentAdapter = null;
        // Titles load first because the adapter built next reads tradeListSetBeanList.
        addTitleView();
        // The feed's lists exist only once the stock account is signed in (this page is built
        // beside the futures page whichever account is in).
        switch (traderDataFeed != null && traderDataFeed.isConnrcted() ? position : -1) {
            case 0:
                traderDataFeed.refreshHoldTotalList();
                break;
            case 1:
                // the pending list is rebuilt from the order list's answer (the feed reads no
                // SEARCHGD answer), as StockTab2TradeFragment asks for both
                traderDataFeed.refreshQueueList();
                traderDataFeed.refreshOrderList();
                break;
            case 2:
                traderDataFeed.refreshOrderList();
                break;
            case 3:
                traderDataFeed.refreshFilledList();
                break;
            case 4:
                traderDataFeed.refreshAccountList();
                break;
        }
        refreshList();
    }

    /**
     * Maps the tab to its key in the list settings. The fills tab reads the detail or the totals
     * layout, following the same isShowMingXi flag that refreshList uses to pick the fill data.
     */
    private String fieldType() {
        switch (mIndex) {
            case 1:
                return "guadan";
            case 2:
                return "weituo";
            case 3:
                return Global.isShowMingXi ? "fill_mingxi" : "fill_heji";
            case 4:
                return "fund";
            default:
                return "hold";
        }
    }

    private void addTitleView() {
        // The funds tab uses a different title builder, so the titles are rebuilt for every tab
        // switch rather than cached.
        tradeListSetBeanList = AccessDbManager.create(TradeListSetDao.class).getListBean("stock", fieldType(), true, false);
        llTitle.removeAllViews();
        for (TradeListSetBean bean : tradeListSetBeanList) {
            // the funds rows are 30 dp a width unit (as HoldFragment's fund titles), the others 20
            llTitle.addView("fund".equals(fieldType()) ? AddViewUtil2.Companion.addTradeListTitleView(getActivity(), bean)
                    : AddViewUtil.Companion.addTradeListTitleView(getActivity(), bean));
        }
    }

    /**
     * Reloads the list of the current tab from the feed (refilled in place: the adapters hold the
     * lists) and makes its adapter the first time.
     */
    private void refreshList() {
        // Returns early when called before the view exists, for example from the handler or from
        // onResume.
        if (traderDataFeed == null || rvList == null) {
            return;
        }
        int size;
        switch (mIndex) {
            case 0:
                holdList.clear();
                // Without a floating-profit object or its hold list, the holds tab shows empty.
                if (traderDataFeed.getFloatingProfit() != null && traderDataFeed.getFloatingProfit().getChicangList2() != null) {
                    holdList.addAll(traderDataFeed.getFloatingProfit().getChicangList2());
                }
                for (UnifiedResponseInfoHold info : holdList) {
                    // Builds the same exchangeNo+contractNo key the button map uses, so a hold
                    // seen for the first time starts with its buttons hidden.
                    String key = StringUtils.combineString(info.exchangeNo, info.contractNo);
                    if (!holdBtnMap.containsKey(key)) holdBtnMap.put(key, false);
                }
                if (currentAdapter == null) {
                    StockTradeOrderHolderAdapter adapter = new StockTradeOrderHolderAdapter(getActivity(), R.layout.item_stocktradeorderhold, holdList, customScrollView);
                    adapter.initTradeList(tradeListSetBeanList);
                    adapter.setShowBtnMap(holdBtnMap);
                    adapter.setLinearLayoutManager(linearLayoutManager);
                    adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                        @Override
                        public void OnRvItemClickListener(int position) {
                            // The list can be refilled between binding and the click, so the
                            // position is checked against the current size before it is used.
                            if (position >= 0 && position < holdList.size()) {
                                onHoldItemClick(holdList.get(position));
                            }
                        }

                        @Override
                        public void OnRvItemLongClickListener(int position) {
                        }
                    });
                    adapter.setOnMarginBtnShowListener(new StockTradeOrderHolderAdapter.OnMarginBtnShowListener() {
                        @Override
                        public void onMarginbtnShow(boolean isShow) {
                            // While margin buttons are showing, the touch listener returns true,
                            // so the scroll view never gets the touches and does not scroll;
                            // returning false gives scrolling back.
                            customScrollView.setOnTouchListener((v, event) -> isShow);
                        }

                        @Override
                        public void onClickOtherBtn(String type, int position) {
                            if (position >= 0 && position < holdList.size()) {
                                pingCang(type, holdList.get(position));
                            }
                        }

                        @Override
                        public void onClickMarginBtn(int position) {
                            if (position >= 0 && position < holdList.size()) {
                                UnifiedResponseInfoHold info = holdList.get(position);
                                // The current price comes from the global quote map and falls back
                                // to "" when there is no quote for that stock.
                                MarketInfo mi = Global.contractMarketMap.get(StringUtils.combineString(info.exchangeNo, info.contractNo));
                                new StockTab2TradeProxyView(getActivity()).alertMarginOutDialog(info, mi == null ? "" : mi.currPrice);
                            }
                        }
                    });
                    currentAdapter = adapter;
                }
                size = holdList.size();
                break;
            case 1:
            case 2:
                // Pending orders and orders share one adapter type but fill separate lists, since
                // the adapter keeps the list it was built with.
                ArrayList<OrderResponseInfo> orders = mIndex == 1 ? guadanList : entrustList;
                orders.clear();
                ArrayList<OrderResponseInfo> source = mIndex == 1 ? traderDataFeed.getGuadanInfoList() : traderDataFeed.getWeituoInfoList();
                if (source != null) orders.addAll(source);
                for (OrderResponseInfo info : orders) {
                    if (!orderBtnMap.containsKey(info.systemNo)) orderBtnMap.put(info.systemNo, false);
                }
                if (currentAdapter == null) {
                    StockTraderOrderEntrustAdapter adapter = new StockTraderOrderEntrustAdapter(getActivity(), R.layout.item_stocktraderorderentrust, orders, tradeListSetBeanList, customScrollView);
                    adapter.setShowBtnMap(orderBtnMap);
                    adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                        @Override
                        public void OnRvItemClickListener(int position) {
                        }

                        @Override
                        public void OnRvItemLongClickListener(int position) {
                        }
                    });
                    // Modify and cancel actions are passed on to the shared pending-order helper
                    // with the row's order; out-of-range positions are ignored.
                    adapter.setOnBtnShowListener((action, position) -> {
                        if (position >= 0 && position < orders.size()) {
                            UnifiedAccountTradeFragmentGuadan.afterClickBtn(getActivity(), action, orders.get(position), true);
                        }
                    });
                    currentAdapter = adapter;
                }
                size = orders.size();
                break;
            case 3:
                filledList.clear();
                // The feed is asked for totals when detail mode is off, matching the
                // fill_mingxi/fill_heji choice in fieldType.
                ArrayList<FilledResponseInfo> fills = traderDataFeed.getChengjiaoInfoList(!Global.isShowMingXi);
                if (fills != null) filledList.addAll(fills);
                if (currentAdapter == null) {
                    FuturesTradeOrderDealAdapter adapter = new FuturesTradeOrderDealAdapter(getActivity(), R.layout.item_futurestradeorderdeal, filledList, tradeListSetBeanList);
                    adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                        @Override
                        public void OnRvItemClickListener(int position) {
                        }

                        @Override
                        public void OnRvItemLongClickListener(int position) {
                        }
                    });
                    currentAdapter = adapter;
                }
                size = filledList.size();
                break;
            default:
                fundList.clear();
                if (traderDataFeed.getFloatingProfit() != null && traderDataFeed.getFloatingProfit().getZijinList() != null) {
                    fundList.addAll(traderDataFeed.getFloatingProfit().getZijinList());
                }
                // the base-currency total is row 0, as the adapter reads it
                if (traderDataFeed.getFloatingProfit() != null && traderDataFeed.getFloatingProfit().getJibiInfo() != null) {
                    // Inserted after the per-currency rows are added, so it ends up first in the
                    // list.
                    fundList.add(0, traderDataFeed.getFloatingProfit().getJibiInfo());
                }
                if (currentAdapter == null) {
                    currentAdapter = new StockTraderOrderFundAdapter(getActivity(), R.layout.stocktrader_order_fund_content, fundList, tradeListSetBeanList);
                }
                size = fundList.size();
                break;
        }
        // A newly built adapter is attached; otherwise the existing adapter is told that its
        // refilled list changed.
        if (rvList.getAdapter() != currentAdapter) {
            rvList.setAdapter(currentAdapter);
        } else {
            currentAdapter.notifyDataSetChanged();
        }
        // The empty view shows whenever the current tab's list has no rows.
        llEmpty.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Close a hold at the counterparty or the market price; stock options close through the
     * option path of the order object.
     */
    private void pingCang(String type, UnifiedResponseInfoHold info) {
        // With no trading connection, closing shows a toast and sends nothing.
        if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
            ToastUtil.showShort(getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }
        // Only the exact counterparty tag selects a counterparty-price close; any other type
        // string closes at the market price.
        boolean isDuiJia = TextUtils.equals("type_dui_jia_ping_cang", type);
        // Stock options that are OrderStatusInfo rows take the option check, plain stock holds
        // take the duijia/shijia check, and any other hold type sends nothing.
        if (TradeUtil.isStockOptionInfo(info.contractNo) && info instanceof OrderStatusInfo) {
            stockTraderOrder.pingCangOrderingCheck2((OrderStatusInfo) info, isDuiJia);
        } else if (info instanceof HoldResponseInfoStock) {
            stockTraderOrder.pingCangOrderingCheck(isDuiJia ? stockTraderOrder.pingCangType_duijia : stockTraderOrder.pingCangType_shijia,
                    (HoldResponseInfoStock) info);
        }
    }

    /**
     * A hold row loads its stock into the order panel.
     */
    private void onHoldItemClick(UnifiedResponseInfoHold info) {
        ContractInfo info1;
        // Options are looked up by exchange and contract. Other holds are looked up by exchangeNo
        // and contractNo joined with no separator, first in the stock table and then in the
        // Turbine table.
        if (TradeUtil.isStockOptionInfo(info.contractNo)) {
            info1 = AccessDbManager.create(StockOptionContractDao.class).getContractInfo(info.exchangeNo, info.contractNo);
        } else {
            info1 = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(info.exchangeNo + info.contractNo);
            if (info1 == null) {
                info1 = AccessDbManager.create(TurbineDao.class).getContractInfoByStockNo(info.exchangeNo + info.contractNo);
            }
        }
        if (info1 != null) {
            // The clicked hold's key is recorded globally before the panel switches to it; a hold
            // with no matching contract changes nothing.
            Global.gClickChiCang = info1.getExchange_Contract();
            setContractInfo(info1);
        }
    }

    /*交易列表设置后更新标题与列表*/
    public void updateTitleView() {
        // Does nothing before the view exists; afterwards it re-runs the tab selection so the
        // titles and adapter follow the new list settings.
        if (llTitle != null) {
            onTabSelected(mIndex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // As in the top bar page, the floating-profit object is observed only if it exists at
        // onStart.
        traderDataFeed.addObserver(this);
        if (traderDataFeed.getFloatingProfit() != null) {
            traderDataFeed.getFloatingProfit().addObserver(this);
        }
        stockMarketDataFeed.addObserver(this);
        if (contractInfo != null) {
            // Quotes are requested only once there is a contract to show.
            stockMarketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        traderDataFeed.deleteObserver(this);
        if (traderDataFeed.getFloatingProfit() != null) {
            traderDataFeed.getFloatingProfit().deleteObserver(this);
        }
        stockMarketDataFeed.deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The global flag is set to true on each resume and is not reset anywhere in this class.
        Global.gIsInOrderPager = true;
        // Redraws from the feed's current data, since events that came in while stopped were not
        // observed.
        refreshList();
    }

    /**
     * Off the main thread: quotes of the ordering contract (what 0) and the stock trade events 3xx
     * (what 1) go to the handler.
     */
    @Override
    public void update(Observable o, Object data) {
        if (baseHandler == null) {
            return;
        }
        if (data instanceof MarketInfo) {
            MarketInfo info = (MarketInfo) data;
            // Only quotes for the ordering contract, matched on both code and exchange, are passed
            // on; all other quotes are dropped.
            if (contractInfo != null && contractInfo.getContractNo().equals(info.code)
                    && contractInfo.getExchangeNo().equals(info.exchangeCode)) {
                baseHandler.obtainMessage(0, info).sendToTarget();
            }
        } else if (data instanceof TraderTag) {
            int type = ((TraderTag) data).mType;
            // Trade types 300–319 and 340 schedule one refresh 100 ms later. While that message is
            // pending, further events are skipped, so a burst of five events produces one
            // refreshList.
            if ((type >= 300 && type < 320 || type == 340) && !baseHandler.hasMessages(1)) {
                baseHandler.sendEmptyMessageDelayed(1, 100);
            }
        }
    }

    private static class StockOrderHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding on to the fragment after it is
         * gone; messages that arrive after it is collected are ignored.
         */
        private final WeakReference<StockTradOrderFragment> weakReference;

        StockOrderHandler(StockTradOrderFragment fragment) {
            // Bound to the main looper, so handleMessage can touch views even though update() may
            // run on a feed thread.
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            StockTradOrderFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == 0) {
                if (fragment.fiveMarketFragment != null && fragment.fiveMarketFragment.isAdded()) {
                    fragment.fiveMarketFragment.setMarketInfo((MarketInfo) msg.obj);
                }
                // The holds tab is redrawn on every quote of the ordering contract; the other tabs
                // ignore quotes.
                if (fragment.mIndex == 0 && fragment.currentAdapter != null) {
                    fragment.currentAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 1) {
                fragment.refreshList();
            }
        }
    }
}
