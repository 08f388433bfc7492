/*
 * Turns minute-line market data for one contract into per-day TimesEntity lists for a
 * PanTimesView, and overlays the user's open positions on that chart. show() registers this object
 * as an Observer of both the futures and the stock chart data feeds, then sends a minute-line
 * request through the global MarketMinute or StockMarketMinute. update() forwards each LineTag to
 * MyHandler, which acts only while bound and while Global.isInTimeFragment is set; it configures
 * the view's session settings and calls setTimesViewData(). That method reads the cached day lists
 * back from the same global minute object and skips the redraw when the latest tick is unchanged.
 * Otherwise it rebuilds the entities with a running average price and attaches holdings.
 * setContractInfo must supply a contract before show() can request anything, and hide()
 * unregisters this object so later messages are dropped.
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
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.ktimesview.entity.TimesEntity;
import com.dalverix.android.common.view.ktimesview.time.PanTimesView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.beans.Constants;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 盘前盘后分时图（PanTimesView）数据处理
 */

public class PanTimesViewUtils2 implements Observer {

    private static final String TAG = "PanTimesViewUtils2";
    /**
     * timesInit sets this per market type and passes it to the view; buildTimeViewList also uses
     * it as the rounding digits for the average price while closes are flat.
     */
    private int mDotNum = 0;//小数点后位数
    /**
     * Together with mUnit, this is passed to CommonUtils.getChartRealPrice to convert every raw
     * close and holding price before display.
     */
    private double mLowerTick = 0;//最小波动价格
    /**
     * Starts at 1 and is only changed by timesInit, which derives it for futures and fixes it at 1
     * for the other listed market types.
     */
    private double mUnit = 1;//最小变动单位
    /**
     * Only futures take a value from the contract here, namely its upper tick; the value is only
     * forwarded to the view.
     */
    private double mUpperTick = 0;
    private Context context;
    private PanTimesView timesView;

    /**
     * Exchange-qualified code from MarketUtils.getExContractCode; it keys the futures minute-data
     * map, and with the pan type appended it keys the stock map.
     */
    private String contractCode;
    /**
     * Together with the next two fields, this is a snapshot of the last drawn tick: the newest
     * day's tick count, its close and its volume. setTimesViewData returns early when all three
     * match, and messages 103 and 105 zero them to force a rebuild.
     */
    private int timeListSize = 0;
    private float timeClose = 0;
    private float timeTradeVol = 0;
    /**
     * Holds one inner list per trading day; it is cleared, refilled and handed to the view as a
     * whole while this object's lock is held.
     */
    List<List<TimesEntity>> mDaysTimesList = new ArrayList<>();

    /**
     * Built with the no-argument Handler constructor, so its messages are handled on the Looper of
     * the thread that constructs this object.
     */
    private MyHandler myHandler = new MyHandler(this);

    private int number = 16;
    private boolean isReceiveBaseTD = true;

    /**
     * Holds the utils object only weakly, so queued messages do not keep it alive; once it has
     * been collected, any message is ignored.
     */
    static class MyHandler extends Handler {
        private WeakReference<PanTimesViewUtils2> weakReference;

        MyHandler(PanTimesViewUtils2 tool) {
            weakReference = new WeakReference<>(tool);
        }

