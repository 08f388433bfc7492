/*
 * Carries one order record as 82 public fields and converts it to and from a single '@'-joined
 * string. MyToString writes the fields in declaration order, MyReadString splits a string and
 * assigns slot n to the n-th field, and MyPropToString returns the field names joined in that same
 * order. The field list and the three methods therefore have to change together. Every field
 * except the ints statusSeq and dotNum is a String initialised to "". Callers set the fields
 * directly, and nothing here checks their contents.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 委托回报 / 委托列表记录 (证券登录应答也用此结构).
 */
public class OrderResponseInfo implements NetParent, Serializable {
    /**
     * Slot 0 of the '@' string. Each following field takes the next slot, so inserting a field
     * anywhere but the end renumbers every later index in MyReadString.
     */
    public String userId = "";
    public String accountNo = "";
    public String systemNo = "";
    public String localNo = "";
    public String orderNo = "";
    public String origOrderNo = "";
    public String exchangeCode = "";
    public String code = "";
    public String contractNo = "";
    public String exchangeNo = "";
    public String FExchangeNo = "";
    public String FCommodityNo = "";
    public String commodityNo = "";
    public String commodityType = "";
    public String contractName = "";
    public String buySale = "";
    public String addReduce = "";
    public String direct = "";
    public String orderNumber = "";
    public String orderVol = "";
    public String filledNumber = "";
    public String matchVol = "";
    public String orderPrice = "";
    public String filledPrice = "";
    public String triggerPrice = "";
    public String currPrice = "";
    public String buyPrice = "";
    public String salePrice = "";
    public String floatProfit = "";
    public String priceType = "";
    public String tradeType = "";
    public String htsType = "";
    public String validDate = "";
    public String orderState = "";
    public String status = "";
    /**
     * One of the two int fields, at slot 35. It has no initializer, so a new object holds 0 until
     * MyReadString or a caller sets it. It is read with Fields.i instead of Fields.s.
     */
    public int statusSeq;
    public String orderDate = "";
    public String orderTime = "";
    public String cancelTime = "";
    public String cancelUserId = "";
    public String errorCode = "";
    public String FIsRiskOrder = "";
    public String strategyId = "";
    public String acceptType = "";
    public String orderMethod = "";
    public String MaxShow = "";
    public String MinQty = "";
    /**
     * The second int field, at slot 47. It has the same default of 0 as statusSeq and is read with
     * Fields.i in the same way.
     */
    public int dotNum;
    public String canLoanVol = "";
    public String loanedVol = "";
    public String FDirect = "";
    public String FTotalBuyVol = "";
    public String FTotalSellVol = "";
    public String filledNo = "";
    public String length = "";
    /**
     * Slots 55 onward follow the order and fill values. MyToString still writes them for every
     * record, whatever they hold.
     */
    public String userType = "";
    public String isFirstLogin = "";
    public String hasSetQA = "";
    public String existMac = "";
    public String userMobile = "";
    public String frontendPort = "";
    public String FCurrencyNo = "";
    public String HKEXOverMoney = "";
    public String HKEXIsOverMaxTerminal = "";
    public String NASDOverMoney = "";
    public String NASDIsOverMaxTerminal = "";
    public String FCMEMarket = "";
    public String FCMECBTMarket = "";
    public String FCMECOMEXMarket = "";
    public String FCMENYMEXMarket = "";
    public String FSHStockMarket = "";
    public String FSZStockMarket = "";
    public String FStockOptionMarket = "";
    public String FPinkSheet = "";
    public String FIsDeclaration = "";
    public String FIsTradeBorrow = "";
    public String FIsTradeLoan = "";
    public String FIsTradeOption = "";
    public String FCanTradeStockOptionHK = "";
    public String FCanTradeStockOptionAM = "";
    public String FRiskLevel = "";
    /**
     * The last slot, 81, so a string built by MyToString splits into 82 parts.
     */
    public String FPreMarketRiskInfo = "";

