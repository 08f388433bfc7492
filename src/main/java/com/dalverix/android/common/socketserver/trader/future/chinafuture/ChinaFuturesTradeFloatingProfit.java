/*
 * Keeps the domestic futures holding and account lists and recomputes each holding's floating
 * profit, position profit and profit percent from live quotes. It observes both the trader data
 * feed and the market data feed, and acts only on TraderTag 515, which rebuilds holdings, and 516,
 * which rebuilds funds. A holding rebuild refills the shared Global holding and subscription
 * lists, prices each holding, requests quotes and starts a once-per-second repricing timer. Each
 * holding rebuild and each timer tick notifies this object's own observers with TraderTag 505, and
 * a funds rebuild sends 507. Contract multipliers and tick sizes are read from the futures
 * database once per contract and then cached.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.sortutils.SortByCodeHold4CF;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFundsResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.drateren.beans.MarketInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * description: 国内期货持仓浮动盈亏计算
 */
public class ChinaFuturesTradeFloatingProfit extends Observable implements Observer {

    /**
     * Live list of holdings with a position above zero, sorted by SortByCodeHold4CF; the timer
     * reprices its entries in place, and getChicangList hands out this same list.
     */
    private ArrayList<CfHoldResponceInfo.RequestDataBean> chicangList;//存放持仓列表信息
    /**
     * Funds records copied from the trader feed's funds map; getZijinValue reads only the first
     * entry.
     */
    private ArrayList<CfFundsResponceInfo.RequestDataBean> zijinList;//存放资金列表信息


    /**
     * Shared quote feed from MarketDataFeedFactory; it is both observed and asked for quotes after
     * each holding rebuild.
     */
    private MarketDataFeed marketDataFeed = null;

    /**
     * Source of the holding and funds maps, and the target of refreshAccountByMarket every fifth
     * timer tick.
     */
    private ChinaFuturesTradeDataFeed traderDataFeed;


    private long lastTime = 0;

    /**
     * Handle of the repricing timer; null means no timer runs, which lets calculateProfitPerSecond
     * start it again.
     */
    private Disposable profitDisposable;

    /**
     * Cache keyed by exchange ID plus instrument ID; in this class entries are only added, so each
     * contract's database row is parsed once for the life of the object.
     */
    private HashMap<String, ProductDot> productDots;


    /**
     * With a null context the constructor returns early, leaving the lists, the feeds and the
     * cache null and registering with no feed.
     */
    ChinaFuturesTradeFloatingProfit(Context context, ChinaFuturesTradeDataFeed traderDataFeed) {
        if (context == null) {
            return;
        }
        chicangList = new ArrayList<>();
        zijinList = new ArrayList<>();
        productDots = new HashMap<>();
        marketDataFeed = MarketDataFeedFactory.getInstances();
        this.traderDataFeed = traderDataFeed;
        // Registers with both feeds; update filters their notifications by TraderTag type.
        marketDataFeed.addObserver(this);
        this.traderDataFeed.addObserver(this);
    }

