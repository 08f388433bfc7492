/*
 * Keeps the stock trading screen's holdings and per-currency fund figures current. It listens to a
 * trader feed and a market feed, recomputes floating profit, market value, margin and loanable
 * volume, and re-broadcasts the results to its own observers. Trader tags reaching update rebuild
 * the hold list, the fund list or the borrow data. Once both the hold and fund rebuilds have
 * finished and a market request is pending, a one-second timer starts that re-prices holdings from
 * Global.contractMarketMap. AccountProfitCalc sums each currency entry, and BaseAccountProfitCalc
 * then converts those entries by rate into jibiInfo and sets canLoanMoney, which computeLoanVol
 * reads. Most name, tick, currency, mortgage and sell-rate lookups are cached in Global maps, and
 * only non-empty results are stored, so failed lookups hit the database again.
 */
package com.dalverix.android.common.socketserver.trader.stock.interstock;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.option.StockOptionDownloadUtil;
import com.dalverix.android.common.business.sortutils.SortByAccountNo;
import com.dalverix.android.common.business.sortutils.SortByOrderNoHoldStock;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.businessmodel.beans.ProductDot;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.beandao.UpperTickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.BorrowHoldInfo;
import com.drateren.beans.BorrowOrderStatusInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class StockTraderFloatingProfit extends Observable implements Observer {
    /**
     * Log tag passed to LogUtils.i when an option contract name is looked up from the database.
     */
    private final String stockTraderFloatingProfit = "stockTraderFloatingProfit++++++";
    /**
     * Source of the hold, fund, login, pending-order, order and margin maps read throughout; this
     * object registers as its observer, so trader tags arrive in update.
     */
    private StockTraderDataFeed traderDataFeed;
    /**
     * Shared market feed obtained from StockMarketDataFeedFactory. It is also observed, and
     * doreqMarket is called on it whenever new contract keys have been added to
     * Global.reqStockholdContractList.
     */
    private StockMarketDataFeed marketDataFeed;
    //持仓
    private ArrayList<UnifiedResponseInfoHold> stockChicangList;
    //资金
    private ArrayList<AccountResponseInfo> stockZijinList;
    //H股买入成交市值（可贷款金额）
    private double hkexBuyTotalMarketValue;
    //可贷款金额
    private double canLoanMoney;

    private ArrayList<OrderStatusInfo> stockOptionChicangList;
    /**
     * Kept only to hand to StockOptionDownloadUtil.checkHoldStockOption after each hold rebuild.
     */
    private Context context;

    //每秒用来计算盈亏的定时器
    private Disposable profitDisposable;

    private long lastTime = 0;
    //合计
    private AccountResponseInfo jibiInfo;
    /**
     * Per-contractNo cache of an option's hand value and dot unit, filled the first time the
     * option profit calculation meets a contract. Entries are only ever added, so a changed
     * contract spec is not re-read while this object lives.
     */
    private HashMap<String, ProductDot> productDots;
    //持仓是否有变化，有变化时重新计算资金
    private boolean isHoldChange = true;
    //借贷持仓合约和上次行情的键值对
    private HashMap<String, MarketInfo> prevHoldContractMarketMap = new HashMap<>();
    //借贷挂单合约和上次行情的键值对
    private HashMap<String, MarketInfo> prevGuadanContractMarketMap = new HashMap<>();

    /**
     * Package-private, so instances are made inside this package. With a null context it returns
     * at once: the lists and the dot cache stay null, and the object registers with neither feed.
     */
    StockTraderFloatingProfit(Context context, StockTraderDataFeed traderDataFeed) {
        if (context == null) return;
        this.context = context;
        stockChicangList = new ArrayList<>();
        stockZijinList = new ArrayList<>();
        productDots = new HashMap<>();
        // Both feeds call update on this object, which dispatches on the TraderTag type; the
        // market feed is registered first.
        marketDataFeed = StockMarketDataFeedFactory.getInstances();
        this.traderDataFeed = traderDataFeed;
        marketDataFeed.addObserver(this);
        this.traderDataFeed.addObserver(this);
    }

    /**
     * 整理持仓列表并计算浮盈
     */
    private void initChicangDate() {
        // Everything runs inside one try. An exception from a cast, a parse or a database lookup
        // abandons the rebuild part way: stockChicangList keeps what was done so far, and
        // Global.gStockChiCangList stays empty because the final addAll is skipped.
        try {
            HashMap<String, UnifiedResponseInfoHold> chicangInfoMap = traderDataFeed.getChicangInfoMap();
            //清空数据
            if (Global.gStockChiCangList != null && (!Global.gStockChiCangList.isEmpty())) {
                // The global list is emptied before the rebuild and refilled only at the end, so
                // readers of Global.gStockChiCangList see it empty while the rebuild runs.
                Global.gStockChiCangList.clear();
            }
            // The class-level lock is the same one getZijinList takes. It covers only the
            // clear-and-refill of stockChicangList, not the pricing pass further down.
            synchronized (StockTraderFloatingProfit.class) {
                stockChicangList.clear();
                if (chicangInfoMap != null) {
                    for (UnifiedResponseInfoHold infoHold : chicangInfoMap.values()) {
                        // TradeUtil.isStockOptionInfo on contractNo decides whether an entry is
                        // cast to OrderStatusInfo or to HoldResponseInfoStock. An entry whose
                        // runtime type does not match throws ClassCastException and ends the whole
                        // rebuild.
                        if (TradeUtil.isStockOptionInfo(infoHold.contractNo)) {
                            OrderStatusInfo infoStockOption = (OrderStatusInfo) infoHold;
                            setStockOptionContractName(infoStockOption);

                            // Empty hold counts read as zero. Only options held on exactly one
                            // side are kept: buy 3 / sell 0 and buy 0 / sell 2 are listed, while
                            // 0/0 and 3/2 are dropped.
                            int buyNum = CommonUtils.isEmpty(infoStockOption.buyHoldNumber) ? 0 : DataCastUtil.stringToInt(infoStockOption.buyHoldNumber);
                            int saleNum = CommonUtils.isEmpty(infoStockOption.saleHoldNumber) ? 0 : DataCastUtil.stringToInt(infoStockOption.saleHoldNumber);
                            // 只保留单边持仓
                            if ((buyNum == 0 && saleNum > 0) || (buyNum > 0 && saleNum == 0)) {
                                stockChicangList.add(infoHold);
                            }
                        } else {
                            //name
                            HoldResponseInfoStock infoStock = (HoldResponseInfoStock) infoHold;
                            // Every stock hold is listed. This call fills FCommodityName and
                            // caches the tick length before pricing starts.
                            setStockContractName(infoStock);
                            stockChicangList.add(infoHold);
                        }
                    }
                    // Sorting happens once all entries are added, so the list order no longer
                    // follows HashMap iteration.
                    Collections.sort(stockChicangList, new SortByOrderNoHoldStock());
                }
            }

            // Second pass: each listed hold is priced outside the lock, from the market map when a
            // quote exists, otherwise from the price carried on the hold record.
            for (int i = 0; i < stockChicangList.size(); i++) {
                UnifiedResponseInfoHold infoHold = stockChicangList.get(i);
                if (TradeUtil.isStockOptionInfo(infoHold.contractNo)) {
                    OrderStatusInfo info = (OrderStatusInfo) infoHold;
                    double buyNewPrice = 0.00, saleNewPrice = 0.00;
                    double currentPrice;
                    // Adding the comma-joined exchange and contract key lets the next doreqMarket
                    // cover this contract. The contains check keeps the key list free of
                    // duplicates.
                    String key = info.exchangeNo + "," + info.contractNo;
                    if (Global.reqStockholdContractList != null && !Global.reqStockholdContractList.contains(key)) {
                        Global.reqStockholdContractList.add(key);
                    }
                    // 计算浮盈 (买单 --> 买盈亏，卖单 --> 卖盈亏)
                    if (Global.contractMarketMap.containsKey(info.exchangeNo + info.contractNo)) {
                        // Quotes are keyed by exchange and contract joined without a separator,
                        // unlike the comma-separated subscription key above.
                        MarketInfo marketInfo = Global.contractMarketMap.get(info.exchangeNo + info.contractNo);
                        buyNewPrice = DataCastUtil.stringToDouble(marketInfo.buyPrice);
                        saleNewPrice = DataCastUtil.stringToDouble(marketInfo.salePrice);
                        // Price fallback order: the last price when present, else oldClose, else
                        // 0.
                        if (!CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                            currentPrice = DataCastUtil.stringToDouble(marketInfo.currPrice);
                            LogUtils.e("StockTraderFloatingProfit-----个股期权计算浮盈行情最新价不为空-----1-----contractNo = " + info.contractNo + " currPrice = " + currentPrice);
                        } else if (!CommonUtils.isCurrPriceEmpty(marketInfo.oldClose)) {
                            currentPrice = DataCastUtil.stringToDouble(marketInfo.oldClose);
                            LogUtils.e("StockTraderFloatingProfit-----个股期权计算浮盈行情结算价不为空-----2-----contractNo = " + info.contractNo + " currPrice = " + currentPrice);
                        } else {
                            currentPrice = 0.00;
                        }
                        // If any of last, bid or ask is non-zero, only the non-zero ones overwrite
                        // the stored prices, and the profit is computed with the fresh values
                        // exactly as read, zeros included. Example: last 0, bid 1.2 and ask 1.3
                        // keep info.currPrice and pass 0 as the now price. When all three are zero
                        // the stored currPrice is used instead. With no stored price either, the
                        // option keeps its previous figures.
                        if (currentPrice != 0.00 || buyNewPrice != 0.00 || saleNewPrice != 0.00) {
                            info.currPrice = currentPrice != 0.00 ? currentPrice : info.currPrice;
                            info.buyPrice = buyNewPrice != 0.00 ? buyNewPrice : info.buyPrice;
                            info.salePrice = saleNewPrice != 0.00 ? saleNewPrice : info.salePrice;
                            chiCangProfitCalc(info, currentPrice, buyNewPrice, saleNewPrice);
                            LogUtils.e("StockTraderFloatingProfit-----个股期权计算浮盈-----3-----contractNo = " + info.contractNo + " currPrice = " + currentPrice + " buyPrice = " + buyNewPrice + " salePrice = " + saleNewPrice + " ,浮盈是 " + info.floatProfit);
                        } else if (info.currPrice != 0.00) {
                            chiCangProfitCalc(info, info.currPrice, buyNewPrice, saleNewPrice);
                            LogUtils.e("StockTraderFloatingProfit-----个股期权使用持仓合计返回的当前价计算浮盈-----4-----contractNo = " + info.contractNo + " currPrice = " + info.currPrice + " buyPrice = " + buyNewPrice + " salePrice = " + saleNewPrice + " ,浮盈是 " + info.floatProfit);
                        }
                    } else if (info.currPrice != 0.00) {
                        chiCangProfitCalc(info, info.currPrice, buyNewPrice, saleNewPrice);
                        LogUtils.e("StockTraderFloatingProfit-----个股期权没有行情使用持仓合计返回的当前价计算浮盈-----5-----contractNo = " + info.contractNo + " currPrice = " + info.currPrice + " buyPrice = 0 salePrice = 0 ,浮盈是 " + info.floatProfit);
                    }
                } else {
                    HoldResponseInfoStock infoStock = (HoldResponseInfoStock) infoHold;
                    double currentPrice;
                    // Stocks use FExchangeNo and FCommodityNo for both the subscription key and
                    // the quote lookup.
                    String key = infoStock.FExchangeNo + "," + infoStock.FCommodityNo;
                    if (Global.reqStockholdContractList != null && !Global.reqStockholdContractList.contains(key)) {
                        Global.reqStockholdContractList.add(key);
                    }
                    LogUtils.e("StockTraderFloatingProfit----------initChicangDate infoStock.currPrice = " + infoStock.currPrice);
                    if (Global.contractMarketMap.containsKey(infoStock.FExchangeNo + infoStock.FCommodityNo)) {
                        MarketInfo marketInfo = Global.contractMarketMap.get(infoStock.FExchangeNo + infoStock.FCommodityNo);
                        if (!CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                            currentPrice = DataCastUtil.stringToDouble(marketInfo.currPrice);
                            LogUtils.e("StockTraderFloatingProfit-----正股计算浮盈行情最新价不为空-----1-----FCommodityNo = " + infoStock.FCommodityNo + " currPrice = " + currentPrice);
                        } else if (!CommonUtils.isCurrPriceEmpty(marketInfo.oldClose)) {
                            currentPrice = DataCastUtil.stringToDouble(marketInfo.oldClose);
                            LogUtils.e("StockTraderFloatingProfit-----正股计算浮盈行情结算价不为空-----2-----FCommodityNo = " + infoStock.FCommodityNo + " currPrice = " + currentPrice);
                        } else {
                            currentPrice = 0.00;
                        }
                        // A usable market price replaces infoStock.currPrice before the
                        // calculation. Otherwise the price from the hold feed is reused, and a
                        // hold with neither keeps its previous profit fields.
                        if (currentPrice != 0.00) {
                            infoStock.currPrice = currentPrice;
                            chiCangProfitCalc(infoStock, currentPrice);
                            LogUtils.e("StockTraderFloatingProfit-----正股计算浮盈-----3-----FCommodityNo = " + infoStock.FCommodityNo + " currPrice = " + currentPrice);
                        } else if (infoStock.currPrice != 0.00) {
                            chiCangProfitCalc(infoStock, infoStock.currPrice);
                            LogUtils.e("StockTraderFloatingProfit-----正股使用持仓合计返回的当前价计算浮盈-----4-----FCommodityNo = " + infoStock.FCommodityNo + " currPrice = " + currentPrice);
                        }
                    } else if (infoStock.currPrice != 0.00) {
                        chiCangProfitCalc(infoStock, infoStock.currPrice);
                        LogUtils.e("StockTraderFloatingProfit-----正股没有行情使用持仓合计返回的当前价计算浮盈-----5-----FCommodityNo = " + infoStock.FCommodityNo + " currPrice = " + infoStock.currPrice);
                    }
                }
            }
            // Publishes the rebuilt and priced list to Global.gStockChiCangList.
            Global.gStockChiCangList.addAll(stockChicangList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 正股 设置合约名称和小数位数
     */
    private void setStockContractName(HoldResponseInfoStock infoStock) {
        // Name lookup order is Global.contractCHSNameMap, then the option contract table for
        // option codes, else StockDao and then TurbineDao. A found name is cached; an empty result
        // is not cached, so the database is queried again on the next rebuild.
        if (!Global.contractCHSNameMap.containsKey(infoStock.FExchangeNo + infoStock.FCommodityNo)) {
            if (TradeUtil.isStockOptionInfo(infoStock.FCommodityNo)) {
                infoStock.FCommodityName = AccessDbManager.create(StockOptionContractDao.class).getStockNameByContractNo(infoStock.FCommodityNo);
            } else {
                infoStock.FCommodityName = AccessDbManager.create(StockDao.class).getStockNameByPrimaryKey(infoStock.FExchangeNo + infoStock.FCommodityNo);
                if (infoStock.FCommodityName == null) {
                    infoStock.FCommodityName = AccessDbManager.create(TurbineDao.class).getStockNameByPrimaryKey(infoStock.FExchangeNo + infoStock.FCommodityNo);
                }
            }

            if (!CommonUtils.isEmpty(infoStock.FCommodityName)) {
                Global.contractCHSNameMap.put(infoStock.FExchangeNo + infoStock.FCommodityNo, infoStock.FCommodityName);
            }
        } else {
            infoStock.FCommodityName = Global.contractCHSNameMap.get(infoStock.FExchangeNo + infoStock.FCommodityNo);
        }
        // Tick length is resolved once per exchange+commodity key from StockDao, using the holding
        // price. A failing lookup is printed and left uncached, so it is retried on the next
        // rebuild.
        if (!Global.tickLengthhashMap.containsKey(infoStock.FExchangeNo + infoStock.FCommodityNo)) {
            try {
                int tickLength = AccessDbManager.create(StockDao.class).getDotNumByKeyAndCurrPrice(infoStock.FExchangeNo + infoStock.FCommodityNo, infoStock.FHoldPrice);
                Global.tickLengthhashMap.put(infoStock.FExchangeNo + infoStock.FCommodityNo, tickLength);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 个股期权 设置stockOptionInfo.contractName
     */
    private void setStockOptionContractName(OrderStatusInfo stockOptionInfo) {
        // Uses the same caching pattern as for stocks, but only the option contract table is
        // consulted, and the result goes into contractName.
        if (!Global.contractCHSNameMap.containsKey(stockOptionInfo.exchangeNo + stockOptionInfo.contractNo)) {
            stockOptionInfo.contractName = AccessDbManager.create(StockOptionContractDao.class).getStockNameByContractNo(stockOptionInfo.contractNo);
            LogUtils.i(stockTraderFloatingProfit, "info.contractName:::" + stockOptionInfo.contractName);

            if (!CommonUtils.isEmpty(stockOptionInfo.contractName)) {
                Global.contractCHSNameMap.put(stockOptionInfo.exchangeNo + stockOptionInfo.contractNo, stockOptionInfo.contractName);
            }
        } else {
            stockOptionInfo.contractName = Global.contractCHSNameMap.get(stockOptionInfo.exchangeNo + stockOptionInfo.contractNo);
        }

        if (!Global.tickLengthhashMap.containsKey(stockOptionInfo.exchangeNo + stockOptionInfo.contractNo)) {
            try {
                int tickLength = AccessDbManager.create(StockOptionContractDao.class).getDotnumByContractNo(stockOptionInfo.contractNo);
                // A result of -1 is not cached, so the lookup repeats on every rebuild until a
                // real value comes back.
                if (tickLength != -1) {
                    Global.tickLengthhashMap.put(stockOptionInfo.exchangeNo + stockOptionInfo.contractNo, tickLength);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds stockZijinList from the feed's fund map, with one entry per currency, fills
     * currency names, and recomputes the per-currency and combined figures. A null or empty map
     * clears jibiInfo and returns before any calculation, which leaves BaseAccountProfitCalc doing
     * nothing until funds arrive.
     */
    private void initZijinDate() {
        try {
            HashMap<String, AccountResponseInfo> zijinInfoMap = traderDataFeed.getZijinInfoMap();
            stockZijinList.clear();
            if (zijinInfoMap == null || zijinInfoMap.size() == 0) {
                jibiInfo = null;
                return;
            }
            // jibiInfo is the feed's own combined record; BaseAccountProfitCalc later overwrites
            // its totals in place.
            jibiInfo = traderDataFeed.getJibiInfo();
            // The map's monitor is held while its values are copied and sorted into
            // stockZijinList.
            synchronized (zijinInfoMap) {
                for (AccountResponseInfo infoZiJin : zijinInfoMap.values()) {
                    //name
                    if (!Global.currencyCHSNameMap.containsKey(infoZiJin.currencyNo)) {
                        // Currency names are looked up from StockDao and then TurbineDao. Only a
                        // non-empty name is cached in Global.currencyCHSNameMap.
                        infoZiJin.currencyName = AccessDbManager.create(StockDao.class).getCurrencyNameByCurrencyNo(infoZiJin.currencyNo);
                        if (infoZiJin.currencyName == null) {
                            infoZiJin.currencyName = AccessDbManager.create(TurbineDao.class).getCurrencyNameByCurrencyNo(infoZiJin.currencyNo);
                        }
                        if (!CommonUtils.isEmpty(infoZiJin.currencyName)) {
                            Global.currencyCHSNameMap.put(infoZiJin.currencyNo, infoZiJin.currencyName);
                        }
                    } else {
                        infoZiJin.currencyName = Global.currencyCHSNameMap.get(infoZiJin.currencyNo);
                    }
                    stockZijinList.add(infoZiJin);
                }
                Collections.sort(stockZijinList, new SortByAccountNo());
            }
            // Order matters: AccountProfitCalc fills each currency entry first, and
            // BaseAccountProfitCalc then converts those entries into jibiInfo.
            AccountProfitCalc();
            BaseAccountProfitCalc();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles tag 315. It rebuilds and prices the hold list, re-runs the fund sums if funds are
     * loaded, and notifies observers with tag 305.
     */
    private void notifyChiCangInfoMapChanges() {
        if (traderDataFeed != null) {
            LogUtils.e("StockTraderFloatingProfit----------notifyChiCangInfoMapChanges");
            // Clearing the ready flag makes the per-second timer and forceComputeLoanVol skip
            // their work while the list is rebuilt.
            Global.gStockChiCangInitIsOK = false;
            initChicangDate();
            StockOptionDownloadUtil.checkHoldStockOption(context, stockChicangList);
            // Fund figures are derived from holdings, so they are recomputed here. Before the
            // first fund update the list is empty and this step is skipped.
            if (stockZijinList != null && stockZijinList.size() > 0) {
                try {
                    AccountProfitCalc();
                    BaseAccountProfitCalc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setChanged();
            notifyObservers(new TraderTag(305));
        }
        // This flag is set even when traderDataFeed is null. Because it has just been set, the
        // check below depends only on the fund flag and on gStockTraderNeedReqMarket. The first of
        // the hold or fund handlers to see both ready requests market data, clears the request
        // flag and starts the timer.
        Global.gStockChiCangInitIsOK = true;
        if ((Global.gStockChiCangInitIsOK && Global.gStockZiJinInitIsOK) && Global.gStockTraderNeedReqMarket) {
            LogUtils.e("StockTraderFloatingProfit----------doreqMarket----------1");
            marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
            Global.gStockTraderNeedReqMarket = false;
            //开始对交易界面进行每秒钟的盈亏的计算
            calculateProfitPerSecond();
        }
    }

    /**
     * Handles tag 316. It rebuilds fund data and notifies with tag 307. Once holdings are ready it
     * may start market requests and the timer, then refreshes each stock's loanable volume against
     * the new canLoanMoney.
     */
    private void notifyZiJinInfoMapChanges() {
        if (traderDataFeed != null) {
            LogUtils.e("StockTraderFloatingProfit----------notifyZiJinInfoMapChanges");
            Global.gStockZiJinInitIsOK = false;
            initZijinDate();
            setChanged();
            notifyObservers(new TraderTag(307));
        }
        Global.gStockZiJinInitIsOK = true;
        if (Global.gStockChiCangInitIsOK) {
            if (Global.gStockTraderNeedReqMarket) {
                LogUtils.e("StockTraderFloatingProfit----------doreqMarket----------2");
                marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
                Global.gStockTraderNeedReqMarket = false;
                //开始对交易界面进行每秒钟的盈亏的计算
                calculateProfitPerSecond();
            }
            // Passing false avoids a second account recomputation, because initZijinDate has just
            // run both account calculations.
            forceComputeLoanVol(false);
        }
    }

    /**
     * Handles tag 621. It forgets the remembered quotes so that every borrow hold is re-priced,
     * reruns the fund figures when funds exist, and notifies with tag 618.
     */
    private void notifyBorrowHoldTotalInfoMapChanges() {
        if (traderDataFeed != null) {
            LogUtils.e("StockTraderFloatingProfit----------notifyBorrowHoldTotalInfoMapChanges");
            prevHoldContractMarketMap.clear();
            refreshBorrowHoldDate(true);

            if (stockZijinList != null && stockZijinList.size() > 0) {
                try {
                    AccountProfitCalc();
                    BaseAccountProfitCalc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setChanged();
            notifyObservers(new TraderTag(618));
        }
    }

    /**
     * Re-prices borrow holds from the market map and recomputes occupyCashDeposit for each.
     * Returns true when at least one entry was recomputed; the timer uses this to decide whether
     * to notify and re-run the account sums.
     */
    private boolean refreshBorrowHoldDate(boolean isFirst) {
        boolean flag = false;
        try {
            HashMap<String, BorrowHoldInfo> borrowHoldInfoMap = traderDataFeed.getMarginHoldTotalInfoMap();
            synchronized (borrowHoldInfoMap) {
                try {
                    if (borrowHoldInfoMap != null && borrowHoldInfoMap.size() != 0) {
                        //是否有新合约需要请求行情
                        boolean needReqMarket = false;
                        BorrowHoldInfo infoBorrowHold;
                        for (Object aBorrowHoldInfoMap : borrowHoldInfoMap.values()) {
                            infoBorrowHold = (BorrowHoldInfo) aBorrowHoldInfoMap;
                            // Entries with direct L are skipped here and in the deposit sums of
                            // AccountProfitCalc. getMarginSuspendNum, by contrast, counts only
                            // L-direction orders.
                            if ("L".equals(infoBorrowHold.direct)) continue;
                            String key = infoBorrowHold.exchangeNo + "," + infoBorrowHold.commodityNo;
                            if (Global.reqStockholdContractList != null && !Global.reqStockholdContractList.contains(key)) {
                                Global.reqStockholdContractList.add(key);
                                needReqMarket = true;
                            }
                            MarketInfo marketInfo = Global.contractMarketMap.get(infoBorrowHold.exchangeNo + infoBorrowHold.commodityNo);
                            MarketInfo prevMarketInfo = prevHoldContractMarketMap.get(infoBorrowHold.exchangeNo + infoBorrowHold.commodityNo);
                            // An entry is skipped when its last and close prices match the
                            // remembered quote, unless isFirst forces a full pass. An entry with
                            // no quote is never skipped, so it is recomputed and makes the result
                            // true on every tick.
                            if (prevMarketInfo != null && marketInfo != null &&
                                    prevMarketInfo.currPrice.equals(marketInfo.currPrice) &&
                                    prevMarketInfo.oldClose.equals(marketInfo.oldClose) && !isFirst) {
                                continue;
                            }
                            if (marketInfo != null) {
                                if (!CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                                    infoBorrowHold.currPrice = DataCastUtil.stringToDouble(marketInfo.currPrice);
                                } else if (!CommonUtils.isCurrPriceEmpty(marketInfo.oldClose)) {
                                    infoBorrowHold.currPrice = DataCastUtil.stringToDouble(marketInfo.oldClose);
                                }
                                // Only entries that had a quote are remembered, so later ticks can
                                // compare against it.
                                prevHoldContractMarketMap.put(infoBorrowHold.exchangeNo + infoBorrowHold.commodityNo, marketInfo);
                            }
                            // occupyCashDeposit = price × (borrowHoldVol − shortSellHoldVol) ×
                            // short-selling deposit rate. Example: price 20, 500 borrowed, 200
                            // short sold and rate 0.5 give 20 × 300 × 0.5 = 3000.
                            infoBorrowHold.occupyCashDeposit = ArithDecimal.mul(infoBorrowHold.currPrice,
                                    (ArithDecimal.mul(infoBorrowHold.borrowHoldVol - infoBorrowHold.shortSellHoldVol, traderDataFeed.getShortSellingDeposit(infoBorrowHold.exchangeNo, infoBorrowHold.commodityNo))));
                            flag = true;
                        }
                        // New subscription keys trigger a single market request after the loop
                        // rather than one per contract.
                        if (needReqMarket) {
                            marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Exceptions inside the loop are caught here. Entries processed before the failure
                // keep their new values, and flag reports whether any were done.
                return flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Handles tag 622 by re-pricing every pending borrow order and recomputing fund figures.
     * Unlike the hold handler it sends no tag of its own; update follows it with
     * forceComputeLoanVol(true) for the same tag.
     */
    private void notifyBorrowGuadanInfoMapChanges() {
        if (traderDataFeed != null) {
            LogUtils.e("StockTraderFloatingProfit----------notifyBorrowGuadanInfoMapChanges");
            prevGuadanContractMarketMap.clear();
            refreshBorrowGuadanDate(true);

            if (stockZijinList != null && stockZijinList.size() > 0) {
                try {
                    AccountProfitCalc();
                    BaseAccountProfitCalc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Works like refreshBorrowHoldDate for pending borrow orders, with its own remembered-quote
     * map. The deposit here is price × orderVol × short-selling deposit rate, for example 8 × 1000
     * × 0.3 = 2400.
     */
    private boolean refreshBorrowGuadanDate(boolean isFirst) {
        boolean flag = false;
        try {
            HashMap<String, BorrowOrderStatusInfo> borrowGuaDanInfoMap = traderDataFeed.getMarginGuaDanInfoMap();
            synchronized (borrowGuaDanInfoMap) {
                try {
                    if (borrowGuaDanInfoMap != null && borrowGuaDanInfoMap.size() != 0) {
                        //是否有新合约需要请求行情
                        boolean needReqMarket = false;
                        BorrowOrderStatusInfo infoBorrow;
                        for (Object aBorrowGuaDanInfoMap : borrowGuaDanInfoMap.values()) {
                            infoBorrow = (BorrowOrderStatusInfo) aBorrowGuaDanInfoMap;
                            if ("L".equals(infoBorrow.direct)) continue;
                            String key = infoBorrow.exchangeNo + "," + infoBorrow.commodityNo;
                            if (Global.reqStockholdContractList != null && !Global.reqStockholdContractList.contains(key)) {
                                Global.reqStockholdContractList.add(key);
                                needReqMarket = true;
                            }
                            MarketInfo marketInfo = Global.contractMarketMap.get(infoBorrow.exchangeNo + infoBorrow.commodityNo);
                            MarketInfo prevMarketInfo = prevGuadanContractMarketMap.get(infoBorrow.exchangeNo + infoBorrow.commodityNo);
                            if (prevMarketInfo != null && marketInfo != null &&
                                    prevMarketInfo.currPrice.equals(marketInfo.currPrice) &&
                                    prevMarketInfo.oldClose.equals(marketInfo.oldClose) && !isFirst) {
                                continue;
                            }
                            if (marketInfo != null) {
                                if (!CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                                    infoBorrow.currPrice = DataCastUtil.stringToDouble(marketInfo.currPrice);
                                } else if (!CommonUtils.isCurrPriceEmpty(marketInfo.oldClose)) {
                                    infoBorrow.currPrice = DataCastUtil.stringToDouble(marketInfo.oldClose);
                                }
                                prevGuadanContractMarketMap.put(infoBorrow.exchangeNo + infoBorrow.commodityNo, marketInfo);
                            }
                            infoBorrow.occupyCashDeposit = ArithDecimal.mul(infoBorrow.currPrice,
                                    (ArithDecimal.mul(infoBorrow.orderVol, traderDataFeed.getShortSellingDeposit(infoBorrow.exchangeNo, infoBorrow.commodityNo))));
                            flag = true;
                        }
                        if (needReqMarket) {
                            marketDataFeed.doreqMarket(Global.MARKETTIMEINTERVAL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Dispatches trader tags: 315 for holds, 621 for borrow holds, 622 for borrow orders, 316 for
     * funds, and 340 or 622 for loanable volume with a full account recompute. The checks are
     * independent ifs in this order, so tag 622 runs the borrow-order refresh first and
     * forceComputeLoanVol after it. Arguments that are not a TraderTag are ignored, and exceptions
     * are printed instead of reaching the notifying feed.
     */
    @Override
    public void update(Observable o, Object arg) {
        try {
            if (arg instanceof TraderTag) {
                TraderTag tag = (TraderTag) arg;
                if (tag.mType == 315) {
                    notifyChiCangInfoMapChanges();
                }
                if (tag.mType == 621) {
                    notifyBorrowHoldTotalInfoMapChanges();
                }

                if (tag.mType == 622) {
                    notifyBorrowGuadanInfoMapChanges();
                }
                if (tag.mType == 316) {
                    notifyZiJinInfoMapChanges();
                }
                if (tag.mType == 340 || tag.mType == 622) {
                    forceComputeLoanVol(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 每秒钟对交易界面进行盈亏的计算
     */
    private void calculateProfitPerSecond() {
        // Only one timer exists at a time. Starting again while one is live does nothing until
        // stopProfitDisposable clears the field.
        if (profitDisposable != null) {
            return;
        }
        // The first tick comes after one second and then every second, delivered on the Android
        // main thread. All work in the lambda, including AccessDbManager lookups, therefore runs
        // on that thread.
        profitDisposable = io.reactivex.Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    //盈亏计算
                    long currTime = System.currentTimeMillis();
                    LogUtils.i("StockTraderFloatingProfit-----currTime:::", currTime);
                    // Ticks are ignored while either the hold or the fund data is being rebuilt,
                    // because the handlers clear these flags for that time.
                    if (!Global.gStockChiCangInitIsOK || !Global.gStockZiJinInitIsOK) {
                        return;
                    }
                    try {
                        for (int i = 0; i < stockChicangList.size(); i++) {
                            UnifiedResponseInfoHold infoHold = stockChicangList.get(i);
                            // Quotes are looked up by exchangeNo + contractNo of the common hold
                            // type. Holdings without a quote keep their last figures.
                            MarketInfo marketInfo = Global.contractMarketMap.get(infoHold.exchangeNo + infoHold.contractNo);
                            if (marketInfo == null) continue;
                            double currentPrice = 0.00;
                            if (!CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
                                currentPrice = DataCastUtil.stringToDouble(marketInfo.currPrice);
                            } else if (!CommonUtils.isCurrPriceEmpty(marketInfo.oldClose)) {
                                currentPrice = DataCastUtil.stringToDouble(marketInfo.oldClose);
                            }
                            if (TradeUtil.isStockOptionInfo(infoHold.contractNo)) {
                                OrderStatusInfo infoStockOption = (OrderStatusInfo) infoHold;
                                double buyNewPrice = DataCastUtil.stringToDouble(marketInfo.buyPrice);
                                double saleNewPrice = DataCastUtil.stringToDouble(marketInfo.salePrice);
                                // An option is recomputed only when some non-zero market price
                                // differs from the stored one. For example, stored last 1.20 with
                                // new last 1.20, but a new bid of 1.15 against a stored 1.10,
                                // triggers a recomputation. Zero prices never overwrite stored
                                // ones.
                                if (((currentPrice != 0.00) && (infoStockOption.currPrice != currentPrice)) || (((buyNewPrice != 0.00) && (infoStockOption.buyPrice != buyNewPrice)) || ((saleNewPrice != 0.00) && (infoStockOption.salePrice != saleNewPrice)))) {
                                    infoStockOption.currPrice = (currentPrice != 0.00) ? currentPrice : infoStockOption.currPrice;
                                    infoStockOption.buyPrice = (buyNewPrice != 0.00) ? buyNewPrice : infoStockOption.buyPrice;
                                    infoStockOption.salePrice = (saleNewPrice != 0.00) ? saleNewPrice : infoStockOption.salePrice;
                                    chiCangProfitCalc(infoStockOption, currentPrice, buyNewPrice, saleNewPrice);
                                    LogUtils.e("StockTraderFloatingProfit-----个股期权根据行情计算浮盈----------contractNo = " + infoStockOption.contractNo + " marketPrice = " + currentPrice + " buyPrice = " + buyNewPrice + " salePrice = " + saleNewPrice + " ,浮盈是 " + infoStockOption.floatProfit);
                                    isHoldChange = true;
                                }
                            } else if (currentPrice != 0.00) {
                                // A stock is recomputed only when a non-zero price differs from
                                // its stored currPrice, and any recomputation marks the holdings
                                // as changed.
                                HoldResponseInfoStock infoStock = (HoldResponseInfoStock) infoHold;
                                if (currentPrice != 0.00 && infoStock.currPrice != currentPrice) {
                                    infoStock.currPrice = currentPrice;
                                    chiCangProfitCalc(infoStock, currentPrice);
                                    isHoldChange = true;
                                }
                                LogUtils.e("StockTraderFloatingProfit-----" + infoStock.FCommodityNo + "的行情价是 " + currentPrice + " ,浮盈是 " + infoStock.floatProfit + ",监听器个数 " + countObservers());
                            }
                        }

                        // Tag 305 is sent on every tick whether or not any price changed. It is
                        // followed by an EventBus IsTradeShowError post carrying S and false.
                        setChanged();
                        notifyObservers(new TraderTag(305));
                        EventBus.getDefault().post(new EventBusUtil.IsTradeShowError("S", false));

                        // Borrow holds notify with tag 618 only when something was recomputed. A
                        // change in either borrow list also marks the funds for recalculation.
                        boolean isDataChange = refreshBorrowHoldDate(false);
                        if (isDataChange) {
                            setChanged();
                            notifyObservers(new TraderTag(618));
                        }
                        isHoldChange = isHoldChange || isDataChange;

                        isDataChange = refreshBorrowGuadanDate(false);
                        isHoldChange = isHoldChange || isDataChange;

                        // The account sums run at most once per tick, and only after holdings,
                        // borrow holds or borrow orders changed. isHoldChange starts out true, so
                        // the first tick past the ready check always recalculates and notifies
                        // with tag 307.
                        if (isHoldChange) {
                            AccountProfitCalc();
                            BaseAccountProfitCalc();
                            //重置isHoldChange为false
                            isHoldChange = false;
                            setChanged();
                            notifyObservers(new TraderTag(307));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Package-private stop for the timer. Nulling the field lets calculateProfitPerSecond start a
     * fresh timer later; calling this when no timer runs does nothing.
     */
    void stopProfitDisposable() {
        if (profitDisposable != null && !profitDisposable.isDisposed()) {
            profitDisposable.dispose();
            profitDisposable = null;
        }
    }

    private int containsKey(
            ArrayList<UnifiedResponseInfoHold> list, String key) {
        if (list == null || list.size() == 0) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (((UnifiedResponseInfoHold) list.get(i)).contractNo
                    .equals(key)) {
                return i;
            }
        }

        return -1;
    }


    /**
     * 正股计算浮盈
     */
    private HoldResponseInfoStock chiCangProfitCalc(HoldResponseInfoStock infoStock, double currentPrice) {
        // A zero price returns the hold unchanged, so its previous profit, market value and margin
        // fields stay as they were.
        if (currentPrice == 0) {
            return infoStock;
        }

        String upperTickCode;
        ExcComUpperTick excComUpperTick;
        // The stock's upper-tick code comes from the cache, StockDao or TurbineDao and selects a
        // price-band table. That table is loaded into Global.excListMap once per code, so
        // UpperTickUtil can pick the band that matches currentPrice.
        if (!Global.upperTickCodeMap.containsKey(infoStock.FExchangeNo + infoStock.FCommodityNo)) {
            upperTickCode = AccessDbManager.create(StockDao.class).getUpperTickCodeByKey(infoStock.FExchangeNo + infoStock.FCommodityNo);
            if (upperTickCode == null) {
                upperTickCode = AccessDbManager.create(TurbineDao.class).getUpperTickCodeByKey(infoStock.FExchangeNo + infoStock.FCommodityNo);
            }
            if (!CommonUtils.isEmpty(upperTickCode)) {
                Global.upperTickCodeMap.put(infoStock.FExchangeNo + infoStock.FCommodityNo, upperTickCode);
            }
        } else {
            upperTickCode = Global.upperTickCodeMap.get(infoStock.FExchangeNo + infoStock.FCommodityNo);
        }

        if (upperTickCode != null && !Global.excListMap.containsKey(upperTickCode)) {
            List<ExcComUpperTick> excComUpperTickList = AccessDbManager.create(UpperTickDao.class).getExcListByupperTickCode(upperTickCode);
            if (excComUpperTickList != null && !excComUpperTickList.isEmpty()) {
                Global.excListMap.put(upperTickCode, excComUpperTickList);
            }
        }

        // For option-coded symbols, the band comes straight from the option contract table. With
        // no band found, none of the code below runs and the hold is returned unchanged.
        if (TradeUtil.isStockOptionInfo(infoStock.FCommodityNo)) {
            excComUpperTick = AccessDbManager.create(StockOptionContractDao.class).getExcComUpperTick(infoStock.exchangeNo, infoStock.FCommodityNo);
        } else {
            //正股
            excComUpperTick = UpperTickUtil.getExcComUpperTickFromMap(upperTickCode, currentPrice);
        }
        if (excComUpperTick != null) {
            //起点
            double litterTick = excComUpperTick.getFLowerTick();
            //位数
            int tickLength = excComUpperTick.getFDotNum();
            //动点
            double productDot = 1.00;
            if (excComUpperTick.getFUpperTick() != 0.00) {
                double upperTick = excComUpperTick.getFUpperTick();
                // productDot is the value per price unit: FProductDot divided by FUpperTick when
                // the upper tick is non-zero, else 1.
                productDot = ArithDecimal.div(excComUpperTick.getFProductDot(), upperTick);
            }

            // incDot = lower tick / 10^dot count; a lower tick of 5 with 2 digits gives 0.05. A
            // zero step returns the hold unchanged, which also keeps parseToDecimal from dividing
            // by zero.
            double incDot = ArithDecimal.div(litterTick, Math.pow(10, tickLength));
            if (incDot == 0.00) {
                return infoStock;
            }
            //持仓数量
            double holdVol = Integer.parseInt(infoStock.FTotalBuyVol) - Integer.parseInt(infoStock.FTotalSellVol);
            //当前价
            double currTickPrice = parseToDecimal(currentPrice, incDot);
            // 持仓均价
            double holdPrice = parseToDecimal(
                    DataCastUtil.stringToDouble(infoStock.FHoldPrice),
                    incDot);
            // Net volume is total bought minus total sold, parsed as integers; a non-numeric count
            // throws into the caller's try. Prices pass through parseToDecimal with incDot, which
            // leaves them unchanged when incDot is 1.
            double holdprofit;
            // Only a direction-2 hold with non-negative net volume uses hold minus last; every
            // other case uses last minus hold. With negative net volume the sign comes from
            // holdVol instead: direction 2, net −100, hold 10 and last 9 give (9 − 10) × −100 =
            // 100. Long example: net 1000, last 10.5, hold 10.2, productDot 1 and incDot 1 give
            // 0.3 × 1000 = 300.
            if (infoStock.FDirect.equals("2") && holdVol >= 0) {
                // 卖持仓盈亏 = (卖单持仓均价 - 最新价)*1*卖单持仓量*合约单位
                holdprofit = holdPrice - currTickPrice;

            } else {
                // 买持仓盈亏 = (最新价 - 买单持仓均价)*1*买单持仓量*合约单位
                holdprofit = currTickPrice - holdPrice;

            }

            //持仓浮盈计算
            int flag = 0;

            // flag follows the sign of the converted last price. A zero price gives zero floating
            // profit; otherwise profit = productDot × volume × difference, rounded to tickLength
            // digits.
            if (currTickPrice > 0) {
                flag = 1;
            } else if (currTickPrice == 0) {
                flag = 0;
            } else {
                flag = -1;
            }

            if (flag == 0) {
                infoStock.floatProfit = 0.00;
            } else {
                infoStock.floatProfit = ArithDecimal.mul(productDot, ArithDecimal.mul(holdVol, holdprofit));
                infoStock.floatProfit = ArithDecimal.round(infoStock.floatProfit, tickLength);
            }
            // 结算损益
            int holdFlag;
            // preFuYing takes the closed-position profit FFlatProfit when net volume is zero, and
            // the current floating profit otherwise.
            if (holdVol > 0) {
                holdFlag = 1;
            } else if (holdVol == 0) {
                holdFlag = 0;
            } else {
                holdFlag = -1;
            }
            if (holdFlag == 0) {
                infoStock.preFuYing = Double.parseDouble(infoStock.FFlatProfit);
            } else {
                infoStock.preFuYing = infoStock.floatProfit;
            }

            //保证金
            String mortgagePercent;
            // The mortgage percentage is looked up per exchange+commodity from the cache, StockDao
            // or TurbineDao; only a non-empty result is cached.
            if (!Global.mortgagePercentMap.containsKey(infoStock.FExchangeNo + infoStock.FCommodityNo)) {
                mortgagePercent = AccessDbManager.create(StockDao.class).getMortgagePercentByKey(infoStock.FExchangeNo + infoStock.FCommodityNo);
                if (mortgagePercent == null) {
                    mortgagePercent = AccessDbManager.create(TurbineDao.class).getMortgagePercentByKey(infoStock.FExchangeNo + infoStock.FCommodityNo);
                }
                if (!CommonUtils.isEmpty(mortgagePercent)) {
                    Global.mortgagePercentMap.put(infoStock.FExchangeNo + infoStock.FCommodityNo, mortgagePercent);
                }
            } else {
                mortgagePercent = Global.mortgagePercentMap.get(infoStock.FExchangeNo + infoStock.FCommodityNo);
            }

            double mortgageMoney = DataCastUtil.stringToDouble(mortgagePercent);
            LogUtils.i("资金信息。。。", "info.FCommodityNo:" + infoStock.FCommodityNo + "   mortgageMoney:" + mortgageMoney);
            // Market value = |price × |net volume| × productDot|, rounded to tickLength digits;
            // for example 10.5 × 1000 × 1 = 10500.
            infoStock.marketValues = Math.abs(ArithDecimal.round(ArithDecimal.mul(currTickPrice, ArithDecimal.mul(Math.abs(holdVol), productDot)), tickLength));
            //卖单持仓
            if (infoStock.FDirect.equals("2") && holdVol < 0) {
                // Only direction-2 holds with negative net volume get sell-side values. With sell
                // rate r, sellHoldValues = price × |vol| × (r − 1), sellHoldFrozen uses r, and
                // sellHoldFrozenMax uses the higher of price and hold price; price 50, vol 100 and
                // r 1.5 give 2500 and 7500. A zero rate leaves those three unchanged.
                // sellNeedAddMargin = FSellFrozenMoney − |vol| × price × r, so 8000 frozen minus
                // 7500 leaves 500.
                double mortgageSellRate = 0;
                String key = infoStock.FExchangeNo + infoStock.FCommodityNo;
                if (!Global.gSellRateMap.containsKey(key)) {
                    mortgageSellRate = AccessDbManager.create(StockDao.class).getSellRate(key);
                    if (mortgageSellRate > 0) {
                        Global.gSellRateMap.put(key, mortgageSellRate);
                    }
                } else {
                    mortgageSellRate = Global.gSellRateMap.get(key);
                }

                if (mortgageSellRate > 0) {
                    infoStock.sellHoldValues = ArithDecimal.mul(ArithDecimal.mul(currTickPrice, Math.abs(holdVol)), mortgageSellRate - 1);
                    //卖单持仓冻结
                    infoStock.sellHoldFrozen = ArithDecimal.mul(ArithDecimal.mul(currTickPrice, Math.abs(holdVol)), mortgageSellRate);
                    //卖单持仓最大冻结
                    infoStock.sellHoldFrozenMax = ArithDecimal.mul(ArithDecimal.mul(Math.max(currTickPrice, holdPrice), Math.abs(holdVol)), mortgageSellRate);
                }
                infoStock.sellNeedAddMargin = DataCastUtil.stringToDouble(infoStock.FSellFrozenMoney) - Math.abs(holdVol) * currTickPrice * mortgageSellRate;
            } else {
                infoStock.sellNeedAddMargin = 0;
            }

            // Loaned shares are taken out of market value at the current price, e.g. 10500 − 10.5
            // × 200 = 8400. borrowMarketValues is set to zero in both cases.
            if (infoStock.loanedVol > 0) {
                infoStock.marketValues = ArithDecimal.sub(infoStock.marketValues, ArithDecimal.mul(currTickPrice, infoStock.loanedVol));
                infoStock.borrowMarketValues = 0;
            } else {
                infoStock.borrowMarketValues = 0;
            }

            // Mortgage money is set only for direction-1 holds, as market value × mortgage
            // percentage rounded to tickLength digits. Other directions keep their previous value.
            if (infoStock.FDirect.equals("1")) {
                infoStock.mortgageMoney = ArithDecimal.round(ArithDecimal.mul(infoStock.marketValues, mortgageMoney), tickLength);
            }
            //是否打开贷款
            if (Global.gIsTradeLoan.trim().equals("1") && "HKEX".equals(infoStock.exchangeNo.trim()) && holdFlag > 0 && infoStock.FDirect.trim().equals("1")) {
                // Loanable volume is refreshed here only when loans are enabled globally, the
                // exchange is HKEX, net volume is positive and the direction is 1. computeLoanVol
                // checks the same conditions again.
                computeLoanVol(infoStock, currTickPrice);
            }

            // currPrice is stored in its tick-converted form, and only when that price is
            // positive.
            if (flag > 0) {
                infoStock.currPrice = currTickPrice;
            }
        }

        return infoStock;
    }

    /**
     * Counts L-direction margin volume still outstanding for a commodity. This is the unfilled
     * remainder (orderVol − matchVol) of pending margin orders plus the full orderVol of margin
     * orders with status 0 or 1. Example: a pending 500 with 200 matched plus a status-0 order of
     * 300 give 300 + 300 = 600. Codes are compared after trimming.
     */
    private int getMarginSuspendNum(String fCommodityNo) {
        int suspendNum = 0;
        //加上挂单中的
        HashMap<String, BorrowOrderStatusInfo> borrowGuaDanInfoMap = traderDataFeed.getMarginGuaDanInfoMap();
        synchronized (borrowGuaDanInfoMap) {
            if (borrowGuaDanInfoMap != null && borrowGuaDanInfoMap.size() != 0) {
                BorrowOrderStatusInfo info;
                for (Object aBorrowGuaDanInfoMap : borrowGuaDanInfoMap.values()) {
                    info = (BorrowOrderStatusInfo) aBorrowGuaDanInfoMap;
                    if (fCommodityNo.trim().equals(info.commodityNo.trim()) && info.direct.trim().equals("L")) {
                        suspendNum = suspendNum + info.orderVol - info.matchVol;
                    }
                }
            }
        }

        //加上委托中的
        HashMap<String, BorrowOrderStatusInfo> borrowWeiTuoInfoMap = traderDataFeed.getMarginWeiTuoInfoMap();
        synchronized (borrowWeiTuoInfoMap) {
            if (borrowWeiTuoInfoMap != null && borrowWeiTuoInfoMap.size() != 0) {
                BorrowOrderStatusInfo info;
                for (Object aBorrowWeiTuoInfoMap : borrowWeiTuoInfoMap.values()) {
                    info = (BorrowOrderStatusInfo) aBorrowWeiTuoInfoMap;
                    if ("0".equals(info.status.trim()) || "1".equals(info.status.trim())) {
                        if (fCommodityNo.trim().equals(info.commodityNo.trim()) && info.direct.trim().equals("L")) {
                            suspendNum = suspendNum + info.orderVol;
                        }
                    }
                }
            }
        }
        return suspendNum;
    }

    //卖单挂单数量
    private int getSaleSuspendNum(String fCommodityNo) {
        // Sums sell-side volume for a code that is not yet settled. This is the unfilled remainder
        // of pending orders plus the full order number of orders whose orderState is
        // Constants.TRADE_STATUS_YIQINGQIU or TRADE_STATUS_DAISONGCHU. Empty counts read as 0: a
        // pending 1000 with 400 filled plus a queued 200 gives 800.
        int suspendNum = 0;
        //加上挂单中的
        HashMap<String, OrderResponseInfo> guaDanInfoMap = traderDataFeed.getGuaDanInfoMap();
        synchronized (guaDanInfoMap) {
            if (guaDanInfoMap != null && guaDanInfoMap.size() != 0) {
                OrderResponseInfo info;
                for (Object aGuaDanInfoMap : guaDanInfoMap.values()) {
                    info = (OrderResponseInfo) aGuaDanInfoMap;
                    if (fCommodityNo.trim().equals(info.code.trim()) && info.buySale.trim().equals(Constants.TRADE_BUYSALE_SALE)) {
                        suspendNum = suspendNum + (CommonUtils.isEmpty(info.orderNumber) ? 0 : Integer.parseInt(info.orderNumber))
                                - (CommonUtils.isEmpty(info.filledNumber) ? 0 : Integer.parseInt(info.filledNumber));
                    }
                }
            }
        }

        HashMap<String, OrderResponseInfo> weiTuoInfoMap = traderDataFeed.getWeiTuoInfoMap();
        synchronized (weiTuoInfoMap) {
            if (weiTuoInfoMap != null && weiTuoInfoMap.size() != 0) {
                OrderResponseInfo info;
                for (Object aWeiTuoInfoMap : weiTuoInfoMap.values()) {
                    info = (OrderResponseInfo) aWeiTuoInfoMap;
                    if (Constants.TRADE_STATUS_YIQINGQIU.equals(info.orderState)
                            || Constants.TRADE_STATUS_DAISONGCHU.equals(info.orderState)) {
                        if (fCommodityNo.trim().equals(info.code.trim()) && info.buySale.trim().equals(Constants.TRADE_BUYSALE_SALE)) {
                            suspendNum = suspendNum + (CommonUtils.isEmpty(info.orderNumber) ? 0 : Integer.parseInt(info.orderNumber));
                        }
                    }
                }
            }
        }
        return suspendNum;
    }


    /**
     * Refreshes canLoanVol for every non-option holding from its stored currPrice. With true it
     * first re-runs both account sums, so canLoanMoney is current. It does nothing until both hold
     * and fund data are ready, and an exception stops the remaining holdings.
     */
    private void forceComputeLoanVol(boolean recomputeAccountProfit) {
        if (!Global.gStockChiCangInitIsOK || !Global.gStockZiJinInitIsOK) return;
        try {
            if (recomputeAccountProfit) {
                AccountProfitCalc();
                BaseAccountProfitCalc();
            }
            //持仓每个合约都需要计算
            for (int i = 0; i < stockChicangList.size(); i++) {
                UnifiedResponseInfoHold info = stockChicangList.get(i);
                if (TradeUtil.isStockOptionInfo(info.contractNo)) {
                    continue;
                } else {
                    HoldResponseInfoStock infoStock = (HoldResponseInfoStock) info;

                    computeLoanVol(infoStock, infoStock.currPrice);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Loanable volume for an HKEX long is net volume minus already loaned, capped by canLoanMoney
     * / price, less pending sells and pending L-direction margin volume, then cut to whole lots.
     * Example: net 2000, loaned 0, canLoanMoney 15000 and price 10 cap it at 1500; 200 pending
     * sells leave 1300; with lot size 500 the remainder 300 is non-zero, so the value becomes the
     * quotient × 500. Holdings failing the entry checks keep their previous canLoanVol.
     */
    private void computeLoanVol(HoldResponseInfoStock info, double currTickPrice) {
        //持仓数量
        int holdVol = Integer.parseInt(info.FTotalBuyVol) - Integer.parseInt(info.FTotalSellVol);
        if (Global.gIsTradeLoan.trim().equals("1") && "HKEX".equals(info.exchangeNo.trim()) && holdVol > 0 && info.FDirect.trim().equals("1")) {
            int canLoanVol = holdVol - info.loanedVol;
            // The money cap applies only when both canLoanMoney and the price are positive;
            // otherwise only the held volume limits the result.
            if (canLoanMoney > 0 && currTickPrice > 0) {
                //最大贷款数量
                double maxLoanVol = ArithDecimal.div(canLoanMoney, currTickPrice);
                if (maxLoanVol < canLoanVol) {
                    canLoanVol = new Double(maxLoanVol).intValue();
                }
            }

            canLoanVol = canLoanVol - getSaleSuspendNum(info.FCommodityNo) - getMarginSuspendNum(info.FCommodityNo);
            // Lot size is read from StockDao on every call. A lot size of 0 or less skips the
            // rounding, and the result can turn negative when pending orders exceed the available
            // volume.
            int lotSize = AccessDbManager.create(StockDao.class).getLotSizeByKey(info.FExchangeNo + info.FCommodityNo);
            if (lotSize > 0) {
                double loanVol = canLoanVol;
                if (ArithDecimal.remainder(loanVol, lotSize) != 0) {
                    canLoanVol = (int) (ArithDecimal.mul(
                            ArithDecimal.quotient(loanVol, lotSize),
                            lotSize));
                }
            }
            info.canLoanVol = canLoanVol;
        }

    }

    /**
     * 期权计算浮盈
     *
     * @param optionInfo   期权持仓
     * @param nowPrice     最新价
     * @param buyNewPrice  买价
     * @param saleNewPrice 卖价
     */
    private OrderStatusInfo chiCangProfitCalc(OrderStatusInfo optionInfo, double nowPrice, double buyNewPrice, double saleNewPrice) {
        // witchHand and dotUnit come from the productDots cache or, on first use, from the option
        // contract's dot list: witchHand = entry 1 / entry 0 and dotUnit = entry 2 / 10^entry 3.
        // An empty list returns the option unchanged and caches nothing.
        double witchHand = 0;
        //每手点数 *动点
        double dotUnit = 0;
        //动点
        if (productDots.containsKey(optionInfo.contractNo)) {
            ProductDot productDot1 = productDots.get(optionInfo.contractNo);
            witchHand = productDot1.dotValue;
            dotUnit = productDot1.unit;
        } else {
            List<String> dotList = AccessDbManager.create(StockOptionContractDao.class).getDotList(optionInfo.exchangeNo, optionInfo.contractNo);
            if (dotList == null || dotList.size() == 0) {
                return optionInfo;
            }
            double unitPerHand = Double.parseDouble(dotList.get(0));
            double witchHand1 = Double.parseDouble(dotList.get(1));
            double litterTick = Double.parseDouble(dotList.get(2));
            int tickLength = Integer.parseInt(dotList.get(3));

            //最小点
            witchHand = ArithDecimal.div(witchHand1, unitPerHand);
            //动点
            dotUnit = ArithDecimal.div(litterTick, Math.pow(10, tickLength));
            ProductDot productDot = new ProductDot();
            productDot.lowerTick = litterTick;
            productDot.dotNum = tickLength;
            productDot.dotValue = witchHand;
            productDot.unit = dotUnit;

            productDots.put(optionInfo.contractNo, productDot);
        }

        // A zero dot unit returns before any profit is written, which also keeps parseToDecimal
        // from dividing by zero.
        if (dotUnit == 0.00) {
            return optionInfo;
        }
        //当前价转化小数
        double currPrice = parseToDecimal(nowPrice, dotUnit);
        // The options style is read from the database on every call. Style E takes the
        // price-difference branch; anything else, including an empty style, takes the premium
        // branch.
        String optionsStyle = AccessDbManager.create(StockOptionContractDao.class).getOptionsStyle(optionInfo.exchangeNo, optionInfo.contractNo);
        //期权类型 欧式 E
        if (!CommonUtils.isEmpty(optionsStyle) && "E".equals(optionsStyle)) {
            // In this branch royalty and optionValue are zeroed, and nothing more is computed when
            // the converted price is 0. On the sell side floatProfit = witchHand × hands × (open
            // price − last), and marketProfit uses the hold price instead; each is rounded to 5
            // digits and scaled back by dotUnit. The buy side negates both. profitPercent is the
            // difference as a percentage of the open price, so open 10 and last 9 on the sell side
            // give 10.
            optionInfo.royalty = 0.00;
            optionInfo.optionValue = 0.00;
            if (currPrice != 0) {
                double exercisePrice;
                double hangsNum;
                double holdPrice;
                if (Constants.TRADE_BUYSALE_SALE.equals(optionInfo.buySale)) {
                    exercisePrice = Double.parseDouble(optionInfo.saleHoldOpenPrice);
                    holdPrice = Double.parseDouble(optionInfo.saleHoldPrice);
                    hangsNum = Double.parseDouble(optionInfo.saleHoldNumber);
                    //如果行权价格是小数的
                    exercisePrice = parseToDecimal(exercisePrice, dotUnit);
                    holdPrice = parseToDecimal(holdPrice, dotUnit);
                    //每次浮盈 = 合约单位 *  (行权价与最新价差 * 手数)
                    optionInfo.floatProfit = ArithDecimal.round(ArithDecimal.mul(witchHand, (ArithDecimal.mul(hangsNum, (ArithDecimal.sub(exercisePrice, currPrice))))), 5);
                    //原价
                    optionInfo.floatProfit = parseToOriginal(optionInfo.floatProfit, dotUnit);
                    //动点
                    optionInfo.marketProfit = ArithDecimal.round(ArithDecimal.mul((witchHand), (ArithDecimal.mul(hangsNum, (ArithDecimal.sub(holdPrice, currPrice))))), 5);
                    //原价
                    optionInfo.marketProfit = parseToOriginal(optionInfo.marketProfit, dotUnit);
                    optionInfo.profitPercent = ArithDecimal.div((exercisePrice - currPrice), exercisePrice) * 100;
                } else {
                    exercisePrice = Double.parseDouble(optionInfo.buyHoldOpenPrice);
                    holdPrice = Double.parseDouble(optionInfo.buyHoldPrice);
                    hangsNum = Double.parseDouble(optionInfo.buyHoldNumber);
                    //如果行权价格是小数的
                    exercisePrice = parseToDecimal(exercisePrice, dotUnit);
                    holdPrice = parseToDecimal(holdPrice, dotUnit);
                    //每次浮盈-合约单位 * (行权价与最新价差 * 手数)
                    optionInfo.floatProfit = ArithDecimal.round(-ArithDecimal.mul(witchHand, (ArithDecimal.mul(hangsNum, (ArithDecimal.sub(exercisePrice, currPrice))))), 5);
                    optionInfo.floatProfit = parseToOriginal(optionInfo.floatProfit, dotUnit);
                    //动点
                    optionInfo.marketProfit = ArithDecimal.round(-ArithDecimal.mul((witchHand), (ArithDecimal.mul(hangsNum, (ArithDecimal.sub(holdPrice, currPrice))))), 5);
                    optionInfo.marketProfit = parseToOriginal(optionInfo.marketProfit, dotUnit);
                    optionInfo.profitPercent = ArithDecimal.div((currPrice - exercisePrice), exercisePrice) * 100;
                }

            }
            return optionInfo;
        } else {
            // Premium branch: floatProfit and marketProfit are reset to 0. A seller gets royalty =
            // witchHand × hands × open price and carries a negative optionValue priced from the
            // ask, else the bid, else the last price; optionMinusValue is given the same value.
            // optionProfit is royalty plus optionValue.
            optionInfo.floatProfit = 0.00;
            optionInfo.marketProfit = 0.00;
            //期权浮盈计算
            if (Constants.TRADE_BUYSALE_SALE.equals(optionInfo.buySale)) {
                //期权权利金
                double exercisePrice = Double.parseDouble(optionInfo.saleHoldOpenPrice);
                double hangsNum = Double.parseDouble(optionInfo.saleHoldNumber);
                //权利金
                optionInfo.royalty = ArithDecimal.round(ArithDecimal.mul((witchHand), (ArithDecimal.mul(hangsNum, parseToDecimal(exercisePrice, dotUnit)))), 5);
                //卖方 优先级：卖>买>最新
                if (saleNewPrice != 0) {
                    //如果行权价格是小数的
                    saleNewPrice = parseToDecimal(saleNewPrice, dotUnit);
                    optionInfo.optionValue = ArithDecimal.negate(ArithDecimal.round(ArithDecimal.mul((witchHand), (ArithDecimal.mul(hangsNum, saleNewPrice))), 5));
                    optionInfo.optionMinusValue = ArithDecimal.negate(ArithDecimal.round(ArithDecimal.mul((witchHand), (ArithDecimal.mul(hangsNum, saleNewPrice))), 5));
                } else if (buyNewPrice != 0) {
                    //如果行权价格是小数的
                    buyNewPrice = parseToDecimal(buyNewPrice, dotUnit);
                    optionInfo.optionValue = ArithDecimal.negate(ArithDecimal.round(ArithDecimal.mul((witchHand), (ArithDecimal.mul(hangsNum, buyNewPrice))), 5));
                    optionInfo.optionMinusValue = ArithDecimal.negate(ArithDecimal.round(ArithDecimal.mul((witchHand), (ArithDecimal.mul(hangsNum, buyNewPrice))), 5));
                } else {
                    //如果行权价格是小数的
                    nowPrice = parseToDecimal(nowPrice, dotUnit);
                    optionInfo.optionValue = ArithDecimal.negate(ArithDecimal.round(ArithDecimal.mul((witchHand), (ArithDecimal.mul(hangsNum, nowPrice))), 5));
                    optionInfo.optionMinusValue = ArithDecimal.negate(ArithDecimal.round(ArithDecimal.mul((witchHand), (ArithDecimal.mul(hangsNum, nowPrice))), 5));

                }
                optionInfo.optionProfit = optionInfo.royalty + optionInfo.optionValue;
            } else {
                //期权权利金  买方的权利金是 -
                double exercisePrice = Double.parseDouble(optionInfo.buyHoldOpenPrice);
                // A buyer's royalty is negative and their optionValue positive, priced from the
                // bid, else the ask, else the last price; optionMinusValue is not touched on this
                // side. Example with witchHand 100 and dotUnit 1: open 0.5 with 2 hands gives
                // royalty −100, and a bid of 0.7 gives optionValue 140 and optionProfit 40.
                double hangsNum = Double.parseDouble(optionInfo.buyHoldNumber);
                //权利金  负数
                optionInfo.royalty = ArithDecimal.negate(ArithDecimal.round(ArithDecimal.mul((witchHand), (ArithDecimal.mul(hangsNum, parseToDecimal(exercisePrice, dotUnit)))), 5));

                //买方 优先级：买>卖>最新
                if (buyNewPrice != 0) {
                    optionInfo.optionValue = ArithDecimal.round(ArithDecimal.mul((witchHand), (ArithDecimal.mul(hangsNum, parseToDecimal(buyNewPrice, dotUnit)))), 5);
                } else if (saleNewPrice != 0) {
                    optionInfo.optionValue = ArithDecimal.round(ArithDecimal.mul((witchHand), (ArithDecimal.mul(hangsNum, parseToDecimal(saleNewPrice, dotUnit)))), 5);
                } else {
                    optionInfo.optionValue = ArithDecimal.round(ArithDecimal.mul((witchHand), (ArithDecimal.mul(hangsNum, parseToDecimal(nowPrice, dotUnit)))), 5);
                }
                optionInfo.optionProfit = optionInfo.royalty + optionInfo.optionValue;
            }
        }
        LogUtils.e("TraderFloatingProfit-----info.contractNo = " + optionInfo.contractNo + " currentPrice = " + currPrice + " info.optionValue " + optionInfo.optionValue + " info.optionProfit " + optionInfo.optionProfit);
        return optionInfo;
    }

    /**
     * 价格的小数部分按单位换算成点数，整数部分保持不变
     *
     * @return 换算后的价格
     */
    private double parseToDecimal(double currPrice, double dotUnit) {
        // Converts only the fractional part into a count of dotUnit steps and adds the integer
        // part back; a unit of exactly 1 returns the price untouched. Example: 12.35 with unit
        // 0.05 gives 12 + 0.35 / 0.05 = 19. The int cast truncates toward zero, so −1.5 splits
        // into −1 and −0.5.
        double dealPrice = 0 ;
        if(dotUnit == 1){
            return currPrice;
        }
        //整数
        int pointNum = (int) currPrice;

        double decimalNum = ArithDecimal.sub(currPrice, pointNum);

        double changedPrice = ArithDecimal.div(decimalNum, dotUnit);

        dealPrice = ArithDecimal.add(changedPrice, (double) pointNum);

        return dealPrice;
    }

    /**
     * Recomputes every currency entry of stockZijinList from the current holdings, pending orders
     * and borrow data, then derives that currency's balance, cash-out and total funds. Returns at
     * once when there are no fund entries.
     */
    private void AccountProfitCalc() {
        if (stockZijinList.isEmpty())
            return;
        //清零
        hkexBuyTotalMarketValue = 0.00;
        //遍历币种，计算当前币种持仓，清空
        for (int i = stockZijinList.size() - 1; i >= 0; i--) {
            // Each currency's computed fields are reset before summing, so results from earlier
            // runs do not pile up. hkexBuyTotalMarketValue is zeroed once before the loop and
            // accumulates across all currencies; BaseAccountProfitCalc reads it for canLoanMoney.
            AccountResponseInfo infoZiJin = stockZijinList.get(i);
            infoZiJin.Profit = 0.00;
            infoZiJin.marketProfit = 0.00;
            infoZiJin.preFuYing = 0.00;
            infoZiJin.FMortgageMoney = 0.00;
            infoZiJin.mortgageMoney = 0.00;
            infoZiJin.SellNeedAddMargin = 0.00;
            infoZiJin.floatingProfit = 0.00;
            infoZiJin.investGroupAll = 0.00;
            infoZiJin.canUse = 0.00;
            infoZiJin.canTakeOut = 0.00;
            infoZiJin.totleFund = 0.00;

            infoZiJin.optionvalue = 0.00;
            //期权浮盈 + 期权市值
            infoZiJin.optionProfit = 0.00;
            //卖持仓货币市值
            infoZiJin.accountSellHoldValues = 0;
            //卖挂卖市值
            infoZiJin.accountSellGuadanValues = 0;
            //卖持仓总冻结总额
            infoZiJin.accountSellHoldFrozen = 0;
            infoZiJin.accountSellHoldFrozenMax = 0;
            //计算期权市值
            infoZiJin.optionMinusValue = 0.00;
            //根据持仓，计算本币种
            for (int j = 0; j < stockChicangList.size(); j++) {
                UnifiedResponseInfoHold info = stockChicangList.get(j);
                String currenyNo;
                // Each hold's currency is resolved per exchange+contract through
                // Global.currencyNoMap: the option table for options, else StockDao then
                // TurbineDao. Holds without a currency, or in a different currency, are skipped
                // for this entry.
                if (!Global.currencyNoMap.containsKey(info.exchangeNo + info.contractNo)) {
                    if (TradeUtil.isStockOptionInfo(info.contractNo)) {
                        currenyNo = AccessDbManager.create(StockOptionContractDao.class).getCurrencyNoByContractNo(info.contractNo);
                    } else {
                        currenyNo = AccessDbManager.create(StockDao.class).getCurrencyNoByKey(info.exchangeNo + info.contractNo);
                        if (currenyNo == null) {
                            currenyNo = AccessDbManager.create(TurbineDao.class).getCurrencyNoByKey(info.exchangeNo + info.contractNo);
                        }
                    }

                    if (!CommonUtils.isEmpty(currenyNo)) {
                        Global.currencyNoMap.put(info.exchangeNo + info.contractNo, currenyNo);
                    }
                } else {
                    currenyNo = Global.currencyNoMap.get(info.exchangeNo + info.contractNo);
                }
                if (CommonUtils.isEmpty(currenyNo) || !infoZiJin.currencyNo.equals(currenyNo)) {
                    continue;
                }
                if (TradeUtil.isStockOptionInfo(info.contractNo)) {
                    //某币种下，计算所有期权，再遍历期权求和
                    OrderStatusInfo optionInfo = (OrderStatusInfo) info;
                    infoZiJin.Profit += optionInfo.floatProfit;

                    // Only negative option values reduce the total Profit; positive ones still go
                    // into optionvalue and optionProfit.
                    if (optionInfo.optionValue < 0) {
                        //总浮盈
                        infoZiJin.Profit += optionInfo.optionValue;
                    }

                    infoZiJin.marketProfit += optionInfo.marketProfit;
                    infoZiJin.optionvalue += optionInfo.optionValue;
                    infoZiJin.optionMinusValue += optionInfo.optionMinusValue;
                    optionInfo.currencyNo = infoZiJin.currencyNo;
                    //期权浮盈 + 期权市值
                    infoZiJin.optionProfit += optionInfo.optionProfit;
                } else {
                    HoldResponseInfoStock infoStock = (HoldResponseInfoStock) info;
                    infoZiJin.preFuYing += infoStock.preFuYing;
                    // 市场浮盈
                    infoZiJin.marketProfit += infoStock.floatProfit;
                    // 总浮盈
                    infoZiJin.Profit += infoStock.floatProfit;

                    // floatingProfit uses the closed-position profit for flat holdings and the
                    // floating profit for open ones.
                    if (DataCastUtil.stringToInt(infoStock.FTotalBuyVol) -
                            DataCastUtil.stringToInt(infoStock.FTotalSellVol) == 0) {
                        // 已平仓，使用平仓盈亏
                        infoZiJin.floatingProfit += DataCastUtil.stringToDouble(infoStock.FFlatProfit);
                    } else {
                        infoZiJin.floatingProfit += infoStock.floatProfit;
                    }

                    infoStock.currencyNo = currenyNo;

                    // Direction-1 holds add mortgage money and a market value net of borrowed
                    // value plus allCashGuaranty. Every other direction adds the sell-side
                    // shortfall and the frozen amounts instead.
                    if (infoStock.FDirect.equals("1")) {
                        infoZiJin.mortgageMoney += infoStock.mortgageMoney;
                        infoZiJin.FMortgageMoney += infoStock.mortgageMoney;
                        //持仓市值
                        infoZiJin.investGroupAll += infoStock.marketValues - infoStock.borrowMarketValues + infoStock.allCashGuaranty;
                    } else {
                        //卖持仓中需要补充的钱
                        infoZiJin.SellNeedAddMargin = ArithDecimal.add(infoZiJin.SellNeedAddMargin, infoStock.sellNeedAddMargin);

                        infoZiJin.accountSellHoldValues += infoStock.sellHoldValues;
                        infoZiJin.accountSellHoldFrozen += infoStock.sellHoldFrozen;
                        infoZiJin.accountSellHoldFrozenMax += infoStock.sellHoldFrozenMax;
                    }

                    // This test reads exchangeNo and buySale of the common hold type.
                    if (infoStock.exchangeNo.equals("HKEX") && infoStock.buySale.equals(Constants.TRADE_BUYSALE_BUY)) {
                        hkexBuyTotalMarketValue += infoStock.marketValues;
                    }
                }
            }


            //挂单里加上保证金，增加卖挂单冻结
            HashMap<String, OrderResponseInfo> guaDanInfoMap = traderDataFeed.getGuaDanInfoMap();
            // Pending orders in this currency add mortgage credit for the unfilled part of buy
            // orders; price 20, 300 unfilled and percentage 0.6 add 3600. This needs a positive
            // percentage and a positive remaining volume.
            synchronized (guaDanInfoMap) {
                if (guaDanInfoMap != null && guaDanInfoMap.size() != 0) {
                    for (Object aGuaDanInfoMap : guaDanInfoMap.values()) {
                        OrderResponseInfo info = (OrderResponseInfo) aGuaDanInfoMap;
                        String currenyNo;
                        if (!Global.currencyNoMap.containsKey(info.exchangeCode + info.code)) {
                            if (TradeUtil.isStockOptionInfo(info.code)) {
                                currenyNo = AccessDbManager.create(StockOptionContractDao.class).getCurrencyNoByContractNo(info.code);
                            } else {
                                currenyNo = AccessDbManager.create(StockDao.class).getCurrencyNoByKey(info.exchangeCode + info.code);
                                if (currenyNo == null) {
                                    currenyNo = AccessDbManager.create(TurbineDao.class).getCurrencyNoByKey(info.exchangeCode + info.code);
                                }
                            }

                            if (!CommonUtils.isEmpty(currenyNo)) {
                                Global.currencyNoMap.put(info.exchangeCode + info.code, currenyNo);
                            }
                        } else {
                            currenyNo = Global.currencyNoMap.get(info.exchangeCode + info.code);
                        }
                        if (CommonUtils.isEmpty(currenyNo) || !infoZiJin.currencyNo.equals(currenyNo)) {
                            continue;
                        }

                        String mortgagePercent;
                        if (!Global.mortgagePercentMap.containsKey(info.exchangeCode + info.code)) {
                            mortgagePercent = AccessDbManager.create(StockDao.class).getMortgagePercentByKey(info.exchangeCode + info.code);
                            if (mortgagePercent == null) {
                                mortgagePercent = AccessDbManager.create(TurbineDao.class).getMortgagePercentByKey(info.exchangeCode + info.code);
                            }
                            if (!CommonUtils.isEmpty(mortgagePercent)) {
                                Global.mortgagePercentMap.put(info.exchangeCode + info.code, mortgagePercent);
                            }
                        } else {
                            mortgagePercent = Global.mortgagePercentMap.get(info.exchangeCode + info.code);
                        }

                        double mortgagePercentLarge = DataCastUtil.stringToDouble(mortgagePercent);


                        double orderPrice = CommonUtils.isEmpty(info.orderPrice) ? 0 : Double.parseDouble(info.orderPrice);

                        int suspendNum = (CommonUtils.isEmpty(info.orderNumber) ? 0 : Integer.parseInt(info.orderNumber)) -
                                (CommonUtils.isEmpty(info.filledNumber) ? 0 : Integer.parseInt(info.filledNumber));
                        if (mortgagePercentLarge > 0) {
                            if (Constants.TRADE_BUYSALE_BUY.equals(info.buySale) && suspendNum > 0) {
                                infoZiJin.mortgageMoney += ArithDecimal.mul(orderPrice, (ArithDecimal.mul(suspendNum, mortgagePercentLarge)));
                                infoZiJin.FMortgageMoney += ArithDecimal.mul(orderPrice, (ArithDecimal.mul(suspendNum, mortgagePercentLarge)));
                            }
                        }

                        //卖持仓
                        double mortgageSellRate = 0;
                        String key = info.exchangeCode + info.code;
                        if (!Global.gSellRateMap.containsKey(key)) {
                            mortgageSellRate = AccessDbManager.create(StockDao.class).getSellRate(key);
                            if (mortgageSellRate > 0) {
                                Global.gSellRateMap.put(key, mortgageSellRate);
                            }
                        } else {
                            mortgageSellRate = Global.gSellRateMap.get(key);
                        }
                        // Sell orders count toward the pending sell value only for codes ending in
                        // .US with a positive sell rate, remaining volume and addReduce 1. The
                        // value is price × remaining × (rate − 1), e.g. 30 × 100 × 0.5 = 1500.
                        if (info.code.trim().endsWith(".US") && mortgageSellRate > 0 && Constants.TRADE_BUYSALE_SALE.equals(info.buySale.trim()) && suspendNum > 0 && "1".equals(info.addReduce.trim())) {
                            //卖挂单市值
                            infoZiJin.accountSellGuadanValues += ArithDecimal.mul(orderPrice, (ArithDecimal.mul(suspendNum, mortgageSellRate - 1)));
                        }
                    }
                }
            }

            //借贷持仓
            double borrowHoldDepositMoney = 0;
            HashMap<String, BorrowHoldInfo> borrowHoldInfoMap = traderDataFeed.getMarginHoldTotalInfoMap();
            // Occupied deposits of non-L borrow holds and borrow orders in this currency are
            // summed into marginFrozenDeposit. Their currency comes only from StockDao.
            synchronized (borrowHoldInfoMap) {
                if (borrowHoldInfoMap != null && borrowHoldInfoMap.size() != 0) {
                    String currenyNo;
                    BorrowHoldInfo infoBorrowHold;
                    for (Object aBorrowHoldInfoMap1 : borrowHoldInfoMap.values()) {
                        infoBorrowHold = (BorrowHoldInfo) aBorrowHoldInfoMap1;
                        if ("L".equals(infoBorrowHold.direct)) continue;
                        if (!Global.currencyNoMap.containsKey(infoBorrowHold.exchangeNo + infoBorrowHold.commodityNo)) {
                            currenyNo = AccessDbManager.create(StockDao.class).getCurrencyNoByKey(infoBorrowHold.exchangeNo + infoBorrowHold.commodityNo);
                            if (!CommonUtils.isEmpty(currenyNo)) {
                                Global.currencyNoMap.put(infoBorrowHold.exchangeNo + infoBorrowHold.commodityNo, currenyNo);
                            }
                        } else {
                            currenyNo = Global.currencyNoMap.get(infoBorrowHold.exchangeNo + infoBorrowHold.commodityNo);
                        }
                        if (!CommonUtils.isEmpty(currenyNo) && infoZiJin.currencyNo.equals(currenyNo)) {
                            borrowHoldDepositMoney = borrowHoldDepositMoney + infoBorrowHold.occupyCashDeposit;
                        }
                    }
                }
            }

            //借贷挂单
            double borrowGuadanDepositMoney = 0;
            HashMap<String, BorrowOrderStatusInfo> borrowGuaDanInfoMap = traderDataFeed.getMarginGuaDanInfoMap();
            synchronized (borrowGuaDanInfoMap) {
                if (borrowGuaDanInfoMap != null && borrowGuaDanInfoMap.size() != 0) {
                    String curreyNo;
                    BorrowOrderStatusInfo infoBorrowGuadan;
                    for (Object aBorrowGuaDanInfoMap1 : borrowGuaDanInfoMap.values()) {
                        infoBorrowGuadan = (BorrowOrderStatusInfo) aBorrowGuaDanInfoMap1;
                        if ("L".equals(infoBorrowGuadan.direct)) continue;

                        if (!Global.currencyNoMap.containsKey(infoBorrowGuadan.exchangeNo + infoBorrowGuadan.commodityNo)) {
                            curreyNo = AccessDbManager.create(StockDao.class).getCurrencyNoByKey(infoBorrowGuadan.exchangeNo + infoBorrowGuadan.commodityNo);
                            if (!CommonUtils.isEmpty(curreyNo)) {
                                Global.currencyNoMap.put(infoBorrowGuadan.exchangeNo + infoBorrowGuadan.commodityNo, curreyNo);
                            }
                        } else {
                            curreyNo = Global.currencyNoMap.get(infoBorrowGuadan.exchangeNo + infoBorrowGuadan.commodityNo);
                        }
                        if (!CommonUtils.isEmpty(curreyNo) && infoZiJin.currencyNo.equals(curreyNo)) {
                            borrowGuadanDepositMoney = borrowGuadanDepositMoney + infoBorrowGuadan.occupyCashDeposit;
                        }
                    }
                }
            }

            infoZiJin.marginFrozenDeposit = borrowHoldDepositMoney + borrowGuadanDepositMoney;

            // Frozen sell money is the pending sell-order value plus the ordinary hold frozen
            // amount. todayBalance2 deducts it together with the other freezes and deposits.
            infoZiJin.SellFreezenMoney = infoZiJin.accountSellGuadanValues + infoZiJin.accountSellHoldFrozen;
            //增加基金市值和ipo市值
            infoZiJin.investGroupAll = infoZiJin.investGroupAll + infoZiJin.fundTotalReferenceVal + infoZiJin.ipoTotalReferenceVal;
            //今结算资金：现货可用+T1+T2+T3+TN，减去各项冻结，加上利息和期权市值
            infoZiJin.todayBalance2 = infoZiJin.todayCanUse + infoZiJin.T1 + infoZiJin.T2 + infoZiJin.T3 + infoZiJin.TN -
                    infoZiJin.SellFreezenMoney - infoZiJin.freezenMoney - infoZiJin.FFrozenDeposit2 + infoZiJin.FAccruedDrInt + infoZiJin.optionMinusValue - infoZiJin.FDeposit2 - infoZiJin.marginFrozenDeposit;
            //现货可用资金 = min（现货可用，现货可用+T1，现货可用+T1+T2，现货可用+T1+T2+T3），减去各项冻结，加上利息和期权市值
            infoZiJin.FCanCashOut2 = Math.min(Math.min(Math.min(infoZiJin.todayCanUse, infoZiJin.todayCanUse + infoZiJin.T1), infoZiJin.todayCanUse + infoZiJin.T1 + infoZiJin.T2),
                    infoZiJin.todayCanUse + infoZiJin.T1 + infoZiJin.T2 + infoZiJin.T3)
                    - infoZiJin.accountSellGuadanValues - infoZiJin.accountSellHoldFrozenMax - infoZiJin.freezenMoney - infoZiJin.FFrozenDeposit2 + infoZiJin.FAccruedDrInt + infoZiJin.optionMinusValue - infoZiJin.FDeposit2 - infoZiJin.marginFrozenDeposit;
            // The cash-out figure starts from the smallest of today, today+T1, today+T1+T2 and
            // today+T1+T2+T3: today 1000 with T1 −300, T2 −500 and T3 200 gives min(1000, 700,
            // 200, 400) = 200 before deductions. It deducts the maximum hold freeze, where
            // todayBalance2 uses the ordinary one.
            infoZiJin.canTakeOut = infoZiJin.FCanCashOut2;
            //持仓市值 + 今结算资金 + 冻结资金 是总资产
            infoZiJin.totleFund = ArithDecimal.add(ArithDecimal.add(infoZiJin.investGroupAll, infoZiJin.todayBalance2),
                    infoZiJin.freezenMoney + infoZiJin.FFrozenDeposit2);
            //证券总资产（含卖持仓、保证金冻结市值）
            infoZiJin.totleFund += infoZiJin.accountSellHoldValues + infoZiJin.accountSellGuadanValues + infoZiJin.marginFrozenDeposit;
        }
    }


    /**
     * 取得 0, t1, t1+t2, t1+t2+t3 的最小值
     */
    public double getMin(AccountResponseInfo responseInfo) {
        // Returns the smallest of 0, T1, T1+T2 and T1+T2+T3 by sorting four values, so the result
        // is never above 0. Example: T1 −50, T2 30 and T3 −100 give 0, −50, −20 and −120, and −120
        // is returned.
        double[] result = new double[4];
        result[0] = 0.00;
        result[1] = responseInfo.T1;

        double t1 = responseInfo.T1;
        double t2 = ArithDecimal.add(t1, responseInfo.T2);
        double t3 = ArithDecimal.add(t2, responseInfo.T3);

        result[1] = t1;
        result[2] = t2;
        result[3] = t3;
        Arrays.sort(result);
        return result[0];
    }

    /**
     * 资金计算
     */
    private void BaseAccountProfitCalc() {
        // Converts each currency entry by its currencyRate and sums the results into jibiInfo.
        // AccountProfitCalc must have run first. Returns when there are no entries or no combined
        // record.
        if (stockZijinList.size() == 0 || jibiInfo == null)
            return;
        //对币种遍历，求和
        //清空
        jibiInfo.Profit = 0.00;
        jibiInfo.marketProfit = 0.00;
        //增加今日
        jibiInfo.FAddCapital = 0.00;
        jibiInfo.canTakeOut = 0.00;
        jibiInfo.mortgageMoney = 0.00;
        jibiInfo.FMortgageMoney = 0.00;
        jibiInfo.tradeLimit = 0.00;
        jibiInfo.MarginLimit = 0.00;
        jibiInfo.SellNeedAddMargin = 0.00;
        jibiInfo.floatingProfit = 0.00;

        jibiInfo.optionvalue = 0.00;
        jibiInfo.royalty = 0.00;
        jibiInfo.FDeposit2 = 0.00;
        //期权浮盈 + 期权市值
        jibiInfo.optionProfit = 0.00;
        //冻结资金
        jibiInfo.freezenMoney = 0.00;
        //冻结保证金
        jibiInfo.FFrozenDeposit2 = 0.00;
        //交叉保证金
        jibiInfo.FCrossMax = 0.00;
        jibiInfo.preFuYing = 0.00;

        //由单币种计算总体
        //可取资金
        double startTime = 0.00;
        //今结算资金
        double todayBalanceTotal = 0.00;
        //总资产
        double totalFundSum = 0.00;
        //持仓市值
        double investGroupSum = 0.00;
        //卖持仓冻结
        double sellFreezenSum = 0.00;
        //手续费的总数
        double commissionSum = 0.00;
        //保证金冻结
        double marginFrozenSum = 0.00;
        //非人民币账户的 可取金额
        double rmbCanCashOutSum = 0.00;
        double rmbBalanceSum = 0.00;
        //汇率
        double currencyRate = 0.00;

        String financing = null;
        for (int i = 0; i < stockZijinList.size(); i++) {
            AccountResponseInfo infoZiJin = stockZijinList.get(i);
            // The financing flag is read from the login record of the first currency only.
            if(i == 0){
                LoginResponseInfo loginInfo = traderDataFeed.getLoginInfoMap().get(infoZiJin.currencyNo);
                if(loginInfo != null){
                    String userType = loginInfo.userType;
                    financing = loginInfo.FZHTFinancing;
                }
            }
            // A currency with an empty rate adds 0 to every total. The first rate seen for each
            // currency is cached in Global.stockCurrencyRateMap and is not replaced here.
            currencyRate = 0.00;
            if (!CommonUtils.isEmpty(infoZiJin.currencyRate)) {
                currencyRate = Double.parseDouble(infoZiJin.currencyRate);
                if (!Global.stockCurrencyRateMap.containsKey(infoZiJin.currencyNo)) {
                    Global.stockCurrencyRateMap.put(infoZiJin.currencyNo, currencyRate);
                }
            }

            jibiInfo.Profit += ArithDecimal.mul(infoZiJin.Profit, currencyRate);
            jibiInfo.marketProfit += ArithDecimal.mul(infoZiJin.marketProfit, currencyRate);
            jibiInfo.FAddCapital += ArithDecimal.mul(infoZiJin.FAddCapital, currencyRate);
            //合并昨日盈亏
            jibiInfo.preFuYing += ArithDecimal.mul(infoZiJin.preFuYing, currencyRate);
            jibiInfo.floatingProfit += ArithDecimal.mul(infoZiJin.floatingProfit, currencyRate);
            investGroupSum += ArithDecimal.mul(infoZiJin.investGroupAll, currencyRate);
            jibiInfo.canTakeOut += ArithDecimal.mul(infoZiJin.canTakeOut, currencyRate);
            //卖持仓中需要补充的钱
            jibiInfo.SellNeedAddMargin += ArithDecimal.mul(infoZiJin.SellNeedAddMargin, currencyRate);

            // 可取资金
            startTime = startTime + ArithDecimal.mul(infoZiJin.FCanCashOut2, currencyRate);
            // 今结算资金
            todayBalanceTotal = todayBalanceTotal + ArithDecimal.mul(infoZiJin.todayBalance2, currencyRate);
            // 总资产
            totalFundSum = totalFundSum + ArithDecimal.mul(infoZiJin.totleFund, currencyRate);
            jibiInfo.FMortgageMoney += ArithDecimal.mul(infoZiJin.mortgageMoney, currencyRate);
            jibiInfo.mortgageMoney += ArithDecimal.mul(infoZiJin.mortgageMoney,
                    currencyRate);
            // 冻结资金
            jibiInfo.freezenMoney += ArithDecimal.mul(infoZiJin.freezenMoney, currencyRate);
            // 冻结保证金
            jibiInfo.FFrozenDeposit2 += ArithDecimal.mul(infoZiJin.FFrozenDeposit2, currencyRate);
            //交叉保证金
            jibiInfo.FCrossMax += ArithDecimal.mul(infoZiJin.FCrossMax, currencyRate);
            jibiInfo.tradeLimit += ArithDecimal.mul(infoZiJin.tradeLimit, currencyRate);
            jibiInfo.MarginLimit += ArithDecimal.mul(infoZiJin.MarginLimit, currencyRate);
            //手续费总费用
            commissionSum += ArithDecimal.mul(infoZiJin.commission, currencyRate);
            sellFreezenSum += ArithDecimal.mul(infoZiJin.SellFreezenMoney, currencyRate);
            //实时期权
            jibiInfo.FDeposit2 += ArithDecimal.mul(infoZiJin.FDeposit2, currencyRate);
            jibiInfo.optionvalue += ArithDecimal.mul(infoZiJin.optionvalue, currencyRate);
            jibiInfo.royalty += ArithDecimal.mul(infoZiJin.royalty, currencyRate);
            //期权浮盈 + 期权市值
            jibiInfo.optionProfit += ArithDecimal.mul(infoZiJin.optionProfit, currencyRate);

            // 非人民币
            if (!infoZiJin.currencyNo.contains("RMB")) {
                // Currencies whose code contains RMB add their balance, and all others their
                // cash-out amount, to the two parts of rmbCanUse.
                rmbCanCashOutSum += ArithDecimal.mul(infoZiJin.canTakeOut, currencyRate);
            } else {
                // 人民币
                rmbBalanceSum += ArithDecimal.mul(infoZiJin.todayBalance2, currencyRate);
            }
            marginFrozenSum += ArithDecimal.mul(infoZiJin.marginFrozenDeposit, currencyRate);
        }
        jibiInfo.marginFrozenDeposit = marginFrozenSum;

        //总资产
        jibiInfo.totleFund = totalFundSum;
        //持仓市值之和
        jibiInfo.investGroupAll = investGroupSum;
        jibiInfo.SellFreezenMoney = sellFreezenSum;
        //手续费之和
        jibiInfo.commission = commissionSum;
        // 可取资金
        jibiInfo.FCanCashOut2 = startTime;
        jibiInfo.todayBalance2 = todayBalanceTotal;
        LogUtils.i("xubuzijin..........","jibiInfo.totleFund:"+jibiInfo.totleFund);
        // canLoanMoney is set only when an HKD rate is cached; otherwise it keeps its previous
        // value. With a negative combined balance it becomes the HKEX buy value plus the balance
        // divided by the HKD rate times Global.gCanLoanMoneyX; e.g. 100000 + (−8000 / 0.8) × 2 =
        // 80000.
        if(Global.stockCurrencyRateMap.containsKey("HKD")){
            double hkdExchangeRate = Global.stockCurrencyRateMap.get("HKD");
            if(hkdExchangeRate > 0 && Global.gCanLoanMoneyX > 0 && jibiInfo.todayBalance2 < 0){
                canLoanMoney = ArithDecimal.add(hkexBuyTotalMarketValue, ArithDecimal.mul(ArithDecimal.div(jibiInfo.todayBalance2, hkdExchangeRate),Global.gCanLoanMoneyX));
            }else{
                canLoanMoney = hkexBuyTotalMarketValue;
            }

        }
        // canUse = balance + trade limit + the smaller of mortgage money and margin limit; e.g.
        // 5000 + 1000 + min(3000, 2000) = 8000.
        jibiInfo.canUse = ArithDecimal.add(jibiInfo.todayBalance2, jibiInfo.tradeLimit);
        if (jibiInfo.mortgageMoney > jibiInfo.MarginLimit) {
            jibiInfo.canUse = ArithDecimal.add(jibiInfo.canUse, jibiInfo.MarginLimit);
        } else {
            jibiInfo.canUse = ArithDecimal.add(jibiInfo.canUse, jibiInfo.mortgageMoney);
            LogUtils.i("magin计算。。。","jibiInfo.todayBalance:"+jibiInfo.todayBalance2+"   jibiInfo.mortgageMoney:"+jibiInfo.mortgageMoney);
        }

        // rmbCanUse adds the same capped mortgage amount only when the first login record's
        // FZHTFinancing is 1.
        jibiInfo.rmbCanUse = rmbCanCashOutSum + rmbBalanceSum + jibiInfo.tradeLimit;
        //杠杆账户
        if (financing != null && "1".equals(financing)) {
            if (jibiInfo.mortgageMoney > jibiInfo.MarginLimit) {
                jibiInfo.rmbCanUse = jibiInfo.rmbCanUse
                        + jibiInfo.MarginLimit;
            } else {
                jibiInfo.rmbCanUse = jibiInfo.rmbCanUse
                        + jibiInfo.mortgageMoney;
            }
        }
    }

    /**
     * 返回持仓列表
     */
    public ArrayList<UnifiedResponseInfoHold> getChicangList2() {
        // Returns the field itself, so callers see the timer's and the rebuilds' in-place changes.
        return stockChicangList;
    }

    /**
     * 返回资金列表
     */
    public ArrayList<AccountResponseInfo> getZijinList() {
        // Returns a new list holding the currency entries that have a non-zero balance, total fund
        // or canUse. It filters a copy of stockZijinList and gives an empty list when there are
        // none.
        ArrayList<AccountResponseInfo> allList = new ArrayList<>();
        if (stockZijinList == null || stockZijinList.isEmpty())
            return allList;
        //仅仅过滤掉0
        ArrayList<AccountResponseInfo> tableList = new ArrayList<>(stockZijinList);
        synchronized (StockTraderFloatingProfit.class) {
            if (tableList.isEmpty()) return tableList;
            for (int i = 0; i < tableList.size(); i++) {
                AccountResponseInfo accountResponseInfo = tableList.get(i);
                if (accountResponseInfo == null)
                    continue;
                if (accountResponseInfo.todayBalance2 != 0.00 || accountResponseInfo.totleFund != 0.00 || accountResponseInfo.canUse != 0.00) {
                    allList.add(accountResponseInfo);
                }
            }
            return allList;
        }
    }

    /**
     * 返回合计计算结果
     */
    public AccountResponseInfo getJibiInfo() {
        // Null until fund data arrives or setJibiInfo supplies a record.
        return jibiInfo;
    }

    /**
     * After replacement, BaseAccountProfitCalc writes its totals into the given object on its next
     * run.
     */
    public void setJibiInfo(AccountResponseInfo jibiInfo) {
        this.jibiInfo = jibiInfo;
    }



    /**
     * 点数转化为原始小数点
     */
    private double parseToOriginal(double curPrice , double dotUnit){
        // Scales a step count back by dotUnit, e.g. 40 steps of 0.05 give 2.0; a unit of exactly 1
        // returns the value untouched.
        double originPrice = 0;
        if(dotUnit == 1){
            return curPrice;
        }else{
            originPrice = ArithDecimal.mul(curPrice,dotUnit);
        }
        return originPrice;
    }

    private void computeMarginCashDeposit(){
    }

}
