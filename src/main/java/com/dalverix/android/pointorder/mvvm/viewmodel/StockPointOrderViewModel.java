/*
 * Holds the data for a stock order screen: a list of search results and a live quote for one
 * selected contract, each exposed as LiveData created on first access. search merges results from
 * the stock, turbine and stock-option tables, or from MyChooseDao when the input is empty, and
 * posts the list. startFetchMarketData starts a repeating job under TIMER_TAG whose callback takes
 * the contract's quote from Global.contractMarketMap, subject to a permission check, and posts it.
 * stop cancels the job by that tag. Both getters must be called before the refresh methods, which
 * assume the fields already exist.
 */
package com.dalverix.android.pointorder.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.AccessSingleJob;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StockPointOrderViewModel extends ViewModel {
    /**
     * Starts as an empty list on first access, so observers do not see null before the first
     * search.
     */
    private MutableLiveData<List<ContractInfo>> searchResultLivedata = null;
    private MutableLiveData<MarketContract> marketContractLiveData = null;
    /**
     * Distinct from the tags of the other order view models, so stopping this timer leaves theirs
     * running.
     */
    private final static String TIMER_TAG = "stock_point_order_market_timer";

    public MutableLiveData<List<ContractInfo>> getSearchResultLivedata() {
        if (searchResultLivedata == null) {
            searchResultLivedata = new MutableLiveData<>();
            // setValue runs immediately and therefore needs the main thread, as LiveData requires.
            searchResultLivedata.setValue(new ArrayList<ContractInfo>());
        }
        return searchResultLivedata;
    }

    public MutableLiveData<MarketContract> getMarketContractLiveData() {
        if (marketContractLiveData == null) {
            marketContractLiveData = new MutableLiveData<>();
            // The null is posted rather than set, so it reaches observers on a later main-thread
            // pass.
            marketContractLiveData.postValue(null);
        }
        return marketContractLiveData;
    }

    public void refreshSearchResultLivedata(List<ContractInfo> list) {
        // postValue may be called from any thread. If several posts arrive before the main thread
        // handles them, only the last list is delivered.
        searchResultLivedata.postValue(list);
    }

    public void refreshMarketContractLivedata(MarketContract marketContract) {
        // Called from the timer callback on each tick; postValue keeps only the newest quote when
        // ticks outrun the main thread.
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
                            // Empty input lists MyChooseDao entries for commodity type "10"
                            // instead of searching.
                            List<ContractInfo> contractInfos = AccessDbManager.create(MyChooseDao.class).getListBycommodityType("10");
                            if (contractInfos != null) {
                                list.addAll(contractInfos);
                            }
                        } else {
                            // All three queries run before any results are added. Results are
                            // appended in the order stocks, turbines, stock options, and a null or
                            // empty result is skipped.
                            List<ContractInfo> stocks = AccessDbManager.create(StockDao.class).getInfoList(input);
                            List<ContractInfo> turbines = AccessDbManager.create(TurbineDao.class).getInfoListBySearch(input);
                            List<ContractInfo> stockOptions = AccessDbManager.create(StockOptionContractDao.class).getInfoListBySearch(input);
                            if (stocks != null && !stocks.isEmpty()) {
                                list.addAll(stocks);
                            }
                            if (turbines != null && !turbines.isEmpty()) {
                                list.addAll(turbines);
                            }
                            if (stockOptions != null && !stockOptions.isEmpty()) {
                                list.addAll(stockOptions);
                            }
                        }
                        return list;
                    }
                }, new AccessJobManager.JobExecuteCallback() {
                    @Override
                    public void onCallback(Object obj) {
                        // The cast matches the ArrayList of ContractInfo that call builds in both
                        // branches.
                        refreshSearchResultLivedata((List<ContractInfo>) obj);
                    }
                }
        );
    }

    public void startFetchMarketData(final ContractInfo contractInfo) {
        // The job is scheduled under TIMER_TAG with 300 and Global.gPointOrderRefreshRate as its
        // timing arguments.
        AccessJobManager.executeScheduledJob(TIMER_TAG, new AccessSingleJob() {

            @Override
            public Object call() throws Exception {
                // Returns null; the work happens in the callback on each tick.
                return null;
            }
        }, new AccessJobManager.JobExecuteCallback() {
            @Override
            public void onCallback(Object obj) {
                // Without a contract, each tick publishes null and the timer keeps running.
                if (contractInfo == null) {
                    refreshMarketContractLivedata(null);
                    return;
                }
                // The key is combined from the exchange number and the contract number. A missing
                // entry gives null, which falls through and is published as null.
                final MarketContract marketContract = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));

                // Only an entry whose code matches the contract number is checked for permission;
                // a non-matching entry is published as it is.
                if (marketContract != null && contractInfo.getContractNo().equals(marketContract.code)) {
                    marketContract.exchangeCode = contractInfo.getExchangeNo();
                    marketContract.code = contractInfo.getContractNo();
                    // On a strict exchange, the check here passes false as the second argument. If
                    // the check fails, null is published in place of the quote.
                    if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())
                            && !PermissionUtils.havePermission(contractInfo, false)) {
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
        // Shuts down the timer started by startFetchMarketData. A later startFetchMarketData call
        // registers it again under the same tag.
        AccessJobManager.shutDownScheduled(TIMER_TAG);
    }
}