        @Override
        public void handleMessage(Message msg) {
            PanTimesViewUtils2 tool = weakReference.get();
            if (tool == null) {
                return;
            }
            // update() only ever posts what == 1; any other code falls through without effect.
            if (msg.what == 1) {
                // hide() clears isBind, so messages that were queued before hiding are dropped
                // here.
                if (!tool.isBind) {
                    return;
                }
                LineTag tag = (LineTag) msg.obj;
                //分时图基本数据
                if (tag.mType == 103) {
                    // Full base data arrived: the dedup snapshot is reset so that the next
                    // setTimesViewData always redraws, then session length, rest time and day
                    // range are loaded from the futures or stock minute object.
                    if (Global.isInTimeFragment) {
                        LogUtils.e("TimesViewUtils2----------LINE_TYPE_BASE_MINUTE");
                        tool.timeListSize = 0;
                        tool.timeClose = 0;
                        tool.timeTradeVol = 0;
                        // Futures read the trade-minute count for the contract number; stocks read
                        // it for the current pan type and also pass whether the contract is an
                        // index.
                        if (MarketUtils.isFuture(tool.contractInfo)) {
                            tool.timesView.setMaxCount(Global.gMarketMinute.getTraderMinuteCount(tool.contractInfo.getContractNo()));
                            tool.timesView.setRestTime(Global.gMarketMinute.getRestTime());
                            tool.timesView.setTimesTodayFrom(Global.gMarketMinute.getStartTime());
                            tool.timesView.setTimesTodayTo(Global.gMarketMinute.getEndTime());
                            tool.timesView.setType("F");
                        } else {
                            LogUtils.e("test",  "盘:" + Global.gStockMarketMinute.getTraderMinuteCount(Global.gStockMarketMinute.getPanType()));
                            tool.timesView.setMaxCount(Global.gStockMarketMinute.getTraderMinuteCount(Global.gStockMarketMinute.getPanType()));
                            tool.timesView.setRestTime(Global.gStockMarketMinute.getRestTime());
                            tool.timesView.setTimesTodayFrom(Global.gStockMarketMinute.getTodayFromPan());
                            tool.timesView.setTimesTodayTo(Global.gStockMarketMinute.getTodayToPan());
                            tool.timesView.setIsIndex(Global.gStockMarketMinute.getIsIndex());
                            tool.timesView.setType("S");
                        }
                        tool.setTimesViewData();
                        // Only this branch sets Global.hasReceiveTimeBase, which message 104
                        // requires before it redraws anything.
                        tool.timesView.setTimesIsReceiveBaseData(true);
                        Global.hasReceiveTimeBase = true;
                    }
                }

                //分时图基本数据更新
                if (tag.mType == 105) {
                    // Same configuration as message 103, but it leaves the view's base-data flag
                    // and Global.hasReceiveTimeBase untouched.
                    if (Global.isInTimeFragment) {
                        LogUtils.e("TimesViewUtils2----------LINE_TYPE_UPDATE_BASE_MINUTE");
                        tool.timeListSize = 0;
                        tool.timeClose = 0;
                        tool.timeTradeVol = 0;
                        if (MarketUtils.isFuture(tool.contractInfo)) {
                            tool.timesView.setMaxCount(Global.gMarketMinute.getTraderMinuteCount(tool.contractInfo.getContractNo()));
                            tool.timesView.setRestTime(Global.gMarketMinute.getRestTime());
                            tool.timesView.setTimesTodayFrom(Global.gMarketMinute.getStartTime());
                            tool.timesView.setTimesTodayTo(Global.gMarketMinute.getEndTime());
                            tool.timesView.setType("F");
                        } else {
                            tool.timesView.setMaxCount(Global.gStockMarketMinute.getTraderMinuteCount(Global.gStockMarketMinute.getPanType()));
                            tool.timesView.setRestTime(Global.gStockMarketMinute.getRestTime());
                            tool.timesView.setTimesTodayFrom(Global.gStockMarketMinute.getTodayFromPan());
                            tool.timesView.setTimesTodayTo(Global.gStockMarketMinute.getTodayToPan());
                            tool.timesView.setIsIndex(Global.gStockMarketMinute.getIsIndex());
                            tool.timesView.setType("S");
                        }
                        tool.setTimesViewData();
                    }
                }

                //分时数据更新
                if (tag.mType == 104) {
                    // Incremental update with no reconfiguration and no snapshot reset, so
                    // setTimesViewData redraws only if the latest tick actually changed.
                    if (Global.isInTimeFragment && Global.hasReceiveTimeBase) {
                        LogUtils.e("TimesViewUtils2----------LINE_TYPE_UPDATE_MINUTE");
                        tool.setTimesViewData();
                    }
                }
            }
        }
    }

    /**
     * True between show() and hide(); MyHandler checks it before handling any message.
     */
    private boolean isBind = false;

    private boolean isShowFlowing = false;

    public void setShowFlowing(boolean showFlowing) {
        isShowFlowing = showFlowing;
    }

    private ContractInfo contractInfo;

    /**
     * A null contract is stored, but contractCode keeps its previous value; loadTimesData returns
     * early while contractInfo is null.
     */
    public void setContractInfo(ContractInfo contractInfo) {
        this.contractInfo = contractInfo;
        if (contractInfo != null) {
            initData();
        }
    }

    private void initData() {
        this.contractCode = MarketUtils.getExContractCode(contractInfo);
    }

    /**
     * isHorizontal only fills isLandscape; the screen width and height come from the window of the
     * view's own context.
     */
    public PanTimesViewUtils2(Context context, PanTimesView timesView, boolean isHorizontal) {
        this.context = context;
        this.timesView = timesView;
        this.isLandscape = isHorizontal;

        timesView.setScreenWidth(DensityUtil.getWindowWidth(timesView.getContext()));
        timesView.setScreenHeight(DensityUtil.getWindowHeight(timesView.getContext()));
    }

    /**
     * 分时图合约基本信息
     */
    private String mOldClosePrice = ""; //昨收
    private boolean isLandscape = false;//是否横屏

