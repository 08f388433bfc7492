/*
 * Merges futures and option trading data into unified lists of holds, pending orders, entrusts,
 * current fills, fill history and funds, plus a combined all-currency fund summary. It observes
 * both trader feeds and their floating-profit objects. `update` maps each incoming `TraderTag`
 * type to a handler message code. The handler pulls the matching source list from the feed, then
 * rebuilds, sorts and publishes the unified list to this object's own observers with a tag from
 * 606 to 610. A source list joins the unified one only while the unified feed reports that side as
 * logged in. `clearList` empties every list and drops the per-side currency summaries.
 */
package com.dalverix.android.common.socketserver.trader.unifiedaccount;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.sortutils.SortByFilledNoDeal;
import com.dalverix.android.common.business.sortutils.SortByOrderNo;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

/**
 * 交易-浮动盈-统一交易
 * */
public class UnifiedTraderFloatingProfit extends Observable implements Observer {

    private final String TAG = "UnifiedTraderFloatingProfit";
    /**
     * Used only to read string resources in `refreshJibi`. It stays null when the constructor is
     * given a null context.
     */
    private Context context;

    /**
     * Supplies the futures and option login flags that decide whether each side's cached data is
     * merged into the unified lists.
     */
    private UnifiedTraderDataFeed unifiedTraderDataFeed;
    /**
     * Futures feed. It is both observed for change tags and queried by the handler for the fresh
     * lists.
     */
    private TraderDataFeed traderDataFeed;
    /**
     * Option feed, used the same way as the futures feed. Its hold and fill getters differ
     * (`getChicangList2`, `getChengjiaoInfoList(boolean)`).
     */
    private StockTraderDataFeed stockTraderDataFeed;



    //统一
    private ArrayList<UnifiedResponseInfoHold> unifiedChicangList;
    //期货
    private ArrayList<OrderStatusInfo> futuresChicangList;
    //期权
    private ArrayList<UnifiedResponseInfoHold> stockChicangList;

    //统一
    private ArrayList<OrderResponseInfo> unifiedGuadanList;
    //期货
    private ArrayList<OrderResponseInfo> futuresGuadanList;
    //期权
    private ArrayList<OrderResponseInfo> stockGuadanList;

    //统一
    private ArrayList<OrderResponseInfo> unifiedWeituoList;
    //期货
    private ArrayList<OrderResponseInfo> futuresWeituoList;
    //期权
    private ArrayList<OrderResponseInfo> stockWeituoList;

    //统一
    private ArrayList<FilledResponseInfo> unifiedChengjiaoList;
    //期货
    private ArrayList<FilledResponseInfo> futuresChengjiaoList;
    //期权
    private ArrayList<FilledResponseInfo> stockChengjiaoList;

    //历史成交
    private ArrayList<FilledResponseInfo> unifiedChengjiaoTotalList;
    //历史成交 期货
    private ArrayList<FilledResponseInfo> futuresChengjiaoTotalList;
    //历史成交 期权
    private ArrayList<FilledResponseInfo> stockChengjiaoTotalList;

    //统一
    private ArrayList<AccountResponseInfo> unifiedZijinList;
    //期货
    private ArrayList<AccountResponseInfo> futuresZijinList;
    //期权
    private ArrayList<AccountResponseInfo> stockZijinList;

    //期货币种信息
    private AccountResponseInfo jibiInfoFutures;
    //期权币种信息
    private AccountResponseInfo jibiInfoStock;
    //国际原油
    private AccountResponseInfo jibiInfo_INE;
    //统一币种信息
    private AccountResponseInfo jibiInfoUnified;

    /**
     * Moves list rebuilding off the notifying call and onto this handler's looper. `update` itself
     * only posts message codes.
     */
    private UnifiedTradeHandler handler;

    /**
     * With a null context the constructor returns at once. Every list, the handler and both feeds
     * stay null, and nothing is registered with either feed.
     */
    UnifiedTraderFloatingProfit(Context context, UnifiedTraderDataFeed unifiedTraderDataFeed) {
        if(context == null) {
            return;
        }
        this.context = context;
        unifiedChicangList = new ArrayList<>();
        futuresChicangList = new ArrayList<>();
        stockChicangList = new ArrayList<>();

        unifiedGuadanList = new ArrayList<>();
        futuresGuadanList = new ArrayList<>();
        stockGuadanList = new ArrayList<>();

        unifiedWeituoList = new ArrayList<>();
        futuresWeituoList = new ArrayList<>();
        stockWeituoList = new ArrayList<>();

        unifiedChengjiaoList = new ArrayList<>();
        futuresChengjiaoList = new ArrayList<>();
        stockChengjiaoList = new ArrayList<>();

        unifiedChengjiaoTotalList = new ArrayList<>();
        futuresChengjiaoTotalList = new ArrayList<>();
        stockChengjiaoTotalList = new ArrayList<>();

        unifiedZijinList = new ArrayList<>();
        futuresZijinList = new ArrayList<>();
        stockZijinList = new ArrayList<>();
        // The handler is built before registering with the feeds. The `handler != null` checks in
        // `update` then pass for the very first notification.
        handler = new UnifiedTradeHandler(this);
        this.unifiedTraderDataFeed = unifiedTraderDataFeed;

        // Registers with both each feed and its floating-profit object, because hold and fund
        // changes arrive from the latter while order and fill changes arrive from the feed.
        traderDataFeed = TraderDataFeedFactory.getInstances(context);
        traderDataFeed.addObserver(this);
        traderDataFeed.getFloatingProfit().addObserver(this);
        stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(context);
        stockTraderDataFeed.addObserver(this);
        stockTraderDataFeed.getFloatingProfit().addObserver(this);
    }

