/*
 * Adapts the shared ladder base class to the unified login, where one page trades both futures and
 * stocks. It holds both trade feeds and both order objects, and routes each action: sendOrder and
 * cancelOrders test whether the current contract is a future through MarketUtils.isFuture, while
 * closeHold and contractOfHold test the class of the holding. Holdings and pending orders from the
 * two feeds are merged into new lists on every call. Account funds come from the unified floating
 * profit, which is also observed as a third feed. publishContract writes the unified global and
 * also the matching futures or stock global.
 */
package com.dalverix.android.pointorder.mvvm.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.StockTraderOrder;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.unifiedaccount.UnifiedTraderFloatingProfit;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.pointorder.mvvm.view.fragment.PointOrderFragment2;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;

/**
 * Price ladder for the unified (one-account) login: one page for futures and stocks. The unified
 * login runs both trade feeds, so a futures contract trades through TraderOrder and any other
 * contract through StockTraderOrder; holdings and pending orders of both feeds are shown. The
 * first contract is Global.gContractInfoForOrder_unifie, which PointOrderFragment2 sets.
 */
public class UnifiedPointOrderProxyView extends LadderPointOrderProxyView {

    private final UnifiedPointOrderViewModel viewModel;
    private final TraderDataFeed futuresFeed;
    private final StockTraderDataFeed stockFeed;
    /**
     * Used for futures orders, cancels and closes, and released in destroyView.
     */
    private final TraderOrder traderOrder;
    /**
     * Used for every non-futures contract and for stock holdings.
     */
    private final StockTraderOrder stockTraderOrder;

    public UnifiedPointOrderProxyView(PointOrderFragment2 fragment) {
        super(fragment);
        viewModel = new ViewModelProvider(fragment).get(UnifiedPointOrderViewModel.class);
        futuresFeed = TraderDataFeedFactory.getInstances(fragment.getActivity());
        stockFeed = StockTraderDataFeedFactory.getInstances(fragment.getActivity());
        traderOrder = new TraderOrder(fragment.getActivity());
        stockTraderOrder = new StockTraderOrder(fragment.getActivity());
    }

    /**
     * False while no contract is set, so with no contract every order and cancel goes down the
     * stock path.
     */
    private boolean isFutureContract() {
        return contractInfo != null && MarketUtils.isFuture(contractInfo);
    }

    @Override
    protected LiveData<MarketContract> marketLiveData() {
        return viewModel.getMarketContractLiveData();
    }

    @Override
    protected LiveData<List<ContractInfo>> searchLiveData() {
        return viewModel.getSearchResultLivedata();
    }

    @Override
    protected void searchContract(String input) {
        viewModel.search(input);
    }

    @Override
    protected void startFetch(ContractInfo contractInfo) {
        viewModel.startFetchMarketData(contractInfo);
    }

    @Override
    protected void stopFetch() {
        viewModel.stop();
    }

    @Override
    protected ContractInfo defaultContract() {
        return Global.gContractInfoForOrder_unifie;
    }

    @Override
    protected List<Observable> tradeFeeds() {
        // and the unified sums: their funds (610) follow the feeds' own tags
        return Arrays.asList(futuresFeed, stockFeed, UnifiedTraderDataFeedFactory.getInstances(getActivity()).getUnifiedFloatingProfit());
    }

    @Override
    protected Collection<? extends UnifiedResponseInfoHold> allHolds() {
        // Copies into a new list so neither feed's map is changed; futures holdings come first,
        // then stock holdings.
        List<UnifiedResponseInfoHold> holds = new ArrayList<>(futuresFeed.getChicangInfoMap().values());
        holds.addAll(stockFeed.getChicangInfoMap().values());
        return holds;
    }

    @Override
    protected List<OrderResponseInfo> allPendingOrders() {
        // Same merge for pending orders: a new list, futures orders first, then stock orders.
        List<OrderResponseInfo> orders = new ArrayList<>(futuresFeed.getGuadanInfoList());
        orders.addAll(stockFeed.getGuadanInfoList());
        return orders;
    }

