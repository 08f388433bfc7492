package com.dalverix.android.common.socketserver.trader.stock.interstock;

import android.content.Context;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.event.BaseEvent;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.CancelResponseInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.NetInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.core.net.ConnectionStateListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the stock account's funds, positions, orders and pending orders per key. Observers receive
 * a TraderTag built with 340 when the order lists change.
 */
public class StockTraderDataFeed extends Observable implements Runnable, ConnectionStateListener {

    private HashMap<String, AccountResponseInfo> stockZiJinInfoMap;//资金信息

    private AccountResponseInfo stockJiBiInfo;//基币信息

    private HashMap<String, UnifiedResponseInfoHold> stockChiCangInfoMap;//持仓

    private HashMap<String, OrderResponseInfo> stockWeiTuoInfoMap;//委托信息

    private HashMap<String, OrderResponseInfo> stockGuaDanInfoMap;//挂单信息

    private Context context;

    /**
     * Puts each '^'-separated piece on its own line, each followed by "\n". Example: "a^b" gives
     * "a\nb\n". Null or empty input gives "". A '^' at the end adds no extra line, because split
     * drops trailing empty pieces.
     */
    private String turnToDisplayMode(String infoT) {
        if (StringUtils.isEmpty(infoT)) {
            return "";
        }

        if (!infoT.contains("^")) {
            return infoT;
        } else {
            // split takes a regex, so '^' must be escaped.
            String[] stringArray = infoT.split("\\^");

            //拼接成最后的字符串
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < stringArray.length; i++) {
                sb.append(stringArray[i]);
                sb.append("\n");
            }
            return sb.toString();
        }
    }

    public void eventMultiport() {
        // The flag is set before posting so subscribers see it already set.
        Global.isOtherLogin = true;
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.setSendName(getClass().getName());
        baseEvent.setObject("10");
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * 根据汇率获取账户的信息
     */
    private void updateBaseCurrenyByRate() {

        // With no account entries the summary becomes null, so readers of stockJiBiInfo must allow
        // null.
        if (stockZiJinInfoMap.size() == 0) {
            stockJiBiInfo = null;
            return;
        }

        // A non-numeric currencyRate throws here and ends the loop. stockJiBiInfo then keeps only
        // the totals summed before that entry.
        try {
            // Built fresh on every call, so totals never carry over from earlier calls.
            stockJiBiInfo = new AccountResponseInfo();
            stockJiBiInfo.accountNo = context.getString(R.string.orderpage_jibi);
            stockJiBiInfo.currencyName = context.getString(R.string.orderpage_jibi);
            for (Map.Entry<String, AccountResponseInfo> entry : stockZiJinInfoMap.entrySet()) {
                AccountResponseInfo accountResponseInfo = entry.getValue();
                // An empty rate counts as 0, so that currency adds nothing to the totals. Example:
                // todayCanUse 1000 at rate 0.5 adds 500.
                double rate = Double.parseDouble(CommonUtils.isEmpty(accountResponseInfo.currencyRate) ? "0" : accountResponseInfo.currencyRate);

                //取兑换比例为1的币别
                if (CommonUtils.isEmpty(stockJiBiInfo.currencyNo) && rate == 1) {
                    stockJiBiInfo.currencyNo = context.getString(R.string.orderpage_jibi) + "-" + accountResponseInfo.currencyNo;
                }

                stockJiBiInfo.todayCanUse += ArithDecimal.mul(accountResponseInfo.todayCanUse, rate);

                //资金信息
                stockJiBiInfo.margin += ArithDecimal.mul(accountResponseInfo.margin, rate);
                stockJiBiInfo.floatingProfit += ArithDecimal.mul(accountResponseInfo.floatingProfit, rate);
                stockJiBiInfo.inMoney += ArithDecimal.mul(accountResponseInfo.inMoney, rate);
                stockJiBiInfo.outMoney += ArithDecimal.mul(accountResponseInfo.outMoney, rate);

                stockJiBiInfo.riskRate += ArithDecimal.mul(accountResponseInfo.riskRate, rate);

                stockJiBiInfo.keepDeposit += ArithDecimal.mul(accountResponseInfo.keepDeposit, rate);
                stockJiBiInfo.FKeepDeposit2 += ArithDecimal.mul(accountResponseInfo.FKeepDeposit2, rate);
                stockJiBiInfo.oldCanUse += ArithDecimal.mul(accountResponseInfo.oldCanUse, rate);
                stockJiBiInfo.oldBalance += ArithDecimal.mul(accountResponseInfo.oldBalance, rate);
                stockJiBiInfo.oldAmount += ArithDecimal.mul(accountResponseInfo.oldAmount, rate);

                stockJiBiInfo.todayAmount += ArithDecimal.mul(accountResponseInfo.todayAmount, rate);
                stockJiBiInfo.freezenMoney += ArithDecimal.mul(accountResponseInfo.freezenMoney, rate);
                stockJiBiInfo.profitRate += ArithDecimal.mul(accountResponseInfo.profitRate, rate);
                stockJiBiInfo.unexpiredProfit += ArithDecimal.mul(accountResponseInfo.unexpiredProfit, rate);
                stockJiBiInfo.unaccountProfit += ArithDecimal.mul(accountResponseInfo.unaccountProfit, rate);

                stockJiBiInfo.royalty += ArithDecimal.mul(accountResponseInfo.royalty, rate);

                stockJiBiInfo.netProfit += ArithDecimal.mul(accountResponseInfo.netProfit, rate);
                stockJiBiInfo.balance += ArithDecimal.mul(accountResponseInfo.balance, rate);
                stockJiBiInfo.T1 += ArithDecimal.mul(accountResponseInfo.T1, rate);
                stockJiBiInfo.T2 += ArithDecimal.mul(accountResponseInfo.T2, rate);
                stockJiBiInfo.T3 += ArithDecimal.mul(accountResponseInfo.T3, rate);
                stockJiBiInfo.SellInterest += ArithDecimal.mul(accountResponseInfo.SellInterest, rate);
                stockJiBiInfo.FAccruedDrInt += ArithDecimal.mul(accountResponseInfo.FAccruedDrInt, rate);
                stockJiBiInfo.FAccruedCrInt += ArithDecimal.mul(accountResponseInfo.FAccruedCrInt, rate);
                stockJiBiInfo.loanInterest += ArithDecimal.mul(accountResponseInfo.loanInterest, rate);

                stockJiBiInfo.fundTotalReferenceVal += ArithDecimal.mul(accountResponseInfo.fundTotalReferenceVal, rate);
                stockJiBiInfo.ipoTotalReferenceVal += ArithDecimal.mul(accountResponseInfo.ipoTotalReferenceVal, rate);

                stockJiBiInfo.borrowGatherBreakMoney += ArithDecimal.mul(accountResponseInfo.borrowGatherBreakMoney, rate);
                stockJiBiInfo.borrowPayBreakMoney += ArithDecimal.mul(accountResponseInfo.borrowPayBreakMoney, rate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到取消订单后根据CancelResponseInfo更新委托和挂单列表。
     */
    private void updateGuadanWeituoByCancelInfo(CancelResponseInfo cancelResponseInfo) {

        //委托中
        if (stockWeiTuoInfoMap.containsKey(cancelResponseInfo.systemNo)) {
            OrderResponseInfo orderResponseInfo = stockWeiTuoInfoMap.get(cancelResponseInfo.systemNo);
            int nFilledNumber = CommonUtils.isEmpty(orderResponseInfo.filledNumber) ? 0 : Integer.parseInt(orderResponseInfo.filledNumber);
            int nOrderNumber = CommonUtils.isEmpty(orderResponseInfo.orderNumber) ? 0 : Integer.parseInt(orderResponseInfo.orderNumber);

            // Partly filled becomes YICHEYUDAN. Nothing filled, or fully filled, becomes YICHEDAN.
            // Example: 3 of 10 gives YICHEYUDAN; 0 of 10 gives YICHEDAN.
            if (nFilledNumber != 0 && nFilledNumber < nOrderNumber) {
                orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEYUDAN;
            } else {
                orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEDAN;
            }
            // Error code "A" overrides the state set above and marks the order DAICHEDAN.
            if ("A".equals(cancelResponseInfo.errorCode)) {
                orderResponseInfo.orderState = Constants.TRADE_STATUS_DAICHEDAN;
            }

            orderResponseInfo.cancelTime = cancelResponseInfo.cancelTime;
        }

        //挂单
        if (stockGuaDanInfoMap.containsKey(cancelResponseInfo.systemNo)) {
            OrderResponseInfo orderResponseInfo = stockGuaDanInfoMap.get(cancelResponseInfo.systemNo);
            // With "A" the pending entry stays, marked DAICHEDAN. Any other code removes it and
            // recounts.
            if ("A".equals(cancelResponseInfo.errorCode)) {
                orderResponseInfo.orderState = Constants.TRADE_STATUS_DAICHEDAN;
            } else {
                stockGuaDanInfoMap.remove(cancelResponseInfo.systemNo);
                updateGuadanWeituoNum();
            }
        }

    }

    /**
     * 更新委托列表
     */
    private void updateWeituoInfoByOrderStatusInfo(NetInfo netInfo) {

        OrderStatusInfo orderStatusInfo = new OrderStatusInfo();
        orderStatusInfo.MyReadString(netInfo.infoT);

        OrderResponseInfo orderResponseInfo = stockWeiTuoInfoMap.get(netInfo.systemCode);
        if (orderResponseInfo != null) {
            // For a known order, orderNo, filledPrice and statusSeq are filled in only once, while
            // orderNo is still empty.
            if (CommonUtils.isEmpty(orderResponseInfo.orderNo)) {
                orderResponseInfo.orderNo = orderStatusInfo.orderNo;
                orderResponseInfo.filledPrice = orderStatusInfo.filledAdvPrice;
                orderResponseInfo.statusSeq = orderStatusInfo.status;
            }
        } else {
            orderResponseInfo = new OrderResponseInfo();
            orderResponseInfo.code = orderStatusInfo.contractNo;
            orderResponseInfo.orderNo = orderStatusInfo.orderNo;
            orderResponseInfo.orderNumber = orderStatusInfo.orderNumber;
            orderResponseInfo.filledNumber = orderStatusInfo.filledNumber;
            orderResponseInfo.filledPrice = orderStatusInfo.filledAdvPrice;
            orderResponseInfo.statusSeq = orderStatusInfo.status;
            orderResponseInfo.accountNo = orderStatusInfo.accountNo;
            orderResponseInfo.exchangeCode = orderStatusInfo.exchangeNo;
            // Only state "B" gets a state and a time; the order and date are stamped with local
            // time, not server time.
            if ("B".equals(orderStatusInfo.state.trim())) {
                orderResponseInfo.orderState = Constants.TRADE_STATUS_RONGQUANZHONG;
                orderResponseInfo.orderTime = DateUtils.getOrderTime();
                orderResponseInfo.orderDate = DateUtils.getOrderDate();
            }
            stockWeiTuoInfoMap.put(netInfo.systemCode, orderResponseInfo);

            //只有新增委托时再通知
            setChanged();
            notifyObservers(new TraderTag(340));
        }

        int nOrderNumber = Integer.parseInt(CommonUtils.isEmpty(orderResponseInfo.orderNumber) ? "0" : orderResponseInfo.orderNumber);
        int nOrderNumber1 = Integer.parseInt(CommonUtils.isEmpty(orderStatusInfo.orderNumber) ? "0" : orderStatusInfo.orderNumber);
        int nOldFilledNumber = Integer.parseInt(CommonUtils.isEmpty(orderResponseInfo.filledNumber) ? "0" : orderResponseInfo.filledNumber);
        int nFilledNumber = Integer.parseInt(CommonUtils.isEmpty(orderStatusInfo.filledNumber) ? "0" : orderStatusInfo.filledNumber);

        // The order quantity is taken from the status message only while the stored one is empty
        // or zero. The comparisons below still use nOrderNumber as read before this line.
        if (nOrderNumber == 0 && nOrderNumber1 != 0) {
            orderResponseInfo.orderNumber = orderStatusInfo.orderNumber;
        }

        // A filled count lower than the stored one is a stale message and is dropped, so the
        // filled count never goes backwards.
        if (nOldFilledNumber > nFilledNumber) {
            return;
        }

        // && binds tighter than ||, so the update applies when the incoming status is -1, or when
        // the stored statusSeq is not -1 and not newer. Example: stored 3, incoming 2 is skipped;
        // stored 3, incoming 3 or 4 is applied.
        if (orderStatusInfo.status == -1 || orderResponseInfo.statusSeq != -1 && orderResponseInfo.statusSeq <= orderStatusInfo.status) {
            orderResponseInfo.statusSeq = orderStatusInfo.status;

            // Same filled count: the state depends on isCanceled and on whether the order is fully
            // filled.
            if (nOldFilledNumber == nFilledNumber) {
                // With nothing filled and not cancelled, the state is left as it was.
                if (nFilledNumber == 0) {//说明是废单
                    if ("1".equals(orderStatusInfo.isCanceled)) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEDAN;//全部废单
                    }
                } else if (nOldFilledNumber == nOrderNumber) {
                    orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;//全部成交
                } else {
                    if ("1".equals(orderStatusInfo.isCanceled)) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEYUDAN;//部分成交也等于废单
                    } else if (nOldFilledNumber < nOrderNumber) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_BUFEN;//部分成交
                    }
                }
            } else {
                // The filled count grew, so price and count are copied before the new state is
                // worked out from them.
                orderResponseInfo.filledPrice = orderStatusInfo.filledAdvPrice;
                orderResponseInfo.filledNumber = orderStatusInfo.filledNumber;

                int newFilledNumber = Integer.parseInt(CommonUtils.isEmpty(orderResponseInfo.filledNumber) ? "0" : orderResponseInfo.filledNumber);
                // An order already marked cancelled can still receive late fills. YICHEYUDAN turns
                // into WANQUAN only when fully filled; YICHEDAN turns into YICHEYUDAN on a partial
                // fill.
                if (orderResponseInfo.orderState.equals(Constants.TRADE_STATUS_YICHEYUDAN)) {
                    if (newFilledNumber == nOrderNumber) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;
                    }
                } else if (orderResponseInfo.orderState.equals(Constants.TRADE_STATUS_YICHEDAN)) {
                    if (newFilledNumber == nOrderNumber) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;
                    } else if (nFilledNumber > 0) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEYUDAN;
                    }
                } else {
                    if (orderStatusInfo.isCanceled.equals("1")) {
                        if (newFilledNumber == nOrderNumber) {
                            orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;
                        } else if (nFilledNumber > 0) {
                            orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEYUDAN;
                        } else {
                            orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEDAN;
                        }
                    } else {
                        if (newFilledNumber == nOrderNumber) {
                            orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;
                        } else {
                            orderResponseInfo.orderState = Constants.TRADE_STATUS_BUFEN;
                        }
                    }
                }
            }
        }
    }


    /**
     * 根据委托请求更新挂单列表。
     */
    private void updateGuadanByWeituoInfo(OrderResponseInfo orderResponseInfo) {
        // Orders without systemNo are ignored, and no notification is sent for them.
        if (orderResponseInfo == null || CommonUtils.isEmpty(orderResponseInfo.systemNo)) {
            return;
        }

        OrderResponseInfo guadanInfo = stockGuaDanInfoMap.get(orderResponseInfo.systemNo);
        int nOrderNumber = Integer.parseInt((CommonUtils.isEmpty(orderResponseInfo.orderNumber) ? "0" : orderResponseInfo.orderNumber.trim()));
        int nOldFilledNumber = Integer.parseInt((CommonUtils.isEmpty(orderResponseInfo.filledNumber) ? "0" : orderResponseInfo.filledNumber.trim()));

        if (guadanInfo == null) {
            // Only BUFEN or YIPAIDUI orders with unfilled quantity left are pending. Example: 4 of
            // 10 filled in BUFEN is kept; 10 of 10 is not.
            if ((Constants.TRADE_STATUS_BUFEN.equals(orderResponseInfo.orderState)
                    || Constants.TRADE_STATUS_YIPAIDUI.equals(orderResponseInfo.orderState))
                    && nOrderNumber > nOldFilledNumber) {
                // The pending map stores the same object that was passed in, so later changes to
                // it show in both lists.
                stockGuaDanInfoMap.put(orderResponseInfo.systemNo, orderResponseInfo);
            }
        } else {
            if ((Constants.TRADE_STATUS_BUFEN.equals(orderResponseInfo.orderState) || Constants.TRADE_STATUS_YIPAIDUI.equals(orderResponseInfo.orderState)) && nOrderNumber > nOldFilledNumber) {
                // Only these four fields are refreshed; all other fields keep their earlier
                // values.
                guadanInfo.orderState = orderResponseInfo.orderState;
                guadanInfo.filledPrice = orderResponseInfo.filledPrice;
                guadanInfo.filledNumber = orderResponseInfo.filledNumber;
                guadanInfo.triggerPrice = orderResponseInfo.triggerPrice;
            } else {
                stockGuaDanInfoMap.remove(orderResponseInfo.systemNo);
            }
        }
        // The count and notification happen on every call that gets past the check above, even
        // when the map did not change.
        updateGuadanWeituoNum();
        setChanged();
        notifyObservers(new TraderTag(340));
    }

    /**
     * 更新持仓。
     */
    private void updateChicangTotalByOrderStatusInfo(HoldResponseInfoStock hsInfo) {
        try {
            HoldResponseInfoStock oldInfo = (HoldResponseInfoStock) stockChiCangInfoMap.get(hsInfo.FCommodityNo);
            if (oldInfo != null) {
                // Messages with an older FStatus are dropped; an equal FStatus is still applied.
                if (oldInfo.FStatus > hsInfo.FStatus) {
                    return;
                } else {
                    //收到过新的持仓情况
                    oldInfo.FStatus = hsInfo.FStatus;
                    int nTodayBuyVolume = CommonUtils.isEmpty(hsInfo.FTotalBuyVol.trim()) ? 0 : Integer.parseInt(hsInfo.FTotalBuyVol.trim()); //必须用FTotalBuyVol
                    int nTodaySellVolume = CommonUtils.isEmpty(hsInfo.FTotalSellVol.trim()) ? 0 : Integer.parseInt(hsInfo.FTotalSellVol.trim());

                    // Zero total buy and sell volume means the position is gone.
                    if (nTodayBuyVolume == 0 && nTodaySellVolume == 0) {
                        //算起来是0，移除了
                        stockChiCangInfoMap.remove(hsInfo.FCommodityNo);
                    } else {
                        //更新对象
                        oldInfo.FCanTradeVol = hsInfo.FCanTradeVol;
                        oldInfo.FClientNo = hsInfo.FClientNo;
                        oldInfo.FCommodityNo = hsInfo.FCommodityNo;
                        oldInfo.FDirect = hsInfo.FDirect;
                        oldInfo.FExchangeNo = hsInfo.FExchangeNo;
                        oldInfo.FFlatProfit = hsInfo.FFlatProfit;
                        oldInfo.FFrozenVol = hsInfo.FFrozenVol;
                        oldInfo.FHkexT1 = hsInfo.FHkexT1;
                        oldInfo.FHkexT2 = hsInfo.FHkexT2;
                        oldInfo.FHoldPrice = hsInfo.FHoldPrice;
                        oldInfo.FOpenDate = hsInfo.FOpenDate;
                        oldInfo.FTodayBuyVol = hsInfo.FTodayBuyVol;
                        oldInfo.FTotalBuyMoney = hsInfo.FTotalBuyMoney;
                        oldInfo.FTotalBuyVol = hsInfo.FTotalBuyVol;
                        oldInfo.FTotalSellMoney = hsInfo.FTotalSellMoney;
                        oldInfo.FTotalSellVol = hsInfo.FTotalSellVol;
                        oldInfo.FHkexT3 = hsInfo.FHkexT3;
                        oldInfo.FUnsettleVol = hsInfo.FUnsettleVol;
                        oldInfo.FSettledVol = hsInfo.FSettledVol;
                        oldInfo.FHoldVol = hsInfo.FHoldVol;
                        oldInfo.FTodaySaleVol = hsInfo.FTodaySaleVol;
                        oldInfo.FSellFrozenMoney = hsInfo.FSellFrozenMoney;
                        oldInfo.FOpenPrice = hsInfo.FOpenPrice;
                        oldInfo.loanedVol = hsInfo.loanedVol;
                        oldInfo.expriryDate = hsInfo.expriryDate;
                    }
                }
            } else {
                int nTodayBuyVolume = CommonUtils.isEmpty(hsInfo.FTotalBuyVol.trim()) ? 0 : Integer.parseInt(hsInfo.FTotalBuyVol.trim()); //必须用FTotalBuyVol
                int nTodaySellVolume = CommonUtils.isEmpty(hsInfo.FTotalSellVol.trim()) ? 0 : Integer.parseInt(hsInfo.FTotalSellVol.trim());

                // A new position with zero total buy and sell volume is never added.
                if (nTodayBuyVolume == 0 && nTodaySellVolume == 0) {
                    return;
                }

                //没有收到过新的
                HoldResponseInfoStock holdResponseInfo = new HoldResponseInfoStock();
                holdResponseInfo.FCanTradeVol = hsInfo.FCanTradeVol;
                holdResponseInfo.FClientNo = hsInfo.FClientNo;
                holdResponseInfo.FCommodityNo = hsInfo.FCommodityNo;
                holdResponseInfo.FDirect = hsInfo.FDirect;
                holdResponseInfo.FExchangeNo = hsInfo.FExchangeNo;
                holdResponseInfo.FFlatProfit = hsInfo.FFlatProfit;
                holdResponseInfo.FFrozenVol = hsInfo.FFrozenVol;
                holdResponseInfo.FHkexT1 = hsInfo.FHkexT1;
                holdResponseInfo.FHkexT2 = hsInfo.FHkexT2;
                holdResponseInfo.FHoldPrice = hsInfo.FHoldPrice;
                holdResponseInfo.FOpenDate = hsInfo.FOpenDate;
                holdResponseInfo.FTodayBuyVol = hsInfo.FTodayBuyVol;
                holdResponseInfo.FTotalBuyMoney = hsInfo.FTotalBuyMoney;
                holdResponseInfo.FTotalBuyVol = hsInfo.FTotalBuyVol;
                holdResponseInfo.FTotalSellMoney = hsInfo.FTotalSellMoney;
                holdResponseInfo.FTotalSellVol = hsInfo.FTotalSellVol;
                holdResponseInfo.FHkexT3 = hsInfo.FHkexT3;
                holdResponseInfo.FUnsettleVol = hsInfo.FUnsettleVol;
                holdResponseInfo.FSettledVol = hsInfo.FSettledVol;
                holdResponseInfo.FHoldVol = hsInfo.FHoldVol;
                holdResponseInfo.FTodaySaleVol = hsInfo.FTodaySaleVol;
                holdResponseInfo.FSellFrozenMoney = hsInfo.FSellFrozenMoney;
                holdResponseInfo.FOpenPrice = hsInfo.FOpenPrice;
                holdResponseInfo.FStatus = hsInfo.FStatus;
                // currPrice is copied only when positive; otherwise the new object keeps its
                // default.
                if (hsInfo.currPrice > 0) {
                    holdResponseInfo.currPrice = hsInfo.currPrice;
                }
                holdResponseInfo.infoType = "1";
                holdResponseInfo.setSuperMsg();
                holdResponseInfo.loanedVol = hsInfo.loanedVol;
                holdResponseInfo.expriryDate = hsInfo.expriryDate;
                stockChiCangInfoMap.put(hsInfo.FCommodityNo, holdResponseInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