    /**
     * Arguments that are not a `TraderTag` are ignored. Any exception is caught and printed here,
     * so a failing notification never propagates back into the notifying feed's observer loop.
     */
    @Override
    public void update(Observable o, Object arg) {

        try {
            if(arg instanceof TraderTag) {
                TraderTag t = (TraderTag) arg;
                LogUtils.i("unifiedTraderFloatingProfit....update...tag.mType:::"+ t.mType);
                //期货=========================================================
                if (t.mType == 205) {//持仓
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                } else if (t.mType == 213
                        || t.mType == 214
                        || t.mType == 203
                        || t.mType == 212
                        || t.mType == 208
                        || t.mType == 209
                        || t.mType == 210) {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                    //已挂单单子的改单、删除也要改变委托列表
                    if (t.mType != 213) {
                        if (handler != null) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } else if (t.mType == 206
                        || t.mType == 211) {
                    if (handler != null) {
                        handler.sendEmptyMessage(3);
                    }
                } else if (t.mType == 207
                        || t.mType == 216) {
                    if (handler != null) {
                        handler.sendEmptyMessage(4);
                    }
                }
                //期权=============================================================
                else if (t.mType == 305) {
                    if (handler != null) {
                        handler.sendEmptyMessage(5);
                    }
                } else if (t.mType == 310
                        || t.mType == 314
                        || t.mType == 303
                        || t.mType == 312
                        || t.mType == 308
                        || t.mType == 309) {
                    if (handler != null) {
                        handler.sendEmptyMessage(6);
                    }
                } else if (t.mType == 306
                        || t.mType == 311) {
                    if (handler != null) {
                        handler.sendEmptyMessage(7);
                    }
                } else if (t.mType == 307) {
                    // `unifiedChicangList` is null only when the constructor returned early. In
                    // that case fund message 8 is never posted.
                    if (handler != null && unifiedChicangList != null) {
                        handler.sendEmptyMessage(8);
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新持仓列表
     */
    private void reflashChicangList() {
        // Rebuilds from scratch on every call. Futures holds are appended first and option holds
        // after, with no sort, so futures entries always precede option entries.
        unifiedChicangList.clear();
        // Even if futures holds are cached, they are left out while the futures login flag is
        // false. The same gate applies to every list below.
        if (futuresChicangList != null && !futuresChicangList.isEmpty() && unifiedTraderDataFeed.getFuturesLoginSuccess()) {
            for (int i = 0; i < futuresChicangList.size(); i++) {
                OrderStatusInfo info = futuresChicangList.get(i);
                // Null entries are skipped. Each kept entry is tagged in place with `infoType` "0"
                // for futures or "1" for option, and `setSuperMsg` is called on it before it is
                // added.
                if(info!=null) {
                    info.infoType = "0";
                    info.setSuperMsg();
                    // `OrderStatusInfo` entries go into a `UnifiedResponseInfoHold` list, which
                    // compiles only because the former is assignable to the latter.
                    unifiedChicangList.add(info);
                }
            }
        }

        if (stockChicangList != null && !stockChicangList.isEmpty() && unifiedTraderDataFeed.getStockLoginSuccess()) {
            for (int i = 0; i < stockChicangList.size(); i++) {
                UnifiedResponseInfoHold info = stockChicangList.get(i);
                if(info!=null){
                    info.infoType = "1";
                    info.setSuperMsg();
                    unifiedChicangList.add(info);
                }
            }
        }
        LogUtils.i("unifiedTraderFloatFloating....","reflashChicangList......"+unifiedChicangList.size());
        // `java.util.Observable` delivers nothing unless `setChanged` was called first. Every
        // rebuild therefore calls it right before `notifyObservers`.
        setChanged();
        notifyObservers(new TraderTag(606));

        //检查持仓单子是否实时报价
        boolean isShowError = false;
        // Stops at the first hold with no usable price, so one missing quote is enough to set the
        // flag. An empty hold list leaves the flag false.
        for (int i = 0; i < unifiedChicangList.size(); i++) {
            UnifiedResponseInfoHold info = unifiedChicangList.get(i);
            // The quote key is the exchange number concatenated with the contract number, and it
            // must match how `Global.contractMarketMap` is keyed.
            String contractKey = info.exchangeNo + info.contractNo;
            MarketInfo quoteInfo = Global.contractMarketMap.get(contractKey);
            // The price tested is `currPrice` unless that is empty, in which case `oldClose` is
            // used. A hold is flagged when its quote is absent or both prices are empty.
            if (quoteInfo == null || CommonUtils.isCurrPriceEmpty(CommonUtils.isCurrPriceEmpty(quoteInfo.currPrice)?quoteInfo.oldClose:quoteInfo.currPrice) ) {
                isShowError = true;
                break;
            }
        }
        // The post carries the result of the quote check above. It is sent after every hold
        // refresh.
        EventBus.getDefault().post(new EventBusUtil.IsTradeShowError("U",isShowError));
    }

    /**
     * 刷新挂单列表
     */
    private void reflashGuadanList() {
        // Futures orders are concatenated before option orders, then `SortByOrderNo` reorders the
        // combined list, so the two sides interleave by order number.
        unifiedGuadanList.clear();
        if (futuresGuadanList != null && !futuresGuadanList.isEmpty()&& unifiedTraderDataFeed.getFuturesLoginSuccess()) {
            unifiedGuadanList.addAll(futuresGuadanList);
        }

        if (stockGuadanList != null && !stockGuadanList.isEmpty()&& unifiedTraderDataFeed.getStockLoginSuccess()) {
            unifiedGuadanList.addAll(stockGuadanList);
        }

        // The comparator runs on the merged list rather than on each source, so the source lists
        // held from the feeds are not reordered.
        Collections.sort(unifiedGuadanList, new SortByOrderNo());
        setChanged();
        notifyObservers(new TraderTag(607));
    }

    /**
     * 刷新委托列表
     */
    private void reflashEntrustList() {
        // Same merge-then-sort scheme as the pending list. It is published under tag 608 instead
        // of 607.
        unifiedWeituoList.clear();
        if (futuresWeituoList != null && !futuresWeituoList.isEmpty()&& unifiedTraderDataFeed.getFuturesLoginSuccess()) {
            unifiedWeituoList.addAll(futuresWeituoList);
        }

        if (stockWeituoList != null && !stockWeituoList.isEmpty()&& unifiedTraderDataFeed.getStockLoginSuccess()) {
            unifiedWeituoList.addAll(stockWeituoList);
        }
        Collections.sort(unifiedWeituoList, new SortByOrderNo());
        setChanged();
        notifyObservers(new TraderTag(608));
    }

    /**
     * 刷新成交列表
     */
    private void reflashFilledList() {
        // Builds two lists from each side: current fills, and the fill history used by
        // `getFilledTotalList`.
        unifiedChengjiaoList.clear();
        if (futuresChengjiaoList != null && !futuresChengjiaoList.isEmpty()&& unifiedTraderDataFeed.getFuturesLoginSuccess()) {
            unifiedChengjiaoList.addAll(futuresChengjiaoList);
        }

        if (stockChengjiaoList != null && !stockChengjiaoList.isEmpty()&& unifiedTraderDataFeed.getStockLoginSuccess()) {
            unifiedChengjiaoList.addAll(stockChengjiaoList);
        }

        // The history list is only concatenated, futures first, and is left in source order.
        unifiedChengjiaoTotalList.clear();
        if (futuresChengjiaoTotalList != null && !futuresChengjiaoTotalList.isEmpty()&& unifiedTraderDataFeed.getFuturesLoginSuccess()) {
            unifiedChengjiaoTotalList.addAll(futuresChengjiaoTotalList);
        }

        if (stockChengjiaoTotalList != null && !stockChengjiaoTotalList.isEmpty()&& unifiedTraderDataFeed.getStockLoginSuccess()) {
            unifiedChengjiaoTotalList.addAll(stockChengjiaoTotalList);
        }
        // Only the current fill list is sorted, using `SortByFilledNoDeal`.
        Collections.sort(unifiedChengjiaoList, new SortByFilledNoDeal());
        setChanged();
        notifyObservers(new TraderTag(609));
    }

    /**
     * 刷新资金列表
     */
    private void reflashFundList() {
        // The whole rebuild is inside a try. If any step throws, the unified fund list may be left
        // partly built, and neither `refreshJibi` nor the 610 notification runs.
        try {
            unifiedZijinList.clear();
            if (futuresZijinList != null && !futuresZijinList.isEmpty()&& unifiedTraderDataFeed.getFuturesLoginSuccess()) {
                //期货
                for (int i = 0; i < futuresZijinList.size(); i++) {
                    // Each source record is copied into a new `AccountResponseInfo`, so the
                    // currency merge below mutates only these copies and not the feeds' records.
                    addFuturesFund(futuresZijinList.get(i));
                }
            }

            //期权
            if (stockZijinList != null && !stockZijinList.isEmpty()&& unifiedTraderDataFeed.getStockLoginSuccess()) {//期权
                for (int i = 0; i < stockZijinList.size(); i++) {
                    addStockFund(stockZijinList.get(i));
                }
            }

            //将币种相同的资金合并
            for (int i = 0; i < unifiedZijinList.size(); i++) {
                for (int j = unifiedZijinList.size()-1; j > i; j--) {
                    // A null `currencyNo` on the left-hand record throws here, and the outer catch
                    // ends the rebuild.
                    if (unifiedZijinList.get(i).currencyNo.equals(unifiedZijinList.get(j).currencyNo)) {
                        unifiedZijinList.get(i).mergeSameCurrency(unifiedZijinList.get(j));
                        unifiedZijinList.remove(j);
                    }
                }
            }
            // Runs before the notification so that observers of tag 610 can read an up-to-date
            // unified summary.
            refreshJibi();
            setChanged();
            notifyObservers(new TraderTag(610));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //把期货资金添加到列表里面
    private void addFuturesFund(AccountResponseInfo futuresFixFund) {
        if (futuresFixFund == null) return;
        AccountResponseInfo zijin = new AccountResponseInfo();
        zijin.currencyNo = futuresFixFund.currencyNo;
        zijin.balance = futuresFixFund.todayBalance;//总资金=今日权益
        zijin.futuresCanuse = futuresFixFund.todayCanUse;//可用资金
        zijin.futuresCantake = futuresFixFund.FCanCashOut;//可取
        zijin.marketProfit = futuresFixFund.marketProfit;//持仓盈亏
        zijin.Profit = futuresFixFund.Profit;//平仓盈亏
        zijin.floatingProfit = futuresFixFund.floatingProfit;//浮动盈亏
        zijin.unexpiredProfit = futuresFixFund.unexpiredProfit;//挂单盈亏
        //占用资金
        zijin.margin = futuresFixFund.margin;
        zijin.freezenMoney = futuresFixFund.freezenMoney;//冻结资金
        zijin.royalty = futuresFixFund.royalty;//权利金
        zijin.optionvalue = futuresFixFund.optionvalue;//期权市值
        zijin.inMoney = futuresFixFund.inMoney;//入金
        zijin.outMoney = futuresFixFund.outMoney;//出金
        zijin.commission = futuresFixFund.commission;//手续费

        zijin.FMortgageMoney = futuresFixFund.FMortgageMoney;//保证金小计
        zijin.MarginLimit = futuresFixFund.MarginLimit;//限制保证金
        zijin.FAccruedDrInt = futuresFixFund.FAccruedDrInt;//欠款利息
        zijin.SellNeedAddMargin = futuresFixFund.SellNeedAddMargin;//卖期权追保
        zijin.SellInterest = futuresFixFund.SellInterest;//卖期权C1强平

        zijin.tradeLimit = futuresFixFund.tradeLimit;//交易额度
        zijin.optionProfit = futuresFixFund.optionProfit;//期权市值

        zijin.FCrossMax = futuresFixFund.FCrossMax;
        zijin.addDeposit = futuresFixFund.addDeposit;//外围追加保证金
        zijin.dynamicBalance = futuresFixFund.dynamicBalance;//风险准备金余额
        zijin.T1 = futuresFixFund.T1;//前n天可取
        zijin.T2 = futuresFixFund.T2;//前n天可取
        zijin.T3 = futuresFixFund.T3;//前n天可取
        zijin.TN = futuresFixFund.TN;//前n天可取

        zijin.todayAmount = futuresFixFund.todayAmount;
        zijin.oldCanUse = futuresFixFund.oldCanUse;
        zijin.oldBalance = futuresFixFund.oldBalance;
        zijin.oldAmount = futuresFixFund.oldAmount;
        zijin.keepDeposit = futuresFixFund.keepDeposit;//维持保证金
        unifiedZijinList.add(zijin);
    }

    //把期权资金添加到列表里面
    private void addStockFund(AccountResponseInfo stockFixFund) {
        // Null records are skipped. The option side takes total funds from `totleFund`, margin
        // from `FDeposit2` and maintenance margin from `FKeepDeposit2`, and it puts `oldCanUse`
        // into `oldCanUseStock`.
        if (stockFixFund == null) return;

        AccountResponseInfo zijin = new AccountResponseInfo();
        zijin.currencyNo = stockFixFund.currencyNo;
        zijin.balance = stockFixFund.totleFund;//总资金

        zijin.todayBalance2 = stockFixFund.todayBalance2;//今日资金
        // Available funds are not read from a single field. They are computed by
        // `ConstantLanguages.getCanUse` from the whole source record, and `refreshJibi` uses the
        // same call.
        zijin.stockCanuse = ConstantLanguages.getCanUse(stockFixFund);//可用资金
        zijin.stockCantake = stockFixFund.FCanCashOut2;//可取
        zijin.marketProfit = stockFixFund.preFuYing;//持仓盈亏
        zijin.floatingProfit = stockFixFund.floatingProfit;//浮动盈亏
        zijin.unexpiredProfit = stockFixFund.unexpiredProfit;//挂单盈亏
        // Frozen funds add the frozen deposit on top. For example, `freezenMoney` 100 and
        // `FFrozenDeposit2` 50 give 150, while `FFrozenDeposit2` is also kept separately on the
        // next line.
        zijin.freezenMoney = stockFixFund.freezenMoney+stockFixFund.FFrozenDeposit2;//冻结资金
        zijin.FFrozenDeposit2 = stockFixFund.FFrozenDeposit2;
        //占用资金
        zijin.margin = stockFixFund.FDeposit2;
        zijin.SellFreezenMoney = stockFixFund.SellFreezenMoney;//卖期权冻结资金
        zijin.inMoney = stockFixFund.inMoney;//入金
        zijin.outMoney = stockFixFund.outMoney;//出金
        zijin.commission = stockFixFund.commission;//手续费
        zijin.investGroupAll = stockFixFund.investGroupAll;//持仓总金额
        zijin.FMortgageMoney = stockFixFund.FMortgageMoney;//保证金小计
        zijin.MarginLimit = stockFixFund.MarginLimit;//限制保证金
        zijin.FAccruedDrInt = stockFixFund.FAccruedDrInt;//借款利息
        zijin.FAccruedCrInt = stockFixFund.FAccruedCrInt;//贷款利息
        zijin.SellNeedAddMargin = stockFixFund.SellNeedAddMargin;//卖期权追保
        zijin.SellInterest = stockFixFund.SellInterest;//卖期权C1强平

        zijin.loanInterest = stockFixFund.loanInterest;
        zijin.borrowGatherBreakMoney = stockFixFund.borrowGatherBreakMoney;
        zijin.borrowPayBreakMoney = stockFixFund.borrowPayBreakMoney;
        zijin.marginFrozenDeposit = stockFixFund.marginFrozenDeposit;//融资冻结保证金
        zijin.rmbCanUse = stockFixFund.rmbCanUse;//可融资金

        zijin.tradeLimit = stockFixFund.tradeLimit;//交易额度
        zijin.optionvalue = stockFixFund.optionvalue;//期权市值
        zijin.royalty = stockFixFund.royalty;//持仓权利
        zijin.optionProfit = stockFixFund.optionProfit;//期权市值

        zijin.FCrossMax = stockFixFund.FCrossMax;
        zijin.addDeposit = stockFixFund.addDeposit;//外围追加保证金
        zijin.dynamicBalance = stockFixFund.dynamicBalance;//风险准备金余额

        zijin.T1 = stockFixFund.T1;//前n天可取
        zijin.T2 = stockFixFund.T2;//前n天可取
        zijin.T3 = stockFixFund.T3;//前n天可取
        zijin.TN = stockFixFund.TN;//前n天可取

        zijin.todayAmount = stockFixFund.todayAmount;
        zijin.oldCanUseStock = stockFixFund.oldCanUse;
        zijin.oldBalance = stockFixFund.oldBalance;
        zijin.oldAmount = stockFixFund.oldAmount;

        // Maintenance margin comes from the option-specific `FKeepDeposit2`, whereas the futures
        // copy reads `keepDeposit`.
        zijin.keepDeposit = stockFixFund.FKeepDeposit2;//维持保证金
        unifiedZijinList.add(zijin);
    }

    //计算各个币种的资金之和
    private void refreshJibi() {

        // Reads each side's all-currency summary from its floating-profit object. The futures side
        // supplies two of them, with the second read into `jibiInfo_INE`.
        jibiInfoFutures = traderDataFeed.getFloatingProfit().getJibiInfo();
        jibiInfo_INE = traderDataFeed.getFloatingProfit().getJibiInfo_INE();
        jibiInfoStock = stockTraderDataFeed.getFloatingProfit().getJibiInfo();
        // A missing summary is replaced by a default-constructed record, so the sums below can
        // read every field without null checks.
        if (jibiInfoFutures == null) {
            jibiInfoFutures = new AccountResponseInfo();
        }

        if (jibiInfo_INE == null) {
            jibiInfo_INE = new AccountResponseInfo();
        }

        if (jibiInfoStock == null) {
            jibiInfoStock = new AccountResponseInfo();
        }

        // A new object is built on every fund refresh. A reference taken earlier from
        // `getJibiInfoUnified` is never updated and goes stale.
        jibiInfoUnified = new AccountResponseInfo();
        // The name and the currency number are both set to the same localized resource string.
        jibiInfoUnified.currencyName = context.getString(R.string.bizhong_jibi);
        jibiInfoUnified.currencyNo = context.getString(R.string.bizhong_jibi);

        traderDataFeed.getCurrencyRate("RMB");

        // Most fields below are futures value plus option value. For example, futures
        // `todayBalance` 1000 and option `totleFund` 500 give a combined balance of 1500.
        jibiInfoUnified.balance = (jibiInfoFutures.todayBalance + jibiInfoStock.totleFund);//总资金
        // Available and withdrawable amounts are kept per side here rather than summed. The summed
        // available figure is `canUse` further down.
        jibiInfoUnified.futuresCanuse = jibiInfoFutures.todayCanUse;//期货可用资金
        jibiInfoUnified.stockCanuse = ConstantLanguages.getCanUse(jibiInfoStock);//期权可用资金
        jibiInfoUnified.futuresCantake = jibiInfoFutures.FCanCashOut;//期货可取
        jibiInfoUnified.stockCantake = jibiInfoStock.FCanCashOut2;//期权可取
        jibiInfoUnified.marketProfit = ( jibiInfoFutures.marketProfit + jibiInfoStock.preFuYing);//持仓盈亏
        jibiInfoUnified.Profit = (jibiInfoFutures.floatingProfit + jibiInfoStock.floatingProfit);//实时总盈亏
        jibiInfoUnified.floatingProfit = jibiInfoFutures.Profit;//平仓盈亏
        jibiInfoUnified.unexpiredProfit = ( jibiInfoFutures.unexpiredProfit + jibiInfoStock.unexpiredProfit );//挂单盈亏
        jibiInfoUnified.margin = (jibiInfoFutures.margin + jibiInfoStock.FDeposit2);//占用资金
        jibiInfoUnified.freezenMoney = ( + jibiInfoFutures.freezenMoney + jibiInfoStock.freezenMoney+jibiInfoStock.FFrozenDeposit2);//冻结资金
        jibiInfoUnified.FFrozenDeposit2 = ( jibiInfoFutures.FFrozenDeposit2 + jibiInfoStock.FFrozenDeposit2);
        jibiInfoUnified.royalty = (jibiInfoFutures.royalty + jibiInfoStock.royalty);//持仓权利
        jibiInfoUnified.optionvalue = (jibiInfoFutures.optionvalue + jibiInfoStock.optionvalue);//期权市值
        // Several fields exist only on the option side and are copied from it alone. The leading
        // `0 +` or unary `+` leaves the value unchanged.
        jibiInfoUnified.SellFreezenMoney = (0 + jibiInfoStock.SellFreezenMoney);//卖期权冻结资金
        jibiInfoUnified.inMoney = (jibiInfoFutures.inMoney + jibiInfoStock.inMoney);//入金
        jibiInfoUnified.outMoney = (jibiInfoFutures.outMoney + jibiInfoStock.outMoney);//出金
        jibiInfoUnified.commission = (jibiInfoFutures.commission + jibiInfoStock.commission);//手续费
        jibiInfoUnified.investGroupAll = ( + jibiInfoStock.investGroupAll);//持仓总金额

        jibiInfoUnified.FMortgageMoney = ( jibiInfoFutures.FMortgageMoney + jibiInfoStock.FMortgageMoney);//保证金小计
        jibiInfoUnified.MarginLimit = (jibiInfoFutures.MarginLimit + jibiInfoStock.MarginLimit);//限制保证金
        jibiInfoUnified.FAccruedDrInt = ( jibiInfoFutures.FAccruedDrInt + jibiInfoStock.FAccruedDrInt);//借款利息
        jibiInfoUnified.FAccruedCrInt = ( jibiInfoFutures.FAccruedCrInt + jibiInfoStock.FAccruedCrInt);//贷款利息
        jibiInfoUnified.SellNeedAddMargin = (jibiInfoFutures.SellNeedAddMargin + jibiInfoStock.SellNeedAddMargin);//卖期权追保
        jibiInfoUnified.SellInterest = (jibiInfoFutures.SellInterest + jibiInfoStock.SellInterest);//卖期权C1强平

        jibiInfoUnified.tradeLimit = (jibiInfoFutures.tradeLimit + jibiInfoStock.tradeLimit);//交易额度
        jibiInfoUnified.todayBalance2 = ( jibiInfoFutures.todayBalance2 + jibiInfoStock.todayBalance2);//今日资金
        jibiInfoUnified.optionProfit = (jibiInfoFutures.optionProfit + jibiInfoStock.optionProfit);//期权市值

        jibiInfoUnified.loanInterest = ( + jibiInfoStock.loanInterest);//融资利息
        jibiInfoUnified.borrowGatherBreakMoney = (0 + jibiInfoStock.borrowGatherBreakMoney);//融资汇集平仓保证金
        jibiInfoUnified.borrowPayBreakMoney = (0 + jibiInfoStock.borrowPayBreakMoney);//融资持仓平仓保证金
        jibiInfoUnified.marginFrozenDeposit = ( + jibiInfoStock.marginFrozenDeposit);//融资冻结保证金
        jibiInfoUnified.rmbCanUse = (0 + jibiInfoStock.rmbCanUse);//可融资金

        jibiInfoUnified.todayBalance = ( jibiInfoFutures.todayBalance + jibiInfoStock.todayBalance);//今日权益
        jibiInfoUnified.todayCanUse = ( jibiInfoFutures.todayCanUse + jibiInfoStock.todayCanUse);//今日可用
        jibiInfoUnified.keepDeposit = ( jibiInfoFutures.keepDeposit + jibiInfoStock.FKeepDeposit2);//维持保证金
        jibiInfoUnified.riskRate = ( jibiInfoFutures.riskRate + jibiInfoStock.riskRate);//风险度

        // The original available amount is not summed. The futures value goes into `oldCanUse` and
        // the option value into `oldCanUseStock`.
        jibiInfoUnified.oldCanUse = ( jibiInfoFutures.oldCanUse);//原始可用
        jibiInfoUnified.oldCanUseStock = ( jibiInfoStock.oldCanUse);//原始可用
        jibiInfoUnified.oldBalance = ( jibiInfoFutures.oldBalance + jibiInfoStock.oldBalance);//昨权益
        jibiInfoUnified.oldAmount = ( jibiInfoFutures.oldAmount + jibiInfoStock.oldAmount);//昨结余
        jibiInfoUnified.todayAmount = ( jibiInfoFutures.todayAmount + jibiInfoStock.todayAmount);//今结余
        jibiInfoUnified.profitRate = ( jibiInfoFutures.profitRate + jibiInfoStock.profitRate);//净盈亏率
        jibiInfoUnified.unaccountProfit = ( jibiInfoFutures.unaccountProfit + jibiInfoStock.unaccountProfit);//未入账总盈亏
        jibiInfoUnified.netProfit = ( jibiInfoFutures.netProfit + jibiInfoStock.netProfit);//净盈亏
        jibiInfoUnified.credit = ( jibiInfoFutures.credit + jibiInfoStock.credit);//授信额度
        jibiInfoUnified.FAddCapital = ( jibiInfoFutures.FAddCapital + jibiInfoStock.FAddCapital);//质押金
        jibiInfoUnified.T1 = ( jibiInfoFutures.T1 + jibiInfoStock.T1);//前n天可取
        jibiInfoUnified.T2 = ( jibiInfoFutures.T2 + jibiInfoStock.T2);//前n天可取
        jibiInfoUnified.T3 = ( jibiInfoFutures.T3 + jibiInfoStock.T3);//前n天可取
        jibiInfoUnified.TN = ( jibiInfoFutures.TN + jibiInfoStock.TN);//前n天可取

        jibiInfoUnified.canTakeOut = ( jibiInfoFutures.canTakeOut + jibiInfoStock.canTakeOut);//可取
        jibiInfoUnified.tradeLimit = ( jibiInfoFutures.tradeLimit + jibiInfoStock.tradeLimit);//交易额度
        jibiInfoUnified.FCanCashOut2 = ( jibiInfoFutures.FCanCashOut2 + jibiInfoStock.FCanCashOut2);//可取
        jibiInfoUnified.preFuYing = ( jibiInfoFutures.preFuYing + jibiInfoStock.preFuYing);//持仓盈亏
        jibiInfoUnified.mortgageMoney = ( jibiInfoFutures.mortgageMoney + jibiInfoStock.mortgageMoney);//质押金
        // Combined available funds add futures `todayCanUse` to the option value from `getCanUse`.
        // For example, 300 plus 200 gives 500.
        jibiInfoUnified.canUse = ( jibiInfoFutures.todayCanUse + ConstantLanguages.getCanUse(jibiInfoStock));//可用资金
        jibiInfoUnified.totleFund = ( jibiInfoFutures.totleFund + jibiInfoStock.totleFund);//总资金

        jibiInfoUnified.FCrossMax = jibiInfoFutures.FCrossMax + jibiInfoStock.FCrossMax;
        jibiInfoUnified.addDeposit = jibiInfoFutures.addDeposit + jibiInfoStock.addDeposit;//外围追加保证金
        jibiInfoUnified.dynamicBalance = jibiInfoFutures.dynamicBalance + jibiInfoStock.dynamicBalance;//风险准备金余额

    }

    /**
     * Returns the live internal list, which is cleared and refilled in place on each hold refresh,
     * so callers see later changes without calling again.
     */
    public List<UnifiedResponseInfoHold> getHoldList() {
        return unifiedChicangList;
    }

    /**
     * Returns whatever list the option feed last handed to the handler. The field is replaced by a
     * new reference on each message 5, so an older returned reference may no longer be the current
     * one.
     */
    public List<UnifiedResponseInfoHold> getStockHoldList() {
        return stockChicangList;
    }

    /**
     * Same as the option getter for futures holds. The field is replaced on each message 0.
     */
    public List<OrderStatusInfo> getFuturesHoldList() {
        return futuresChicangList;
    }

    public List<OrderResponseInfo> getGuadanList() {
        return unifiedGuadanList;
    }

    public List<OrderResponseInfo> getStockGuadanList() {
        return stockGuadanList;
    }

    public List<OrderResponseInfo> getFuturesGuadanList() {
        return futuresGuadanList;
    }

    public List<OrderResponseInfo> getEntrustList() {
        return unifiedWeituoList;
    }

    public List<OrderResponseInfo> getStockEntrustList() {
        return stockWeituoList;
    }

    public List<OrderResponseInfo> getFuturesEntrustList() {
        return futuresWeituoList;
    }

    public List<FilledResponseInfo> getFilledList() {
        return unifiedChengjiaoList;
    }

    public List<FilledResponseInfo> getStockFilledList() {
        return stockChengjiaoList;
    }

    public List<FilledResponseInfo> getFuturesFilledList() {
        return futuresChengjiaoList;
    }

    public List<FilledResponseInfo> getFilledTotalList() {
        return unifiedChengjiaoTotalList;
    }

    public List<AccountResponseInfo> getFundList() {
        return unifiedZijinList;
    }

    /**
     * Null until the first fund refresh runs `refreshJibi`. It is a new object after every later
     * refresh.
     */
    public AccountResponseInfo getJibiInfoUnified() {
        return jibiInfoUnified;
    }

    /**
     * Null before the first fund refresh and again after `clearList`. Otherwise it is the futures
     * feed's summary or a default record.
     */
    public AccountResponseInfo getJibiInfoFutures() {
        return jibiInfoFutures;
    }

    public AccountResponseInfo getJibiInfoINE() {
        return jibiInfo_INE;
    }

    public AccountResponseInfo getJibiInfoStock() {
        return jibiInfoStock;
    }



    /**
     * Static, and it holds its owner only through a weak reference, so messages still queued do
     * not keep the owner alive.
     */
    public static class UnifiedTradeHandler extends Handler {

        private WeakReference<UnifiedTraderFloatingProfit> weakReference;
        UnifiedTradeHandler(UnifiedTraderFloatingProfit obj){
            weakReference = new WeakReference<>(obj);
        }
        @Override
        public void handleMessage(Message msg) {
            // If the owner has been collected, queued refresh messages are simply discarded.
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            UnifiedTraderFloatingProfit obj = weakReference.get();
            // Processing continues only while `Global.isUnLogin` is true. Otherwise every message,
            // of any code, is dropped without a refresh.
            if (!Global.isUnLogin) {
                return;
            }
            // Each case first replaces the cached source list with the feed's current one, then
            // rebuilds the unified list from it. Swapping the order would publish the previous
            // data.
            switch (msg.what) {
                case 0:
                    obj.futuresChicangList = obj.traderDataFeed.getFloatingProfit().getChicangList();
                    obj.reflashChicangList();
                    break;
                case 1:
                    obj.futuresGuadanList = obj.traderDataFeed.getGuadanInfoList();
                    obj.reflashGuadanList();
                    break;
                case 2:
                    obj.futuresWeituoList = obj.traderDataFeed.getWeituoInfoList();
                    obj.reflashEntrustList();
                    break;
                case 3:
                    obj.futuresChengjiaoList = obj.traderDataFeed.getChengjiaoInfoList();
                    obj.futuresChengjiaoTotalList = obj.traderDataFeed.getChengjiaoTotalInfoList();
                    obj.reflashFilledList();
                    break;
                case 4:
                    obj.futuresZijinList = obj.traderDataFeed.getFloatingProfit().getZijinList();//资金
                    obj.reflashFundList();
                    break;
                case 5:
                    obj.stockChicangList = obj.stockTraderDataFeed.getFloatingProfit().getChicangList2();
                    obj.reflashChicangList();
                    break;
                case 6:
                    //期权单子数据获取完成后，进行委托和挂单列表重绘
                    obj.stockGuadanList = obj.stockTraderDataFeed.getGuadanInfoList();
                    obj.reflashGuadanList();

                    obj.stockWeituoList = obj.stockTraderDataFeed.getWeituoInfoList();
                    obj.reflashEntrustList();
                    break;
                case 7:
                    // `false` selects current fills and `true` the fill history, matching how the
                    // futures case reads two separate getters.
                    obj.stockChengjiaoList = obj.stockTraderDataFeed.getChengjiaoInfoList(false);
                    obj.stockChengjiaoTotalList = obj.stockTraderDataFeed.getChengjiaoInfoList(true);
                    obj.reflashFilledList();
                    break;
                case 8:
                    obj.stockZijinList = obj.stockTraderDataFeed.getFloatingProfit().getZijinList();//资金
                    obj.reflashFundList();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Clears every list in place and resets the futures, option and `jibiInfo_INE` summaries to
     * null. `jibiInfoUnified` keeps its last value. No notification is sent, so observers see the
     * empty state only on their next read or the next refresh.
     */
    void clearList() {
        unifiedChicangList.clear();
        futuresChicangList.clear();
        stockChicangList.clear();

        unifiedGuadanList.clear();
        futuresGuadanList.clear();
        stockGuadanList.clear();

        unifiedWeituoList.clear();
        futuresWeituoList.clear();
        stockWeituoList.clear();

        unifiedChengjiaoList.clear();
        futuresChengjiaoList.clear();
        stockChengjiaoList.clear();

        unifiedChengjiaoTotalList.clear();
        futuresChengjiaoTotalList.clear();
        stockChengjiaoTotalList.clear();

        unifiedZijinList.clear();
        futuresZijinList.clear();
        stockZijinList.clear();
        jibiInfoFutures = null;
        jibiInfoStock = null;
        jibiInfo_INE = null;
    }
}
