package com.dalverix.android.common.socketserver.trader.stock.interstock;

import android.content.Context;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.option.StockOptionDownloadUtil;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.news.NewsDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.beans.AccountInfo;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.CommandCode;
import com.drateren.beans.Constants;
import com.drateren.beans.FilledSearchInfo;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.ModifyInfo;
import com.drateren.beans.NetInfo;
import com.drateren.beans.OpenSearchInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderSearchInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.TradingClient;
import java.util.HashMap;
import java.util.Observable;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;

/**
 * This feeds stock trading data over a TradingClient that sends ASCII messages, and reports
 * connection changes as a ConnectionStateListener. Each send is skipped when no client exists and
 * logged only when a logger is set. Results reach observers as TraderTag values.
 */
public class StockTraderDataFeed extends Observable implements Runnable, ConnectionStateListener {

    private String SearchWord = "StockTraderDataFeed++++++ ";
    private TradingClient stockTradeClient = null;

    private Context context;
    private Logger stockLogger;
    private boolean isStockHoldSuccess;
    private boolean isStockOptionHoldSuccess;
    private HashMap<String, AccountResponseInfo> stockZiJinInfoMap;

    private HashMap<String, LoginResponseInfo> stockLoginInfoMap;
    /**
     * 港股持仓信息
     */
    private HashMap<String, UnifiedResponseInfoHold> stockChiCangInfoMap;

    /**
     * 证券账户交易数据
     */
    private AccountResponseInfo stockJiBiInfo;

    private String newServerConfig = "1";
    private StockTraderFloatingProfit stockFloatingProfit;

