package com.dalverix.android.common.socketserver.trader.stock.interstock;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.sortutils.SortByOrderNoFillSecuritites;
import com.dalverix.android.common.business.sortutils.SortByOrderNoHoldSecurities;
import com.dalverix.android.common.business.sortutils.SortByOrderNoSecurities;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.jumper.provider.IBackdoorService;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.BorrowCancelInfo;
import com.drateren.beans.BorrowFillInfo;
import com.drateren.beans.BorrowHoldAggregationInfo;
import com.drateren.beans.BorrowHoldInfo;
import com.drateren.beans.BorrowHoldTotalResponseInfo;
import com.drateren.beans.BorrowOrderStatusInfo;
import com.drateren.beans.CommandCode;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.NetInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.TradingClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;

import org.apache.log4j.Logger;

/**
 * Keeps the stock borrow, fill, order and holding maps for one trade connection and sends the
 * related requests.
 */
public class StockTraderDataFeed extends Observable implements Runnable, ConnectionStateListener {

  private HashMap<String, BorrowHoldInfo> stockBorrowHoldTotalMap;
  private HashMap<String, BorrowHoldInfo> stockBorrowHoldMap;
  private HashMap<String, BorrowFillInfo> stockBorrowFillMap;
  private HashMap<String, BorrowFillInfo> stockBorrowFillTotalMap;
  private HashMap<String, BorrowOrderStatusInfo> stockBorrowWeituoMap;
  private HashMap<String, BorrowOrderStatusInfo> stockBorrowGuadanMap;
  private HashMap<String, UnifiedResponseInfoHold> stockChiCangInfoMap;
  private AccountResponseInfo stockJiBiInfo;
  private Logger stockLogger;
  private TradingClient stockTradeClient = null;
  private String SearchWord = "StockTraderDataFeed++++++ ";
  private HashMap<String, Double> shortSellingDepositMap = new HashMap<>();
  private double defaultShortSellingDeposit = 0.0;

  private void addMarketMessageToQueue(String msg) {
    IBackdoorService service = (IBackdoorService) ARouter.getInstance().build("/backdoor/BackdoorImlService").navigation();
    service.addMsg("log_stock_trade", msg);
  }

  public void sendGetShortSellingDeposit() {
    NetInfo netInfo = new NetInfo();
    netInfo.code = CommandCode.GetShortSellingDeposit;
    netInfo.clientNo = Global.stockUserAccount;
    // The request is sent only when a client is set, but it is logged even when nothing was sent.
    if (stockTradeClient != null) {
      stockTradeClient.sendAsciiMsg(netInfo.MyToString());
    }

    if (stockLogger != null) {
      stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
    }
  }

  public void sendGetBorrowInterestProportion() {
    // Unlike the other requests, this one carries no clientNo.
    NetInfo netInfo = new NetInfo();
    netInfo.code = CommandCode.GetBorrowInterestProportion;
    if (stockTradeClient != null) {
      stockTradeClient.sendAsciiMsg(netInfo.MyToString());
    }

    if (stockLogger != null) {
      stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
    }
  }

  public void sendborrowInteRate() {
    NetInfo netInfo = new NetInfo();
    netInfo.code = CommandCode.BORROW_INTE_RATE;
    netInfo.clientNo = Global.stockUserAccount;
    if (stockTradeClient != null) {
      stockTradeClient.sendAsciiMsg(netInfo.MyToString());
    }

    if (stockLogger != null) {
      stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
    }
  }

  public void sendJoinHkplan(String accountNo) {
    NetInfo netInfo = new NetInfo();
    netInfo.code = CommandCode.REQUEST_JOIN_HKPLAN;
    netInfo.clientNo = Global.stockUserAccount;
    netInfo.accountNo = accountNo;
    netInfo.infoT = "2";
    if (stockTradeClient != null) {
      stockTradeClient.sendAsciiMsg(netInfo.MyToString());
    }

    if (stockLogger != null) {
      stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
    }
  }

  public void sendSellAuthority(String accountNo) {
    NetInfo netInfo = new NetInfo();
    netInfo.code = CommandCode.REQUEST_SELL_AUTHORITY;
    netInfo.clientNo = Global.stockUserAccount;
    netInfo.accountNo = accountNo;
    netInfo.infoT = "2";
    if (stockTradeClient != null) {
      stockTradeClient.sendAsciiMsg(netInfo.MyToString());
    }

    if (stockLogger != null) {
      stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
    }
  }

