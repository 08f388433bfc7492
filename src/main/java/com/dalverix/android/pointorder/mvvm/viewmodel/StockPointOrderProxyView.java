/*
 * Adapts the shared ladder base class to the securities account. Quotes and search come from a
 * StockPointOrderViewModel, holdings and pending orders are read from the StockTraderDataFeed
 * instance for the activity, and order, cancel and close calls go to a StockTraderOrder built for
 * this view. The selected contract lives in Global.gContractInfoForOrder_stock, which
 * publishContract writes and defaultContract returns. Order building sits in the static
 * sendStockOrder, which takes everything it needs as arguments, so the unified ladder calls the
 * same stock path without an instance of this class.
 */
package com.dalverix.android.pointorder.mvvm.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.StockTraderOrder;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages;
import com.dalverix.android.pointorder.R;
import com.dalverix.android.pointorder.mvvm.view.fragment.PointOrderFragment2;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Price ladder for the securities account: quotes from StockPointOrderViewModel, holdings and
 * pending orders from StockTraderDataFeed, orders through StockTraderOrder. Stocks take limit
 * (row price) and market orders; the stop types of the price-type button are refused.
 */
public class StockPointOrderProxyView extends LadderPointOrderProxyView {

    /**
     * Scoped to the fragment through ViewModelProvider, like the other ladders' view models.
     */
    private final StockPointOrderViewModel viewModel;
    /**
     * Comes from the stock factory; read for holdings, pending orders and funds only.
     */
    private final StockTraderDataFeed traderDataFeed;
    private final StockTraderOrder stockTraderOrder;

    public StockPointOrderProxyView(PointOrderFragment2 fragment) {
        super(fragment);
        viewModel = new ViewModelProvider(fragment).get(StockPointOrderViewModel.class);
        traderDataFeed = StockTraderDataFeedFactory.getInstances(fragment.getActivity());
        stockTraderOrder = new StockTraderOrder(fragment.getActivity());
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
        return Global.gContractInfoForOrder_stock;
    }

    @Override
    protected List<Observable> tradeFeeds() {
        return Collections.singletonList(traderDataFeed);
    }

    @Override
    protected Collection<? extends UnifiedResponseInfoHold> allHolds() {
        // The feed makes its maps when it first starts (a stock sign-in); until then there are none.
        Map<String, UnifiedResponseInfoHold> holds = traderDataFeed.getChicangInfoMap();
        // Returns null rather than an empty collection while the feed has no map, so callers of
        // allHolds must handle a null result.
        return holds == null ? null : holds.values();
    }

    @Override
    protected List<OrderResponseInfo> allPendingOrders() {
        return traderDataFeed.getGuadanInfoList();
    }

    @Override
    protected void publishContract(ContractInfo contractInfo) {
        Global.gContractInfoForOrder_stock = contractInfo;
    }

    @Override
    protected void sendOrder(String buySale, int priceType, String price, String orderNum) {
        // Hands the activity, this view's order object, the inherited contractInfo and mi to the
        // shared static helper.
        sendStockOrder(getActivity(), stockTraderOrder, contractInfo, mi, buySale, priceType, price, orderNum);
    }

    /**
     * Limit (1) and market (2) orders for a stock; lot size and tick table come from the local
     * stock (or warrant) data.
     */
    static void sendStockOrder(Context context, StockTraderOrder order, ContractInfo contractInfo, MarketContract mi,
                               String buySale, int priceType, String price, String orderNum) {
        // Types 3 and 4 end here with a toast and no order is sent; every other type value, 1 and
        // 2 included, goes on to the order call.
        if (priceType == 3 || priceType == 4) {
            ToastUtil.showShort(context.getString(R.string.orderpage_notsupport_ordertype));
            return;
        }
        // Same combined exchange-and-contract key that contractOfHold builds for its stock
        // lookups.
        String key = StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo());
        // A contract type of "1" reads the lot size through TurbineDao, any other type through
        // StockDao; the result is passed on as lotSize.
        int lotSize = "1".equals(contractInfo.getContractType())
                ? UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(TurbineDao.class), key)
                : UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(StockDao.class), key);
        // Type 2 sends an empty price, e.g. row price "12.34" becomes "" for type 2 but stays
        // "12.34" for type 1; the tick list is built from the contract's upper-tick code, and the
        // remaining literal arguments are fixed for this ladder.
        order.traderOrderingCheck(false, 0, buySale, contractInfo, orderNum, lotSize, priceType == 2 ? "" : price,
                0, priceType, UpperTickUtil.getExcListByUpperTickCode(contractInfo.getUpperTickCode()), mi, 0, false,
                Global.gNeedOrderComfirm);
    }

    @Override
    protected void cancelOrders(List<OrderResponseInfo> orders) {
        // One order uses the single-order overload; any other size, an empty list included, passes
        // the whole list to the list overload.
        if (orders.size() == 1) {
            stockTraderOrder.cancelOrderingCheck(orders.get(0));
        } else {
            stockTraderOrder.cancelOrderingCheck(orders);
        }
    }

    @Override
    protected void closeHold(UnifiedResponseInfoHold hold) {
        if (hold instanceof HoldResponseInfoStock) {
            // Stock holdings are closed with the pingCangType_shijia close type; holds of any
            // other class are ignored.
            stockTraderOrder.pingCangOrderingCheck(stockTraderOrder.pingCangType_shijia, (HoldResponseInfoStock) hold);
        }
    }

    /** 总权益 and 可用 of the securities account, as its account page shows them. */
    @Override
    public void updateFundAtTopBar() {
        // Nothing is shown while the profit object or its account is null; getFloatingProfit is
        // read twice.
        AccountResponseInfo account = traderDataFeed.getFloatingProfit() == null ? null : traderDataFeed.getFloatingProfit().getJibiInfo();
        if (account != null) {
            // The total comes from totleFund, and the available figure is computed by
            // ConstantLanguages.getCanUse from the whole account rather than read from one field.
            showFunds(account.totleFund, ConstantLanguages.getCanUse(account));
        }
    }

    @Override
    protected ContractInfo contractOfHold(UnifiedResponseInfoHold hold) {
        // Looks up the stock table first and falls back to TurbineDao with the same combined key;
        // null is returned if neither matches.
        String key = StringUtils.combineString(hold.exchangeNo, hold.contractNo);
        ContractInfo ci = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(key);
        if (ci == null) {
            ci = AccessDbManager.create(TurbineDao.class).getContractInfoByStockNo(key);
        }
        return ci;
    }
}
