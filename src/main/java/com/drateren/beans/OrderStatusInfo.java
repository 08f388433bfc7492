/*
 * Extends the shared hold row with order, price, hold-quantity, margin and option fields, and
 * converts the whole record to and from one '@'-joined string of 66 slots. Slots 0 to 8 are the
 * nine fields that UnifiedResponseInfoHold serializes, in that class's order, and slots 9 to 65
 * are this class's fields in declaration order. MyReadString re-reads the inherited slots itself
 * rather than calling the parent's method, and MyPropToString lists all 66 names in slot order.
 * isMarginAble, infoType, code and exchangeCode are not in the string. setSuperMsg is not
 * overridden, so the inherited one copies contractNo and exchangeNo into code and exchangeCode.
 */
package com.drateren.beans;

/**
 * 期货持仓 (and stock option hold) record. status orders the pushes: a lower status than the
 * stored one is stale.
 */
public class OrderStatusInfo extends UnifiedResponseInfoHold {
    /**
     * The first field of this class, at slot 9, directly after the inherited saleHoldOpenPrice.
     * The ten double fields, this one included, are read back with Fields.d.
     */
    public double currPrice;
    public double floatProfit;
    public String holdType = "";
    public String accountNo = "";
    public String userId = "";
    public String userType = "";
    public String tradePwd = "";
    /**
     * Slot 16, an int read with Fields.i. It is 0 on a new object until MyReadString or a caller
     * sets it.
     */
    public int status;
    public String state = "";
    public String orderNo = "";
    public String systemNo = "";
    public String orderNumber = "";
    public String filledNumber = "";
    public String orderPrice = "";
    public double buyPrice;
    public double salePrice;
    public String filledAdvPrice = "";
    public String priceType = "";
    public String tradeType = "";
    public String validDate = "";
    public String htsType = "";
    public String addReduce = "";
    public String strategyId = "";
    public String flID = "";
    public String isCanceled = "";
    public String FIsRiskOrder = "";
    public String FDirect = "";
    public String FHoldPrice = "";
    public String FTotalBuyVol = "";
    public String FTotalSellVol = "";
    /**
     * These four counts are ints at slots 39 to 42, whereas the inherited buyHoldNumber and
     * saleHoldNumber are Strings at slots 5 and 6. Arithmetic that combines them needs the
     * inherited ones converted first.
     */
    public int todayBuyHoldNumber;
    public int todaySaleHoldNumber;
    public int yestodayBuyHoldNumber;
    public int yestodaySaleHoldNumber;
    public String buyHoldPrice = "";
    public String saleHoldPrice = "";
    public String todayBuyHoldPrice = "";
    public String todaySaleHoldPrice = "";
    public String yestodayBuyHoldPrice = "";
    public String yestodaySaleHoldPrice = "";
    public String todayBuyHoldOpenPrice = "";
    public String todaySaleHoldOpenPrice = "";
    public String yestodayBuyHoldOpenPrice = "";
    public String yestodaySaleHoldOpenPrice = "";
    public String holdMarginBuy = "";
    public String holdMarginSale = "";
    public String todayHoldMarginBuy = "";
    public String todayHoldMarginSale = "";
    public String yestodayHoldMarginBuy = "";
    public String yestodayHoldMarginSale = "";
    public double marketProfit;
    /**
     * marketValue is a String at slot 60, between the doubles marketProfit and profitPercent. It
     * is therefore read with Fields.s while its neighbours use Fields.d.
     */
    public String marketValue = "";
    public double profitPercent;
    public double royalty;
    public double optionValue;
    public double optionProfit;
    public double optionMinusValue;

