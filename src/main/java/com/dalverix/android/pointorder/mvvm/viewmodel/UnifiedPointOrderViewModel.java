/*
 * Holds the data for an order screen that accepts both stock-type and futures-type contracts. It
 * exposes a list of search results and a live quote for one selected contract as LiveData created
 * on first access. search queries five tables (futures, options, stocks, turbines, stock options),
 * or MyChooseDao when the input is empty, and merges the results. startFetchMarketData runs a
 * repeating job under TIMER_TAG that reads Global.contractMarketMap and chooses the permission
 * check from the contract's kind before publishing. stop cancels that job. The getters must
 * precede the refresh methods, which write to the fields without creating them.
 */
package com.dalverix.android.pointorder.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.AccessSingleJob;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * dd描述 : 统一逐笔委托 所需数据 </p></dd>
 */
public class UnifiedPointOrderViewModel extends ViewModel {
    /**
     * Created with an empty list on first access, so observers see an empty list rather than null
     * until a search finishes.
     */
    private MutableLiveData<List<ContractInfo>> searchResultLivedata = null;
    private MutableLiveData<MarketContract> marketContractLiveData = null;
    /**
     * This tag is distinct from the futures and stock view models' tags, so each screen's timer is
     * stopped independently.
     */
    private final static String TIMER_TAG = "unified_point_order_market_timer";


    public MutableLiveData<List<ContractInfo>> getSearchResultLivedata() {
        if (searchResultLivedata == null) {
            searchResultLivedata = new MutableLiveData<>();
            // setValue here requires the getter to be called on the main thread.
            searchResultLivedata.setValue(new ArrayList<>());
        }
        return searchResultLivedata;
    }

    public MutableLiveData<MarketContract> getMarketContractLiveData() {
        if (marketContractLiveData == null) {
            marketContractLiveData = new MutableLiveData<>();
            // Posting the initial null defers it to the main thread; until then, the LiveData
            // holds no value.
            marketContractLiveData.postValue(null);
        }
        return marketContractLiveData;
    }

    public void refreshSearchResultLivedata(List<ContractInfo> list) {
        // This uses setValue, so the search callback that calls it must be delivered on the main
        // thread.
        searchResultLivedata.setValue(list);
    }

    public void refreshMarketContractLivedata(MarketContract marketContract) {
        marketContractLiveData.postValue(marketContract);
    }

    //搜索
    public void search(final String input) {
        AccessJobManager.executeJob(
                new AccessSingleJob() {
                    @Override
                    public Object call() throws Exception {
                        List<ContractInfo> list = new ArrayList<>();
                        if (StringUtils.isEmpty(input)) {
                            // Empty input shows MyChooseDao entries for commodity type "10", the
                            // same code the stock screen uses, and no futures watch-list entries.
                            List<ContractInfo> contractInfos = AccessDbManager.create(MyChooseDao.class).getListBycommodityType("10");
                            if (contractInfos != null) {
                                list.addAll(contractInfos);
                            }
                        } else {
                            // All five queries finish before any results are added. The append
                            // order is stocks, turbines, stock options, futures, options, which
                            // differs from the query order.
                            List<ContractInfo> futures = AccessDbManager.create(FuturesDao.class).getSearchGlobalFuturesList(input, true, "00");
                            List<ContractInfo> options = AccessDbManager.create(OptionsDao.class).getSearchGlobalFuturesList(input, true);

                            List<ContractInfo> stocks = AccessDbManager.create(StockDao.class).getInfoList(input);
                            List<ContractInfo> turbines = AccessDbManager.create(TurbineDao.class).getInfoListBySearch(input);
                            List<ContractInfo> stockOptions = AccessDbManager.create(StockOptionContractDao.class).getInfoListBySearch(input);

                            // Each source is appended only when it is non-null and non-empty. For
                            // example, if only futures and options match, the list contains those
                            // two groups in that order.
                            if (stocks != null && !stocks.isEmpty()) {
                                list.addAll(stocks);
                            }
                            if (turbines != null && !turbines.isEmpty()) {
                                list.addAll(turbines);
                            }
                            if (stockOptions != null && !stockOptions.isEmpty()) {
                                list.addAll(stockOptions);
                            }
                            if (futures != null && !futures.isEmpty()) {
                                list.addAll(futures);
                            }
                            if (options != null && !options.isEmpty()) {
                                list.addAll(options);
                            }
                        }

                        return list;
                    }
                }, new AccessJobManager.JobExecuteCallback() {
                    @Override
                    public void onCallback(Object obj) {
                        // The cast matches the ArrayList of ContractInfo built by call.
                        refreshSearchResultLivedata((List<ContractInfo>) obj);
                    }
                }
        );
    }

    public void startFetchMarketData(final ContractInfo contractInfo) {
        // The job is registered under TIMER_TAG with 300 and Global.gPointOrderRefreshRate as its
        // timing arguments, so the cadence follows that global value.
        AccessJobManager.executeScheduledJob(TIMER_TAG, new AccessSingleJob() {

            @Override
            public Object call() throws Exception {
                // The job body returns null; everything happens in the callback.
                return null;
            }
        }, new AccessJobManager.JobExecuteCallback() {
            @Override
            public void onCallback(Object obj) {
                // A null contract publishes null on each tick without cancelling the schedule.
                if (contractInfo == null) {
                    refreshMarketContractLivedata(null);
                    return;
                }
                // Looks up the cached quote under a key combined from the exchange number and the
                // contract number. The result may be null, and null is then published as is.
                final MarketContract marketContract = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));

                // Only an entry whose code matches the contract number passes through the
                // permission check; any other entry is published unchanged.
                if (marketContract != null && contractInfo.getContractNo().equals(marketContract.code)) {
                    marketContract.exchangeCode = contractInfo.getExchangeNo();
                    marketContract.code = contractInfo.getContractNo();
                    // Unlike the single-kind screens, which pass a fixed flag, this passes
                    // MarketUtils.isFuture(contractInfo) as the second argument. A contract that
                    // fails the check on a strict exchange gets a null quote.
                    if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())
                            && !PermissionUtils.havePermission(contractInfo, MarketUtils.isFuture(contractInfo))) {
                        refreshMarketContractLivedata(null);
                        return;
                    }
                }

                refreshMarketContractLivedata(marketContract);

            }
        }, 300, Global.gPointOrderRefreshRate);
    }

    /**
     * 停止行情定时任务
     */
    public void stop() {
        // Stops only the timer under this class's tag; the other order screens' timers keep
        // running.
        AccessJobManager.shutDownScheduled(TIMER_TAG);
    }
}
