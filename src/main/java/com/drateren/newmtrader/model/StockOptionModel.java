package com.drateren.newmtrader.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.requestbean.StockOptionReqHttp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.DelayMarketInfo;
import com.dalverix.android.common.businessmodel.http.BaseModel;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockDelayMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.drateren.beans.MarketInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The model of the HK stock-option chain: the option contracts of one underlying stock are
 * downloaded into the local option-contract table (StockOptionReqHttp), then its months are
 * offered, then the options of one month (calls or puts). Results go to the page on the main
 * thread; the underlying stock's quotes go to the page's handler, real-time as message 0, delayed
 * as message 2.
 */
public class StockOptionModel extends BaseModel implements Observer {

    private Context context;
    private Handler handler;
    private IStockOptionModel iStockOptionModel;
    private String exchangeNo;
    private String stockNo;
    private String month;
    private StockOptionReqHttp download;

    public StockOptionModel(Context context, Handler handler) {
        this.context = context;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public void setiStockOptionModel(IStockOptionModel iStockOptionModel) {
        this.iStockOptionModel = iStockOptionModel;
    }

    /**
     * Takes a new underlying stock, downloads its option contracts and then reports its months
     * (null or empty when it has no options).
     */
    public void getStockOptionList(ContractInfo contractInfo) {
        if (contractInfo == null) {
            return;
        }
        exchangeNo = contractInfo.getExchangeNo();
        stockNo = contractInfo.getContractNo();
        month = null;
        StockMarketDataFeedFactory.getInstances().addObserver(this);
        StockDelayMarketDataFeedFactory.getInstances().addObserver(this);
        subscribe();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (download == null) {
            download = new StockOptionReqHttp(context);
        }
        download.reqStockOption(exchangeNo, stockNo);
    }

    /** The download's end (StockOptionReqHttp posts itself): the months of the stock. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloaded(StockOptionReqHttp finished) {
        List<String> monthList = AccessDbManager.create(StockOptionContractDao.class).getMonthList(exchangeNo, stockNo);
        if (iStockOptionModel != null) {
            iStockOptionModel.afterGetMonth(monthList);
        }
    }

    /**
     * Reports the options of the given month; isLookUp true lists the calls, false the puts.
     */
    public void getInfoList(String month, boolean isLookUp) {
        this.month = month;
        getInfoList(isLookUp);
    }

    /**
     * Reports the options of the month last asked for; does nothing before a month was chosen.
     */
    public void getInfoList(boolean isLookUp) {
        if (exchangeNo == null || stockNo == null || month == null) {
            return;
        }
        List<ContractInfo> infoList = AccessDbManager.create(StockOptionContractDao.class)
                .getStockOptionList(exchangeNo, stockNo, month, isLookUp);
        post(() -> {
            if (iStockOptionModel != null) {
                iStockOptionModel.afterGetInfo(infoList);
            }
        });
    }

    /** Keeps the underlying in the stock subscription, which the chain's list replaces as it scrolls. */
    private void subscribe() {
        String underlying = exchangeNo + "," + stockNo;
        if (!Global.reqStockMarketMyScollList.contains(underlying)) {
            Global.reqStockMarketMyScollList.add(underlying);
            StockMarketDataFeedFactory.getInstances().doreqMarket(Global.MARKETTIMEINTERVAL);
        }
    }

    @Override
    public void update(Observable o, Object data) {
        MarketInfo info = data instanceof DelayMarketInfo ? ((DelayMarketInfo) data).getMarketInfo()
                : data instanceof MarketInfo ? (MarketInfo) data : null;
        if (info == null) {
            return;
        }
        if (info.exchangeCode.equals(exchangeNo) && info.code.equals(stockNo)) {
            handler.obtainMessage(data instanceof DelayMarketInfo ? 2 : 0, data).sendToTarget();
        } else {
            handler.post(this::subscribe);
        }
    }

    private void post(Runnable runnable) {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        StockMarketDataFeedFactory.getInstances().deleteObserver(this);
        StockDelayMarketDataFeedFactory.getInstances().deleteObserver(this);
        if (download != null) {
            download.dismiss();
        }
        iStockOptionModel = null;
    }

    public interface IStockOptionModel {
        void afterGetMonth(List<String> monthList);

        void afterGetInfo(List<ContractInfo> infoList);
    }
}