  public ArrayList<BorrowOrderStatusInfo> getSecuritiesGuadanInfoList() {
    ArrayList<BorrowOrderStatusInfo> result = new ArrayList<BorrowOrderStatusInfo>();
    try {
      // commodityName is written onto the shared map entries, and the sort is done while the lock
      // is held. Any exception is only printed, so the caller may get a partial or empty list.
      synchronized (stockBorrowGuadanMap) {
        for (BorrowOrderStatusInfo info : stockBorrowGuadanMap.values()) {
          info.commodityName = getContract(info.exchangeNo, info.commodityNo);
          result.add(info);
        }
        Collections.sort(result, new SortByOrderNoSecurities());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public ArrayList<BorrowOrderStatusInfo> getSecuritiesWeituoInfoList() {
    ArrayList<BorrowOrderStatusInfo> result = new ArrayList<BorrowOrderStatusInfo>();
    try {
      synchronized (stockBorrowWeituoMap) {
        for (BorrowOrderStatusInfo info : stockBorrowWeituoMap.values()) {
          info.commodityName = getContract(info.exchangeNo, info.commodityNo);
          result.add(info);
        }
        Collections.sort(result, new SortByOrderNoSecurities());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public ArrayList<BorrowHoldInfo> getSecuritiesHoldInfoList(boolean isDetail) {
    ArrayList<BorrowHoldInfo> result = new ArrayList<BorrowHoldInfo>();
    try {
      if (isDetail) {
        synchronized (stockBorrowHoldMap) {
          for (BorrowHoldInfo info : stockBorrowHoldMap.values()) {
            info.commodityName = getContract(info.exchangeNo, info.commodityNo);
            result.add(info);
          }
        }
      } else {
        synchronized (stockBorrowHoldTotalMap) {
          for (BorrowHoldInfo info : stockBorrowHoldTotalMap.values()) {
            info.commodityName = getContract(info.exchangeNo, info.commodityNo);
            result.add(info);
          }
        }
      }

      // The sort runs outside the lock because result is a local list.
      Collections.sort(result, new SortByOrderNoHoldSecurities());

    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public ArrayList<BorrowFillInfo> getSecuritiesFillInfoList() {
    ArrayList<BorrowFillInfo> result = new ArrayList<BorrowFillInfo>();
    try {

      synchronized (stockBorrowFillMap) {
        for (BorrowFillInfo info : stockBorrowFillMap.values()) {
          info.commodityName = getContract(info.exchangeNo, info.commodityNo);
          result.add(info);
        }
        Collections.sort(result, new SortByOrderNoFillSecuritites());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public ArrayList<BorrowFillInfo> getSecuritiesFillTotalInfoList() {
    ArrayList<BorrowFillInfo> result = new ArrayList<BorrowFillInfo>();
    try {

      synchronized (stockBorrowFillTotalMap) {
        for (BorrowFillInfo info : stockBorrowFillTotalMap.values()) {
          info.commodityName = getContract(info.exchangeNo, info.commodityNo);
          result.add(info);
        }
        Collections.sort(result, new SortByOrderNoFillSecuritites());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  private void updateBorrowFillTotalInfo() {
    // Totals are rebuilt from the detail fills on every call, so nothing from an earlier run is
    // counted twice.
    stockBorrowFillTotalMap.clear();
    for (BorrowFillInfo item : stockBorrowFillMap.values()) {
      // Fills are grouped by exchangeNo + commodityNo + period + direct; the grouped entry keeps
      // the summed volume, weighted rate and latest matchTime.
      if (stockBorrowFillTotalMap.containsKey(item.exchangeNo + item.commodityNo + item.period + item.direct)) {
        // Merge into the existing total: sum the volumes and volume-weight the interest rate
        BorrowFillInfo old = stockBorrowFillTotalMap.get(item.exchangeNo + item.commodityNo + item.period + item.direct);

        // The first entry under a key is the fill object from stockBorrowFillMap itself, so merged
        // values go into a new object built from old rather than into old.
        BorrowFillInfo info = new BorrowFillInfo(old);
        if (DateUtils.parseStringToLong(item.matchTime) > DateUtils.parseStringToLong(info.matchTime)) {
          info.matchTime = item.matchTime;
        }

        info.matchVol = (int) ArithDecimal.add(old.matchVol, item.matchVol);
        // Volume-weighted rate: 100 at 0.05 merged with 300 at 0.09 gives (5 + 27) / 400 = 0.08.
        info.interestRate = ArithDecimal.div(
            ArithDecimal.add(
                ArithDecimal.mul(old.interestRate, old.matchVol),
                ArithDecimal.mul(item.interestRate, item.matchVol)
            ),
            ArithDecimal.add(old.matchVol, item.matchVol));
        stockBorrowFillTotalMap.put(item.exchangeNo + item.commodityNo + item.period + item.direct, info);

        LogUtils.e("合计---" + info.exchangeNo + info.commodityNo + info.period + info.direct + "-----" + info.matchVol + "-----" + info.interestRate + "-----" + item.matchTime);

      } else {
        stockBorrowFillTotalMap.put(item.exchangeNo + item.commodityNo + item.period + item.direct, item);
        LogUtils.e("合计" + item.exchangeNo + item.commodityNo + item.period + item.direct + "-----" + item.matchVol + "-----" + item.interestRate + "-----" + item.matchTime);

      }
    }
  }

  /**
   * This returns the live map, not a copy; the list getters lock on this map while reading it.
   */
  public HashMap<String, BorrowOrderStatusInfo> getMarginGuaDanInfoMap() {
    return stockBorrowGuadanMap;
  }

  public HashMap<String, BorrowOrderStatusInfo> getMarginWeiTuoInfoMap() {
    return stockBorrowWeituoMap;
  }

  public HashMap<String, BorrowHoldInfo> getMarginHoldTotalInfoMap() {
    return stockBorrowHoldTotalMap;
  }

  /**
   * 获取卖空保证金：合约级设置优先，其次交易所级设置，否则取默认值
   */
  public double getShortSellingDeposit(String exchangeNo, String commodityNo) {
    // Lookup order is contract key, then exchange key, then the default. With entries {"E": 0.5,
    // "EC": 0.8}, exchange "E" with commodity "C" gives 0.8, with commodity "D" gives 0.5, and
    // exchange "F" gives the default.
    double exchangeDeposit = defaultShortSellingDeposit;
    if (shortSellingDepositMap.containsKey(exchangeNo)) {
      exchangeDeposit = shortSellingDepositMap.get(exchangeNo);
    }

    double contractDeposit = exchangeDeposit;
    if (shortSellingDepositMap.containsKey(exchangeNo + commodityNo)) {
      contractDeposit = shortSellingDepositMap.get(exchangeNo + commodityNo);
    }

    return contractDeposit;
  }

  public double getDefaultShortSellingDeposit() {
    return defaultShortSellingDeposit;
  }

  private String getContract(String exchangeNo, String contractNo) {
    String contract = "";
    // Only non-empty names are cached, so a contract with no name is looked up again on every
    // call.
    if (!Global.contractCHSNameMap.containsKey(exchangeNo + contractNo)) {
      // Option contracts are found by contractNo alone. Other contracts are found by exchangeNo +
      // contractNo, falling back to TurbineDao only when StockDao returns null, not an empty
      // string.
      if (TradeUtil.isStockOptionInfo(contractNo)) {
        contract =
            AccessDbManager.create(StockOptionContractDao.class).getStockNameByContractNo(contractNo);
      } else {
        contract =
            AccessDbManager.create(StockDao.class).getStockNameByPrimaryKey(exchangeNo + contractNo);
        if (contract == null) {
          contract =
              AccessDbManager.create(TurbineDao.class).getStockNameByPrimaryKey(exchangeNo + contractNo);
        }
      }

      if (!CommonUtils.isEmpty(contract)) {
        Global.contractCHSNameMap.put(exchangeNo + contractNo, contract);
      }
    } else {
      contract = Global.contractCHSNameMap.get(exchangeNo + contractNo);
    }
    return contract;
  }

  private void updateHoldAllCashGuaranty() {
    // Stock holdings are zeroed before the borrow details are added back, so repeated runs do not
    // pile up guaranty. Option holdings are left untouched.
    Iterator<UnifiedResponseInfoHold> ite = stockChiCangInfoMap.values().iterator();
    while (ite.hasNext()) {
      UnifiedResponseInfoHold info = ite.next();
      if (!TradeUtil.isStockOptionInfo(info.contractNo)) {
        ((HoldResponseInfoStock) info).allCashGuaranty = 0;
      }
    }

    Iterator<BorrowHoldInfo> iteBorrowHold = stockBorrowHoldMap.values().iterator();
    while (iteBorrowHold.hasNext()) {
      BorrowHoldInfo info = iteBorrowHold.next();
      // Holdings are matched by commodityNo alone, without exchangeNo. Only "L" details add their
      // cashGuaranty.
      HoldResponseInfoStock holdStock = (HoldResponseInfoStock) stockChiCangInfoMap.get(info.commodityNo);
      if (holdStock != null && info != null && info.direct != null && info.direct.trim().equals("L")) {
        holdStock.allCashGuaranty = holdStock.allCashGuaranty + info.cashGuaranty;
      }
    }
  }

  private void updateBorrowInOutDate() {
    Iterator<BorrowHoldInfo> iteBorrowHold = stockBorrowHoldMap.values().iterator();
    while (iteBorrowHold.hasNext()) {
      BorrowHoldInfo info = iteBorrowHold.next();
      HoldResponseInfoStock holdStock = (HoldResponseInfoStock) stockChiCangInfoMap.get(info.commodityNo);
      // "L" details feed borrowOutOpenDate and "B" details feed borrowInOpenDate.
      if (holdStock != null && info != null && info.direct != null && info.direct.trim().equals("L")) {
        if (CommonUtils.isEmpty(holdStock.borrowOutOpenDate)) {
          holdStock.borrowOutOpenDate = info.openDate.trim();
        } else {
          // Dates are compared as strings, which matches date order only for fixed-width forms
          // such as yyyyMMdd. The earliest date wins and is never cleared here, so a value from an
          // earlier run can remain.
          if (info.openDate.trim().compareTo(holdStock.borrowOutOpenDate) < 0) {
            holdStock.borrowOutOpenDate = info.openDate.trim();
          }
        }
      }
      if (holdStock != null && info != null && info.direct != null && info.direct.trim().equals("B")) {
        if (CommonUtils.isEmpty(holdStock.borrowInOpenDate)) {
          holdStock.borrowInOpenDate = info.openDate.trim();
        } else {
          if (info.openDate.trim().compareTo(holdStock.borrowInOpenDate) < 0) {
            holdStock.borrowInOpenDate = info.openDate.trim();
          }
        }
      }
    }
  }

  private String getRealOffset(String direct, String offset) {
    String res = offset;

    if (!CommonUtils.isEmpty(direct) && !CommonUtils.isEmpty(offset)) {
      if ("L".equals(direct.trim())) {
        // Only direct "L" with offset "2" is changed, to "3". Every other pair, including empty or
        // null values, comes back as given.
        if ("2".equals(offset.trim())) {
          res = "3";
        }
      }
    }
    return res;
  }

  private BorrowHoldInfo getBorrowHoldFromResponse(BorrowHoldTotalResponseInfo infoHoldResponse) {
    BorrowHoldInfo info = new BorrowHoldInfo();

    info.exchangeNo = infoHoldResponse.exchangeNo;
    info.commodityNo = infoHoldResponse.commodityNo;
    info.direct = infoHoldResponse.direct;
    info.interestRate = infoHoldResponse.interestRate;
    info.holdVol = infoHoldResponse.holdVol;
    info.period = infoHoldResponse.period;
    info.expiryDate = infoHoldResponse.expiryDate;
    info.openDate = infoHoldResponse.openDate;
    info.cashGuaranty = infoHoldResponse.cashGuaranty;
    info.yHoldEarnings = infoHoldResponse.yHoldEarnings;
    info.totalEarnings = infoHoldResponse.totalEarnings;
    info.canTradeVol = infoHoldResponse.canTradeVol;
    info.T0PendingVol = infoHoldResponse.T0PendingVol;
    info.T1PendingVol = infoHoldResponse.T1PendingVol;

    return info;
  }

  private BorrowHoldInfo getBorrowHoldFromHoldAggregation(BorrowHoldAggregationInfo infoHoldResponse) {
    BorrowHoldInfo info = new BorrowHoldInfo();

    info.clientNo = infoHoldResponse.clientNo;
    info.exchangeNo = infoHoldResponse.exchangeNo;
    info.commodityNo = infoHoldResponse.commodityNo;
    info.direct = infoHoldResponse.direct;
    info.borrowHoldVol = infoHoldResponse.borrowHoldVol;
    info.canRepayVol = infoHoldResponse.canRepayVol;
    info.borrowFrozenVol = infoHoldResponse.borrowFrozenVol;
    info.shortSellHoldVol = infoHoldResponse.shortSellHoldVol;
    info.shortSellOrderVol = infoHoldResponse.shortSellOrderVol;
    info.T0PendingVol = infoHoldResponse.T0PendingVol;
    info.T1PendingVol = infoHoldResponse.T1PendingVol;

    // A price of zero or below is not copied, so currPrice keeps the BorrowHoldInfo default.
    if (infoHoldResponse.currPrice > 0) {
      info.currPrice = infoHoldResponse.currPrice;
    }

    return info;
  }

  private void updateBorrowGuadanWeituo(BorrowCancelInfo cancelResponseInfo) {
    if (stockBorrowWeituoMap.containsKey(cancelResponseInfo.systemNo)) {
      BorrowOrderStatusInfo weituoInfo = stockBorrowWeituoMap.get(cancelResponseInfo.systemNo);

      int matchVol = weituoInfo.matchVol;
      int orderVol = weituoInfo.orderVol;

      // No fill gives "5", a partial fill gives "6", and a full fill also gives "5". A systemNo
      // that is not held changes nothing.
      if (matchVol == 0) {
        weituoInfo.status = "5";
      } else {
        if (matchVol < orderVol) {
          weituoInfo.status = "6";
        } else {
          weituoInfo.status = "5";
        }
      }
    }

    // A cancelled order always leaves the pending map, even when it is not found among the orders.
    if (stockBorrowGuadanMap.containsKey(cancelResponseInfo.systemNo)) {
      stockBorrowGuadanMap.remove(cancelResponseInfo.systemNo);
    }
  }

  private void updateBorrowDetailCanRepayVol() {
    Iterator<BorrowHoldInfo> ite = stockBorrowHoldMap.values().iterator();
    while (ite.hasNext()) {
      BorrowHoldInfo borrowHoldInfo = ite.next();

      if ("L".equals(borrowHoldInfo.direct.trim())) {
        continue;
      } else {
        borrowHoldInfo.detailCanRepayVol = borrowHoldInfo.canTradeVol;

        // Non-"L" details are capped by the commodity's total canRepayVol. For example,
        // canTradeVol 500 with a total of 300 gives 300.
        if (stockBorrowHoldTotalMap.containsKey(borrowHoldInfo.commodityNo + "B")) {
          int totalCan = getSellCanUseNum(borrowHoldInfo.commodityNo);
          if (totalCan < borrowHoldInfo.canTradeVol) {
            borrowHoldInfo.detailCanRepayVol = totalCan;
          }
        }
      }
    }
  }

  public int getSellCanUseNum(String commodityNo) {
    int result = 0;
    // Totals are keyed by commodityNo + "B" with no exchangeNo. A missing entry gives 0.
    BorrowHoldInfo info = stockBorrowHoldTotalMap.get(commodityNo + "B");
    if (info != null) {
      result = info.canRepayVol;
    }

    return result;
  }

  public double getHKEXBaseTodayBalance() {
    double res = 0;
    double hkdRate = Global.stockCurrencyRateMap.get("HKD");

    // The balance is converted by the HKD rate: 780 at rate 7.8 gives 100. The result is 0 unless
    // both the rate and the balance are positive.
    if (hkdRate > 0) {
      if (stockJiBiInfo.todayBalance2 > 0) {
        res = ArithDecimal.div(stockJiBiInfo.todayBalance2, hkdRate);
      }
    }

    return res;
  }

  public void updateTotalHoldMap() {}

}
