/*
 * Links the chart feeds to a KChartsView. show registers this object with the futures and stock
 * chart feeds and with the futures floating-profit feed, then sends a bar request for the bound
 * contract. Feed callbacks arrive on other threads and are reposted to a main-thread handler,
 * which rebuilds the OHLC list or the position lines. hide unregisters and drops pending messages,
 * so every show needs a matching hide. Price settings are read once per contract, with the first
 * bars after a view or contract change; the feeds and Global flags are shared by all instances,
 * while view, contract and settings belong to each object.
 */
package com.dalverix.android.common.business.klinetime;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ChiChangLineBean;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.chart.MarketDataForAly;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.future.interfuture.MarketKLine;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockMarketKLine;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.view.ktimesview.entity.OHLCEntity;
import com.dalverix.android.common.view.ktimesview.kline.KChartsView;
import com.drateren.beans.Constants;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Drives a KChartsView: asks the chart feed (futures: Global.gMarketKLine, stocks:
 * Global.gStockMarketKLine) for the bars of Global.gKlineCycle, turns the feed's bars (oldest first,
 * prices in display units) into the view's OHLC list (newest first, real prices), loads older bars
 * when the user pulls past the oldest one, and draws the user's positions in the contract.
 * The feeds answer with LineTags: 100 base bars, 102 bars already cached, 107 older bars merged (or
 * none left), 101 the last bar moved with a quote.
 */
public class KLineViewUtils2 implements Observer, KChartsView.HorizontalRefreshCallBack {

    private static final String TAG = "KLineViewUtils2";
    /** The bar length passed with the cycle: Global.gKlineCycle already names the whole period. */
    static final int KLINE_INTERVAL = 1;

    private static KLineViewUtils2 instance;

    /** One instance shared by the contract-detail pages; each binds its own view before show(). */
    public static synchronized KLineViewUtils2 getInstance() {
        // Created on the first call, under the class lock. The shared object keeps whatever view
        // and contract the last page bound, so every page binds its own before calling show.
        if (instance == null) {
            instance = new KLineViewUtils2();
        }
        return instance;
    }

    private KChartsView kChartsView;
    private ContractInfo contractInfo;
    /**
     * Built with the object on the main looper, so messages posted from update on feed threads are
     * always handled on the main thread.
     */
    private final MyHandler myHandler = new MyHandler(this);
    /**
     * True between show and hide. The handler drops every message while it is false, so answers
     * that arrive after hide never touch the view.
     */
    private boolean isBind = false;
    /**
     * Set when a view or a different contract is bound. The next setKLineViewData reads the price
     * settings once and clears it.
     */
    private boolean isFirst = true;
    /**
     * Defaults until initPriceSettings runs: 2 decimals, tick 0 and unit 1, which means no
     * scaling.
     */
    private int mDotNum = 2;
    private double mLowerTick = 0.0D;
    private double mUnit = 1D;
    private double mUpperTick = 0.0D;

    public KLineViewUtils2() {
    }

    public void setKChartsView(KChartsView kChartsView) {
        this.kChartsView = kChartsView;
        // A non-null view makes the next bars re-read the price settings and routes its horizontal
        // pull to onPullHorizontolRefresh. Its screen size comes from the window's dimensions.
        if (kChartsView != null) {
            isFirst = true;
            kChartsView.setHorizontalRefreshCallBack(this);
            kChartsView.setScreenWidth(DensityUtil.getWindowWidth(kChartsView.getContext()));
            kChartsView.setScreenHeight(DensityUtil.getWindowHeight(kChartsView.getContext()));
        }
    }

    /** Another contract resets the price settings, read again with the next bars. */
    public void setContractInfo(ContractInfo contract) {
        if (contract == null) {
            return;
        }
        // The same exchange and contract number keep the settings already read. A first contract
        // or a different one makes the next bars run initPriceSettings.
        if (contractInfo == null || !sameContract(contractInfo, contract)) {
            isFirst = true;
        }
        contractInfo = contract;
    }