    private void initChicangDate() {
        try {
            // Holding map keyed by the trader feed; its values are copied into chicangList below.
            HashMap<String, CfHoldResponceInfo.RequestDataBean> chicangInfoMap = traderDataFeed.getChicangInfoMap();

            // Cleared up front so a failed or empty read never leaves stale holdings in the list.
            chicangList.clear();

            // chicangList is cleared even when the map is empty. The Global lists are also cleared
            // when the map is empty, so no closed holdings remain in them.
            if (chicangInfoMap == null || chicangInfoMap.size() == 0) {
                if (Global.gCfChiCangList != null)
                    Global.gCfChiCangList.clear();
                if (Global.reqholdContractList_cf != null)
                    Global.reqholdContractList_cf.clear();
                return;
            } else {
                // The shared Global lists are rebuilt from scratch on each pass, so their contents
                // always match the latest holding map.
                if (Global.gCfChiCangList != null && !Global.gCfChiCangList.isEmpty())
                    Global.gCfChiCangList.clear();

                if (Global.reqholdContractList_cf != null && !Global.reqholdContractList_cf.isEmpty())
                    Global.reqholdContractList_cf.clear();

                // Locks the holding map while its values are read, which guards the loop only
                // against other code that locks the same map.
                synchronized (chicangInfoMap) {
                    /**
                     * 获取持仓基本数据
                     */
                    for (CfHoldResponceInfo.RequestDataBean holdPack : chicangInfoMap.values()) {

                        // Fills the shared decimal-digit cache once per contract, from element 3
                        // of the database row; a parse or database failure is only logged and the
                        // holding is still listed.
                        if (holdPack.getExchangeID() != null && !Global.tickLengthhashMap.containsKey(holdPack.getExchangeID() + holdPack.getInstrumentID())) {
                            try {
                                if (AccessDbManager.create(FuturesDao.class).getDotList(holdPack.getExchangeID() + holdPack.getInstrumentID()) != null) {
                                    int x = Integer.parseInt(AccessDbManager.create(FuturesDao.class).getDotList(holdPack.getExchangeID() + holdPack.getInstrumentID()).get(3));//小数点位数
                                    Global.tickLengthhashMap.put(holdPack.getExchangeID() + holdPack.getInstrumentID(), x);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // Holdings with zero position drop out here, which also keeps the later
                        // divisions by position in chiCangProfitCalc from dividing by zero.
                        if (holdPack.getPosition() > 0) {
                            chicangList.add(holdPack);
                        }
                    }


                    Collections.sort(chicangList, new SortByCodeHold4CF());//持仓排序
                }

                // The shared Global holding list gets the same sorted entries as chicangList.
                Global.gCfChiCangList.addAll(chicangList);


                LogUtils.i("国内期货持仓列表。。。。", chicangList.size());

                /**
                 * 计算各持仓的盈亏
                 */
                for (int i = 0; i < chicangList.size(); i++) {

                    CfHoldResponceInfo.RequestDataBean holdPack = chicangList.get(i);

                    //持仓订阅，跳过代码为空或组合合约
                    if (!CommonUtils.isEmpty(holdPack.getExchangeID()) && !CommonUtils.isEmpty(holdPack.getInstrumentID()) && !holdPack.getInstrumentID().contains("&")) {
                        LogUtils.e("添加持仓行情请求参数", holdPack.getExchangeID() + "  " + holdPack.getInstrumentID());
                        // The subscription entry uses "exchange,instrument" with a comma, while
                        // the quote map below is keyed by the two IDs joined with no separator.
                        Global.reqholdContractList_cf.add(holdPack.getExchangeID() + "," + holdPack.getInstrumentID());
                    }

                    // The price falls back in three steps: the quote's current price, then its
                    // oldClose, then the holding's pre-settlement price when there is no usable
                    // quote at all.
                    if (Global.contractMarketMap.containsKey(holdPack.getExchangeID() + holdPack.getInstrumentID())) {
                        MarketInfo marketPack = Global.contractMarketMap.get(holdPack.getExchangeID() + holdPack.getInstrumentID());

                        if (marketPack != null) {
                            double currPrice;
                            if (CommonUtils.isCurrPriceEmpty(marketPack.currPrice)) {
                                if (!CommonUtils.isCurrPriceEmpty(marketPack.oldClose)) {
                                    currPrice = Double.parseDouble(marketPack.oldClose);
                                    holdPack.setCurrPrice(currPrice);
                                    chiCangProfitCalc(holdPack, currPrice);
                                } else {
                                    holdPack.setCurrPrice(holdPack.getPreSettlementPrice());
                                    chiCangProfitCalc(holdPack, holdPack.getPreSettlementPrice());
                                }
                            } else {
                                currPrice = Double.parseDouble(marketPack.currPrice);
                                holdPack.setCurrPrice(currPrice);
                                chiCangProfitCalc(holdPack, currPrice);
                            }
                        } else {
                            holdPack.setCurrPrice(holdPack.getPreSettlementPrice());
                            chiCangProfitCalc(holdPack, holdPack.getPreSettlementPrice());
                        }
                    } else {
                        holdPack.setCurrPrice(holdPack.getPreSettlementPrice());
                        chiCangProfitCalc(holdPack, holdPack.getPreSettlementPrice());
                    }
                }


                /**
                 * 请求国内期货行情
                 */

                if (Global.userNewMarket) {
                    // Global.userNewMarket chooses between two quote requests, one of them with
                    // the order contract list, and the single older request.
                    marketDataFeed.doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
                    marketDataFeed.doreqMarketTenType(Global.gContractInfoForOrder_cf, Global.MARKETTIMEINTERVAL, "+");
                } else {
                    marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives the contract's multiplier and tick size, converts prices to tick form, then writes
     * average price, closable lots, floating profit, position profit and profit percent back into
     * holdPack. Callers pass only entries of chicangList, so position is above zero.
     */
    private void chiCangProfitCalc(CfHoldResponceInfo.RequestDataBean holdPack, double currPrice) {
        /**
         * 从缓存或数据库中取得的
         */
        double DotValue;//每手吨值
        double lowerTick;//最小跳动
        int dotNum;//小数点位数
        double tick;//单合约份

        if (productDots.containsKey(holdPack.getExchangeID() + holdPack.getInstrumentID())) {
            ProductDot dot = productDots.get(holdPack.getExchangeID() + holdPack.getInstrumentID());
            DotValue = dot.dotValue;
            lowerTick = dot.lowerTick;
            dotNum = dot.dotNum;
            tick = dot.unit;
        } else {
            // Database row for the contract: element 0 is a per-unit divisor, 1 the per-lot value,
            // 2 the minimum move and 3 the number of decimal digits.
            List<String> list = AccessDbManager.create(FuturesDao.class).getDotList(holdPack.getExchangeID() + holdPack.getInstrumentID());

            if (list == null || list.size() == 0) {
                // A contract with no database row keeps its earlier profit values, because nothing
                // is written back.
                return;
            }

            DotValue = Double.parseDouble(list.get(0)); //每份。。
            double dotval = Double.parseDouble(list.get(1));//每手吨值
            lowerTick = Double.parseDouble(list.get(2)); //最小跳动
            dotNum = Integer.parseInt(list.get(3));// 小数点位数
            // For a row "1","10","2","1": DotValue = 10 / 1 = 10 and tick = 2 / 10^1 = 0.2.
            DotValue = ArithDecimal.div(dotval, DotValue);
            tick = ArithDecimal.div(lowerTick, Math.pow(10, dotNum));

            ProductDot dot = new ProductDot();
            dot.lowerTick = lowerTick;
            dot.dotNum = dotNum;
            dot.dotValue = DotValue;
            dot.unit = tick;
            productDots.put(holdPack.getExchangeID() + holdPack.getInstrumentID(), dot);
        }


        // A zero tick would divide by zero in parseToDecimal, so the holding is left unchanged.
        if (tick == 0) {
            return;
        }

        currPrice = parseToDecimal(currPrice, tick);


        /**
         * 获取最新的行情，并计算浮动盈亏
         */
        holdPack.setOpenAveragePrice(ArithDecimal.div(ArithDecimal.div(holdPack.getOpenCost(), DotValue), holdPack.getPosition()));


        double posiPrice = parseToDecimal(holdPack.getOpenAveragePrice(), tick);

        double positionCostPrice = parseToDecimal(ArithDecimal.div(ArithDecimal.div(holdPack.getPositionCost(), DotValue), holdPack.getPosition()), tick);
        double profits = 0;
        double holdprofits = 0;
        double profitspercent = 0;
        // Direction code 51 uses the long frozen lots and the price difference posiPrice minus
        // currPrice; 50 uses the short frozen lots and the reversed difference. Any other code
        // leaves all three results at zero.
        if (holdPack.getPosiDirection() == 51) {

            holdPack.setCanCloseOut(holdPack.getPosition() - holdPack.getLongFrozen());//可平仓位=总仓位-冻结仓位

            /**
             *  (开仓均价-最新价)*仓数*每份
             */
            profits = ArithDecimal.round(ArithDecimal.mul(DotValue, ArithDecimal.mul(holdPack.getPosition(), ArithDecimal.sub(posiPrice, currPrice))), 5);//浮动盈亏
            holdprofits = ArithDecimal.round(ArithDecimal.mul(DotValue, ArithDecimal.mul(holdPack.getPosition(), ArithDecimal.sub(positionCostPrice, currPrice))), 5);//持仓盈亏
            // Percent is taken on the tick-form prices: with posiPrice 12 and currPrice 10 it
            // gives (12 - 10) / 10 * 100 = 20.
            profitspercent = ArithDecimal.div(ArithDecimal.sub(posiPrice, currPrice), currPrice) * 100;

        } else if (holdPack.getPosiDirection() == 50) {

            holdPack.setCanCloseOut(holdPack.getPosition() - holdPack.getShortFrozen());//可平仓位=总仓位-冻结仓位

            /**
             *  (最新价-开仓均价)*仓数*每份
             */
            profits = ArithDecimal.round(ArithDecimal.mul(DotValue, ArithDecimal.mul(holdPack.getPosition(), ArithDecimal.sub(currPrice, posiPrice))), 5);//浮动盈亏
            holdprofits = ArithDecimal.round(ArithDecimal.mul(DotValue, ArithDecimal.mul(holdPack.getPosition(), ArithDecimal.sub(currPrice, positionCostPrice))), 5);//持仓盈亏
            profitspercent = ArithDecimal.div(ArithDecimal.sub(currPrice, posiPrice), currPrice) * 100;
        }

        // Both profits are multiplied back by tick before storing; the percent is stored as
        // computed.
        holdPack.setFloatProfit(parseToOriginal(profits, tick));
        holdPack.setHoldProfit(parseToOriginal(holdprofits, tick));
        holdPack.setProfitPercent(profitspercent);
    }

    /**
     * 初始化账户信息
     */
    private void initZijinData() {

        HashMap<String, CfFundsResponceInfo.RequestDataBean> zijinInfoMap = traderDataFeed.getZijinInfoMap();

        zijinList.clear();

        if (zijinInfoMap == null || zijinInfoMap.size() == 0) {
            return;
        } else {
            zijinList.addAll(zijinInfoMap.values());
        }
    }

    /**
     * 更新账户持仓信息
     */
    private void updateAccountList() {
        if (zijinList == null || zijinList.size() == 0) return;

        CfFundsResponceInfo.RequestDataBean fundsPack = zijinList.get(0);

        /**
         * 所有持仓汇总，得到总盈亏
         */

        double allHoldProfit = 0;
        //汇总所有品种的持仓盈亏
        for (int j = 0; j < chicangList.size(); j++) {
            CfHoldResponceInfo.RequestDataBean ztf = chicangList.get(j);
            allHoldProfit += ztf.getHoldProfit();
        }


        /**
         * 资金账户加上所有持仓盈亏，再减去账户的持仓盈亏
         */
        double quanyi = ArithDecimal.sub(ArithDecimal.add(fundsPack.getBalance(), allHoldProfit), fundsPack.getPositionProfit());
        double caunuse = ArithDecimal.sub(ArithDecimal.add(fundsPack.getAvailable(), allHoldProfit), fundsPack.getPositionProfit());

        fundsPack.setQuanYi(quanyi);
        fundsPack.setCanUse(caunuse);


        zijinList.clear();
        zijinList.add(fundsPack);
    }

    /**
     * Returns the live list, not a copy, so callers see the timer's in-place repricing.
     */
    public ArrayList<CfHoldResponceInfo.RequestDataBean> getChicangList() {
        return chicangList;
    }

    public void getChicangClear() {
        this.chicangList.clear();
    }

    public void getZijinClear() {
        this.zijinList.clear();
    }

    /**
     * Replaces the list the timer and later rebuilds work on.
     */
    public void setChicangList(ArrayList<CfHoldResponceInfo.RequestDataBean> chicangList) {
        this.chicangList = chicangList;
    }

    public ArrayList<CfFundsResponceInfo.RequestDataBean> getZijinList() {
        return zijinList;
    }

    public void setZijinList(ArrayList<CfFundsResponceInfo.RequestDataBean> zijinList) {
        this.zijinList = zijinList;
    }

    /**
     * 得到账户信息
     * 包含 权益、可用
     */
    public CfFundsResponceInfo.RequestDataBean getZijinValue() {
        if (zijinList == null || zijinList.size() <= 0)
            return null;
        else
            return zijinList.get(0);
    }

    /**
     * Keeps the shared init flag false while the list is rebuilt, so timer ticks skip meanwhile;
     * with no trader feed the flag stays false and nothing is sent.
     */
    private void notifyChiCangInfoMapChanges() {
        Global.gCFChiCangInitIsOK = false;

        if (traderDataFeed == null)
            return;

        initChicangDate();
        Global.gCFChiCangInitIsOK = true;
        setChanged();
        notifyObservers(new TraderTag(505));

        // Starts the timer only on the first rebuild, because calculateProfitPerSecond returns
        // while a timer handle exists.
        calculateProfitPerSecond();
    }

    /**
     * Same pattern for funds: the flag is false during the copy and observers receive 507
     * afterwards.
     */
    private void notifyZiJinInfoMapChanges() {
        Global.gCFZiJinInitIsOK = false;

        if (traderDataFeed == null)
            return;

        initZijinData();
        Global.gCFZiJinInitIsOK = true;
        setChanged();
        notifyObservers(new TraderTag(507));

    }

    @Override
    public void update(Observable o, Object arg) {

        if (arg instanceof TraderTag) {
            TraderTag tag = (TraderTag) arg;
            LogUtils.i("浮盈类交易返回type。。。", tag.mType);
            if (tag.mType == 515) {
                notifyChiCangInfoMapChanges();
            }

            if (tag.mType == 516) {
                notifyZiJinInfoMapChanges();
            }
        }
    }

    /**
     * Starts a timer whose first tick comes after one second and then every second, run on the
     * Android main thread. Each tick reprices changed holdings, notifies observers with 505 and
     * posts the "CF" error event.
     */
    private void calculateProfitPerSecond() {
        if (profitDisposable != null)
            return;



        profitDisposable = io.reactivex.Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currTime -> {
                    LogUtils.i("StockTraderFloatingProfit-----currTime:::", System.currentTimeMillis());

                    // Skips the tick while a holding rebuild is in progress or has not yet
                    // finished once.
                    if (!Global.gCFChiCangInitIsOK) {
                        return;
                    }

                    //是否显示错误
                    boolean isShowError = false;

                    //计算持仓所有商品的浮动盈亏
                    for (int i = 0; i < chicangList.size(); i++) {
                        CfHoldResponceInfo.RequestDataBean holdPack = chicangList.get(i);
                        if (holdPack == null)
                            continue;

                        //获取品种的实时报价
                        MarketInfo marketPack = Global.contractMarketMap.get(holdPack.getExchangeID() + holdPack.getInstrumentID());
                        if (marketPack == null) {
                            isShowError = true;
                            continue;
                        }

                        // Like the first pass, this falls back to oldClose and then to the
                        // pre-settlement price. A holding is recalculated only when its
                        // price differs from the last one stored. A missing quote or a zero price
                        // raises the error flag posted below.
                        double currPrice = !CommonUtils.isCurrPriceEmpty(marketPack.currPrice) ? Double.parseDouble(marketPack.currPrice) : (!CommonUtils.isCurrPriceEmpty(marketPack.oldClose) ? Double.parseDouble(marketPack.oldClose) : holdPack.getPreSettlementPrice());//实时报价

                        if (currPrice == 0d && !isShowError)
                            isShowError = true;

                        /**
                         * 获取最新的行情，并计算浮动盈亏
                         */
                        if (holdPack.getCurrPrice() != currPrice) {
                            holdPack.setCurrPrice(currPrice);
                            chiCangProfitCalc(holdPack, currPrice);
                        }
                    }

                    setChanged();
                    notifyObservers(new TraderTag(505));

                    EventBus.getDefault().post(new EventBusUtil.IsTradeShowError("CF", isShowError));


                    // The interval counter starts at 0, so the account refresh runs on the first
                    // tick and then on every fifth tick (counts 0, 5, 10).
                    if (currTime % 5 == 0) {
                        traderDataFeed.refreshAccountByMarket();
                    }
                });
    }

    /**
     * Nulls the handle after disposing, so the next holding rebuild starts a new timer.
     */
    void stopProfitDisposable() {
        if (profitDisposable != null && !profitDisposable.isDisposed()) {
            profitDisposable.dispose();
            profitDisposable = null;
        }
    }

    /**
     * 将价格的小数部分换算为最小单位的个数
     */
    private double parseToDecimal(double currPrice, double tick) {
        //单位为1时无需转换
        if (tick == 1) {
            return currPrice;
        }

        int price = (int) currPrice;
        double decimal = ArithDecimal.add(ArithDecimal.div(ArithDecimal.sub(currPrice, price), tick), price);//decimal计算，防止double误差

        return decimal;
    }

    /**
     * 乘以单位换算回原值
     */
    private double parseToOriginal(double decimal, double tick) {
        //单位为1时无需转换
        if (tick == 1.0) {
            return decimal;
        }
        return ArithDecimal.mul(decimal, tick);
    }

    private int containsKey(ArrayList<CfHoldResponceInfo.RequestDataBean> holdPackList, String InstrumentID, int startIndex) {
        if (holdPackList == null || holdPackList.size() == 0) {
            return -1;
        }
        if (startIndex == holdPackList.size() - 1) {
            return -1;
        }
        while (true) {
            startIndex++;
            if (startIndex >= holdPackList.size()) {
                return -1;
            }

            CfHoldResponceInfo.RequestDataBean holdPack = holdPackList.get(startIndex);
            if (holdPack.getInstrumentID().equals(InstrumentID)) {
                return startIndex;
            }
        }
    }

    /**
     * Removes only the market feed registration; trader feed tags still arrive.
     */
    public void stopReqMarket() {
        if (marketDataFeed != null) {
            marketDataFeed.deleteObserver(this);
        }
    }

    /**
     * java.util.Observable ignores an observer that is already registered, so a call without an
     * earlier stopReqMarket adds no second registration.
     */
    public void startReqMarket() {
        if (marketDataFeed != null) {
            marketDataFeed.addObserver(this);
        }
    }

    /**
     * Cached result of one database row: dotValue is the per-lot value divided by the per-unit
     * divisor, and unit is the tick size, the minimum move divided by 10 to the power dotNum.
     */
    class ProductDot {
        double dotValue = 0;
        double lowerTick = 0;
        int dotNum = 0;
        double unit = 0;
    }
}