    @Override
    public String MyToString() {
        // The first nine terms match UnifiedResponseInfoHold.MyToString term for term, and the
        // remaining 57 follow this class's field declarations. Reordering either part shifts slot
        // numbers for MyReadString.
        return Fields.w(exchangeNo) + "@" + Fields.w(contractNo) + "@" + Fields.w(contractName) + "@" + Fields.w(currencyNo) + "@" + Fields.w(buySale) + "@" + Fields.w(buyHoldNumber) + "@" + Fields.w(saleHoldNumber) + "@" + Fields.w(buyHoldOpenPrice) + "@" + Fields.w(saleHoldOpenPrice) + "@" + Fields.w(currPrice) + "@" + Fields.w(floatProfit) + "@" + Fields.w(holdType) + "@" + Fields.w(accountNo) + "@" + Fields.w(userId) + "@" + Fields.w(userType) + "@" + Fields.w(tradePwd) + "@" + Fields.w(status) + "@" + Fields.w(state) + "@" + Fields.w(orderNo) + "@" + Fields.w(systemNo) + "@" + Fields.w(orderNumber) + "@" + Fields.w(filledNumber) + "@" + Fields.w(orderPrice) + "@" + Fields.w(buyPrice) + "@" + Fields.w(salePrice) + "@" + Fields.w(filledAdvPrice) + "@" + Fields.w(priceType) + "@" + Fields.w(tradeType) + "@" + Fields.w(validDate) + "@" + Fields.w(htsType) + "@" + Fields.w(addReduce) + "@" + Fields.w(strategyId) + "@" + Fields.w(flID) + "@" + Fields.w(isCanceled) + "@" + Fields.w(FIsRiskOrder) + "@" + Fields.w(FDirect) + "@" + Fields.w(FHoldPrice) + "@" + Fields.w(FTotalBuyVol) + "@" + Fields.w(FTotalSellVol) + "@" + Fields.w(todayBuyHoldNumber) + "@" + Fields.w(todaySaleHoldNumber) + "@" + Fields.w(yestodayBuyHoldNumber) + "@" + Fields.w(yestodaySaleHoldNumber) + "@" + Fields.w(buyHoldPrice) + "@" + Fields.w(saleHoldPrice) + "@" + Fields.w(todayBuyHoldPrice) + "@" + Fields.w(todaySaleHoldPrice) + "@" + Fields.w(yestodayBuyHoldPrice) + "@" + Fields.w(yestodaySaleHoldPrice) + "@" + Fields.w(todayBuyHoldOpenPrice) + "@" + Fields.w(todaySaleHoldOpenPrice) + "@" + Fields.w(yestodayBuyHoldOpenPrice) + "@" + Fields.w(yestodaySaleHoldOpenPrice) + "@" + Fields.w(holdMarginBuy) + "@" + Fields.w(holdMarginSale) + "@" + Fields.w(todayHoldMarginBuy) + "@" + Fields.w(todayHoldMarginSale) + "@" + Fields.w(yestodayHoldMarginBuy) + "@" + Fields.w(yestodayHoldMarginSale) + "@" + Fields.w(marketProfit) + "@" + Fields.w(marketValue) + "@" + Fields.w(profitPercent) + "@" + Fields.w(royalty) + "@" + Fields.w(optionValue) + "@" + Fields.w(optionProfit) + "@" + Fields.w(optionMinusValue);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // Limit -1 keeps trailing empty parts, so a record whose last values are empty still has
        // parts up to index 65.
        String[] ss = temp.split("@", -1);
        // Indexes 0 to 8 repeat the parent's parsing for the inherited fields. This method does
        // not call super.MyReadString, so any change to the parent's slot order has to be mirrored
        // here.
        exchangeNo = Fields.s(ss, 0);
        contractNo = Fields.s(ss, 1);
        contractName = Fields.s(ss, 2);
        currencyNo = Fields.s(ss, 3);
        buySale = Fields.s(ss, 4);
        buyHoldNumber = Fields.s(ss, 5);
        saleHoldNumber = Fields.s(ss, 6);
        buyHoldOpenPrice = Fields.s(ss, 7);
        saleHoldOpenPrice = Fields.s(ss, 8);
        currPrice = Fields.d(ss, 9);
        floatProfit = Fields.d(ss, 10);
        holdType = Fields.s(ss, 11);
        accountNo = Fields.s(ss, 12);
        userId = Fields.s(ss, 13);
        userType = Fields.s(ss, 14);
        tradePwd = Fields.s(ss, 15);
        // status goes through Fields.i, and so do the hold counts at indexes 39 to 42.
        status = Fields.i(ss, 16);
        state = Fields.s(ss, 17);
        orderNo = Fields.s(ss, 18);
        systemNo = Fields.s(ss, 19);
        orderNumber = Fields.s(ss, 20);
        filledNumber = Fields.s(ss, 21);
        orderPrice = Fields.s(ss, 22);
        buyPrice = Fields.d(ss, 23);
        salePrice = Fields.d(ss, 24);
        filledAdvPrice = Fields.s(ss, 25);
        priceType = Fields.s(ss, 26);
        tradeType = Fields.s(ss, 27);
        validDate = Fields.s(ss, 28);
        htsType = Fields.s(ss, 29);
        addReduce = Fields.s(ss, 30);
        strategyId = Fields.s(ss, 31);
        flID = Fields.s(ss, 32);
        isCanceled = Fields.s(ss, 33);
        FIsRiskOrder = Fields.s(ss, 34);
        FDirect = Fields.s(ss, 35);
        FHoldPrice = Fields.s(ss, 36);
        FTotalBuyVol = Fields.s(ss, 37);
        FTotalSellVol = Fields.s(ss, 38);
        todayBuyHoldNumber = Fields.i(ss, 39);
        todaySaleHoldNumber = Fields.i(ss, 40);
        yestodayBuyHoldNumber = Fields.i(ss, 41);
        yestodaySaleHoldNumber = Fields.i(ss, 42);
        buyHoldPrice = Fields.s(ss, 43);
        saleHoldPrice = Fields.s(ss, 44);
        todayBuyHoldPrice = Fields.s(ss, 45);
        todaySaleHoldPrice = Fields.s(ss, 46);
        yestodayBuyHoldPrice = Fields.s(ss, 47);
        yestodaySaleHoldPrice = Fields.s(ss, 48);
        todayBuyHoldOpenPrice = Fields.s(ss, 49);
        todaySaleHoldOpenPrice = Fields.s(ss, 50);
        yestodayBuyHoldOpenPrice = Fields.s(ss, 51);
        yestodaySaleHoldOpenPrice = Fields.s(ss, 52);
        holdMarginBuy = Fields.s(ss, 53);
        holdMarginSale = Fields.s(ss, 54);
        todayHoldMarginBuy = Fields.s(ss, 55);
        todayHoldMarginSale = Fields.s(ss, 56);
        yestodayHoldMarginBuy = Fields.s(ss, 57);
        yestodayHoldMarginSale = Fields.s(ss, 58);
        marketProfit = Fields.d(ss, 59);
        marketValue = Fields.s(ss, 60);
        profitPercent = Fields.d(ss, 61);
        royalty = Fields.d(ss, 62);
        optionValue = Fields.d(ss, 63);
        optionProfit = Fields.d(ss, 64);
        // Index 65 is the last slot read, and parts beyond it are ignored.
        optionMinusValue = Fields.d(ss, 65);
    }

