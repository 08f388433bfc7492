/*
 * Finds stock-option contracts in holdings, orders and fills that the local contract table does
 * not yet know, and downloads them. Each of the three methods keeps only entries that
 * TradeUtil.isStockOptionInfo accepts, drops those already stored in StockOptionContractDao, and
 * fills the shared reqDatalist with one exchange/code bean per remaining contract. It then sends
 * one asynchronous getStockOptionA request. On success the callback stores the returned contracts
 * and asks the data feed to refresh holdings, orders and fills. Each method has its own static
 * flag, which either callback sets, so that method sends no further requests afterwards.
 */
package com.dalverix.android.common.business.option;

import android.content.Context;

import com.dalverix.android.common.R;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.http.entity.OptionAEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.StockOptionABean;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 从交易A接口获取期权合约数据
 */
public class StockOptionDownloadUtil {

    /**
     * Set to true in both callbacks of checkHoldStockOption, and from then on that method returns
     * before doing any work. It stays false until a response or failure arrives, so a call made
     * while a request is in flight can send another request.
     */
    public static boolean isHoldDownload;
    /**
     * Same role as isHoldDownload, for checkEntrustStockOption.
     */
    public static boolean isEntrustDownload;
    /**
     * Same role as isHoldDownload, for checkFilledStockOption.
     */
    public static boolean isFilledDownload;

    /**
     * Request body list shared by all three methods: each clears and refills it, then passes this
     * same object to OptionAEntity.setList.
     */
    public static List<OptionAEntity.Bean> reqDatalist = new ArrayList<>();
    /**
     * Returns at once if dataList is null or empty, or if isHoldDownload is already set; the log
     * line before the empty check reads size(), so null must be checked first.
     */
    public static void checkHoldStockOption(Context context, List<UnifiedResponseInfoHold> dataList){
        if (dataList == null){
            return ;
        }
        LogUtils.i("StockOptionDownloadUtil...checkHoldStockOption...into...","dataList::"+dataList.size());
        if (dataList.isEmpty()){
            return ;
        }
        if (isHoldDownload){
            return ;
        }

        List<OrderStatusInfo> stockOptionList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (TradeUtil.isStockOptionInfo(dataList.get(i).contractNo)){
                // Holdings are matched on contractNo. The cast means every accepted element must
                // actually be an OrderStatusInfo, or a ClassCastException is thrown here.
                stockOptionList.add((OrderStatusInfo) dataList.get(i));
            }
        }
        if (stockOptionList.isEmpty()){
            return ;
        }

