/*
 * Drives an intraday minute chart (a TimesView) from the shared minute-line market stores and
 * overlays the user's open positions as price lines. The caller sets the contract and calls
 * show(), which subscribes this object as an Observer on three data feeds, sends a minute-data
 * request and starts a 10-second timer that stops the loading animation. Feed notifications are
 * handed to an Android Handler, whose handleMessage sets the chart's time bounds and calls
 * setTimesViewData; that method rebuilds per-day point lists with a running average price and, on
 * base loads, recomputes the position lines. Contract tick settings, the previous close and the
 * redraw key are fields shared across these calls, alongside many Global flags and stores; hide()
 * unsubscribes.
 */
package com.dalverix.android.common.business.klinetime;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ChiChangLineBean;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.chart.MarketDataForAly;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.future.interfuture.MarketMinute;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockMarketMinute;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.ktimesview.entity.TimesEntity;
import com.dalverix.android.common.view.ktimesview.time.TimesView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.beans.Constants;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.MarketConst;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

/**
 * Implements java.util.Observer, so update() is the single entry point for all three feeds and
 * only routes messages, while every chart change runs later in MyHandler.handleMessage on the
 * handler's thread, in the order the notifications arrived.
 */
public class TimesViewUtils2 implements Observer {

    private static final String TAG = "TimesViewUtils2";

    private static TimesViewUtils2 instance;

    public TimesViewUtils2() {
    }

    private TimesView timesView;
    private ContractInfo contractInfo;
    private String contractCode;
    /**
     * Price settings filled by timesInit from the market type and contract, then read by
     * buildTimeViewList and calcChiCang to convert raw prices; before the first timesInit they
     * keep these defaults.
     */
    private int mDotNum = 0;                // 小数点数
    private double mLowerTick = 0.0D;       // 最小变动价位
    private double mUnit = 1D;              // 分母
    private double mUpperTick = 0.0D;       // 涨停板制度
    /**
     * The redraw key: the last day's point count plus the close and volume of its last point at
     * the time of the last draw. setTimesViewData skips drawing when all three are unchanged.
     */
    private int timeListSize = 0;
    private float timeClose = 0;
    private float timeTradeVol = 0;
    /**
     * Reused for each draw: cleared and refilled inside the synchronized block of
     * setTimesViewData, then handed to the view.
     */
    List<List<TimesEntity>> mDaysTimesList = new ArrayList<>();
    /**
     * update() sends to this handler without a null check, so it must exist before show(); only
     * the three-argument constructor and setTimesViewInit create it.
     */
    private MyHandler myHandler;
    private Disposable mCancelDisposable;
    /**
     * True between show() and hide(); handleMessage drops line messages while it is false,
     * including ones queued before hide().
     */
    private boolean isBind = false;
    private boolean isShowFlowing = false;
    private int number = 16;

    private boolean isLandscape = false;

    public void setShowFlowing(boolean showFlowing) {
        isShowFlowing = showFlowing;
    }

    /**
     * Creating the handler here binds it to the Looper of the constructing thread, which is where
     * all chart updates will then run.
     */
    public TimesViewUtils2(Context context, TimesView timesView, boolean isLandscape) {
        this.timesView = timesView;
        this.isLandscape = isLandscape;
        timesView.setScreenWidth(DensityUtil.getWindowWidth(context));
        timesView.setScreenHeight(DensityUtil.getWindowHeight(context));

        if (myHandler == null) {
            myHandler = new MyHandler(this);
        }
    }

    /**
     * For an object built with the no-argument constructor: sizes the given view and creates the
     * handler, but does not store the view, so setTimesView must also be called.
     */
    public void setTimesViewInit(Context context, TimesView timesView) {
        timesView.setScreenWidth(DensityUtil.getWindowWidth(context));
        timesView.setScreenHeight(DensityUtil.getWindowHeight(context));

        if (myHandler == null) {
            myHandler = new MyHandler(this);
        }
    }

    public void setTimesView(TimesView timesView) {
        this.timesView = timesView;
    }

