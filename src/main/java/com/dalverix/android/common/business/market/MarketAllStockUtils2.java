/*
 * Drives a stock overview screen made of several MarketAllStockView lists for one stock type.
 * Construction sets each list's stock type, list type and contract list, creates the Handler and
 * registers with EventBus. startReqMarket attaches this object as an Observer of the shared data
 * feed and requests quotes for every contract, and stopReqMarket detaches it. onDestroy must run
 * at the end to leave both EventBus and the feed. Feed notifications are posted to the Handler, so
 * they are processed on the Looper thread that built this object.
 */
package com.dalverix.android.common.business.market;

import android.os.Handler;
import android.os.Message;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.view.MarketAllStockView;
import com.drateren.beans.MarketInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部行情页面工具
 */
public class MarketAllStockUtils2 implements Observer {
    private String TAG = MarketAllStockUtils2.class.getSimpleName();
    /**
     * newStockListView is filled only for HKEX and conceptStockView only for NASD, so at most one
     * of the two is non-null.
     */
    private MarketAllStockView zhangfuListView, zhenfuListView, newStockListView, conceptStockView, hotStockListView;
    private MyHandler handler;
    private StockMarketDataFeed stockMarketDataFeed;
    private List<ContractInfo> infoList;
    /**
     * Rebuilt by reqStockMarket with each contract number in the same order as infoList, so an
     * index in one matches the other.
     */
    private List<String> contractCodeList;
    private String stockType;
    private String listType;

    public MarketAllStockUtils2(MarketAllStockView zhangfuListView,
                                MarketAllStockView zhenfuListView,
                                MarketAllStockView newStockListView,
                                MarketAllStockView hotStockListView,
                                List<ContractInfo> infoList,
                                String stockType) {
        this.stockType = stockType;
        this.zhangfuListView = zhangfuListView;
        this.zhenfuListView = zhenfuListView;
        // The third list view has a different role per exchange: the new-stock list for HKEX, the
        // China-concept list for NASD, and it is dropped for any other type. stockType must be
        // non-null or equals throws.
        if (stockType.equals("HKEX")) {
            this.newStockListView = newStockListView;
        } else if (stockType.equals("NASD")) {
            this.conceptStockView = newStockListView;
        }
        this.infoList = infoList;
        this.hotStockListView = hotStockListView;
        initData();
    }

    /**
     * Builds the screen without a third list, so stockType here must be neither HKEX nor NASD;
     * otherwise initData calls into a null newStockListView or conceptStockView.
     */
    public MarketAllStockUtils2(MarketAllStockView zhangfuListView,
                                MarketAllStockView zhenfuListView,
                                MarketAllStockView hotStockListView,
                                List<ContractInfo> infoList,
                                String stockType) {
        this.stockType = stockType;
        this.zhangfuListView = zhangfuListView;
        this.zhenfuListView = zhenfuListView;
        this.infoList = infoList;
        this.hotStockListView = hotStockListView;
        initData();
    }

    private void initData() {
        zhangfuListView.setStockType(stockType);
        zhenfuListView.setStockType(stockType);
        hotStockListView.setStockType(stockType);
        zhangfuListView.setListType("zhangfu");
        zhenfuListView.setListType("zhenfu");
        hotStockListView.setListType("hot");
        zhangfuListView.setInfoList(infoList);
        zhenfuListView.setInfoList(infoList);
        hotStockListView.setInfoList(infoList);
        if (stockType.equals("HKEX")) {
            newStockListView.setStockType(stockType);
            newStockListView.setListType("yishangshi");
            newStockListView.setInfoList(infoList);
        } else if (stockType.equals("NASD")) {
            conceptStockView.setStockType(stockType);
            conceptStockView.setListType("chinaConcept");
            conceptStockView.setInfoList(infoList);
        }
        contractCodeList = new ArrayList<>();
        handler = new MyHandler(this);
        //获取行情数据源
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
        // onDestroy undoes this; until it runs, EventBus keeps a reference to this object.
        EventBus.getDefault().register(this);
    }

    /**
     * -----------------发送请求行情给服务器-----------------
     */
    //绑定观察者
    public void startReqMarket() {
        LogUtils.d(TAG, "startBind()");
        // Does nothing when the factory returned no feed.
        if (stockMarketDataFeed != null) {
            stockMarketDataFeed.addObserver(this);
            reqStockMarket();
        }
    }

    //解绑定观察者
    public void stopReqMarket() {
        LogUtils.d(TAG, "stopBind()");
        if (stockMarketDataFeed != null) {
            stockMarketDataFeed.deleteObserver(this);
        }
    }

    /**
     * 加到滚动行情中，并请求行情
     */
    private void reqStockMarket() {
        // The global scroll list is shared, so this replaces whatever another screen put there.
        // With three contracts, both lists end with three entries in the same order.
        Global.reqStockMarketMyScollList.clear();
        contractCodeList.clear();
        // With a null infoList both lists stay empty and no request is sent.
        if (infoList == null) {
            return;
        }
        for (int i = 0; i < infoList.size(); i++) {
            Global.reqStockMarketMyScollList.add(infoList.get(i).getExchange_Contract());
            contractCodeList.add(infoList.get(i).getContractNo());
        }
        if ((stockMarketDataFeed != null) && (!Global.reqStockMarketMyScollList.isEmpty())) {
            // Sent only when at least one contract was added, using the global refresh interval.
            stockMarketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
        }
    }

    /**
     * -----------------接收行情数据-----------------
     */
    public void updateListMarket() {
    }

    @Override
    public void update(Observable o, Object arg) {
        // Other kinds of notifications are ignored; what=1 is the only code MyHandler acts on, and
        // the feed's object is passed on unchanged.
        if (arg instanceof MarketInfo && handler != null) {
            Message message = new Message();
            message.what = 1;
            message.obj = arg;
            handler.sendMessage(message);
        }
    }

    /**
     * Static, and holding only a WeakReference, so queued messages do not keep the utility object
     * alive; once it has been collected, messages are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<MarketAllStockUtils2> weakReference;

        MyHandler(MarketAllStockUtils2 zhangfuUtils) {
            weakReference = new WeakReference<>(zhangfuUtils);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            if (msg.what == 1) {
                MarketInfo info = (MarketInfo) msg.obj;
                if (info == null) {
                    return;
                }
                // Runs the per-quote update on the handler's thread.
                weakReference.get().updateItemMarket(info);
            }
        }
    }

    /**
     * 更新单条行情数据
     */
    private void updateItemMarket(MarketInfo info) {
        contractCodeList.indexOf(info.code);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMainThreadEvent2(EventBusUtil.TradeQuitLogin event) {
        event.getTradeType();
    }

    /**
     * -----------------界面回收-----------------
     */
    public void onDestroy() {
        // Call once when the screen is torn down; it detaches from the feed even when
        // stopReqMarket was never called.
        EventBus.getDefault().unregister(this);
        if (stockMarketDataFeed != null) {
            stockMarketDataFeed.deleteObserver(this);
        }
    }
}