        // 过滤本地已经存在的
        for (int i = stockOptionList.size()-1; i >= 0; i--) {
            // The list is walked from the end so that removing an entry does not shift the entries
            // still to be checked.
            OrderStatusInfo bean = stockOptionList.get(i);
            StockOptionContractDao contractDao = AccessDbManager.create(StockOptionContractDao.class);
            // A contract already stored under the same exchange and code is not requested again.
            if (contractDao.isHaveStockOption(bean.exchangeNo,bean.contractNo)){
                stockOptionList.remove(bean);
            }
        }
        // If every option contract is already stored, no request is sent and isHoldDownload stays
        // false, so a later call checks again.
        if (stockOptionList.isEmpty()){
            return ;
        }
        // Clearing the shared list drops whatever an earlier call to any of the three methods left
        // in it.
        reqDatalist.clear();
        // The HashSet collapses duplicate contracts only if OptionAEntity.Bean defines equals and
        // hashCode; without them every bean is kept. The order of the set, and so of the request
        // list, is not defined.
        Set<OptionAEntity.Bean> dataSet = new HashSet<>();
        for (int i = 0; i < stockOptionList.size(); i++) {
            OptionAEntity.Bean entity = new OptionAEntity.Bean();
            entity.setExchangeNo(stockOptionList.get(i).exchangeNo);
            entity.setCode(stockOptionList.get(i).contractNo);
            dataSet.add(entity);
        }
        reqDatalist.addAll(dataSet);
        if (reqDatalist.isEmpty()){
            return ;
        }
        LogUtils.i("StockOptionDownloadUtil...checkHoldStockOption...beginReq");
        OptionAEntity req = new OptionAEntity();
        req.setList(reqDatalist);
        // enqueue returns immediately; the callbacks run later and use the captured context for
        // the data feed and the toast.
        RetrofitGenerator.generator(HttpAPI.class).getStockOptionA(req).enqueue(new BaseCallback<List<StockOptionABean.DataBean>>() {
            @Override
            public void onSuccess(List<StockOptionABean.DataBean> data) {

                // The new contracts are stored first, so that the three refreshes that follow can
                // find them in the local table.
                AccessDbManager.create(StockOptionContractDao.class).add2(data);
                StockTraderDataFeedFactory.getInstances(context).refreshHoldStockOptionList();
                StockTraderDataFeedFactory.getInstances(context).refreshOrderList();
                StockTraderDataFeedFactory.getInstances(context).refreshFilledList();
                isHoldDownload = true;
                LogUtils.i("StockOptionDownloadUtil...checkHoldStockOption...ReqonSuccess");
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showShort(context.getString(R.string.stockoption_alert8));
                // The flag is also set on failure, so after one failed download this method sends
                // no retry.
                isHoldDownload = true;
                LogUtils.i("StockOptionDownloadUtil...checkHoldStockOption...ReqonFail");
            }
        });
    }

    /**
     * Same flow as checkHoldStockOption, applied to orders: contracts are matched on code and
     * exchangeCode, and isEntrustDownload is the guard flag.
     */
    public static void checkEntrustStockOption(Context context, List<OrderResponseInfo> dataList){
        if (dataList == null){
            return ;
        }
        LogUtils.i("StockOptionDownloadUtil...checkEntrustStockOption...into...","dataList::"+dataList.size());
        if (dataList.isEmpty()){
            return ;
        }
        if (isEntrustDownload){
            return ;
        }

        List<OrderResponseInfo> stockOptionList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            // Unlike holdings, orders are kept without a cast.
            if (TradeUtil.isStockOptionInfo(dataList.get(i).code)){
                stockOptionList.add(dataList.get(i));
            }
        }
        if (stockOptionList.isEmpty()){
            return ;
        }
        // 过滤本地已经存在的
        for (int i = stockOptionList.size()-1; i >= 0; i--) {
            OrderResponseInfo bean = stockOptionList.get(i);
            StockOptionContractDao contractDao = AccessDbManager.create(StockOptionContractDao.class);
            if (contractDao.isHaveStockOption(bean.exchangeCode,bean.code)){
                stockOptionList.remove(bean);
            }
        }
        // There is no empty check after the database filter here; if every contract was already
        // stored, the set stays empty and the check before the request returns.
        reqDatalist.clear();
        Set<OptionAEntity.Bean> dataSet = new HashSet<>();
        for (int i = 0; i < stockOptionList.size(); i++) {
            OptionAEntity.Bean entity = new OptionAEntity.Bean();
            entity.setExchangeNo(stockOptionList.get(i).exchangeCode);
            entity.setCode(stockOptionList.get(i).code);
            dataSet.add(entity);
        }
        reqDatalist.addAll(dataSet);

        // This is the only exit when the database filter removed every order contract.
        if (reqDatalist.isEmpty()){
            return ;
        }
        LogUtils.i("StockOptionDownloadUtil...checkEntrustStockOption...beginReq");
        OptionAEntity req = new OptionAEntity();
        req.setList(reqDatalist);
        RetrofitGenerator.generator(HttpAPI.class).getStockOptionA(req).enqueue(new BaseCallback<List<StockOptionABean.DataBean>>() {
            @Override
            public void onSuccess(List<StockOptionABean.DataBean> data) {

                AccessDbManager.create(StockOptionContractDao.class).add2(data);
                StockTraderDataFeedFactory.getInstances(context).refreshHoldStockOptionList();
                StockTraderDataFeedFactory.getInstances(context).refreshOrderList();
                StockTraderDataFeedFactory.getInstances(context).refreshFilledList();
                isEntrustDownload = true;
                LogUtils.i("StockOptionDownloadUtil...checkEntrustStockOption...ReqonSuccess");
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showShort(context.getString(R.string.stockoption_alert8));
                // A failed request still sets the flag, so the order path is not tried again.
                isEntrustDownload = true;
                LogUtils.i("StockOptionDownloadUtil...checkEntrustStockOption...ReqonFail");
            }
        });
    }

    /**
     * Same flow as checkEntrustStockOption, applied to fills, with isFilledDownload as the guard
     * flag.
     */
    public static void checkFilledStockOption(Context context, List<FilledResponseInfo> dataList){
        if (dataList == null){
            return ;
        }
        LogUtils.i("StockOptionDownloadUtil...checkFilledStockOption...into...","dataList::"+dataList.size());
        if (dataList.isEmpty()){
            return ;
        }
        if (isFilledDownload){
            return ;
        }

        List<FilledResponseInfo> stockOptionList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            // Fills are matched on code and exchangeCode, the same fields orders use.
            if (TradeUtil.isStockOptionInfo(dataList.get(i).code)){
                stockOptionList.add(dataList.get(i));
            }
        }
        if (stockOptionList.isEmpty()){
            return ;
        }
        // 过滤本地已经存在的
        for (int i = stockOptionList.size()-1; i >= 0; i--) {
            FilledResponseInfo bean = stockOptionList.get(i);
            StockOptionContractDao contractDao = AccessDbManager.create(StockOptionContractDao.class);
            if (contractDao.isHaveStockOption(bean.exchangeCode,bean.code)){
                stockOptionList.remove(bean);
            }
        }
        reqDatalist.clear();
        Set<OptionAEntity.Bean> dataSet = new HashSet<>();
        for (int i = 0; i < stockOptionList.size(); i++) {
            OptionAEntity.Bean entity = new OptionAEntity.Bean();
            entity.setExchangeNo(stockOptionList.get(i).exchangeCode);
            entity.setCode(stockOptionList.get(i).code);
            dataSet.add(entity);
        }
        reqDatalist.addAll(dataSet);
        if (reqDatalist.isEmpty()){
            return ;
        }
        LogUtils.i("StockOptionDownloadUtil...checkFilledStockOption...beginReq");
        OptionAEntity req = new OptionAEntity();
        req.setList(reqDatalist);
        RetrofitGenerator.generator(HttpAPI.class).getStockOptionA(req).enqueue(new BaseCallback<List<StockOptionABean.DataBean>>() {
            @Override
            public void onSuccess(List<StockOptionABean.DataBean> data) {

                AccessDbManager.create(StockOptionContractDao.class).add2(data);
                StockTraderDataFeedFactory.getInstances(context).refreshHoldStockOptionList();
                StockTraderDataFeedFactory.getInstances(context).refreshOrderList();
                StockTraderDataFeedFactory.getInstances(context).refreshFilledList();
                // Only after storing the contracts and asking for the three refreshes is the fill
                // path marked done.
                isFilledDownload = true;
                LogUtils.i("StockOptionDownloadUtil...checkFilledStockOption...ReqonSuccess");
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showShort(context.getString(R.string.stockoption_alert8));
                // A failed fill request also marks the path done, so it is not retried.
                isFilledDownload = true;
                LogUtils.i("StockOptionDownloadUtil...checkFilledStockOption...ReqonFail");
            }
        });
    }
}