    @Override
    public String MyPropToString() {
        // 66 names, the parent's nine first and then this class's fields, matching the indexes
        // used in MyReadString.
        return "exchangeNo@contractNo@contractName@currencyNo@buySale@buyHoldNumber@saleHoldNumber@buyHoldOpenPrice@saleHoldOpenPrice@currPrice@floatProfit@holdType@accountNo@userId@userType@tradePwd@status@state@orderNo@systemNo@orderNumber@filledNumber@orderPrice@buyPrice@salePrice@filledAdvPrice@priceType@tradeType@validDate@htsType@addReduce@strategyId@flID@isCanceled@FIsRiskOrder@FDirect@FHoldPrice@FTotalBuyVol@FTotalSellVol@todayBuyHoldNumber@todaySaleHoldNumber@yestodayBuyHoldNumber@yestodaySaleHoldNumber@buyHoldPrice@saleHoldPrice@todayBuyHoldPrice@todaySaleHoldPrice@yestodayBuyHoldPrice@yestodaySaleHoldPrice@todayBuyHoldOpenPrice@todaySaleHoldOpenPrice@yestodayBuyHoldOpenPrice@yestodaySaleHoldOpenPrice@holdMarginBuy@holdMarginSale@todayHoldMarginBuy@todayHoldMarginSale@yestodayHoldMarginBuy@yestodayHoldMarginSale@marketProfit@marketValue@profitPercent@royalty@optionValue@optionProfit@optionMinusValue";
    }

    /**
     * Getters for the two double fields currPrice and floatProfit; no other getters are declared
     * in this class, and its other fields are public.
     */
    public double getCurrPrice() { return currPrice; }
    public double getFloatProfit() { return floatProfit; }
}
