/*
 * Holds the data for a futures order screen: a list of search results and a live quote for one
 * selected contract, each exposed as LiveData created on first access. search runs database
 * lookups as a job through AccessJobManager and publishes the merged list. startFetchMarketData
 * starts a repeating job keyed by TIMER_TAG; its callback reads the shared
 * Global.contractMarketMap and publishes the matching quote, or null when there is no contract or
 * a required permission is missing. stop cancels that job by the same tag. The getters must run
 * before the refresh methods, because those write to the fields without creating them.
 */
package com.dalverix.android.pointorder.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.AccessSingleJob;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <dd>描述 ： 期货 所需数据</>
 */
public class PointOrderViewModel extends ViewModel {
    /**
     * Created by the first getter call with an empty list, so observers see an empty list rather
     * than null before any search completes.
     */
    private MutableLiveData<List<ContractInfo>> searchResultLivedata = null;
    private MutableLiveData<MarketContract> marketContractLiveData = null;
    /**
     * Shared by startFetchMarketData and stop so the scheduled job can be found again and shut
     * down.
     */
    private final static String TIMER_TAG = "future_point_order_market_timer";


    public MutableLiveData<List<ContractInfo>> getSearchResultLivedata() {
        if (searchResultLivedata == null) {
            searchResultLivedata = new MutableLiveData<>();
            // setValue applies at once and, under LiveData's rules, has to be called on the main
            // thread.
            searchResultLivedata.setValue(new ArrayList<>());
        }
        return searchResultLivedata;
    }

    public MutableLiveData<MarketContract> getMarketContractLiveData() {
        if (marketContractLiveData == null) {
            marketContractLiveData = new MutableLiveData<>();
            // postValue queues the null for the main thread instead of setting it now, so
            // observers get the initial empty quote on a later pass.
            marketContractLiveData.postValue(null);
        }
        return marketContractLiveData;
    }

    public void refreshMarketContractLivedata(MarketContract marketContract) {
        marketContractLiveData.postValue(marketContract);
    }

    public void refreshSearchResultLivedata(List<ContractInfo> list) {
        // This uses setValue, so the search callback that calls it has to arrive on the main
        // thread.
        searchResultLivedata.setValue(list);
    }

    //搜索
    public void search(final String input) {
        AccessJobManager.executeJob(
                new AccessSingleJob() {
                    @Override
                    public Object call() throws Exception {
                        List<ContractInfo> list = new ArrayList<>();
                        // With empty input, the list shows MyChooseDao entries for commodity type
                        // "00" instead of querying the search tables.
                        if (StringUtils.isEmpty(input)) {
                            List<ContractInfo> contractInfos = AccessDbManager.create(MyChooseDao.class).getListBycommodityType("00");
                            if (contractInfos != null) {
                                list.addAll(contractInfos);
                            }
                        } else {
                            // Futures results are placed before options results. Each source is
                            // skipped when it returns null or nothing, so the list may be empty
                            // but is never null.
                            List<ContractInfo> futures = AccessDbManager.create(FuturesDao.class).getSearchGlobalFuturesList(input, true, "00");
                            List<ContractInfo> options = AccessDbManager.create(OptionsDao.class).getSearchGlobalFuturesList(input, true);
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
                        // The cast matches what call returns in both branches: an ArrayList of
                        // ContractInfo.
                        refreshSearchResultLivedata((List<ContractInfo>) obj);
                    }
                }
        );
    }


    public void startFetchMarketData(final ContractInfo contractInfo) {
        // The job is registered under TIMER_TAG with 300 and Global.gPointOrderRefreshRate as its
        // timing arguments, so the repeat cadence follows that global value.
        AccessJobManager.executeScheduledJob(TIMER_TAG, new AccessSingleJob() {

            @Override
            public Object call() throws Exception {
                // The job does no work itself; each tick's effect lies entirely in the callback.
                return null;
            }
        }, new AccessJobManager.JobExecuteCallback() {
            @Override
            public void onCallback(Object obj) {
                // A null contract clears the quote on every tick instead of stopping the timer.
                if (contractInfo == null) {
                    refreshMarketContractLivedata(null);
                    return;
                }
                // Reads the latest globally cached quote under a key combined from the exchange
                // number and the contract number. The lookup is null when no entry exists.
                final MarketContract marketContract = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));

                // The permission check applies only to an entry whose code equals the requested
                // contract number. Any other result, null included, is published unchanged.
                if (marketContract != null && contractInfo.getContractNo().equals(marketContract.code)) {
                    marketContract.exchangeCode = contractInfo.getExchangeNo();
                    marketContract.code = contractInfo.getContractNo();
                    // On a strict exchange, a failed check (made with true as the second argument)
                    // publishes null, so the screen shows no quote.
                    if (PermissionUtils.isStrictPermission(contractInfo.getExchangeNo())
                            && !PermissionUtils.havePermission(contractInfo, true)) {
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
        // Cancels only the job registered under this class's tag.
        AccessJobManager.shutDownScheduled(TIMER_TAG);
    }
}
