package com.dalverix.android.common.socketserver.trader.stock.interstock;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.sortutils.SortByFilledCodeDeal;
import com.dalverix.android.common.business.sortutils.SortByFilledNoDeal;
import com.dalverix.android.common.business.sortutils.SortByOrderNo;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.UUIDUtils;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.CommandCode;
import com.drateren.beans.Constants;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.FilledSearchInfo;
import com.drateren.beans.LoginInfo;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.ModifyClientPWS;
import com.drateren.beans.NetInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.beans.VerifyInfo;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.TradingClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;

import org.apache.log4j.Logger;

/**
 * Keeps the stock trading session's cached orders, fills, holdings and funds in per-category maps.
 * The list builders lock on the map they read, and callers iterating the maps returned by the
 * getters should lock on them too.
 */
public class StockTraderDataFeed extends Observable implements Runnable, ConnectionStateListener {
    private Logger stockLogger;

    private TradingClient stockTradeClient = null;

    private HashMap<String, AccountResponseInfo> stockZiJinInfoMap;

    private AccountResponseInfo stockJiBiInfo;

    private HashMap<String, OrderResponseInfo> stockXiaDanInfoMap;

    private HashMap<String, OrderResponseInfo> stockGuaDanInfoMap;

    private HashMap<String, OrderResponseInfo> stockWeiTuoInfoMap;

    private HashMap<String, UnifiedResponseInfoHold> stockChiCangInfoMap;

    private HashMap<String, FilledResponseInfo> stockChengJiaoInfoMap;

    private HashMap<String, FilledResponseInfo> stockChengjiaoTotalInfoMap;

    private StockTraderFloatingProfit stockFloatingProfit;

    /**
     * Prefix on every log line this class writes, so its entries can be picked out of a shared
     * log.
     */
    private String SearchWord = "StockTraderDataFeed++++++ ";

    private String stockUserMobile = "";

    /**
     * Generated once per instance and sent as systemCode in the verification and verify-QA
     * requests.
     */
    private String stockAndroidID = UUIDUtils.getUniquePsuedoID();

    /**
     * Sent as clientNo and todayCanUse in most requests, and as userType at login.
     */
    private String newServerConfig = "1";

    private HashMap<String, LoginResponseInfo> stockLoginInfoMap;

    /**
     * If stockTradeClient is null the request is dropped without error but is still logged. The
     * same holds for every send method below.
     */
    private void sendHoldStOptionLsSearch(String userId) {
        FilledSearchInfo info = new FilledSearchInfo();
        info.userId = userId;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.HoldStOptionLs;
        netInfo.accountNo = userId;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = info.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    private void sendOPENStDETLSearch(String userId) {
        FilledSearchInfo info = new FilledSearchInfo();
        info.userId = userId;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.OPENStDETL;
        netInfo.accountNo = userId;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = info.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    public void sendModifyPWDMessage(String oldPws, String newPws) {
        ModifyClientPWS pws = new ModifyClientPWS();
        pws.userCode = Global.stockUserAccount;
        pws.oldPws = oldPws;
        pws.newPws = newPws;

        NetInfo netInfo = new NetInfo();
        netInfo.code = "MODIFYPW";
        netInfo.todayCanUse = "1";
        netInfo.infoT = pws.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            // the message body carries passwords, so only the command code is logged
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.code);
        }
    }