    /**
     * 更新内存中持仓数据
     */
    private void updateChicangTotalByOrderStatusInfo2(OrderStatusInfo rcInfo) {
        try {
            // The map is declared with UnifiedResponseInfoHold values, but this method reads and
            // stores OrderStatusInfo. A stored entry of another type throws ClassCastException
            // here, and the catch below swallows it, so the update is dropped.
            OrderStatusInfo oldInfo = (OrderStatusInfo) stockChiCangInfoMap.get(rcInfo.contractNo);
            if (oldInfo != null) {
                // A lower status than the stored one is treated as stale and ignored. An equal
                // status is still applied. This differs from the account update, which needs a
                // strictly higher status.
                if (oldInfo.status > rcInfo.status) {
                    return;
                }
                // Status is written before the counts are parsed. If parseInt throws on a
                // non-numeric count, the catch leaves the new status paired with the old counts.
                oldInfo.status = rcInfo.status;
                int buyNumber = CommonUtils.isEmpty(rcInfo.buyHoldNumber) ? 0 : Integer.parseInt(rcInfo.buyHoldNumber);
                int saleNumber = CommonUtils.isEmpty(rcInfo.saleHoldNumber) ? 0 : Integer.parseInt(rcInfo.saleHoldNumber);
                // Null or empty counts count as 0. A position with nothing left on either side is
                // removed rather than kept as a zero entry.
                if (buyNumber == 0 && saleNumber == 0) {
                    stockChiCangInfoMap.remove(rcInfo.contractNo);
                } else {
                    oldInfo.buyHoldPrice = rcInfo.buyHoldPrice;
                    oldInfo.buyHoldNumber = rcInfo.buyHoldNumber;
                    oldInfo.saleHoldPrice = rcInfo.saleHoldPrice;
                    oldInfo.saleHoldNumber = rcInfo.saleHoldNumber;
                    if (buyNumber > 0) {
                        oldInfo.buySale = Constants.TRADE_BUYSALE_BUY;
                        oldInfo.buyHoldOpenPrice = rcInfo.buyHoldOpenPrice;
                        oldInfo.holdMarginBuy = rcInfo.holdMarginBuy;
                    }
                    // The sell check runs after the buy check, so when both sides are open,
                    // buySale ends up as SALE. Both sides' open price and margin are still copied.
                    if (saleNumber > 0) {
                        oldInfo.buySale = Constants.TRADE_BUYSALE_SALE;
                        oldInfo.saleHoldOpenPrice = rcInfo.saleHoldOpenPrice;
                        oldInfo.holdMarginSale = rcInfo.holdMarginSale;
                    }
                }
            } else {  //第一次更新该持仓
                int buyNumber = DataCastUtil.stringToInt(rcInfo.buyHoldNumber);
                int saleNumber = DataCastUtil.stringToInt(rcInfo.saleHoldNumber);
                // A flat position that is not already in the map never creates an entry.
                if (buyNumber == 0 && saleNumber == 0) {
                    return;
                }
                OrderStatusInfo newInfo = new OrderStatusInfo();
                newInfo.contractNo = rcInfo.contractNo;
                newInfo.exchangeNo = rcInfo.exchangeNo;
                newInfo.accountNo = rcInfo.accountNo;
                newInfo.buyHoldPrice = rcInfo.buyHoldPrice;
                newInfo.buyHoldNumber = rcInfo.buyHoldNumber;
                newInfo.saleHoldPrice = rcInfo.saleHoldPrice;
                newInfo.saleHoldNumber = rcInfo.saleHoldNumber;
                if (buyNumber > 0) {
                    newInfo.buySale = Constants.TRADE_BUYSALE_BUY;
                    newInfo.buyHoldOpenPrice = rcInfo.buyHoldOpenPrice;
                    newInfo.holdMarginBuy = rcInfo.holdMarginBuy;
                }
                if (saleNumber > 0) {
                    newInfo.buySale = Constants.TRADE_BUYSALE_SALE;
                    newInfo.saleHoldOpenPrice = rcInfo.saleHoldOpenPrice;
                    newInfo.holdMarginSale = rcInfo.holdMarginSale;
                }

                newInfo.status = rcInfo.status;
                // A non-positive price is not copied, so the new entry keeps the default price of
                // a fresh OrderStatusInfo.
                if (rcInfo.currPrice > 0) {
                    newInfo.currPrice = rcInfo.currPrice;
                }
                newInfo.infoType = "1";
                newInfo.setSuperMsg();
                stockChiCangInfoMap.put(rcInfo.contractNo, newInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 更新内存中账号资金数据
     */
    private void updateLastAccountByAccountInfo(AccountInfo rcInfo) {
        try {
            // This only updates an account already in the map. An unknown account number is
            // ignored and never inserted.
            AccountResponseInfo oldInfo = stockZiJinInfoMap.get(rcInfo.accountNo);
            if (oldInfo != null) {
                // Status 0 never changes anything. Only a strictly higher status overwrites the
                // stored funds, so a repeated or older push is ignored.
                if (rcInfo.status != 0) {
                    if (rcInfo.status > oldInfo.status) {
                        oldInfo.status = rcInfo.status;
                        oldInfo.freezenMoney = DataCastUtil.stringToDouble(rcInfo.frozenDeposit);// 账户冻结资金
                        oldInfo.FFrozenDeposit2 = DataCastUtil.stringToDouble(rcInfo.frozenDeposit2); //账户冻结保证金2 二币种
                        oldInfo.FDeposit2 = DataCastUtil.stringToDouble(rcInfo.deposit2);//占用保证金2
                        oldInfo.inMoney = DataCastUtil.stringToDouble(rcInfo.inMoney);
                        oldInfo.outMoney = DataCastUtil.stringToDouble(rcInfo.outMoney);
                        oldInfo.commission = DataCastUtil.stringToDouble(rcInfo.fee);//commission 手续费
                        oldInfo.floatingProfit = DataCastUtil.stringToDouble(rcInfo.expiredProfit);//平仓盈亏
                        oldInfo.margin = DataCastUtil.stringToDouble(rcInfo.deposit);    //占用保证金
                        oldInfo.todayAmount = DataCastUtil.stringToDouble(rcInfo.money);
                        oldInfo.keepDeposit = DataCastUtil.stringToDouble(rcInfo.keepDeposit);//占用维持保证金
                        oldInfo.FKeepDeposit2 = DataCastUtil.stringToDouble(rcInfo.keepDeposit2);//占用维持保证金2
                        oldInfo.unaccountProfit = DataCastUtil.stringToDouble(rcInfo.unaccountProfit);//分户估算未到期平仓盈亏
                        oldInfo.unexpiredProfit = DataCastUtil.stringToDouble(rcInfo.unexpiredProfit);//估算未到期平仓盈亏
                        oldInfo.royalty = DataCastUtil.stringToDouble(rcInfo.royalty);
                        oldInfo.todayCanUse = DataCastUtil.stringToDouble(rcInfo.available);
                        oldInfo.BorrowValue = DataCastUtil.stringToDouble(rcInfo.BorrowValue);
                        oldInfo.MarginLimit = DataCastUtil.stringToDouble(rcInfo.MarginLimit);

                        oldInfo.todayBalance = DataCastUtil.stringToDouble(rcInfo.todayTotal);
                        oldInfo.T1 = DataCastUtil.stringToDouble(rcInfo.T1);//T1交收
                        oldInfo.T2 = DataCastUtil.stringToDouble(rcInfo.T2);//T2交收
                        oldInfo.tradeLimit = DataCastUtil.stringToDouble(rcInfo.tradeLimit);
                        oldInfo.SellFreezenMoney = DataCastUtil.stringToDouble(rcInfo.SellFreezenMoney);//卖出冻结资金

                        // frontSellFreezenMoney is reset to the new sell-frozen amount on every
                        // accepted update.
                        oldInfo.frontSellFreezenMoney = oldInfo.SellFreezenMoney;

                        oldInfo.FCanCashOut = DataCastUtil.stringToDouble(rcInfo.canCashOut);//可提资金
                        oldInfo.loanInterest = DataCastUtil.stringToDouble(rcInfo.loanInterest);//贷款利息
                        oldInfo.fundTotalReferenceVal = DataCastUtil.stringToDouble(rcInfo.fundTotalReferenceVal);
                        oldInfo.ipoTotalReferenceVal = DataCastUtil.stringToDouble(rcInfo.ipoTotalReferenceVal);
                        oldInfo.borrowGatherBreakMoney = DataCastUtil.stringToDouble(rcInfo.borrowGatherBreakMoney);
                        oldInfo.borrowPayBreakMoney = DataCastUtil.stringToDouble(rcInfo.borrowPayBreakMoney);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //退出登录 or 掉线登陆退出
    public void loginOut() {
        // This does nothing if no trading client exists. Otherwise the connection is stopped
        // first, and only then is the global login state cleared.
        if (stockTradeClient == null) return;
        stop();
        Global.isStockLogin = false;
        Global.isMoniAccount_stock = false;
        Global.isStockHKMarket = false;
        Global.isStockUSMarket = false;
        Global.isStockKRXMarket = false;
        Global.isStockXSECMarket = false;
        Global.isStockXSSCMarket = false;
        Global.isNeedNotifyStockHKEXMarket = false;
        Global.isStockSGXQMarket = false;
        Global.isNeedNotifyStockSGXQMarket = false;
        Global.stockUserPassWd = "";
        Global.isShowMingXi_Stock = false;
        Global.isStockOptionMutilLoginAlertShow = false;
        isStockHoldSuccess = false;
        isStockOptionHoldSuccess = false;
        Global.gStockChiCangList.clear();
        stockJiBiInfo = null;
        // stockFloatingProfit must be non-null here, because it is dereferenced without a check.
        stockFloatingProfit.setJibiInfo(null);
        Global.currencyCHSNameByExCodeMap.clear();
        // This must run before stockUserAccount is cleared below, because it sends the account
        // being logged out.
        NewsDataFeedFactory.getInstances().sendStockLoginOut(Global.stockUserAccount);
        StockOptionDownloadUtil.isFilledDownload = false;  //当前是否正在下载已成交记录
        StockOptionDownloadUtil.isHoldDownload = false;  //当前是否正在下载持仓
        StockOptionDownloadUtil.isEntrustDownload = false;  //当前是否正在下载委托
        Global.stockUserAccount = "";
        Global.stockAccountType = "";
        Global.gIsTradeBorrow = "0";
        Global.gIsTradeLoan = "0";
        Global.isNASDIsOverMaxTerminal = false;   //美股终端连接是否超出
        Global.stockCurrencyRateMap.clear();  //港股中存储的外汇数据
        // The login map may never have been created, so it is created here instead of being
        // cleared.
        if (null == stockLoginInfoMap) {
            stockLoginInfoMap = new HashMap<>();
        } else {
            stockLoginInfoMap.clear();
        }
        initDateList();
        stockFloatingProfit.getChicangList2().clear();
        stockFloatingProfit.getZijinList().clear();
        stockFloatingProfit.stopProfitDisposable();
        EventBus.getDefault().post(new EventBusUtil.TradeQuitLogin(1)); //退出登陆发送通知
        TraderTag returnTag = new TraderTag(317);
        // Observable delivers notifyObservers only after setChanged. Tag 317 goes out after all
        // state has been reset and the quit event has been posted.
        setChanged();
        notifyObservers(returnTag);
    }

    /**
     * The raw message is forwarded unchanged and is dropped when no client exists.
     */
    @Deprecated
    public void sendMsg(String msg) {
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(msg);
        }
    }

    //退出登录
    private void sendStockLoginOut() {
        // The logout message is sent only while logged in to the stock trader. Without a client
        // the request is only logged.
        if (Global.isStockLogin == true) {
            NetInfo sendInfo = new NetInfo();
            sendInfo.code = "UNLOGIN1";
            sendInfo.clientNo = Global.stockUserAccount;
            sendInfo.todayCanUse = "1";

            if (stockTradeClient != null) {
                stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
            }

            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "SendMsg: " + sendInfo.MyToString());
            }
        }
    }

    //查询期权交易权限
    public void sendStockOption(String userId) {
        // A unified login also allows this query, even when the stock login flag is false.
        if (Global.isStockLogin == true || Global.isUnifiedLogin) {
            NetInfo sendInfo = new NetInfo();
            sendInfo.code = CommandCode.UpdStIsTradeOption;
            sendInfo.clientNo = "1";
            sendInfo.accountNo = userId;

            if (stockTradeClient != null) {
                stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
            }

            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "SendMsg: " + sendInfo.MyToString());
            }
        }
    }

    //发送下单
    public void sendOrder(OrderInfo orderInfo) {
        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.OrderStockHK;
        sendInfo.localSystemCode = getLocalSystemCode();
        sendInfo.clientNo = orderInfo.userId;
        sendInfo.accountNo = orderInfo.accountNo;
        sendInfo.exchangeCode = orderInfo.exchangeCode;
        String temparyExCode = orderInfo.exchangeCode;
        // Codes ending in ".US" are always sent under exchange "NASD". The caller's exchangeCode
        // is blanked on the passed object itself. The market lookup then uses "NASD" plus the
        // code, e.g. "AAPL.US" gives key "NASDAAPL.US".
        if (orderInfo.code.endsWith(".US")) {
            sendInfo.exchangeCode = "NASD";
            orderInfo.exchangeCode = "";
            temparyExCode = "NASD";
        }
        // todayCanUse carries newServerConfig, which is "1" at construction, on order, modify,
        // cancel and most queries.
        sendInfo.todayCanUse = newServerConfig;

        // Box1字段：本地行情快照（最新价、买卖盘及行情时间）。
        String localKey = temparyExCode + orderInfo.code;
        if (Global.contractMarketMap.containsKey(localKey)) {
            MarketInfo marketInfo = Global.contractMarketMap.get(localKey);
            // Box1 holds seven comma-separated values: last price, last volume, bid, bid volume,
            // ask, ask volume and time. Without a market entry, Box1 keeps whatever value the
            // caller set.
            String mark1 = marketInfo.currPrice + "," + marketInfo.currNumber + "," +
                    marketInfo.buyPrice + "," + marketInfo.buyNumber + "," + marketInfo.salePrice
                    + "," + marketInfo.saleNumber + "," + marketInfo.time;
            orderInfo.Box1 = mark1;
        }
        // The order is serialised only after Box1 and the exchange code have been adjusted, so
        // both changes reach the server.
        sendInfo.infoT = orderInfo.MyToString();

        // The order is saved under the same localSystemCode as the outgoing message, and the save
        // happens before sending.
        saveOrderInfo(orderInfo, sendInfo.localSystemCode);

        addMarketMessageToQueue("下单传参：" + sendInfo.MyToString());
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg: " + sendInfo.MyToString());
        }
    }

    //发送改单
    public void sendModify(ModifyInfo modifyInfo, String localSystemCode, String systemCode) {
        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.ModifyStockHK;
        sendInfo.accountNo = modifyInfo.accountNo;
        sendInfo.exchangeCode = modifyInfo.exchangeCode;
        String temparyExCode = modifyInfo.exchangeCode;

        // This applies the same ".US" rule as sendOrder. The caller's modifyInfo.exchangeCode is
        // blanked.
        if (modifyInfo.code.endsWith(".US")) {
            sendInfo.exchangeCode = "NASD";
            modifyInfo.exchangeCode = "";
            temparyExCode = "NASD";
        }

        sendInfo.clientNo = modifyInfo.userId;
        // The local and server order numbers come from the caller unchanged.
        sendInfo.localSystemCode = localSystemCode;
        sendInfo.systemCode = systemCode;
        sendInfo.todayCanUse = newServerConfig;

        // Box1字段：本地行情快照（最新价、买卖盘及行情时间）。
        String localKey = temparyExCode + modifyInfo.code;
        if (Global.contractMarketMap.containsKey(localKey)) {
            MarketInfo marketInfo = Global.contractMarketMap.get(localKey);
            String mark1 = marketInfo.currPrice + "," + marketInfo.currNumber + "," +
                    marketInfo.buyPrice + "," + marketInfo.buyNumber + "," + marketInfo.salePrice
                    + "," + marketInfo.saleNumber + "," + marketInfo.time;
            modifyInfo.Box1 = mark1;
        }
        sendInfo.infoT = modifyInfo.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + sendInfo.MyToString());
        }
    }

    //发送删单
    public void sendCancel(CancelInfo cancelInfo) {
        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.CancelStockHK;
        sendInfo.accountNo = cancelInfo.accountNo;
        // The cancel is sent with the order's systemNo as its systemCode.
        sendInfo.systemCode = cancelInfo.systemNo;
        sendInfo.exchangeCode = cancelInfo.exchangeCode;
        String temparyExCode = cancelInfo.exchangeCode;

        // This applies the same ".US" rule as sendOrder. The caller's cancelInfo.exchangeCode is
        // blanked.
        if (cancelInfo.code.endsWith(".US")) {
            sendInfo.exchangeCode = "NASD";
            cancelInfo.exchangeCode = "";
            temparyExCode = "NASD";
        }
        sendInfo.clientNo = cancelInfo.userId;
        sendInfo.todayCanUse = newServerConfig;
        // Box1字段：本地行情快照（最新价、买卖盘及行情时间）。
        String localKey = temparyExCode + cancelInfo.code;
        if (Global.contractMarketMap.containsKey(localKey)) {
            MarketInfo marketInfo = Global.contractMarketMap.get(localKey);
            String mark1 = marketInfo.currPrice + "," + marketInfo.currNumber + "," +
                    marketInfo.buyPrice + "," + marketInfo.buyNumber + "," + marketInfo.salePrice
                    + "," + marketInfo.saleNumber + "," + marketInfo.time;
            cancelInfo.Box1 = mark1;
        }
        sendInfo.infoT = cancelInfo.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg: "
                    + sendInfo.MyToString());
        }
    }

    //发送资金查询
    private void sendAccountSearch(String userId) {
        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.GetAccountListStock;
        sendInfo.accountNo = userId;
        sendInfo.clientNo = newServerConfig;
        sendInfo.todayCanUse = newServerConfig;

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg: "
                    + sendInfo.MyToString());
        }
    }

    /**
     * This requests fee-currency data at most once per new date value without an account. Every
     * other call carries the logged-in account.
     */
    private void sendPoundageCurrency() {
        NetInfo sendInfo = new NetInfo();
        sendInfo.code = "GetFeeStLs";
        // The first call with a larger currTime than the stored one saves that value and sends the
        // request without clientNo. Later calls with the same or a smaller value send the account
        // number as clientNo.
        int lastQueryTime = (int) SharePrefUtil.get(context,"stock_currency_time", 0);
        // The current-date string must parse as an int. No exception is caught in this method.
        int currTime = Integer.parseInt(DateUtils.getCurrentDate1());
        if (lastQueryTime < currTime) {
            SharePrefUtil.put(context,"stock_currency_time", currTime);
        } else {
            sendInfo.clientNo = Global.stockUserAccount;
        }
        sendInfo.todayCanUse = "";

        LogUtils.e("手续费", "发送：" + sendInfo.MyToString());
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg: " + sendInfo.MyToString());
        }
    }

    //发送持仓查询
    private void sendHoldDetailSearch(String userId) {
        // Only the account number is filled in the search body.
        OpenSearchInfo rInfo = new OpenSearchInfo();
        rInfo.accountNo = userId;

        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.GetHoldListStock;
        sendInfo.accountNo = userId;
        sendInfo.clientNo = newServerConfig;
        sendInfo.todayCanUse = newServerConfig;

        sendInfo.infoT = rInfo.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + sendInfo.MyToString());
        }
    }

    //发送队列查询
    private void sendQueueSearch(String userId) {
        OrderSearchInfo rInfo = new OrderSearchInfo();
        rInfo.userId = userId;

        NetInfo sendInfo = new NetInfo();
        sendInfo.code = "SEARCHGD";
        sendInfo.accountNo = rInfo.userId;
        sendInfo.clientNo = newServerConfig;
        sendInfo.todayCanUse = newServerConfig;

        sendInfo.infoT = rInfo.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg: "
                    + sendInfo.MyToString());
        }
    }

    //发送成交查询
    private void sendFilledSearch(String userId) {
        FilledSearchInfo rInfo = new FilledSearchInfo();
        rInfo.userId = userId;

        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.GetFilledListStock;
        sendInfo.accountNo = userId;
        sendInfo.clientNo = newServerConfig;
        sendInfo.todayCanUse = newServerConfig;

        sendInfo.infoT = rInfo.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + sendInfo.MyToString());
        }
    }

    //发送订单查询
    private void sendOrderSearch(String userId, String MaxLoadOrderDataQuantity) {
        OrderSearchInfo rInfo = new OrderSearchInfo();
        rInfo.userId = userId;

        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.GetOrderListStock;
        sendInfo.accountNo = rInfo.userId;
        sendInfo.clientNo = newServerConfig;
        sendInfo.infoT = rInfo.MyToString();
        // A non-null limit switches the request to todayCanUse "L" and carries the limit in
        // systemCode. With null, todayCanUse is left unset, unlike the other queries, which send
        // newServerConfig.
        if (MaxLoadOrderDataQuantity != null) {
            sendInfo.todayCanUse="L";
            sendInfo.systemCode = MaxLoadOrderDataQuantity;
        }
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + sendInfo.MyToString());
        }
    }
}