    /**
     * Runs once per contract, gated by isFirst, to fill in the previous close and the tick
     * settings. Main contracts are looked up by their main contract code and others by their
     * contract number. A missing market entry is replaced by a blank MarketContract, so the field
     * checks below just find empty values.
     */
    private void timesInit() {
        String mainContractCode;
        if (MarketUtils.isMainContract(contractInfo)) {
            mainContractCode = MarketUtils.getMainContractCode(contractInfo);
        } else {
            mainContractCode = contractInfo.getContractNo();
        }

        MarketContract marketContract = null;
        if (Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), mainContractCode))) {
            marketContract = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), mainContractCode));
        } else {
            marketContract = new MarketContract();
        }

        // Fallback order for the close, where the first non-empty value wins:
        // Global.todayCloseMap, the market entry's todayClose, Global.oldCloseMap, then the
        // entry's oldClose. If all of them are empty, the field stays empty and setTimesViewData
        // later tries getOldCloseFromMarket.
        mOldClosePrice = "";
        if (Global.todayCloseMap.containsKey(mainContractCode)) {
            mOldClosePrice = Global.todayCloseMap.get(mainContractCode);
        }
        if (CommonUtils.isEmpty(mOldClosePrice) && !CommonUtils.isEmpty(marketContract.todayClose)) {
            mOldClosePrice = marketContract.todayClose;
        }
        if (CommonUtils.isEmpty(mOldClosePrice) && Global.oldCloseMap.containsKey(mainContractCode)) {
            mOldClosePrice = Global.oldCloseMap.get(mainContractCode);
        }
        if (CommonUtils.isEmpty(mOldClosePrice) && !CommonUtils.isEmpty(marketContract.oldClose)) {
            mOldClosePrice = marketContract.oldClose;
        }

        // Market types without a case here keep whatever tick values the fields already hold;
        // before any assignment these are 0 digits, tick 0, unit 1 and upper tick 0.
        MarketTpye marketTpye = MarketUtils.getType(contractInfo);
        switch (marketTpye) {
            case CFUTURE:
            case FUTURE:
                mLowerTick = contractInfo.getFLowerTick();//最小波动价格
                mDotNum = contractInfo.getFDotNum();
                // The unit is the lower tick scaled down by 10 to the power of the digit count;
                // for example, a lower tick of 5 with 2 digits gives 5 / 100 = 0.05.
                mUnit = ArithDecimal.div(mLowerTick, Math.pow(10, mDotNum));//最小变动单位
                mUpperTick = contractInfo.getFUpperTick();
                break;
            case US:
                mLowerTick = 0;
                mDotNum = 4;
                mUnit = 1;
                mUpperTick = 0;
                break;
            case STOCKOPTION:
                mLowerTick = 0;//最小波动价格
                mDotNum = contractInfo.getFDotNum();
                mUnit = 1;//最小变动单位
                mUpperTick = 0;
                break;
            case HK:
            case SG:
                mLowerTick = 0;
                mDotNum = 3;
                mUnit = 1;
                mUpperTick = 0;
                break;
        }
        // A unit of exactly 0.1 is replaced by 1; for example, a lower tick of 1 with 1 digit
        // gives 1 / 10 = 0.1, which then becomes 1.
        if (mUnit == 0.1) {
            mUnit = 1;
        }
        // Pushes the tick settings and the close to the view; because setTimesViewData calls
        // timesInit before building any list, the first list is always converted with these
        // values.
        timesView.setFDotNumAndFLowerTick(mDotNum, mLowerTick, mUnit, mUpperTick);

        timesView.setOldClosePrice(mOldClosePrice);//设置昨收价格
    }

    /**
     * 显示分时图
     */
    public void show(boolean ispullrefresh) {
        LogUtils.d(TAG + hashCode(), "show()");
        // Registers with both feeds whatever the market type; update() forwards any LineTag, and
        // MyHandler picks futures or stock handling from contractInfo.
        ChartsDataFeedFactory.getInstances().addObserver(this);
        StockChartsDataFeedFactory.getInstances().addObserver(this);
        isBind = true;

        // MyHandler requires this global flag, set here and cleared by hide(), before it handles
        // any message type.
        Global.isInTimeFragment = true;

        reqTimeChart(ispullrefresh);
    }

    /**
     * 不显示分时图
     */
    public void hide() {
        LogUtils.d(TAG + hashCode(), "hide()");
        // Unregisters from both feeds and clears isBind and the global flag, so both pending and
        // later messages are ignored.
        ChartsDataFeedFactory.getInstances().deleteObserver(this);
        StockChartsDataFeedFactory.getInstances().deleteObserver(this);
        isBind = false;

        Global.isInTimeFragment = false;

        resetTimesViewTouchMode();
    }

    //发送分时请求
    private void reqTimeChart(boolean ispullrefresh) {
        LogUtils.d(TAG, "reqTimeChart()");

        loadTimesData(ispullrefresh);
    }

    //处理timesView的数据
    private void loadTimesData(boolean ispullrefresh) {
        if (contractInfo == null) return;
        // Creates the global minute objects on first use and sets each one's charts listener to
        // its feed factory, which are the same objects show() subscribed to.
        if (Global.gMarketMinute == null) Global.gMarketMinute = new MarketMinute();
        if (Global.gStockMarketMinute == null) Global.gStockMarketMinute = new StockMarketMinute();
        Global.gMarketMinute.setChartsListener(ChartsDataFeedFactory.getInstances());
        Global.gStockMarketMinute.setChartsListener(StockChartsDataFeedFactory.getInstances());

        // A pull-to-refresh keeps the current chart on screen; a normal load resets the view
        // first.
        if (!ispullrefresh) {
            clearTimesView();
        }

        boolean sendFail = false;
        if (MarketUtils.isFuture(contractInfo)) {
            //期货，期权
            String commodityName = "";
            // The commodity number is looked up in the futures table first, and in the options
            // table only when that lookup yields an empty value.
            FuturesDao futuresDao = AccessDbManager.create(FuturesDao.class);
            commodityName = futuresDao.getFuturesCommodityNo(contractCode);

            if (CommonUtils.isEmpty(commodityName)) {
                OptionsDao optionsDao = AccessDbManager.create(OptionsDao.class);
                commodityName = optionsDao.getOptionsCommodityNo(contractCode);
            }

            // The send methods report success as true, so sendFail holds the negation. Stocks pass
            // the exchange number as both exchange and commodity and add the current pan type.
            sendFail = !Global.gMarketMinute.sendMinuteLineMarketDataReq(GlobalBaseApp.getInstance(),
                    contractInfo.getExchangeNo(), commodityName, contractInfo.getContractNo(), false, ispullrefresh);
        } else {
            //股票
            sendFail = !Global.gStockMarketMinute.sendPanMinuteLineMarketDataReq(GlobalBaseApp.getInstance(),
                    contractInfo.getExchangeNo(), contractInfo.getExchangeNo(), contractInfo.getContractNo(), false, ispullrefresh, Global.gStockMarketMinute.getPanType());
        }

        // On failure the view is marked as having its base data instead of starting the progress
        // animation.
        if (sendFail) {
            timesView.setTimesIsReceiveBaseData(true);//请求发送失败
        } else {
            //请求已发送，显示加载动画
            timesView.startTimesProgressAnim();
        }

    }

    /**
     * Forwards the parent view group to the chart view unchanged.
     */
    public void setViewGroup(ViewGroup viewGroup) {
        timesView.setViewGroup(viewGroup);
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        timesView.setRefreshLayout(refreshLayout);
    }

    //判断是首次进入分时图还是切换合约返回分时图，通过判定该参数：进入新合约分时页，传true；其他传false;
    private boolean isFirst = true;

    /**
     * Pass true when a new contract is opened so that the next setTimesViewData runs timesInit
     * again for it; the field starts as true.
     */
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    //分时列表组装
    private void setTimesViewData() {
        // Order of work: first-time init, the close fallback, the change check, a rebuild of every
        // day, then holdings and the handoff of the list to the view.
        if (isFirst) {
            isFirst = false;
            LogUtils.d(TAG, "isFist  == true");
            timesInit();
        }

        //昨收为空时从行情取
        if (CommonUtils.isEmpty(mOldClosePrice)) {
            // This is retried on every update while the close is still empty, so a close that
            // appears in the market map later is picked up.
            getOldCloseFromMarket();
        }

        List<List<MarketDataForAly>> lists;
        if (MarketUtils.isFuture(contractInfo)) {
            // Futures data is keyed by contractCode alone, while stock data is keyed by
            // contractCode plus the pan type, giving each pan type its own list.
            lists = Global.gMarketMinute.getMinuteLineDataMap(contractCode);
        } else {
            lists = Global.gStockMarketMinute.getMinuteLineDataMap(contractCode + Global.gStockMarketMinute.getPanType());
        }
        if (lists == null || lists.isEmpty()) return;

        // Only the newest day's last tick is compared. For example, if the snapshot holds 120
        // ticks, close 10.5 and volume 300, an update that still shows 120, 10.5 and 300 draws
        // nothing. A changed volume on the same tick count does trigger a redraw.
        List<MarketDataForAly> last = lists.get(lists.size() - 1);
        MarketDataForAly lastData = last.get(last.size() - 1);

        //最新数据未变化则不刷新
        if (last.size() == timeListSize && lastData.close == timeClose && lastData.tradeVol == timeTradeVol) {
            return;
        }

        // The snapshot is stored before rebuilding, so repeated notifications for the same tick
        // are skipped.
        timeListSize = last.size();
        timeClose = lastData.close;
        timeTradeVol = lastData.tradeVol;

        // Locks on this object while the shared day list is cleared, refilled and handed to the
        // view.
        synchronized (this) {
            mDaysTimesList.clear();

            for (List<MarketDataForAly> daysList : lists) {
                LogUtils.e("test ", "defalut : " + DateUtils.parseCalendarToString(daysList.get(0).marketTime) + "-----" + DateUtils.parseCalendarToString(daysList.get(daysList.size() - 1).marketTime));
                // Each day's ticks are converted separately, so the running average price restarts
                // with every day.
                List<TimesEntity> oneDayList = buildTimeViewList(daysList);
                mDaysTimesList.add(oneDayList);
            }

            LogUtils.e("TimesViewUtils2..........mDaysTimesList:" + mDaysTimesList.size());

            if (mDaysTimesList != null && !mDaysTimesList.isEmpty()) {
                // The holdings overlay is chosen by the contract's general type; any other type
                // gets no setChiCangInfo call in this pass.
                switch (MarketTpye.generalType(contractInfo)) {
                    case STOCK:
                        // Both a null result (no list or not logged in) and an empty match clear
                        // the overlay through the else branch.
                        List<UnifiedResponseInfoHold> stockChiCangInfo = getStockChiCangInfo(contractInfo.getContractNo());
                        if (stockChiCangInfo != null && !stockChiCangInfo.isEmpty()) {
                            List<ChiChangLineBean> chiChangLineBeanList = new ArrayList<>();
                            for (UnifiedResponseInfoHold mChiCangInfo : stockChiCangInfo) {
                                ChiChangLineBean chiChangLineBean = new ChiChangLineBean();
                                // Stock option holdings are read as OrderStatusInfo with a hold
                                // number and open price per side; other stock holdings are read as
                                // HoldResponseInfoStock with buy and sell totals.
                                if (TradeUtil.isStockOptionInfo(mChiCangInfo.contractNo)) {
                                    OrderStatusInfo holdResponseInfoStock = (OrderStatusInfo) mChiCangInfo;
                                    chiChangLineBean.setGeneralType(MarketTpye.GeneralType.STOCK);
                                    try {
                                        // Side 1 means buy and side 2 means sale, and each is set
                                        // only when its hold number and open price are non-empty.
                                        // A parse failure is printed, and the bean is still added
                                        // with whatever was set before the failure.
                                        if (Constants.TRADE_BUYSALE_BUY.equals(holdResponseInfoStock.buySale)
                                                && !CommonUtils.isEmpty(holdResponseInfoStock.buyHoldNumber)
                                                && !CommonUtils.isEmpty(holdResponseInfoStock.buyHoldOpenPrice)) {
                                            chiChangLineBean.setmBuyOrSale(1);
                                            chiChangLineBean.setmHoldNum(Integer.parseInt(holdResponseInfoStock.buyHoldNumber));
                                            chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(holdResponseInfoStock.buyHoldOpenPrice), mLowerTick, mUnit));
                                        } else if (Constants.TRADE_BUYSALE_SALE.equals(holdResponseInfoStock.buySale)
                                                && !CommonUtils.isEmpty(holdResponseInfoStock.saleHoldNumber)
                                                && !CommonUtils.isEmpty(holdResponseInfoStock.saleHoldOpenPrice)) {
                                            chiChangLineBean.setmBuyOrSale(2);
                                            chiChangLineBean.setmHoldNum(Integer.parseInt(holdResponseInfoStock.saleHoldNumber));
                                            chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(holdResponseInfoStock.saleHoldOpenPrice), mLowerTick, mUnit));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    HoldResponseInfoStock holdResponseInfoStock = (HoldResponseInfoStock) mChiCangInfo;
                                    chiChangLineBean.setGeneralType(MarketTpye.GeneralType.STOCK);
                                    // The net quantity is total bought minus total sold; for
                                    // example, 300 bought and 100 sold gives 200. Side 1 or 2
                                    // comes from FDirect only when the net is nonzero and a hold
                                    // price exists, but the quantity and price are set either way.
                                    // A parse failure skips all remaining fields.
                                    try {
                                    //买卖方向
                                    int mNum = Integer.parseInt(holdResponseInfoStock.FTotalBuyVol) - Integer.parseInt(holdResponseInfoStock.FTotalSellVol);
                                    if ("1".equals(holdResponseInfoStock.FDirect) && mNum != 0 && !CommonUtils.isEmpty(holdResponseInfoStock.FHoldPrice)) {
                                        chiChangLineBean.setmBuyOrSale(1);
                                    } else if ("2".equals(holdResponseInfoStock.FDirect) && mNum != 0 && !CommonUtils.isEmpty(holdResponseInfoStock.FHoldPrice)) {
                                        chiChangLineBean.setmBuyOrSale(2);
                                    }
                                    chiChangLineBean.setmHoldNum(mNum);//持有数量
                                    chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(holdResponseInfoStock.FHoldPrice), mLowerTick, mUnit));//开仓均价
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A bean is added even when no side was set, so the overlay gets
                                // one entry per matched holding.
                                chiChangLineBeanList.add(chiChangLineBean);
                            }
                            timesView.setChiCangInfo(true,chiChangLineBeanList);
                        } else {
                            timesView.setChiCangInfo(false,null);
                        }
                        break;
                    case FUTURE:
                        // Futures holdings are matched on the main contract code for main
                        // contracts and on the contract number otherwise, the same key choice as
                        // in timesInit.
                        List<OrderStatusInfo> chiCangInfo = getChiCangInfo(MarketUtils.isMainContract(contractInfo) ? MarketUtils.getMainContractCode(contractInfo) : contractInfo.getContractNo());
                        if (chiCangInfo != null && !chiCangInfo.isEmpty()) {
                            List<ChiChangLineBean> chiChangLineBeanList = new ArrayList<>();
                            for (OrderStatusInfo mChiCangInfo : chiCangInfo) {
                                ChiChangLineBean chiChangLineBean = new ChiChangLineBean();
                                chiChangLineBean.setGeneralType(MarketTpye.GeneralType.FUTURE);
                                try {
                                    if (Constants.TRADE_BUYSALE_BUY.equals(mChiCangInfo.buySale)
                                            && !CommonUtils.isEmpty(mChiCangInfo.buyHoldNumber)
                                            && !CommonUtils.isEmpty(mChiCangInfo.buyHoldOpenPrice)) {
                                        chiChangLineBean.setmBuyOrSale(1);
                                        chiChangLineBean.setmHoldNum(Integer.parseInt(mChiCangInfo.buyHoldNumber));
                                        chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(mChiCangInfo.buyHoldOpenPrice), mLowerTick, mUnit));
                                    } else if (Constants.TRADE_BUYSALE_SALE.equals(mChiCangInfo.buySale)
                                            && !CommonUtils.isEmpty(mChiCangInfo.saleHoldNumber)
                                            && !CommonUtils.isEmpty(mChiCangInfo.saleHoldOpenPrice)) {
                                        chiChangLineBean.setmBuyOrSale(2);
                                        chiChangLineBean.setmHoldNum(Integer.parseInt(mChiCangInfo.saleHoldNumber));
                                        chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(mChiCangInfo.saleHoldOpenPrice), mLowerTick, mUnit));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                chiChangLineBeanList.add(chiChangLineBean);
                            }
                            timesView.setChiCangInfo(true,chiChangLineBeanList);
                        } else {
                            timesView.setChiCangInfo(false,null);
                        }
                        break;
                    case CFUTURE:
                        // Domestic futures positions use numeric directions: 50 maps to side 1 and
                        // 51 to side 2, each only with a positive position and a positive average
                        // open price.
                        List<CfHoldResponceInfo.RequestDataBean> cfChiCangInfo = getCfChiCangInfo(MarketUtils.isMainContract(contractInfo) ? MarketUtils.getMainContractCode(contractInfo) : contractInfo.getContractNo());
                        if (cfChiCangInfo != null && !cfChiCangInfo.isEmpty()) {
                            List<ChiChangLineBean> chiChangLineBeanList = new ArrayList<>();
                            for (CfHoldResponceInfo.RequestDataBean mChiCangInfo : cfChiCangInfo) {
                                ChiChangLineBean chiChangLineBean = new ChiChangLineBean();
                                chiChangLineBean.setGeneralType(MarketTpye.GeneralType.CFUTURE);
                                try {
                                    if (50 == (mChiCangInfo.getPosiDirection()) && mChiCangInfo.getPosition() > 0 && mChiCangInfo.getOpenAveragePrice() > 0) {
                                        chiChangLineBean.setmBuyOrSale(1);
                                        chiChangLineBean.setmHoldNum(mChiCangInfo.getPosition());
                                        chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice((float) mChiCangInfo.getOpenAveragePrice(), mLowerTick, mUnit));
                                    } else if (51 == (mChiCangInfo.getPosiDirection()) && mChiCangInfo.getPosition() > 0 && mChiCangInfo.getOpenAveragePrice() > 0) {
                                        chiChangLineBean.setmBuyOrSale(2);
                                        chiChangLineBean.setmHoldNum(mChiCangInfo.getPosition());
                                        chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice((float) mChiCangInfo.getOpenAveragePrice(), mLowerTick, mUnit));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                chiChangLineBeanList.add(chiChangLineBean);
                            }
                            timesView.setChiCangInfo(true,chiChangLineBeanList);
                        } else {
                            timesView.setChiCangInfo(false, null);
                        }
                        break;
                }
                // Reached whenever the cached lists were non-empty, since each day adds one entry;
                // the list goes to the view before the load-complete flag is set.
                timesView.setTimesList(mDaysTimesList);
                //标记分时数据加载完成
                timesView.setTimesDataLoadStatus(true);
            }
        }
    }

    /**
     * Decides whether a tick falls inside a display window that starts from cal, with "now" taken
     * from the GMT+8 calendar. A null cal passes, and so does a tick whose day of month equals
     * today's. Otherwise cal is moved back in place by a number of days that depends on the
     * weekday, plus one hour. The tick passes only if it is strictly after the moved time.
     */
    private boolean displayTimeViews(Calendar cal, Calendar calendar, MarketDataForAly marketDataForAly) {
        Calendar currTimeCal = DateUtils.getGMT8Calendar();
        if (cal == null) return true;

        //行情数据与当前时间为同一天
        if (marketDataForAly.marketTime.get(Calendar.DAY_OF_MONTH) == currTimeCal.get(Calendar.DAY_OF_MONTH)) return true;

        //按当前是星期几往前推算起始时间
        switch (currTimeCal.get(Calendar.DAY_OF_WEEK)) {
            // On Sunday the cutoff moves back 2 days and 1 hour; for example, Sunday 09:30 becomes
            // Friday 08:30.
            case Calendar.SUNDAY: //周日
                cal.add(Calendar.DATE, -2);
                cal.add(Calendar.HOUR_OF_DAY, -1);
                if (marketDataForAly.marketTime.after(cal)) {
                    return true;
                } else {
                    return false;
                }
            // On Saturday the cutoff moves back 1 day and 1 hour; for example, Saturday 09:30
            // becomes Friday 08:30.
            case Calendar.SATURDAY: //周六
                cal.add(Calendar.DATE, -1);
                cal.add(Calendar.HOUR_OF_DAY, -1);
                if (marketDataForAly.marketTime.after(cal)) {
                    return true;
                } else {
                    return false;
                }
            case Calendar.MONDAY: //周一
                // On Monday before the cutoff it moves back 3 days and 1 hour, so Monday 09:30
                // becomes Friday 08:30. At or after the cutoff, the tick is compared against the
                // cutoff unchanged.
                if (currTimeCal.before(cal)) { //当日盘前时间
                    cal.add(Calendar.DATE, -3);
                    cal.add(Calendar.HOUR_OF_DAY, -1);
                    if (marketDataForAly.marketTime.after(cal)) {
                        return true;
                    } else {
                        return false;
                    }
                } else { //当日盘后时间或者盘中时间
                    if (marketDataForAly.marketTime.after(cal)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            default: //周二至周五
                LogUtils.e("test " , "defalut 盘前盘后: " + DateUtils.parseCalendarToString(currTimeCal) + "-----" + DateUtils.parseCalendarToString(cal));
                // From Tuesday to Friday before the cutoff, it moves back 1 day and 1 hour; for
                // example, with now at Wednesday 08:00, a Wednesday 09:30 cutoff becomes Tuesday
                // 08:30.
                if (currTimeCal.before(cal)) { //当日盘前时间
                    cal.add(Calendar.DATE, -1);
                    cal.add(Calendar.HOUR_OF_DAY, -1);
                    if (marketDataForAly.marketTime.after(cal)) {
                        return true;
                    } else {
                        return false;
                    }
                } else { //当日盘后时间或者盘中时间
                    LogUtils.e("test " , "盘前盘后: " + DateUtils.parseCalendarToString(marketDataForAly.marketTime) + "-----" + DateUtils.parseCalendarToString(cal));
                    if (marketDataForAly.marketTime.after(cal)) {
                        return true;
                    } else {
                        return false;
                    }
                }
        }
    }

    /**
     * 将行情数据封装为timesView数据类TimesEntity
     *
     * @param chartslist
     * @return
     */
    private List<TimesEntity> buildTimeViewList(List<MarketDataForAly> chartslist) {
        // Converts one day's ticks into TimesEntity objects carrying a volume-weighted average
        // price that accumulates from the first tick of the list.
        List<TimesEntity> times = new ArrayList<>();

        // type stays 0 while each tick's raw close equals the next one's, and switches to 1 for
        // good at the first difference; while it is 0, the average is rounded to mDotNum digits.
        int type = 0;

        float total = 0;
        float allVol = 0;
        float price = 0;
        for (int i = 0; i < chartslist.size(); i++) {
            MarketDataForAly tick = chartslist.get(i);

            if (i + 1 < chartslist.size() && type == 0) {
                MarketDataForAly tick2 = chartslist.get(i + 1);
                if (tick.close != tick2.close) {
                    type = 1;
                }
            }

            // Trace with closes that convert to 10, 10 and 11 and volumes 2, 3 and 1. The averages
            // are 20/2 = 10 (rounded, since the closes are equal so far), then 50/5 = 10, then
            // 61/6 ≈ 10.1667, unrounded because type turned 1 when the second close differed from
            // the third.
            price = CommonUtils.getChartRealPrice(tick.close, mLowerTick, mUnit);
            total += tick.tradeVol * price;
            allVol += tick.tradeVol;
            //均价
            float avgPrice = price;
            // Until some volume has accumulated, the average equals the current price, which
            // avoids dividing by zero.
            if (allVol > 0) {
                if (type == 0) {
                    avgPrice = ArithDecimal.round(total / allVol, mDotNum);
                } else {
                    avgPrice = total / allVol;
                }
            }

            TimesEntity time = new TimesEntity(tick.open, tick.high, tick.low, price, tick.tradeVol, tick.marketTime, avgPrice ,tick.tradeDay);

            times.add(time);
        }
        return times;
    }

    public void clearTimesView() {
        // loadTimesData calls this for every load that is not a pull-to-refresh.
        if (timesView != null) {
            timesView.timesViewReset();//重置timesView
        }
    }

    //重置timesView的touchMode
    public void resetTimesViewTouchMode() {
        // hide() calls this after unregistering.
        if (timesView != null) {
            timesView.timesViewResetTouchMode();
        }
    }

    /**
     * Returns null when there is no stock holding list or no stock login; otherwise it returns the
     * matching entries, possibly none, and setTimesViewData treats both results the same way.
     */
    private List<UnifiedResponseInfoHold> getStockChiCangInfo(String contractno) {
        if (Global.gStockChiCangList == null || Global.gStockChiCangList.isEmpty() || !Global.isStockLogin)
            return null;
        List<UnifiedResponseInfoHold> chicangInfoList = new ArrayList<>();
        for (UnifiedResponseInfoHold mChiCangInfo : Global.gStockChiCangList) {
            if (mChiCangInfo.contractNo.equals(contractno)) {
                chicangInfoList.add(mChiCangInfo);
            }
        }
        return chicangInfoList;
    }

    /**
     * Same filter over Global.gChiCangList, gated on Global.isLogin and matched on the contract
     * number.
     */
    private List<OrderStatusInfo> getChiCangInfo(String contractno) {
        if (Global.gChiCangList == null || Global.gChiCangList.isEmpty() || !Global.isLogin)
            return null;
        List<OrderStatusInfo> chicangInfoList = new ArrayList<>();
        for (OrderStatusInfo mChiCangInfo : Global.gChiCangList) {
            if (mChiCangInfo.contractNo.equals(contractno)) {
                chicangInfoList.add(mChiCangInfo);
            }
        }
        return chicangInfoList;
    }

    //获取国内期货持仓信息
    private List<CfHoldResponceInfo.RequestDataBean> getCfChiCangInfo(String contractno) {
        // Same filter over Global.gCfChiCangList, matched on the instrument id and gated on
        // Global.isChinaFuturesLogin.
        if (Global.gCfChiCangList == null || Global.gCfChiCangList.isEmpty() || !Global.isChinaFuturesLogin)
            return null;
        List<CfHoldResponceInfo.RequestDataBean> chicangInfoList = new ArrayList<>();
        for (CfHoldResponceInfo.RequestDataBean mChiCangInfo : Global.gCfChiCangList) {
            if (mChiCangInfo.getInstrumentID().equals(contractno)) {
                chicangInfoList.add(mChiCangInfo);
            }
        }
        return chicangInfoList;
    }

    /*******
     * 注册观察者，更新数据
     ******/
    @Override
    public void update(Observable o, Object arg) {
        // Runs on whichever thread the feed notifies from; only LineTag arguments are posted to
        // MyHandler as what = 1, and all chart work happens there.
        if (arg instanceof LineTag) {
            LineTag tag = (LineTag) arg;

            //交给主线程处理
            Message msg = new Message();
            msg.obj = tag;
            msg.what = 1;

            myHandler.sendMessage(msg);
        }
    }

    /**
     * 从行情获取昨收
     */
    private void getOldCloseFromMarket(){

        // Uses the same contract key as timesInit, but only the market entry's oldClose and then
        // its open are tried; the view is updated only when one of them yields a value.
        String mainContractCode;
        if (MarketUtils.isMainContract(contractInfo)) {
            mainContractCode = MarketUtils.getMainContractCode(contractInfo);
        } else {
            mainContractCode = contractInfo.getContractNo();
        }

        if (Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), mainContractCode))) {
            MarketContract marketContract = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), mainContractCode));
            if (CommonUtils.isEmpty(mOldClosePrice) && !CommonUtils.isEmpty(marketContract.oldClose)) {
                mOldClosePrice = marketContract.oldClose;
            }
            if (CommonUtils.isEmpty(mOldClosePrice) && !CommonUtils.isEmpty(marketContract.open)) {
                mOldClosePrice = marketContract.open;
            }
        }

        if (!CommonUtils.isEmpty(mOldClosePrice))
            timesView.setOldClosePrice(mOldClosePrice);//设置昨收价格
    }
}
