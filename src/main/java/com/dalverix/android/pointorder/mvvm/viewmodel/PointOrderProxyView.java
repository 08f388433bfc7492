/*
 * Adapts the shared ladder base class to the international futures account by filling in its
 * hooks. Quotes and contract search come through LiveData of a PointOrderViewModel, while holdings
 * and pending orders are read from the TraderDataFeed instance that the factory returns for the
 * activity. Orders, cancels and closes go to a TraderOrder made for this view. The selected
 * contract is kept in Global.gContractInfoForOrder, which publishContract writes and
 * defaultContract reads back. destroyView releases the TraderOrder before the base teardown.
 */
package com.dalverix.android.pointorder.mvvm.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.TraderOrder;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.pointorder.mvvm.view.fragment.PointOrderFragment2;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * Price ladder for the international futures account: quotes from PointOrderViewModel, holdings
 * and pending orders from TraderDataFeed, orders, cancels and closes through TraderOrder.
 */
public class PointOrderProxyView extends LadderPointOrderProxyView {

    /**
     * Taken from ViewModelProvider with the fragment as owner, so it lives as long as that
     * fragment's ViewModel store and is shared with other code that asks the same fragment for
     * this class.
     */
    private final PointOrderViewModel viewModel;
    /**
     * Obtained from a factory rather than constructed here; this view only reads holdings, pending
     * orders and funds from it.
     */
    private final TraderDataFeed traderDataFeed;
    /**
     * One per view, built for the fragment's activity and released in destroyView.
     */
    private final TraderOrder traderOrder;

    public PointOrderProxyView(PointOrderFragment2 fragment) {
        super(fragment);
        viewModel = new ViewModelProvider(fragment).get(PointOrderViewModel.class);
        traderDataFeed = TraderDataFeedFactory.getInstances(fragment.getActivity());
        traderOrder = new TraderOrder(fragment.getActivity());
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
        return Global.gContractInfoForOrder;
    }

    @Override
    protected List<Observable> tradeFeeds() {
        // A one-element immutable list, so the base class sees exactly this feed and cannot add to
        // the list.
        return Collections.singletonList(traderDataFeed);
    }

    @Override
    protected Collection<? extends UnifiedResponseInfoHold> allHolds() {
        return traderDataFeed.getChicangInfoMap().values();
    }

    @Override
    protected List<OrderResponseInfo> allPendingOrders() {
        return traderDataFeed.getGuadanInfoList();
    }

    @Override
    protected void publishContract(ContractInfo contractInfo) {
        Global.gContractInfoForOrder = contractInfo;
    }

    @Override
    protected void sendOrder(String buySale, int priceType, String price, String orderNum) {
        // The TraderOrder call below takes no contract argument, so the global is set to the
        // current contract right before it.
        Global.gContractInfoForOrder = contractInfo;
        // Worked example for row price "105.5": type 4 gives order price "" and trigger "105.5";
        // type 3 gives "105.5" for both; types 1 and 2 give order price "105.5" and an empty
        // trigger.
        String orderPrice = priceType == 4 ? "" : price;
        String triggerPrice = (priceType == 3 || priceType == 4) ? price : "";
        // The quantity and type are passed as given; the literal 1 and the confirm flag from
        // Global are handed through unchanged.
        traderOrder.traderOrderingCheck(orderPrice, triggerPrice, priceType, buySale, orderNum, 1, Global.gNeedOrderComfirm);
    }

    @Override
    protected void cancelOrders(List<OrderResponseInfo> orders) {
        // Exactly one order takes the single-order check; any other size, an empty list included,
        // takes the list variant.
        if (orders.size() == 1) {
            traderOrder.cancelOrderingCheck(orders.get(0));
        } else {
            traderOrder.cancelOrderingListCheck(orders);
        }
    }

    @Override
    protected void closeHold(UnifiedResponseInfoHold hold) {
        // Only OrderStatusInfo holdings are closed here; a hold of any other class is ignored with
        // no message.
        if (hold instanceof OrderStatusInfo) {
            // Stores the clicked holding as exchange and contract joined by a comma, e.g. exchange
            // "A" and contract "B" give "A,B", before the close check runs.
            Global.gClickChiCang = hold.exchangeNo + "," + hold.contractNo;
            traderOrder.pingCangOrderingCheck((OrderStatusInfo) hold, false);
        }
    }

    @Override
    protected ContractInfo contractOfHold(UnifiedResponseInfoHold hold) {
        // The key is the exchange and contract numbers concatenated with no separator; the futures
        // table is tried first, then options, and null is returned if neither has it.
        String key = hold.exchangeNo + hold.contractNo;
        ContractInfo ci = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(key);
        if (ci == null) {
            ci = AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(key);
        }
        return ci;
    }

    /** 总权益 and 可用 of the account, as the futures order page shows them. */
    @Override
    public void updateFundAtTopBar() {
        // getFloatingProfit is called twice; a null profit object or a null account inside it
        // leaves the top bar as it was.
        AccountResponseInfo account = traderDataFeed.getFloatingProfit() == null ? null : traderDataFeed.getFloatingProfit().getJibiInfo();
        if (account != null) {
            showFunds(account.todayBalance, account.todayCanUse);
        }
    }

    @Override
    public void destroyView() {
        // Releases this view's TraderOrder before the base class tears the view down.
        traderOrder.onDestroy();
        super.destroyView();
    }

}