    /**
     * Any exception while building or sending is printed and swallowed, so callers get no signal
     * that the login was not sent.
     */
    public void sendLogin(String userid, String userpw, String androidid) {
        try {
            LoginInfo info = new LoginInfo();
            info.userId = userid;
            info.userPwd = userpw;
            info.macAddress = androidid;
            info.computerName = "android";

            NetInfo netInfo = new NetInfo();
            netInfo.code = CommandCode.LOGINHK;
            netInfo.clientNo = newServerConfig;
            info.userType = newServerConfig;
            netInfo.todayCanUse = "C";
            netInfo.localSystemCode = "M";
            netInfo.systemCode = "android_nm";
            netInfo.infoT = info.MyToString();

            // marks a re-login
            if (Global.isStockLogin) {
                netInfo.errorMsg = "R";
                // The trade tip flag is cleared only when this is a re-login. A first login leaves
                // it as it was.
                Global.isStockNeedTradeTip = false;
            }

            if (stockTradeClient != null) {
                stockTradeClient.sendAsciiMsg(netInfo.MyToString());
            }
            if (stockLogger != null) {
                // the message body carries the password, so only the command code is logged
                stockLogger.info("\n" + SearchWord + "SendMsg: " + netInfo.code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendQuestionListSearch() {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.GetVerifyQuestionList;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    /**
     * The mobile number comes from stockUserMobile. It stays empty unless something sets it before
     * this call.
     */
    public void sendReqVerifyCode() {
        VerifyInfo info = new VerifyInfo();
        info.UserId = Global.stockUserAccount;
        info.UserPwd = Global.stockUserPassWd;
        info.type = "2";
        info.mobile = stockUserMobile;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.ReqVerifyCode;
        netInfo.systemCode = stockAndroidID;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = info.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            // the message body carries the password, so only the command code is logged
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.code);
        }
    }

    /**
     * Sent as UTF-8, unlike the ASCII sends used by most other requests here, because the question
     * and answer text go in the body.
     */
    public void sendSafeVerify(String type, String question, String answer, String mobile, String verifycode,
            String savemac) {
        VerifyInfo info = new VerifyInfo();
        info.UserId = Global.stockUserAccount;
        info.UserPwd = Global.stockUserPassWd;
        info.type = type;
        info.QA = question;
        info.answer = answer;
        info.mobile = mobile;
        info.verifyCode = verifycode;
        info.saveMac = savemac;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.SafeVerify;
        netInfo.systemCode = stockAndroidID;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = info.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendUTF8Msg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            // the message body carries credentials, so only the command code is logged
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.code);
        }
    }

    public void sendSetVerifyQA(String password, String question, String answer) {
        VerifyInfo info = new VerifyInfo();
        info.UserId = Global.stockUserAccount;
        info.UserPwd = password;
        info.type = "1";
        info.QA = question;
        info.answer = answer;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.SetVerifyQA;
        netInfo.systemCode = stockAndroidID;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = info.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendUTF8Msg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            // the message body carries credentials, so only the command code is logged
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.code);
        }
    }

    /**
     * clientNo carries the account here instead of newServerConfig, and FHKEXMarket is written as
     * "1" or "0" from Global.isHKEXMarket.
     */
    public void sendStockOptionMarketCharge() {
        try {
            LoginResponseInfo info = new LoginResponseInfo();
            info.userId = Global.stockUserAccount;
            info.FHKEXMarket = Global.isHKEXMarket ? "1" : "0";
            info.HKEXOverMoney = Global.StockOptionOverMoney;

            NetInfo netInfo = new NetInfo();
            netInfo.code = CommandCode.OverTeminal;
            netInfo.localSystemCode = "M";
            netInfo.systemCode = "android_nm";
            netInfo.clientNo = Global.stockUserAccount;
            netInfo.todayCanUse = "1";
            netInfo.infoT = info.MyToString();

            if (stockTradeClient != null) {
                System.out.println("netInfo.MyToString()->sendHKEXMarketCharge==" + netInfo.MyToString());
                stockTradeClient.sendAsciiMsg(netInfo.MyToString());
            }
            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "SendMsg: " + netInfo.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendNASDMarketCharge() {
        try {
            LoginResponseInfo info = new LoginResponseInfo();
            info.userId = Global.stockUserAccount;
            info.NASDIsOverMaxTerminal = "1";
            // Amount and currency are joined into one field separated by a comma, so neither value
            // may contain a comma.
            info.NASDOverMoney = Global.NASDOverMoney + "," + Global.NASDOverCurrency;

            NetInfo netInfo = new NetInfo();
            netInfo.code = CommandCode.StockOverTeminal;
            netInfo.localSystemCode = "M";
            netInfo.systemCode = "android_nm";
            netInfo.clientNo = Global.stockUserAccount;
            netInfo.accountNo = Global.stockUserAccount;
            netInfo.exchangeCode = "NASD";
            netInfo.todayCanUse = newServerConfig;
            netInfo.infoT = info.MyToString();

            if (stockTradeClient != null) {
                System.out.println("netInfo.MyToString()->sendNASDMarketCharge==" + netInfo.MyToString());
                stockTradeClient.sendAsciiMsg(netInfo.MyToString());
            }
            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "SendMsg: " + netInfo.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存下单信息
     */
    private void saveOrderInfo(OrderInfo info, String localSystemCode) {
        // Copies the request field by field, so later changes to the OrderInfo do not reach the
        // cached entry. Time and date come from the device at save time, not from the server.
        OrderResponseInfo orderInfo = new OrderResponseInfo();
        orderInfo.localNo = localSystemCode;
        orderInfo.accountNo = info.accountNo;
        orderInfo.userId = info.userId;
        orderInfo.FIsRiskOrder = info.FIsRiskOrder;
        orderInfo.exchangeCode = info.exchangeCode;
        orderInfo.code = info.code;
        orderInfo.addReduce = info.addReduce;
        orderInfo.orderNumber = info.orderNumber;
        orderInfo.orderPrice = info.orderPrice;
        orderInfo.buySale = info.buySale;
        orderInfo.tradeType = info.tradeType;
        orderInfo.priceType = info.priceType;
        orderInfo.htsType = info.htsType;
        orderInfo.triggerPrice = info.triggerPrice;
        orderInfo.validDate = info.validDate;
        orderInfo.strategyId = info.strategyId;
        orderInfo.orderState = Constants.TRADE_STATUS_YIQINGQIU;
        orderInfo.orderTime = DateUtils.getOrderTime();
        orderInfo.orderDate = DateUtils.getOrderDate();

        // Keyed by the local code, so saving again under the same code replaces the earlier entry.
        stockXiaDanInfoMap.put(localSystemCode, orderInfo);
    }

    /**
     * Gives "NM" followed by the current epoch milliseconds. Two calls within the same millisecond
     * return the same code.
     */
    private String getLocalSystemCode() {
        return "NM" + System.currentTimeMillis();
    }

    private String[] infoTSplit(String infoT) {
        // A limit of -1 keeps trailing empty fields. "a^b^^" gives four elements; with the default
        // limit it would give two, and later field indexes could go out of bounds.
        return infoT.split("\\^", -1);
    }

    public HashMap<String, LoginResponseInfo> getLoginInfoMap() {
        // Created on first call, so this never returns null.
        if (stockLoginInfoMap == null) {
            stockLoginInfoMap = new HashMap<String, LoginResponseInfo>();
        }
        return stockLoginInfoMap;
    }

    /**
     * 获取委托单
     */
    public ArrayList<OrderResponseInfo> getWeituoInfoList() {
        // Returns the same objects held in the map, not copies. contractName, the dot setting and
        // commodityType are written into the cached entries themselves.
        ArrayList<OrderResponseInfo> resultList = new ArrayList<OrderResponseInfo>();

        try {
            // The lock is held through the database lookups below, so writers to this map wait
            // until the whole list is built.
            synchronized (stockWeiTuoInfoMap) {
                Iterator<OrderResponseInfo> it = stockWeiTuoInfoMap.values().iterator();

                while (it.hasNext()) {
                    OrderResponseInfo info = it.next();

                    // Names are cached in Global.contractCHSNameMap under exchangeCode + code.
                    // Option codes are looked up by contract number alone; other codes try
                    // StockDao first and fall back to TurbineDao only when it returns null.
                    if (!Global.contractCHSNameMap.containsKey(info.exchangeCode + info.code)) {
                        if (TradeUtil.isStockOptionInfo(info.code)) {
                            StockOptionContractDao stockOptionContractDao = AccessDbManager.create(StockOptionContractDao.class);
                            info.contractName = stockOptionContractDao.getStockNameByContractNo(info.code);
                        } else {
                            StockDao stockDao = AccessDbManager.create(StockDao.class);
                            info.contractName = stockDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);

                            if (info.contractName == null) {
                                TurbineDao turbineDao = AccessDbManager.create(TurbineDao.class);
                                info.contractName = turbineDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);
                            }
                        }

                        // Empty or null names are not cached, so the database lookup repeats on
                        // every call for that contract.
                        if (!CommonUtils.isEmpty(info.contractName)) {
                            Global.contractCHSNameMap.put(info.exchangeCode + info.code, info.contractName);
                        }
                    } else {
                        info.contractName = Global.contractCHSNameMap.get(info.exchangeCode + info.code);
                    }

                    this.setInfoDotnum(info);

                    info.commodityType = "10";

                    resultList.add(info);
                }

                Collections.sort(resultList, new SortByOrderNo());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * 获取挂单
     */
    public ArrayList<OrderResponseInfo> getGuadanInfoList() {
        // Same flow as getWeituoInfoList, over the pending-order map. The cached entries are
        // mutated and a partial, unsorted list may come back on error.
        ArrayList<OrderResponseInfo> resultList = new ArrayList<OrderResponseInfo>();

        try {
            synchronized (stockGuaDanInfoMap) {
                Iterator<OrderResponseInfo> it = stockGuaDanInfoMap.values().iterator();

                while (it.hasNext()) {
                    OrderResponseInfo info = it.next();

                    if (!Global.contractCHSNameMap.containsKey(info.exchangeCode + info.code)) {
                        if (TradeUtil.isStockOptionInfo(info.code)) {
                            StockOptionContractDao stockOptionContractDao = AccessDbManager.create(StockOptionContractDao.class);
                            info.contractName = stockOptionContractDao.getStockNameByContractNo(info.code);
                        } else {
                            StockDao stockDao = AccessDbManager.create(StockDao.class);
                            info.contractName = stockDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);

                            if (info.contractName == null) {
                                TurbineDao turbineDao = AccessDbManager.create(TurbineDao.class);
                                info.contractName = turbineDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);
                            }
                        }

                        if (!CommonUtils.isEmpty(info.contractName)) {
                            Global.contractCHSNameMap.put(info.exchangeCode + info.code, info.contractName);
                        }
                    } else {
                        info.contractName = Global.contractCHSNameMap.get(info.exchangeCode + info.code);
                    }

                    this.setInfoDotnum(info);

                    info.commodityType = "10";
                    resultList.add(info);
                }

                Collections.sort(resultList, new SortByOrderNo());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public HashMap<String, OrderResponseInfo> getGuaDanInfoMap() {
        // Returns the live map, not a copy.
        return stockGuaDanInfoMap;
    }

    public HashMap<String, OrderResponseInfo> getWeiTuoInfoMap() {
        return stockWeiTuoInfoMap;
    }

    public HashMap<String, UnifiedResponseInfoHold> getChicangInfoMap() {
        return stockChiCangInfoMap;
    }

    /**
     * 按交易所、合约和买卖方向累计成交：数量与手续费相加，价格按数量加权平均
     */
    private void updateStockChengjiaoTotalInfo(FilledResponseInfo info) {
        // Merges fills under the key exchangeCode + code + buySale. Empty numeric fields count as
        // 0, and non-numeric text throws NumberFormatException to the caller.
        if (info != null) {
            if (stockChengjiaoTotalInfoMap.containsKey(info.exchangeCode + info.code + info.buySale)) {
                FilledResponseInfo totalInfo = stockChengjiaoTotalInfoMap.get(info.exchangeCode + info.code + info.buySale);

                int number1 = CommonUtils.isEmpty(totalInfo.filledNumber) ? 0 : Integer.parseInt(totalInfo.filledNumber);
                double price1 = CommonUtils.isEmpty(totalInfo.filledPrice) ? 0 : Double.parseDouble(totalInfo.filledPrice);
                double commission1 = CommonUtils.isEmpty(totalInfo.commsion) ? 0 : Double.parseDouble(totalInfo.commsion);

                int number2 = CommonUtils.isEmpty(info.filledNumber) ? 0 : Integer.parseInt(info.filledNumber);
                double price2 = CommonUtils.isEmpty(info.filledPrice) ? 0 : Double.parseDouble(info.filledPrice);
                double commission2 = CommonUtils.isEmpty(info.commsion) ? 0 : Double.parseDouble(info.commsion);

                totalInfo.filledNumber = String.valueOf(number1 + number2);
                // Quantity-weighted average. 100 @ 10.0 merged with 300 @ 12.0 gives 400 and (1000
                // + 3600) / 400 = 11.5.
                totalInfo.filledPrice = String.valueOf(ArithDecimal.div(ArithDecimal.add(ArithDecimal.mul(price1, (double) number1), ArithDecimal.mul(price2, (double) number2)), ArithDecimal.add((double) number1, (double) number2)));
                totalInfo.commsion = String.valueOf(commission1 + commission2);

                stockChengjiaoTotalInfoMap.put(info.exchangeCode + info.code + info.buySale, totalInfo);
            } else {
                // The first fill is stored by reference, so later merges overwrite that same
                // object's number, price and commission.
                stockChengjiaoTotalInfoMap.put(info.exchangeCode + info.code + info.buySale, info);
            }
        }
    }

    /**
     * With ifIsTotal false, returns every fill sorted by SortByFilledNoDeal. With true, returns
     * the merged totals sorted by SortByFilledCodeDeal.
     */
    public ArrayList<FilledResponseInfo> getChengjiaoInfoList(boolean ifIsTotal) {
        ArrayList<FilledResponseInfo> resultList = new ArrayList<FilledResponseInfo>();

        try {
            synchronized (stockChengJiaoInfoMap) {
                Iterator<FilledResponseInfo> it = stockChengJiaoInfoMap.values().iterator();

                while (it.hasNext()) {
                    // Every fill is still given its name and dot setting even when only totals are
                    // returned, because the totals are the same objects or were built from them.
                    FilledResponseInfo info = it.next();

                    if (!Global.contractCHSNameMap.containsKey(info.exchangeCode + info.code)) {
                        if (TradeUtil.isStockOptionInfo(info.code)) {
                            StockOptionContractDao stockOptionContractDao = AccessDbManager.create(StockOptionContractDao.class);
                            info.contractName = stockOptionContractDao.getStockNameByContractNo(info.code);
                        } else {
                            StockDao stockDao = AccessDbManager.create(StockDao.class);
                            info.contractName = stockDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);

                            if (info.contractName == null) {
                                TurbineDao turbineDao = AccessDbManager.create(TurbineDao.class);
                                info.contractName = turbineDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);
                            }
                        }

                        if (!CommonUtils.isEmpty(info.contractName)) {
                            Global.contractCHSNameMap.put(info.exchangeCode + info.code, info.contractName);
                        }
                    } else {
                        info.contractName = Global.contractCHSNameMap.get(info.exchangeCode + info.code);
                    }

                    this.setInfoDotnum(info);

                    info.commodityType = "10";

                    if (!ifIsTotal) {
                        resultList.add(info);
                    }
                }

                if (ifIsTotal) {
                    // This map is read while holding only the lock on stockChengJiaoInfoMap, not a
                    // lock of its own.
                    Iterator<FilledResponseInfo> itTemp = stockChengjiaoTotalInfoMap.values().iterator();

                    while (itTemp.hasNext()) {
                        FilledResponseInfo info = itTemp.next();

                        // Null totals are skipped rather than added to the result.
                        if (info != null) {
                            if (!Global.contractCHSNameMap.containsKey(info.exchangeCode + info.code)) {
                                if (TradeUtil.isStockOptionInfo(info.code)) {
                                    StockOptionContractDao stockOptionContractDao = AccessDbManager.create(StockOptionContractDao.class);
                                    info.contractName = stockOptionContractDao.getStockNameByContractNo(info.code);
                                } else {
                                    StockDao stockDao = AccessDbManager.create(StockDao.class);
                                    info.contractName = stockDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);

                                    if (info.contractName == null) {
                                        TurbineDao turbineDao = AccessDbManager.create(TurbineDao.class);
                                        info.contractName = turbineDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);
                                    }
                                }

                                if (!CommonUtils.isEmpty(info.contractName)) {
                                    Global.contractCHSNameMap.put(info.exchangeCode + info.code, info.contractName);
                                }
                            } else {
                                info.contractName = Global.contractCHSNameMap.get(info.exchangeCode + info.code);
                            }

                            // Totals use setInfoDotnum2, not the setInfoDotnum applied to single
                            // fills.
                            this.setInfoDotnum2(info);

                            info.commodityType = "10";

                            resultList.add(info);
                        }
                    }

                    Collections.sort(resultList, new SortByFilledCodeDeal());
                } else {
                    Collections.sort(resultList, new SortByFilledNoDeal());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public HashMap<String, AccountResponseInfo> getZijinInfoMap() {
        return stockZiJinInfoMap;
    }

    public AccountResponseInfo getJibiInfo() {
        return stockJiBiInfo;
    }

    public StockTraderFloatingProfit getFloatingProfit() {
        return stockFloatingProfit;
    }

    private void setFloatingProfit(StockTraderFloatingProfit floatingProfit) {
        stockFloatingProfit = floatingProfit;
    }

}