    @Override
    protected void publishContract(ContractInfo contractInfo) {
        // The unified global always takes the contract; on top of that exactly one market global
        // changes, the futures one for a future and the stock one for anything else.
        Global.gContractInfoForOrder_unifie = contractInfo;
        if (MarketUtils.isFuture(contractInfo)) {
            Global.gContractInfoForOrder = contractInfo;
        } else {
            Global.gContractInfoForOrder_stock = contractInfo;
        }
    }

    @Override
    protected void sendOrder(String buySale, int priceType, String price, String orderNum) {
        // Futures use the same price mapping as the futures ladder (type 3 sends the price as both
        // order and trigger price, type 4 only as trigger); anything else goes to the shared stock
        // helper, which refuses types 3 and 4.
        if (isFutureContract()) {
            Global.gContractInfoForOrder = contractInfo;
            String orderPrice = priceType == 4 ? "" : price;
            String triggerPrice = (priceType == 3 || priceType == 4) ? price : "";
            traderOrder.traderOrderingCheck(orderPrice, triggerPrice, priceType, buySale, orderNum, 1, Global.gNeedOrderComfirm);
        } else {
            StockPointOrderProxyView.sendStockOrder(getActivity(), stockTraderOrder, contractInfo, mi, buySale, priceType, price, orderNum);
        }
    }

    @Override
    protected void cancelOrders(List<OrderResponseInfo> orders) {
        // Routing follows the current contract, not the class of the orders being cancelled.
        if (isFutureContract()) {
            // Futures always use the list variant here, even for a single order, unlike the
            // single-market ladders.
            traderOrder.cancelOrderingListCheck(orders);
        } else {
            stockTraderOrder.cancelOrderingCheck(orders);
        }
    }

    @Override
    protected void closeHold(UnifiedResponseInfoHold hold) {
        // A futures holding records the comma-joined exchange and contract, then closes through
        // TraderOrder; a stock holding closes with pingCangType_shijia; any other class does
        // nothing.
        if (hold instanceof OrderStatusInfo) {
            Global.gClickChiCang = hold.exchangeNo + "," + hold.contractNo;
            traderOrder.pingCangOrderingCheck((OrderStatusInfo) hold, false);
        } else if (hold instanceof HoldResponseInfoStock) {
            stockTraderOrder.pingCangOrderingCheck(stockTraderOrder.pingCangType_shijia, (HoldResponseInfoStock) hold);
        }
    }

    @Override
    protected ContractInfo contractOfHold(UnifiedResponseInfoHold hold) {
        // Futures holdings use the plain concatenated key against futures then options tables;
        // every other holding uses the combined key against stock then TurbineDao tables, as the
        // single-market ladders do.
        if (hold instanceof OrderStatusInfo) {
            String key = hold.exchangeNo + hold.contractNo;
            ContractInfo ci = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(key);
            return ci != null ? ci : AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(key);
        }
        String key = StringUtils.combineString(hold.exchangeNo, hold.contractNo);
        ContractInfo ci = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(key);
        return ci != null ? ci : AccessDbManager.create(TurbineDao.class).getContractInfoByStockNo(key);
    }

    /** 总权益 and 可用 of the unified account (both sides), as its account page sums them. */
    @Override
    public void updateFundAtTopBar() {
        // Funds come from the unified factory's floating profit, not from either trade feed;
        // nothing is shown if it or its unified account is null.
        UnifiedTraderFloatingProfit funds = UnifiedTraderDataFeedFactory.getInstances(getActivity()).getUnifiedFloatingProfit();
        AccountResponseInfo account = funds == null ? null : funds.getJibiInfoUnified();
        if (account != null) {
            // Reads balance and canUse, not the todayBalance/todayCanUse fields of the futures
            // page or the totleFund field of the stock page.
            showFunds(account.balance, account.canUse);
        }
    }

    @Override
    public void destroyView() {
        // Releases the TraderOrder before the base class tears the view down.
        traderOrder.onDestroy();
        super.destroyView();
    }
}