    public ContractInfo getContractInfo() {
        return contractInfo;
    }

    public void setViewGroup(ViewGroup viewGroup) {
        if (kChartsView != null) {
            kChartsView.setViewGroup(viewGroup);
        }
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        if (kChartsView != null) {
            kChartsView.setRefreshLayout(refreshLayout);
        }
    }

    public void resetChartsViewTouchMode() {
        if (kChartsView != null) {
            kChartsView.ViewResetTouchMode();
        }
    }

    /**
     * Listens to both chart feeds and the futures positions, and asks for the bars.
     *
     * @param ispullrefresh a pull-to-refresh keeps the bars shown until the new ones arrive
     */
    public void show(boolean ispullrefresh) {
        // hashCode tells apart the shared instance and the per-screen subclasses in the log.
        LogUtils.d(TAG + hashCode(), "show()");
        ChartsDataFeedFactory.getInstances().addObserver(this);
        StockChartsDataFeedFactory.getInstances().addObserver(this);
        TraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance()).getFloatingProfit().addObserver(this);
        isBind = true;
        // This Global flag is shared, so hide on any instance clears it even while another
        // instance is still shown.
        Global.isInKlineFragment = true;
        loadKLineData(ispullrefresh);
    }

    public void hide() {
        LogUtils.d(TAG + hashCode(), "hide()");
        ChartsDataFeedFactory.getInstances().deleteObserver(this);
        StockChartsDataFeedFactory.getInstances().deleteObserver(this);
        TraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance()).getFloatingProfit().deleteObserver(this);
        isBind = false;
        Global.isInKlineFragment = false;
        // Drops LineTag and TraderTag messages still queued. Any message that slips in later is
        // ignored because isBind is now false.
        myHandler.removeCallbacksAndMessages(null);
        resetChartsViewTouchMode();
        if (kChartsView != null) {
            kChartsView.stopProgressAnim();
        }
    }

    /**
     * Runs before every request, so the Global feed objects exist even if nothing else has created
     * them yet.
     */
    private static void ensureKLines() {
        if (Global.gMarketKLine == null) {
            Global.gMarketKLine = new MarketKLine();
        }
        if (Global.gStockMarketKLine == null) {
            Global.gStockMarketKLine = new StockMarketKLine();
        }
        // the K-line takes the feeds' chart answers over from the minute chart
        Global.gMarketKLine.setChartsListener(ChartsDataFeedFactory.getInstances());
        Global.gStockMarketKLine.setChartsListener(StockChartsDataFeedFactory.getInstances());
    }

    private void loadKLineData(boolean ispullrefresh) {
        // With no contract or no view, nothing is sent and the spinner state is left as it was.
        if (contractInfo == null || kChartsView == null) {
            return;
        }
        ensureKLines();
        // A normal load clears the view first. A pull refresh keeps the old bars until
        // setKLineViewData replaces them.
        if (!ispullrefresh) {
            kChartsView.ViewReset();
            kChartsView.postInvalidate();
        }
        boolean sent;
        // Futures are asked by exchange, commodity number from the local tables, and contract
        // number. Stocks pass the exchange number in the commodity slot.
        if (MarketUtils.isFuture(contractInfo)) {
            sent = Global.gMarketKLine.sendKlineMarketDataReq(GlobalBaseApp.getInstance(), contractInfo.getExchangeNo(),
                    commodityNo(), contractInfo.getContractNo(), Global.gKlineCycle, KLINE_INTERVAL, false, ispullrefresh);
        } else {
            sent = Global.gStockMarketKLine.sendKlineMarketDataReq(GlobalBaseApp.getInstance(), contractInfo.getExchangeNo(),
                    contractInfo.getExchangeNo(), contractInfo.getContractNo(), Global.gKlineCycle, KLINE_INTERVAL, false, ispullrefresh);
        }
        // nothing asked (no connection, no trading-time tables yet): show the empty chart, no spinner
        if (!sent) {
            kChartsView.setIsReceiveBaseData(true);
            kChartsView.stopProgressAnim();
        } else {
            kChartsView.startProgressAnim();
        }
    }

    private String commodityNo() {
        // Looks the exchange contract code up in the futures table first, then in the options
        // table. If neither has it, the options lookup's result is passed on as it is.
        String contractCode = MarketUtils.getExContractCode(contractInfo);
        String commodityNo = AccessDbManager.create(FuturesDao.class).getFuturesCommodityNo(contractCode);
        if (CommonUtils.isEmpty(commodityNo)) {
            commodityNo = AccessDbManager.create(OptionsDao.class).getOptionsCommodityNo(contractCode);
        }
        return commodityNo;
    }

    /** The user pulled past the oldest bar: ask for the bars before it. */
    @Override
    public void onPullHorizontolRefresh() {
        // Only a contract is needed to ask. The view is checked just before its pull state is
        // reset.
        if (contractInfo == null) {
            return;
        }
        ensureKLines();
        boolean sent;
        if (MarketUtils.isFuture(contractInfo)) {
            sent = Global.gMarketKLine.sendKlineMarketDataMoreReq(GlobalBaseApp.getInstance(), contractInfo.getExchangeNo(),
                    commodityNo(), contractInfo.getContractNo(), Global.gKlineCycle, KLINE_INTERVAL);
        } else {
            sent = Global.gStockMarketKLine.sendKlineMarketDataMoreReq(GlobalBaseApp.getInstance(), contractInfo.getExchangeNo(),
                    contractInfo.getExchangeNo(), contractInfo.getContractNo(), Global.gKlineCycle, KLINE_INTERVAL);
        }
        // When no request went out, the view leaves its pull-refresh state at once instead of
        // waiting for a 107 answer that will not come.
        if (!sent && kChartsView != null) {
            kChartsView.setHRefreshNormalMode(true);
        }
    }

    private List<MarketDataForAly> feedBars() {
        if (contractInfo == null) {
            return null;
        }
        // The feeds key their bar lists by exchange number followed by contract number, plus cycle
        // and interval; exchange "X" and contract "Y1" look up "XY1". The result is null without a
        // contract or a feed object.
        String key = contractInfo.getExchangeNo() + contractInfo.getContractNo();
        if (MarketUtils.isFuture(contractInfo)) {
            return Global.gMarketKLine == null ? null : Global.gMarketKLine.getkLineDataMap(key, Global.gKlineCycle, KLINE_INTERVAL);
        }
        return Global.gStockMarketKLine == null ? null : Global.gStockMarketKLine.getkLineDataMap(key, Global.gKlineCycle, KLINE_INTERVAL);
    }

    /**
     * Hands the feed's bars to the view.
     *
     * @param isBase a full answer (not a quote moving the last bar): positions are drawn again
     */
    private void setKLineViewData(boolean isBase) {
        if (kChartsView == null || contractInfo == null) {
            return;
        }
        // Runs before the conversion, so the first bars of a newly bound contract already use its
        // tick and unit. Those values also feed the position lines.
        if (isFirst) {
            isFirst = false;
            initPriceSettings();
        }
        List<MarketDataForAly> bars = feedBars();
        List<OHLCEntity> ohlc;
        // the feed's list is merged into while it is read on the socket thread
        if (bars == null) {
            ohlc = new ArrayList<>();
        } else {
            synchronized (bars) {
                ohlc = buildOHLCList(bars, mLowerTick, mUnit);
            }
        }
        // Only stocks tell the view whether the contract is an index, taken from the stock feed's
        // state.
        if (!MarketUtils.isFuture(contractInfo) && Global.gStockMarketKLine != null) {
            kChartsView.setIsIndex(Global.gStockMarketKLine.getIsIndex());
        }
        // A full answer marks base bars as received, which lets later 101 quote updates redraw,
        // and rebuilds the position lines. A 101 update only replaces the bars.
        if (isBase) {
            Global.hasReceiveKlineBase = true;
            calcChiCang();
        }
        // Load flags and the stopped spinner are set before the bars are handed over, so the view
        // never keeps a spinner over data that has arrived.
        kChartsView.setIsReceiveBaseData(true);
        kChartsView.setKlineDataLoadStatus(true);
        kChartsView.stopProgressAnim();
        kChartsView.setOHLCData(ohlc);
    }

    private void initPriceSettings() {
        // The array order is {lowerTick, dotNum, unit, upperTick}; dotNum travels as a double and
        // is cast back.
        double[] settings = priceSettings(MarketUtils.getType(contractInfo), contractInfo.getFLowerTick(),
                contractInfo.getFDotNum(), contractInfo.getFUpperTick());
        mLowerTick = settings[0];
        mDotNum = (int) settings[1];
        mUnit = settings[2];
        mUpperTick = settings[3];
        kChartsView.setKlineFDotNumAndFLowerTick(mDotNum, mLowerTick, mUnit, mUpperTick);
    }

    /**
     * The chart's price settings of a market {lowerTick, dotNum, unit, upperTick}, as the minute chart
     * uses them: stocks show fixed decimals (HK/SG 3, SH/SZ 2, US 4) with no conversion; futures
     * convert display prices with unit = lowerTick / 10^dotNum (a tick of 5 with 2 decimals gives
     * 0.05), where exactly 0.1 means no conversion (unit 1).
     */
    public static double[] priceSettings(MarketTpye type, double lowerTick, int dotNum, double upperTick) {
        // Non-futures markets keep tick 0, unit 1 and upper 0. A null type or an unlisted market
        // also keeps the contract's own dotNum.
        double tick = 0.0D;
        int dot = dotNum;
        double unit = 1D;
        double upper = 0.0D;
        if (type != null) {
            switch (type) {
                case HK:
                case SG:
                    dot = 3;
                    break;
                case SH:
                case SZ:
                    dot = 2;
                    break;
                case US:
                    dot = 4;
                    break;
                case FUTURE:
                case CFUTURE:
                    tick = lowerTick;
                    // Worked example: lowerTick 25 with dotNum 2 gives 25 / 100 = 0.25. lowerTick
                    // 1 with dotNum 1 gives 0.1, which the check below turns into 1.
                    unit = ArithDecimal.div(lowerTick, Math.pow(10, dotNum));
                    upper = upperTick;
                    break;
                default:
                    break;
            }
        }
        // Exact double comparison. A unit of 0, from a lower tick of 0, is also replaced by 1, so
        // a contract without a tick keeps its prices unscaled.
        if (unit == 0.1 || unit == 0) {
            unit = 1;
        }
        return new double[]{tick, dot, unit, upper};
    }

    /**
     * The view's bars from the feed's: newest first, each price converted from display units with
     * the lower tick and unit (CommonUtils.getChartRealPrice), volume and time as they are.
     */
    public static List<OHLCEntity> buildOHLCList(List<MarketDataForAly> ascending, double lowerTick, double unit) {
        List<OHLCEntity> list = new ArrayList<>();
        if (ascending == null) {
            return list;
        }
        // Walks the feed's list from its end, so feed bars [b0, b1, b2] become [b2, b1, b0]. Null
        // bars are skipped, so the result can be shorter than the input.
        for (int i = ascending.size() - 1; i >= 0; i--) {
            MarketDataForAly bar = ascending.get(i);
            if (bar == null) {
                continue;
            }
            list.add(new OHLCEntity(CommonUtils.getChartRealPrice(bar.open, lowerTick, unit),
                    CommonUtils.getChartRealPrice(bar.high, lowerTick, unit),
                    CommonUtils.getChartRealPrice(bar.low, lowerTick, unit),
                    CommonUtils.getChartRealPrice(bar.close, lowerTick, unit),
                    bar.tradeVol, bar.marketTime));
        }
        return list;
    }

    /** The user's positions in the shown contract, as lines over the bars. */
    private void calcChiCang() {
        List<ChiChangLineBean> lines = new ArrayList<>();
        // A main contract is matched through its main-contract code in the futures and
        // China-futures branches. The stock branch compares the plain contract number.
        String contractNo = MarketUtils.isMainContract(contractInfo)
                ? MarketUtils.getMainContractCode(contractInfo) : contractInfo.getContractNo();
        // Any parse failure, such as a non-numeric volume, ends the loop. The lines gathered so
        // far are still handed to the view below.
        try {
            switch (MarketTpye.generalType(contractInfo)) {
                case FUTURE: {
                    List<OrderStatusInfo> holds = TraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance()).getFloatingProfit().getChicangList();
                    if (holds != null && (Global.isLogin || Global.isUnifiedLogin)) {
                        // Iterates over a copy, so changes the trade feed makes to its list
                        // meanwhile do not disturb the loop.
                        for (OrderStatusInfo hold : new ArrayList<>(holds)) {
                            if (contractNo.equals(hold.contractNo)) {
                                addOrderStatusLine(lines, hold, MarketTpye.GeneralType.FUTURE);
                            }
                        }
                    }
                    break;
                }
                case STOCK:
                    if (Global.gStockChiCangList != null && (Global.isStockLogin || Global.isUnifiedLogin)) {
                        for (UnifiedResponseInfoHold hold : Global.gStockChiCangList) {
                            if (!contractInfo.getContractNo().equals(hold.contractNo)) {
                                continue;
                            }
                            // Stock options are cast to OrderStatusInfo and drawn like futures
                            // holds. Other stocks are cast to HoldResponseInfoStock.
                            if (TradeUtil.isStockOptionInfo(hold.contractNo)) {
                                addOrderStatusLine(lines, (OrderStatusInfo) hold, MarketTpye.GeneralType.STOCK);
                            } else {
                                HoldResponseInfoStock stock = (HoldResponseInfoStock) hold;
                                // Net holding is bought minus sold; 500 bought and 200 sold draw a
                                // line for 300. A net of 0, an empty hold price or a direction
                                // other than "1" (buy) or "2" (sell) adds no line.
                                int holdNum = Integer.parseInt(stock.FTotalBuyVol) - Integer.parseInt(stock.FTotalSellVol);
                                if (holdNum != 0 && !CommonUtils.isEmpty(stock.FHoldPrice)
                                        && ("1".equals(stock.FDirect) || "2".equals(stock.FDirect))) {
                                    ChiChangLineBean line = new ChiChangLineBean();
                                    line.setGeneralType(MarketTpye.GeneralType.STOCK);
                                    line.setmBuyOrSale("1".equals(stock.FDirect) ? 1 : 2);
                                    line.setmHoldNum(holdNum);
                                    line.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(stock.FHoldPrice), mLowerTick, mUnit));
                                    lines.add(line);
                                }
                            }
                        }
                    }
                    break;
                case CFUTURE:
                    if (Global.gCfChiCangList != null && Global.isChinaFuturesLogin) {
                        for (CfHoldResponceInfo.RequestDataBean hold : Global.gCfChiCangList) {
                            // position direction: 50 long, 51 short
                            if (contractNo.equals(hold.getInstrumentID()) && hold.getPosition() > 0 && hold.getOpenAveragePrice() > 0
                                    && (hold.getPosiDirection() == 50 || hold.getPosiDirection() == 51)) {
                                ChiChangLineBean line = new ChiChangLineBean();
                                line.setGeneralType(MarketTpye.GeneralType.CFUTURE);
                                line.setmBuyOrSale(hold.getPosiDirection() == 50 ? 1 : 2);
                                line.setmHoldNum(hold.getPosition());
                                line.setmOpenPrice(CommonUtils.getChartRealPrice((float) hold.getOpenAveragePrice(), mLowerTick, mUnit));
                                lines.add(line);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty list tells the view there are no positions and passes null, replacing any lines
        // drawn earlier.
        kChartsView.setChiCangInfo(!lines.isEmpty(), lines.isEmpty() ? null : lines);
    }

    private void addOrderStatusLine(List<ChiChangLineBean> lines, OrderStatusInfo hold, MarketTpye.GeneralType type) {
        ChiChangLineBean line = new ChiChangLineBean();
        line.setGeneralType(type);
        // A buy record uses the buy-side number and price, and a sale record the sale-side ones. A
        // record with empty fields for its side, or with another buySale, returns before adding a
        // line.
        if (Constants.TRADE_BUYSALE_BUY.equals(hold.buySale) && !CommonUtils.isEmpty(hold.buyHoldNumber) && !CommonUtils.isEmpty(hold.buyHoldOpenPrice)) {
            line.setmBuyOrSale(1);
            line.setmHoldNum(Integer.parseInt(hold.buyHoldNumber));
            line.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(hold.buyHoldOpenPrice), mLowerTick, mUnit));
        } else if (Constants.TRADE_BUYSALE_SALE.equals(hold.buySale) && !CommonUtils.isEmpty(hold.saleHoldNumber) && !CommonUtils.isEmpty(hold.saleHoldOpenPrice)) {
            line.setmBuyOrSale(2);
            line.setmHoldNum(Integer.parseInt(hold.saleHoldNumber));
            line.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(hold.saleHoldOpenPrice), mLowerTick, mUnit));
        } else {
            return;
        }
        lines.add(line);
    }

    private static boolean sameContract(ContractInfo a, ContractInfo b) {
        return a.getExchangeNo().equals(b.getExchangeNo()) && a.getContractNo().equals(b.getContractNo());
    }

    /** Feed callbacks come on the socket threads: the view is only touched on the main thread. */
    @Override
    public void update(Observable o, Object arg) {
        // Message 1 carries a chart LineTag and message 2 a position TraderTag of type 205. The
        // tag object travels with the message, and every other argument is ignored.
        if (arg instanceof LineTag) {
            myHandler.obtainMessage(1, arg).sendToTarget();
        } else if (arg instanceof TraderTag && ((TraderTag) arg).mType == 205) {
            myHandler.obtainMessage(2, arg).sendToTarget();
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<KLineViewUtils2> weakReference;

        MyHandler(KLineViewUtils2 utils) {
            super(Looper.getMainLooper());
            // Holding the utility weakly lets an unreferenced instance be collected while messages
            // are still queued; such messages then find null and return.
            weakReference = new WeakReference<>(utils);
        }

        @Override
        public void handleMessage(Message msg) {
            KLineViewUtils2 utils = weakReference.get();
            // Drops messages after hide, and while no view is bound.
            if (utils == null || !utils.isBind || utils.kChartsView == null) {
                return;
            }
            if (msg.what == 1) {
                int type = ((LineTag) msg.obj).mType;
                switch (type) {
                    // Base bars (100) and bars already cached (102) both redraw fully, including
                    // the positions.
                    case 100:
                    case 102:
                        utils.setKLineViewData(true);
                        break;
                    case 107:
                        // Older bars (107), or the answer that none are left, also end the view's
                        // pull-refresh state.
                        utils.setKLineViewData(true);
                        utils.kChartsView.setHRefreshNormalMode(true);
                        break;
                    case 101:
                        // Quote updates of the last bar are ignored until a full answer has set
                        // this Global flag; this class only ever sets it to true.
                        if (Global.hasReceiveKlineBase) {
                            utils.setKLineViewData(false);
                        }
                        break;
                    default:
                        break;
                }
            } else if (msg.what == 2) {
                // A position feed change rebuilds only the position lines and redraws, leaving the
                // bars as they are.
                utils.calcChiCang();
                utils.kChartsView.postInvalidate();
            }
        }
    }
}
