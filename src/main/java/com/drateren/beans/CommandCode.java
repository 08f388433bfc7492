/*
 * Gathers command codes as public string constants grouped by server, so senders and handlers can
 * refer to each code by name instead of repeating the literal. The groups cover login and
 * verification shared by all servers, domestic futures queries and settlement confirmation, the
 * stock server's order, hold and account traffic, and securities lending. Every member is static
 * and the constructor is private, so the class is used only through references such as
 * CommandCode.BorrowOrder.
 */
package com.drateren.beans;

/**
 * Command codes (NetInfo.code) of the trade and chart servers that the feeds name through
 * constants. Codes the feeds spell out literally ("LOGIN001", "MODIFYPW", ...) are not repeated
 * here. Every value is distinct.
 */
public class CommandCode {

    /**
     * Private so that no instance can be created; the class holds only static constants.
     */
    private CommandCode() {
    }

    // ---- shared by the futures, stock and unified servers
    public static final String GetLoginHistoryList = "LOGINHIS";
    public static final String GetVerifyQuestionList = "GETQALST";
    public static final String ReqVerifyCode = "REQVCODE";
    public static final String SafeVerify = "SAFEVERI";
    public static final String SetVerifyQA = "SETQA001";
    public static final String OverTeminal = "OVERTERM";
    public static final String StockOverTeminal = "STOVTERM";
    public static final String SYSTEMNOGET = "SYSTEMNO";
    /** 统一账户 login and password change */
    public static final String LOGINM = "LOGINM01";
    /**
     * The value ends in M, not W, so it is a different code from the literal MODIFYPW the feeds
     * spell out; the constant name alone does not show this.
     */
    public static final String ModifyPW = "MODIFYPM";

    // ---- 国内期货 (CTP)
    public static final String SearchHoldTotal = "SEARCHHT";
    public static final String ORDERSEARCH = "ORDERLST";
    public static final String FILLEDSEARCH = "FILLLIST";
    /**
     * The only nine-character value; every other code in this class has eight characters.
     */
    public static final String ORDERINFO = "ORDERINFO";
    public static final String ChinaFuturesFilledResponse = "CFFILLED";
    public static final String CFInputOrderInfo = "CFINPORD";
    public static final String QuerySettleInfoConfirm = "QRYSTCFM";
    public static final String SettleInfo = "SETTLEIF";
    public static final String SettleInfoConfirm = "STINFCFM";

    // ---- 证券 (stock server)
    public static final String LOGINHK = "LOGINHK1";
    public static final String OrderStockHK = "ORDERHK1";
    public static final String ModifyStockHK = "MODIFYHK";
    public static final String CancelStockHK = "CANCELHK";
    public static final String StatusStockHK = "STATUSHK";
    public static final String FilledStockHK = "FILLEDHK";
    public static final String HoldStockHK = "HOLDHK01";
    public static final String AccountStockHK = "ACCNTHK1";
    public static final String SystemNoStockHK = "SYSNOHK1";
    public static final String GetOrderListStock = "ORDLSTHK";
    public static final String GetFilledListStock = "FILLSTHK";
    public static final String GetHoldListStock = "HOLDLSHK";
    public static final String GetAccountListStock = "ACNTLSHK";
    public static final String OPENStDETL = "OPENSTDL";
    public static final String HoldStOp = "HOLDSTOP";
    public static final String HoldStOptionLs = "HOLDSTOL";
    public static final String UpdStIsTradeOption = "UPDSTOPT";
    public static final String REQUEST_EXPO_CURRENCY = "EXPOCURR";
    public static final String REQUEST_JOIN_HKPLAN = "JOINHKPL";
    public static final String REQUEST_SELL_AUTHORITY = "SELLAUTH";
    public static final String GetShortSellingDeposit = "SHORTDEP";
    public static final String F10_HISTORY_MARKET_QUOTATION = "F10HISMQ";

    // ---- 融资融券 (securities lending)
    public static final String BorrowOrder = "BRWORDER";
    public static final String BorrowCancel = "BRWCANCL";
    public static final String BorrowFill = "BRWFILL1";
    public static final String BorrowFillList = "BRWFILLS";
    public static final String BorrowHold = "BRWHOLD1";
    public static final String BorrowHoldList = "BRWHOLDS";
    public static final String BorrowHoldAggregation = "BRWHAGG1";
    public static final String BorrowHoldAggregationList = "BRWHAGGS";
    public static final String BorrowOrderStatus = "BRWSTAT1";
    public static final String BorrowOrderStatusList = "BRWSTATS";
    public static final String GetBorrowFillList = "GBRWFILL";
    public static final String GetBorrowHoldList = "GBRWHOLD";
    public static final String GetBorrowHoldAggregationList = "GBRWHAGG";
    public static final String GetBorrowStatus = "GBRWSTAT";
    public static final String GetBorrowInterestProportion = "GBRWPROP";
    public static final String BORROW_INTE_RATE = "BRWIRATE";
    public static final String ChangeBorrowLimit = "BRWLIMIT";
    public static final String LoanModify = "LOANMODI";
    public static final String RepayStock = "REPAYSTK";
    public static final String RepayStockConfirm = "REPAYCFM";
}