    @Override
    public String MyToString() {
        // Each term, the two ints included, goes through Fields.w and is joined with '@', giving
        // 81 separators between 82 values. The term order here must stay identical to the indexes
        // read in MyReadString.
        return Fields.w(userId) + "@" + Fields.w(accountNo) + "@" + Fields.w(systemNo) + "@" + Fields.w(localNo) + "@" + Fields.w(orderNo) + "@" + Fields.w(origOrderNo) + "@" + Fields.w(exchangeCode) + "@" + Fields.w(code) + "@" + Fields.w(contractNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(FExchangeNo) + "@" + Fields.w(FCommodityNo) + "@" + Fields.w(commodityNo) + "@" + Fields.w(commodityType) + "@" + Fields.w(contractName) + "@" + Fields.w(buySale) + "@" + Fields.w(addReduce) + "@" + Fields.w(direct) + "@" + Fields.w(orderNumber) + "@" + Fields.w(orderVol) + "@" + Fields.w(filledNumber) + "@" + Fields.w(matchVol) + "@" + Fields.w(orderPrice) + "@" + Fields.w(filledPrice) + "@" + Fields.w(triggerPrice) + "@" + Fields.w(currPrice) + "@" + Fields.w(buyPrice) + "@" + Fields.w(salePrice) + "@" + Fields.w(floatProfit) + "@" + Fields.w(priceType) + "@" + Fields.w(tradeType) + "@" + Fields.w(htsType) + "@" + Fields.w(validDate) + "@" + Fields.w(orderState) + "@" + Fields.w(status) + "@" + Fields.w(statusSeq) + "@" + Fields.w(orderDate) + "@" + Fields.w(orderTime) + "@" + Fields.w(cancelTime) + "@" + Fields.w(cancelUserId) + "@" + Fields.w(errorCode) + "@" + Fields.w(FIsRiskOrder) + "@" + Fields.w(strategyId) + "@" + Fields.w(acceptType) + "@" + Fields.w(orderMethod) + "@" + Fields.w(MaxShow) + "@" + Fields.w(MinQty) + "@" + Fields.w(dotNum) + "@" + Fields.w(canLoanVol) + "@" + Fields.w(loanedVol) + "@" + Fields.w(FDirect) + "@" + Fields.w(FTotalBuyVol) + "@" + Fields.w(FTotalSellVol) + "@" + Fields.w(filledNo) + "@" + Fields.w(length) + "@" + Fields.w(userType) + "@" + Fields.w(isFirstLogin) + "@" + Fields.w(hasSetQA) + "@" + Fields.w(existMac) + "@" + Fields.w(userMobile) + "@" + Fields.w(frontendPort) + "@" + Fields.w(FCurrencyNo) + "@" + Fields.w(HKEXOverMoney) + "@" + Fields.w(HKEXIsOverMaxTerminal) + "@" + Fields.w(NASDOverMoney) + "@" + Fields.w(NASDIsOverMaxTerminal) + "@" + Fields.w(FCMEMarket) + "@" + Fields.w(FCMECBTMarket) + "@" + Fields.w(FCMECOMEXMarket) + "@" + Fields.w(FCMENYMEXMarket) + "@" + Fields.w(FSHStockMarket) + "@" + Fields.w(FSZStockMarket) + "@" + Fields.w(FStockOptionMarket) + "@" + Fields.w(FPinkSheet) + "@" + Fields.w(FIsDeclaration) + "@" + Fields.w(FIsTradeBorrow) + "@" + Fields.w(FIsTradeLoan) + "@" + Fields.w(FIsTradeOption) + "@" + Fields.w(FCanTradeStockOptionHK) + "@" + Fields.w(FCanTradeStockOptionAM) + "@" + Fields.w(FRiskLevel) + "@" + Fields.w(FPreMarketRiskInfo);
    }

    @Override
    public void MyReadString(String temp) {
        // A null input returns at once and leaves every field as it was, so a fresh object keeps
        // its initial values.
        if (temp == null) {
            return;
        }
        // The limit -1 keeps trailing empty parts. For example, "A@B@@".split("@", -1) gives four
        // parts, "A", "B" and two empty ones, while the default limit would drop the empties and
        // leave two. Because of this, empty trailing fields still keep their slots.
        String[] ss = temp.split("@", -1);
        // Each index below is the field's position in MyToString, so index n here and the n-th
        // term there must name the same field.
        userId = Fields.s(ss, 0);
        accountNo = Fields.s(ss, 1);
        systemNo = Fields.s(ss, 2);
        localNo = Fields.s(ss, 3);
        orderNo = Fields.s(ss, 4);
        origOrderNo = Fields.s(ss, 5);
        exchangeCode = Fields.s(ss, 6);
        code = Fields.s(ss, 7);
        contractNo = Fields.s(ss, 8);
        exchangeNo = Fields.s(ss, 9);
        FExchangeNo = Fields.s(ss, 10);
        FCommodityNo = Fields.s(ss, 11);
        commodityNo = Fields.s(ss, 12);
        commodityType = Fields.s(ss, 13);
        contractName = Fields.s(ss, 14);
        buySale = Fields.s(ss, 15);
        addReduce = Fields.s(ss, 16);
        direct = Fields.s(ss, 17);
        orderNumber = Fields.s(ss, 18);
        orderVol = Fields.s(ss, 19);
        filledNumber = Fields.s(ss, 20);
        matchVol = Fields.s(ss, 21);
        orderPrice = Fields.s(ss, 22);
        filledPrice = Fields.s(ss, 23);
        triggerPrice = Fields.s(ss, 24);
        currPrice = Fields.s(ss, 25);
        buyPrice = Fields.s(ss, 26);
        salePrice = Fields.s(ss, 27);
        floatProfit = Fields.s(ss, 28);
        priceType = Fields.s(ss, 29);
        tradeType = Fields.s(ss, 30);
        htsType = Fields.s(ss, 31);
        validDate = Fields.s(ss, 32);
        orderState = Fields.s(ss, 33);
        status = Fields.s(ss, 34);
        // statusSeq and dotNum are read through Fields.i; every other slot in this method goes
        // through Fields.s.
        statusSeq = Fields.i(ss, 35);
        orderDate = Fields.s(ss, 36);
        orderTime = Fields.s(ss, 37);
        cancelTime = Fields.s(ss, 38);
        cancelUserId = Fields.s(ss, 39);
        errorCode = Fields.s(ss, 40);
        FIsRiskOrder = Fields.s(ss, 41);
        strategyId = Fields.s(ss, 42);
        acceptType = Fields.s(ss, 43);
        orderMethod = Fields.s(ss, 44);
        MaxShow = Fields.s(ss, 45);
        MinQty = Fields.s(ss, 46);
        dotNum = Fields.i(ss, 47);
        canLoanVol = Fields.s(ss, 48);
        loanedVol = Fields.s(ss, 49);
        FDirect = Fields.s(ss, 50);
        FTotalBuyVol = Fields.s(ss, 51);
        FTotalSellVol = Fields.s(ss, 52);
        filledNo = Fields.s(ss, 53);
        length = Fields.s(ss, 54);
        userType = Fields.s(ss, 55);
        isFirstLogin = Fields.s(ss, 56);
        hasSetQA = Fields.s(ss, 57);
        existMac = Fields.s(ss, 58);
        userMobile = Fields.s(ss, 59);
        frontendPort = Fields.s(ss, 60);
        FCurrencyNo = Fields.s(ss, 61);
        HKEXOverMoney = Fields.s(ss, 62);
        HKEXIsOverMaxTerminal = Fields.s(ss, 63);
        NASDOverMoney = Fields.s(ss, 64);
        NASDIsOverMaxTerminal = Fields.s(ss, 65);
        FCMEMarket = Fields.s(ss, 66);
        FCMECBTMarket = Fields.s(ss, 67);
        FCMECOMEXMarket = Fields.s(ss, 68);
        FCMENYMEXMarket = Fields.s(ss, 69);
        FSHStockMarket = Fields.s(ss, 70);
        FSZStockMarket = Fields.s(ss, 71);
        FStockOptionMarket = Fields.s(ss, 72);
        FPinkSheet = Fields.s(ss, 73);
        FIsDeclaration = Fields.s(ss, 74);
        FIsTradeBorrow = Fields.s(ss, 75);
        FIsTradeLoan = Fields.s(ss, 76);
        FIsTradeOption = Fields.s(ss, 77);
        FCanTradeStockOptionHK = Fields.s(ss, 78);
        FCanTradeStockOptionAM = Fields.s(ss, 79);
        FRiskLevel = Fields.s(ss, 80);
        // Index 81 is the highest one read, and parts past it are ignored. What a shorter string
        // yields for the missing indexes is decided by Fields.s and Fields.i.
        FPreMarketRiskInfo = Fields.s(ss, 81);
    }

    @Override
    public String MyPropToString() {
        // The field names in slot order, joined by '@' like the values, so splitting both strings
        // the same way pairs each name with its value. A field added to the class needs its name
        // inserted here at the same position.
        return "userId@accountNo@systemNo@localNo@orderNo@origOrderNo@exchangeCode@code@contractNo@exchangeNo@FExchangeNo@FCommodityNo@commodityNo@commodityType@contractName@buySale@addReduce@direct@orderNumber@orderVol@filledNumber@matchVol@orderPrice@filledPrice@triggerPrice@currPrice@buyPrice@salePrice@floatProfit@priceType@tradeType@htsType@validDate@orderState@status@statusSeq@orderDate@orderTime@cancelTime@cancelUserId@errorCode@FIsRiskOrder@strategyId@acceptType@orderMethod@MaxShow@MinQty@dotNum@canLoanVol@loanedVol@FDirect@FTotalBuyVol@FTotalSellVol@filledNo@length@userType@isFirstLogin@hasSetQA@existMac@userMobile@frontendPort@FCurrencyNo@HKEXOverMoney@HKEXIsOverMaxTerminal@NASDOverMoney@NASDIsOverMaxTerminal@FCMEMarket@FCMECBTMarket@FCMECOMEXMarket@FCMENYMEXMarket@FSHStockMarket@FSZStockMarket@FStockOptionMarket@FPinkSheet@FIsDeclaration@FIsTradeBorrow@FIsTradeLoan@FIsTradeOption@FCanTradeStockOptionHK@FCanTradeStockOptionAM@FRiskLevel@FPreMarketRiskInfo";
    }
}