    /**
     * A null token removes every pending message and callback, so queued feed updates are
     * discarded rather than drawn later.
     */
    public void removeCallHandler() {
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A null contract is stored without deriving contractCode; loadTimesData then returns at once
     * and nothing is requested.
     */
    public void setContractInfo(ContractInfo contract) {
        contractInfo = contract;
        if (contract != null) {
            initData();
        }
    }

    public ContractInfo getContractInfo() {
        return contractInfo;
    }

    private boolean isReceiveBaseTD = true;

    private void initData() {

        contractCode = MarketUtils.getExContractCode(contractInfo);
    }

    /**
     * Runs once per isFirst cycle from setTimesViewData, before any points are built, because the
     * tick, decimal and unit values it sets are used for every price conversion that follows.
     */
    private void timesInit() {
        //期货的主力合约code！！
        String mainContractNo = "";
        if (MarketUtils.isMainContract(contractInfo)) {
            mainContractNo = MarketUtils.getMainContractCode(contractInfo);
        } else {
            mainContractNo = contractInfo.getContractNo();
        }
        MarketContract mc = new MarketContract();
        if (Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), mainContractNo))) {
            mc = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), mainContractNo));
        }
        // Previous close priority: the global old-close map, then the market snapshot's oldClose,
        // then its open. When the exchange key is absent, mc is a fresh MarketContract, so only
        // the global map can supply a value.
        mOldClosePrice = "";
        if (Global.oldCloseMap.containsKey(mainContractNo)) {
            mOldClosePrice = Global.oldCloseMap.get(mainContractNo);
        }
        if (!CommonUtils.isEmpty(mOldClosePrice)) {
        } else {
            if (!CommonUtils.isEmpty(mc.oldClose)) {
                mOldClosePrice = mc.oldClose;
            }
        }
        if (!CommonUtils.isEmpty(mOldClosePrice)) {
        } else {
            if (!CommonUtils.isEmpty(mc.open)) {
                mOldClosePrice = mc.open;
            }
        }

        // No default branch: a market type not listed keeps whatever values the fields already
        // hold.
        MarketTpye marketTpye = MarketUtils.getType(contractInfo);
        switch (marketTpye) {
            case HK:
            case SG:
                mLowerTick = 0.0D;
                mDotNum = 3;
                mUnit = 1D;
                mUpperTick = 0.0D;
                break;
            case SH:
            case SZ:
                mLowerTick = 0.0D;
                mDotNum = 2;
                mUnit = 1D;
                mUpperTick = 0.0D;
                break;
            case US:
                mLowerTick = 0.0D;
                mDotNum = 4;
                mUnit = 1D;
                mUpperTick = 0.0D;
                break;
            case FUTURE:
            case CFUTURE:
                mLowerTick = contractInfo.getFLowerTick();
                mDotNum = contractInfo.getFDotNum();
                // The unit is the lower tick divided by ten to the decimal count; for example a
                // tick of 5 with 2 decimals gives 5 / 100 = 0.05.
                mUnit = ArithDecimal.div(mLowerTick,
                        Math.pow(10, mDotNum));
                mUpperTick = contractInfo.getFUpperTick();
                break;
            case STOCKOPTION:
                mLowerTick = 0.0D;
                mDotNum = contractInfo.getFDotNum();
                mUnit = 1D;
                mUpperTick = 0.0D;
                break;
        }

        // An exact result of 0.1 (for example tick 1 with 1 decimal, 1 / 10) is replaced by 1
        // before it reaches the view.
        if (mUnit == 0.1) {
            mUnit = 1;
        }
        timesView.setFDotNumAndFLowerTick(mDotNum, mLowerTick, mUnit, mUpperTick);
        LogUtils.i("TimesView....setOldClosePrice...111...", "mOldClosePrice:" + mOldClosePrice);
        timesView.setOldClosePrice(mOldClosePrice);

    }

    /**
     * Precondition: setContractInfo with a non-null contract, otherwise no request is sent.
     * Observers are added before the request so that replies to it reach update().
     */
    public void show(boolean ispullrefresh) {
        LogUtils.d(TAG + hashCode(), "show()");
        // 添加监听
        ChartsDataFeedFactory.getInstances().addObserver(this);
        StockChartsDataFeedFactory.getInstances().addObserver(this);
        TraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance()).getFloatingProfit().addObserver(this);
        isBind = true;
        // Global flag that handleMessage checks before acting on base and update minute messages;
        // hide() clears it.
        Global.isInTimeFragment = true;

        //刷新数据
        reqTimeChart(ispullrefresh);

        // 10秒后停止分时加载动画
        if (mCancelDisposable != null) {
            mCancelDisposable.dispose();
        }
        // Any earlier timer is disposed above, so calling show() repeatedly leaves only one
        // pending 10-second stop. The stop runs on the main thread whether or not data has
        // arrived.
        mCancelDisposable = Observable.timer(10000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    timesView.stopTimesProgressAnim();
                });
    }

    /**
     * Mirror of show(): removes this object from the same three feeds so update() stops receiving
     * notifications.
     */
    public void hide() {
        LogUtils.d(TAG + hashCode(), "hide()");
        ChartsDataFeedFactory.getInstances().deleteObserver(this);
        StockChartsDataFeedFactory.getInstances().deleteObserver(this);
        TraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance()).getFloatingProfit().deleteObserver(this);
        isBind = false;
        Global.isInTimeFragment = false;
        resetTimesViewTouchMode();

    }

    private void reqTimeChart(boolean ispullrefresh) {
        LogUtils.d(TAG, "reqTimeChart()");

        loadTimesData(ispullrefresh);
    }

    /**
     * 发送请求 画分时图
     */
    private void loadTimesData(boolean ispullrefresh) {
        // Both global minute stores are shared by every chart, so they are created on first use
        // and their listener is set on each request to route replies into the two chart feeds this
        // object observes.
        if (contractInfo == null) return;
        boolean isTimesReceive = false;
        if (Global.gMarketMinute == null) Global.gMarketMinute = new MarketMinute();

        if (Global.gStockMarketMinute == null) Global.gStockMarketMinute = new StockMarketMinute();

        Global.gMarketMinute.setChartsListener(ChartsDataFeedFactory.getInstances());
        Global.gStockMarketMinute.setChartsListener(StockChartsDataFeedFactory.getInstances());

        //下拉刷新的话不用清空数据
        if (!ispullrefresh) {
            clearTimesView();
        }
        if (MarketUtils.isFuture(contractInfo)) {
            // The commodity number comes from the futures table and, if that lookup returns empty,
            // from the options table, keyed by the exchange-qualified contract code.
            String commodityno = AccessDbManager.create(FuturesDao.class).getFuturesCommodityNo(contractCode);
            if (CommonUtils.isEmpty(commodityno)) {
                commodityno = AccessDbManager.create(OptionsDao.class).getOptionsCommodityNo(contractCode);
            }
            isTimesReceive = Global.gMarketMinute.sendMinuteLineMarketDataReq(GlobalBaseApp.getInstance(), contractInfo.getExchangeNo(), commodityno, contractInfo.getContractNo(), false, ispullrefresh);
        } else {
            isTimesReceive = Global.gStockMarketMinute.sendMinuteLineMarketDataReq(GlobalBaseApp.getInstance(), contractInfo, false, ispullrefresh);
        }
        // When the send call returns false the view is told base data has arrived and no animation
        // starts; when it returns true the progress animation runs until the view or the 10-second
        // timer stops it.
        if (!isTimesReceive) {
            timesView.setTimesIsReceiveBaseData(true);
        } else {
            timesView.startTimesProgressAnim();
        }
    }

    /**
     * 设置父布局
     */
    public void setViewGroup(ViewGroup viewGroup) {
        timesView.setViewGroup(viewGroup);
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        timesView.setRefreshLayout(refreshLayout);
    }

    private boolean isFirst = true;

    public void setIsFirst(boolean first) {
        isFirst = first;
    }

    /**
     * Called only from handleMessage. isBase is true for the base minute message and makes this
     * draw also recompute the position lines.
     */
    private void setTimesViewData(boolean isBase) {
        // setIsFirst(true) forces timesInit to run again on the next draw, which picks up a new
        // contract's tick settings and previous close.
        if (isFirst) {
            isFirst = false;
            timesInit();
        }
        if (CommonUtils.isEmpty(mOldClosePrice)) {
            // Only reached when timesInit found nothing; retries the market snapshot each draw
            // until a previous close appears.
            getOldCloseFromMarket();
        }

        List<List<MarketDataForAly>> dataList;
        // Futures data is keyed by contractCode alone; stock data by contractCode with the
        // DISC_IN_2 suffix appended. Each returned list holds one inner list per trading day, the
        // last one being the current day.
        if (MarketUtils.isFuture(contractInfo)) {
            dataList = Global.gMarketMinute.getMinuteLineDataMap(contractCode);
            Global.gMarketMinute.getCurrTradeTime();
        } else {
            dataList = Global.gStockMarketMinute.getMinuteLineDataMap(contractCode + MarketConst.DISC_IN_2);
            Global.gStockMarketMinute.getCurrTradeTime();
        }

        // With no data the view still receives the previous close, a finished load status and a
        // null list, and the redraw key stays as it was.
        if (dataList == null || dataList.isEmpty()) {
            timesView.setOldClosePrice(mOldClosePrice);
            timesView.setTimesDataLoadStatus(true);
            timesView.setTimesList(null);
            return;
        } else {
            MarketDataForAly marketDataForAly = null;
            List<MarketDataForAly> chartMix = dataList.get(dataList.size() - 1);
            int lastIndex = chartMix.size() - 1;
            // lastIndex must be at least 0, so a day with no points leaves
            // marketDataForAly null and the method returns without redrawing.
            if (lastIndex >= 0 && lastIndex < chartMix.size()) {
                try {
                    marketDataForAly = chartMix.get(lastIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.e("test", "长度不一样：" + lastIndex + "----" + chartMix.size());
            }

            // 只有最后一条数据有变化时才重画
            if (marketDataForAly != null && (timeListSize != chartMix.size() || marketDataForAly.close != timeClose || marketDataForAly.tradeVol != timeTradeVol)) {
                // These three cached values are the redraw key. The handler zeroes them on a full
                // reload, and a day drawn here has at least one point, so the size always differs
                // and the next call always redraws.
                timeListSize = chartMix.size();
                timeClose = marketDataForAly.close;
                timeTradeVol = marketDataForAly.tradeVol;
            } else {
                return;
            }
        }

        // TIME draws only the last day; DAYS_TIME draws every day in order. For any other cycle
        // value the list is not rebuilt and its previous content is pushed again.
        synchronized (this) {
            if (MarketConst.TIME.equals(Global.gTimeCycle)) {
                if (timeListSize <= 0) return;
                mDaysTimesList.clear();
                List<TimesEntity> timesList = buildTimeViewList(dataList.get(dataList.size() - 1));
                mDaysTimesList.add(timesList);

                LogUtils.e("test", contractCode + "``````````````" + timesList.size() + "-----" + dataList.get(dataList.size() - 1).get(0).tradeDay);

            } else if (MarketConst.DAYS_TIME.equals(Global.gTimeCycle)) {
                mDaysTimesList.clear();
                for (List<MarketDataForAly> chartsList : dataList) {
                    List<TimesEntity> timesList = buildTimeViewList(chartsList);
                    mDaysTimesList.add(timesList);
                }
            }
            LogUtils.e("TimesViewUtils2..........mDaysTimesList:" + mDaysTimesList.size() + " contractCode = " + contractCode);
            if (mDaysTimesList == null || mDaysTimesList.isEmpty())
                return;
            // Position lines are recomputed only on a base load here; later position changes
            // arrive through message 2 instead.
            if (isBase) {
                calcChiCang();
            }
            timesView.setTimesDataLoadStatus(true);
            timesView.setTimesList(mDaysTimesList);
        }
    }

    /**
     * 计算持仓
     */
    public void calcChiCang() {
        // Groups by general market type; a type other than these three leaves the view's position
        // lines as they are. Each position becomes a bean with direction 1 for long and 2 for
        // short, a quantity and an open price converted with the same tick and unit as the chart
        // points. If this runs before timesInit, the conversion uses the field defaults.
        switch (MarketTpye.generalType(contractInfo)) {
            case FUTURE: {
                List<OrderStatusInfo> tempList = null;
                String contractNo = "";
                if (MarketUtils.isMainContract(contractInfo)) {
                    contractNo = MarketUtils.getMainContractCode(contractInfo);
                } else {
                    contractNo = contractInfo.getContractNo();
                }
                // For a main contract the positions are matched against the main contract code
                // rather than the displayed contract number.
                tempList = getChiCangInfo(contractNo); //合约过滤持仓

                if (tempList != null && !tempList.isEmpty()) {
                    List<ChiChangLineBean> list = new ArrayList<>();
                    for (OrderStatusInfo bean : tempList) {
                        ChiChangLineBean lineBean = new ChiChangLineBean();
                        lineBean.setGeneralType(MarketTpye.GeneralType.FUTURE);

                        // A bad number is caught here, so the bean is still added with whatever
                        // fields were set before the parse failed.
                        try {
                            if (Constants.TRADE_BUYSALE_BUY.equals(bean.buySale) && !CommonUtils.isEmpty(bean.buyHoldNumber) && !CommonUtils.isEmpty(bean.buyHoldOpenPrice)) {
                                lineBean.setmBuyOrSale(1);
                                lineBean.setmHoldNum(Integer.parseInt(bean.buyHoldNumber));
                                lineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(bean.buyHoldOpenPrice), mLowerTick, mUnit));
                            } else if (Constants.TRADE_BUYSALE_SALE.equals(bean.buySale) && !CommonUtils.isEmpty(bean.saleHoldNumber) && !CommonUtils.isEmpty(bean.saleHoldOpenPrice)) {
                                lineBean.setmBuyOrSale(2);
                                lineBean.setmHoldNum(Integer.parseInt(bean.saleHoldNumber));
                                lineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(bean.saleHoldOpenPrice), mLowerTick, mUnit));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Beans whose direction matched neither branch are added too, without a
                        // direction or price set.
                        list.add(lineBean);
                    }

                    timesView.setChiCangInfo(true, list);
                } else {
                    timesView.setChiCangInfo(false, null);
                }
                break;
            }
            case STOCK:
                // Stock positions come from a global list and may be either stock option holdings
                // or plain stock holdings; each is cast to its concrete type.
                List<UnifiedResponseInfoHold> tempList = null;

                tempList = getStockChiCangInfo(contractInfo.getContractNo()); //合约过滤持仓

                if (tempList != null && !tempList.isEmpty()) {
                    List<ChiChangLineBean> list = new ArrayList<>();
                    for (UnifiedResponseInfoHold bean : tempList) {
                        ChiChangLineBean lineBean = new ChiChangLineBean();

                        // Option holdings carry the same buy and sale fields as futures orders and
                        // are converted the same way.
                        if (TradeUtil.isStockOptionInfo(bean.contractNo)) {
                            OrderStatusInfo holdInfo = (OrderStatusInfo) bean;
                            lineBean.setGeneralType(MarketTpye.GeneralType.STOCK);
                            try {
                                if (Constants.TRADE_BUYSALE_BUY.equals(holdInfo.buySale)
                                        && !CommonUtils.isEmpty(holdInfo.buyHoldNumber) && !CommonUtils.isEmpty(holdInfo.buyHoldOpenPrice)) {
                                    lineBean.setmBuyOrSale(1);
                                    lineBean.setmHoldNum(Integer.parseInt(holdInfo.buyHoldNumber));
                                    lineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(holdInfo.buyHoldOpenPrice), mLowerTick, mUnit));
                                } else if (Constants.TRADE_BUYSALE_SALE.equals(holdInfo.buySale)
                                        && !CommonUtils.isEmpty(holdInfo.saleHoldNumber) && !CommonUtils.isEmpty(holdInfo.saleHoldOpenPrice)) {
                                    lineBean.setmBuyOrSale(2);
                                    lineBean.setmHoldNum(Integer.parseInt(holdInfo.saleHoldNumber));
                                    lineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(holdInfo.saleHoldOpenPrice), mLowerTick, mUnit));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            HoldResponseInfoStock holdInfo = (HoldResponseInfoStock) bean;
                            lineBean.setGeneralType(MarketTpye.GeneralType.STOCK);
                            try {
                                // Net quantity is total bought minus total sold; for example 500
                                // bought and 200 sold gives 300. Direction is set only when it is
                                // non-zero and a hold price exists, but quantity and price are set
                                // either way.
                                int holdNum = Integer.parseInt(holdInfo.FTotalBuyVol) - Integer.parseInt(holdInfo.FTotalSellVol);
                                if ("1".equals(holdInfo.FDirect) && holdNum != 0 && !CommonUtils.isEmpty(holdInfo.FHoldPrice)) {
                                    lineBean.setmBuyOrSale(1);

                                } else if ("2".equals(holdInfo.FDirect) && holdNum != 0 && !CommonUtils.isEmpty(holdInfo.FHoldPrice)) {
                                    lineBean.setmBuyOrSale(2);

                                }

                                lineBean.setmHoldNum(holdNum);
                                lineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(holdInfo.FHoldPrice), mLowerTick, mUnit));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Unlike the other branches, a parse failure here skips the
                                // holding entirely.
                                continue;
                            }
                        }
                        list.add(lineBean);
                    }

                    timesView.setChiCangInfo(true, list);
                } else {
                    timesView.setChiCangInfo(false, null);
                }

                break;
            case CFUTURE:
                // Other-futures positions are matched by instrument ID against the main contract
                // code or contract number, as in the FUTURE branch.
                List<CfHoldResponceInfo.RequestDataBean> cfTempList = null;
                String codeNo = "";
                if (MarketUtils.isMainContract(contractInfo)) {
                    codeNo = MarketUtils.getMainContractCode(contractInfo);
                } else {
                    codeNo = contractInfo.getContractNo();
                }
                cfTempList = getCfChiCangInfo(codeNo); //合约过滤持仓

                if (cfTempList != null && !cfTempList.isEmpty()) {
                    List<ChiChangLineBean> list = new ArrayList<>();
                    for (CfHoldResponceInfo.RequestDataBean bean : cfTempList) {
                        ChiChangLineBean lineBean = new ChiChangLineBean();
                        lineBean.setGeneralType(MarketTpye.GeneralType.CFUTURE);

                        // A position is drawn only when both its size and its average open price
                        // are positive; the double price is narrowed to float for conversion.
                        try {
                            // 持仓方向: 50 多头, 51 空头
                            if (50 == bean.getPosiDirection() && bean.getPosition() > 0 && bean.getOpenAveragePrice() > 0) {
                                lineBean.setmBuyOrSale(1);
                                lineBean.setmHoldNum(bean.getPosition());
                                lineBean.setmOpenPrice(CommonUtils.getChartRealPrice((float) bean.getOpenAveragePrice(), mLowerTick, mUnit));
                            } else if (51 == bean.getPosiDirection() && bean.getPosition() > 0 && bean.getOpenAveragePrice() > 0) {
                                lineBean.setmBuyOrSale(2);
                                lineBean.setmHoldNum(bean.getPosition());
                                lineBean.setmOpenPrice(CommonUtils.getChartRealPrice((float) bean.getOpenAveragePrice(), mLowerTick, mUnit));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        list.add(lineBean);
                    }

                    timesView.setChiCangInfo(true, list);
                } else {
                    timesView.setChiCangInfo(false, null);
                }
                break;
        }
    }

    /**
     * Builds one day's chart points with a running volume-weighted average price, summing volume
     * times converted price and volume in float across the day. An empty input gives an empty
     * list.
     */
    private List<TimesEntity> buildTimeViewList(List<MarketDataForAly> chartslist) {
        List<TimesEntity> times = new ArrayList<>();

        float totalPrice = 0;
        float totalCount = 0;
        boolean priceChanged = false;
        TimesEntity entity;
        for (int i = 0; i < chartslist.size(); i++) {
            MarketDataForAly marketDataForAly = chartslist.get(i);

            // Once any point's close differs from the next point's close, the flag stays true for
            // the rest of the day. The check looks one point ahead, so with closes 10 then 11 the
            // very first point already uses the unrounded average.
            if (i + 1 < chartslist.size() && !priceChanged) {
                if (marketDataForAly.close == chartslist.get(i + 1).close) {
                    priceChanged = false;
                } else {
                    priceChanged = true;
                }
            }
            float realPrice = CommonUtils.getChartRealPrice(marketDataForAly.close, mLowerTick, mUnit);
            totalPrice += marketDataForAly.tradeVol * realPrice;
            totalCount += marketDataForAly.tradeVol;
            float avPrice;
            // For example closes 10 and 10 with volumes 2 and 3 give 50 / 5 = 10, rounded to the
            // decimal count while the price is flat. With no volume so far, the average is the
            // point's own price.
            if (totalCount > 0) {
                //价格未变动,均价=成交额/成交量,按小数位四舍五入
                if (!priceChanged) {
                    avPrice = ArithDecimal.round(totalPrice / totalCount, mDotNum);
                }
                //价格有变动,均价=成交额/成交量
                else {
                    avPrice = totalPrice / totalCount;
                }
            } else {
                //无成交量,均价=现价
                avPrice = realPrice;
            }

            // Open, high and low go in as received while the close is the converted price.
            entity = new TimesEntity(marketDataForAly.open, marketDataForAly.high, marketDataForAly.low, realPrice, marketDataForAly.tradeVol, marketDataForAly.marketTime, avPrice, marketDataForAly.tradeDay);
            times.add(entity);
        }

        return times;
    }

    /**
     * The view may be null for an object built with the no-argument constructor until setTimesView
     * is called.
     */
    public void clearTimesView() {
        if (timesView != null) {
            timesView.timesViewReset();
        }
    }

    public void resetTimesViewTouchMode() {
        if (timesView != null) {
            timesView.timesViewResetTouchMode();
        }
    }


    /**
     * 获取持仓信息（股票）
     */
    private List<UnifiedResponseInfoHold> getStockChiCangInfo(String contractno) {

        // Returns null when the global stock list is empty or neither login flag is set, otherwise
        // the holdings whose contract number equals the argument, possibly none; calcChiCang
        // treats null and empty the same.
        if (Global.gStockChiCangList != null && !Global.gStockChiCangList.isEmpty() && (Global.isStockLogin || Global.isUnifiedLogin)) {
            List<UnifiedResponseInfoHold> tempList = new ArrayList<>();

            //根据当前的合约code过滤持仓
            for (UnifiedResponseInfoHold holdInfo : Global.gStockChiCangList) {
                if (holdInfo.contractNo.equals(contractno)) {
                    tempList.add(holdInfo);
                }
            }

            return tempList;
        } else {
            return null;
        }
    }

    /**
     * 获取持仓信息
     */
    private List<OrderStatusInfo> getChiCangInfo(String contractno) {
        // Reads the live position list held by the floating-profit feed, the same object show()
        // observes, and keeps entries whose contract number matches.
        List<OrderStatusInfo> orderStatusInfoList = TraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance()).getFloatingProfit().getChicangList();

        if (orderStatusInfoList != null && !orderStatusInfoList.isEmpty() && (Global.isLogin || Global.isUnifiedLogin)) {
            List<OrderStatusInfo> tempList = new ArrayList<>();

            //根据当前的合约code过滤持仓
            for (OrderStatusInfo holdInfo : orderStatusInfoList) {
                if (holdInfo.contractNo.equals(contractno)) {
                    tempList.add(holdInfo);
                }
            }

            return tempList;
        } else {
            return null;
        }
    }


    /**
     * 获取持仓信息（中期）
     */
    private List<CfHoldResponceInfo.RequestDataBean> getCfChiCangInfo(String contractno) {
        // Uses the global other-futures position list and its own login flag, filtering by
        // instrument ID.
        List<CfHoldResponceInfo.RequestDataBean> orderStatusInfoList = Global.gCfChiCangList;

        if (orderStatusInfoList != null && !orderStatusInfoList.isEmpty() && Global.isChinaFuturesLogin) {
            List<CfHoldResponceInfo.RequestDataBean> tempList = new ArrayList<>();

            //根据当前的合约code过滤持仓
            for (CfHoldResponceInfo.RequestDataBean holdInfo : orderStatusInfoList) {
                if (holdInfo.getInstrumentID().equals(contractno)) {
                    tempList.add(holdInfo);
                }
            }
            return tempList;
        } else {
            return null;
        }
    }

    @Override
    public void update(java.util.Observable o, Object arg) {
        // Only hands work to the handler: line tags become message 1 and redraw the chart; trader
        // tags of type 205 become message 2 and recompute position lines. Other arguments are
        // ignored.
        if (arg instanceof LineTag) {
            LineTag lineTag = (LineTag) arg;
            Message msg = new Message();
            msg.obj = lineTag;
            msg.what = 1;
            myHandler.sendMessage(msg);
        } else if (arg instanceof TraderTag) {
            TraderTag traderTag = (TraderTag) arg;
            if (traderTag.mType == 205) {
                Message msg = new Message();
                msg.obj = traderTag;
                msg.what = 2;
                myHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Previous close as a string, reset by timesInit and filled by timesInit or
     * getOldCloseFromMarket; an empty value makes every draw retry the lookup.
     */
    private String mOldClosePrice = "";

    /**
     * Called only while mOldClosePrice is empty, so it tries the snapshot's oldClose and then its
     * open, and pushes a value to the view only when one was found.
     */
    private void getOldCloseFromMarket() {
        String mainContractNo = "";
        if (MarketUtils.isMainContract(contractInfo)) {
            mainContractNo = MarketUtils.getMainContractCode(contractInfo);
        } else {
            mainContractNo = contractInfo.getContractNo();
        }
        MarketContract mc;
        if (Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), mainContractNo))) {
            mc = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), mainContractNo));
            if (!CommonUtils.isEmpty(mOldClosePrice)) {

            } else {
                if (!CommonUtils.isEmpty(mc.oldClose)) {
                    mOldClosePrice = mc.oldClose;
                }
            }
            if (!CommonUtils.isEmpty(mOldClosePrice)) {

            } else {
                if (!CommonUtils.isEmpty(mc.open)) {
                    mOldClosePrice = mc.open;
                }
            }
        }

        if (!CommonUtils.isEmpty(mOldClosePrice)) {
            timesView.setOldClosePrice(mOldClosePrice);
        }

    }

    /**
     * Runs every chart and position update on the thread of the Looper it was created on. The
     * target is read through a WeakReference, and a message is dropped once that reference is
     * cleared.
     */
    private class MyHandler extends Handler {
        private WeakReference<TimesViewUtils2> weakReference;

        MyHandler(TimesViewUtils2 utils) {
            weakReference = new WeakReference<TimesViewUtils2>(utils);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null) return;
            TimesViewUtils2 utils = weakReference.get();
            if (msg.what == 1) {
                // Line messages still queued after hide() are dropped here; position messages
                // (what 2) are not gated by this flag.
                if (!utils.isBind) return;

                LineTag lineTag = (LineTag) msg.obj;

                // A tag has a single type, so at most one of the three branches below runs per
                // message.
                if (lineTag.mType == 103 && Global.isInTimeFragment) {
                    LogUtils.e("TimesViewUtils2----------LINE_TYPE_BASE_MINUTE");

                    // Zeroing the key guarantees the next draw is not skipped, because any drawn
                    // day has at least one point.
                    timeListSize = 0;
                    timeClose = 0;
                    timeTradeVol = 0;

                    // Futures bounds are looked up by contract number; stock bounds by the
                    // DISC_IN_2 constant, and stocks also pass the index flag. The view type is
                    // "F" or "S" accordingly.
                    if (MarketUtils.isFuture(contractInfo)) {
                        utils.timesView.setMaxCount(Global.gMarketMinute.getTraderMinuteCount(contractInfo.getContractNo()));
                        utils.timesView.setRestTime(Global.gMarketMinute.getRestTime());
                        utils.timesView.setTimesTodayFrom(Global.gMarketMinute.getStartTime());
                        utils.timesView.setTimesTodayTo(Global.gMarketMinute.getEndTime());
                        utils.timesView.setType("F");
                    } else {
                        LogUtils.e("test", "分时：" + Global.gStockMarketMinute.getTraderMinuteCount(MarketConst.DISC_IN_2));
                        utils.timesView.setMaxCount(Global.gStockMarketMinute.getTraderMinuteCount(MarketConst.DISC_IN_2));
                        utils.timesView.setRestTime(Global.gStockMarketMinute.getRestTime());
                        utils.timesView.setTimesTodayFrom(Global.gStockMarketMinute.getStartTime());
                        utils.timesView.setTimesTodayTo(Global.gStockMarketMinute.getEndTime());
                        utils.timesView.setIsIndex(Global.gStockMarketMinute.getIsIndex());
                        utils.timesView.setType("S");
                    }

                    //画分时
                    utils.setTimesViewData(true);
                    // Set after drawing; the global flag enables the type 104 updates below for
                    // every chart, since it is shared.
                    utils.timesView.setTimesIsReceiveBaseData(true);
                    Global.hasReceiveTimeBase = true;

                }

                // Same bounds and key reset as the base case, but drawn with isBase false, so
                // position lines and the base-received flags are left alone.
                if (lineTag.mType == 105 && Global.isInTimeFragment) {
                    LogUtils.e("TimesViewUtils2----------LINE_TYPE_UPDATE_BASE_MINUTE");

                    timeListSize = 0;
                    timeClose = 0;
                    timeTradeVol = 0;

                    if (MarketUtils.isFuture(contractInfo)) {
                        utils.timesView.setMaxCount(Global.gMarketMinute.getTraderMinuteCount(contractInfo.getContractNo()));
                        utils.timesView.setRestTime(Global.gMarketMinute.getRestTime());
                        utils.timesView.setTimesTodayFrom(Global.gMarketMinute.getStartTime());
                        utils.timesView.setTimesTodayTo(Global.gMarketMinute.getEndTime());
                        utils.timesView.setType("F");
                    } else {
                        LogUtils.e("test", "分时:" + Global.gStockMarketMinute.getTraderMinuteCount(MarketConst.DISC_IN_2));
                        utils.timesView.setMaxCount(Global.gStockMarketMinute.getTraderMinuteCount(MarketConst.DISC_IN_2));
                        utils.timesView.setRestTime(Global.gStockMarketMinute.getRestTime());
                        utils.timesView.setTimesTodayFrom(Global.gStockMarketMinute.getStartTime());
                        utils.timesView.setTimesTodayTo(Global.gStockMarketMinute.getEndTime());
                        utils.timesView.setIsIndex(Global.gStockMarketMinute.getIsIndex());
                        utils.timesView.setType("S");
                    }

                    //画分时
                    utils.setTimesViewData(false);
                }

                // Incremental updates are ignored until a base load has happened; the redraw key
                // inside setTimesViewData then skips ticks that did not change the last point.
                if (lineTag.mType == 104 && Global.isInTimeFragment && Global.hasReceiveTimeBase) {
                    LogUtils.e("TimesViewUtils2----------LINE_TYPE_UPDATE_MINUTE");
                    utils.setTimesViewData(false);
                }
            } else if (msg.what == 2) {
                // Rebuilds the position lines from the current position lists without redrawing
                // the chart points.
                utils.calcChiCang();
            }
        }
    }
}
