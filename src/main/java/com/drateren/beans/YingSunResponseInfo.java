/*
 * Holds one response record of 53 string fields and turns it into, and back from, a single line of
 * '@'-separated values. MyToString writes the fields in a fixed order, and MyReadString splits a
 * line and assigns each field by its position in that same order. MyPropToString returns the field
 * names in that order as a matching header line. Adding, removing or moving a field means changing
 * all three methods together, or values land in the wrong field. Every field starts as an empty
 * string rather than null.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 盈损设置应答.
 */
public class YingSunResponseInfo implements NetParent, Serializable {
    /**
     * Fields are public and callers read or write them directly. Their declaration order matches
     * positions 0 to 52 of the line, with yingsunNo at 0.
     */
    public String yingsunNo = "";
    public String userId = "";
    public String status = "";
    public String localNo = "";
    public String conditionNo = "";
    public String accountNo = "";
    public String exchangeNo = "";
    public String contractNo = "";
    public String buySale = "";
    public String orderType = "";
    public String orderQuantity = "";
    public String orderNumber = "";
    public String filledNumber = "";
    public String orderNo = "";
    public String holdType = "";
    public String buyHoldNumber = "";
    public String saleHoldNumber = "";
    public String buyHoldPrice = "";
    public String saleHoldPrice = "";
    public String buyHoldOpenPrice = "";
    public String saleHoldOpenPrice = "";
    public String holdMarginBuy = "";
    public String holdMarginSale = "";
    public String filledAdvPrice = "";
    public String currPrice = "";
    public String stopLossPrice = "";
    public String stopProfitPrice = "";
    public String stopLossDot = "";
    public String stopProfitDot = "";
    public String stopLossOrderPrice = "";
    public String stopProfitOrderPrice = "";
    public String triggerType = "";
    public String triggerCondition = "";
    public String isPermanent = "";
    public String closeFlag = "";
    public String traceFlag = "";
    public String openPrice = "";
    public String tracePriceDiff = "";
    public String activeDateTime = "";
    public String tjSequence = "";
    public String isCanceled = "";
    public String available = "";
    public String money = "";
    public String deposit = "";
    public String frozenDeposit = "";
    public String keepDeposit = "";
    public String inMoney = "";
    public String outMoney = "";
    public String fee = "";
    public String royalty = "";
    public String expiredProfit = "";
    public String unaccountProfit = "";
    public String todayTotal = "";

    @Override
    public String MyToString() {
        // Each value goes through Fields.w, and the 53 values are joined with '@' in the same
        // order MyReadString reads them back: yingsunNo first, todayTotal last at position 52.
        return Fields.w(yingsunNo) + "@" + Fields.w(userId) + "@" + Fields.w(status) + "@" + Fields.w(localNo) + "@" + Fields.w(conditionNo) + "@" + Fields.w(accountNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(contractNo) + "@" + Fields.w(buySale) + "@" + Fields.w(orderType) + "@" + Fields.w(orderQuantity) + "@" + Fields.w(orderNumber) + "@" + Fields.w(filledNumber) + "@" + Fields.w(orderNo) + "@" + Fields.w(holdType) + "@" + Fields.w(buyHoldNumber) + "@" + Fields.w(saleHoldNumber) + "@" + Fields.w(buyHoldPrice) + "@" + Fields.w(saleHoldPrice) + "@" + Fields.w(buyHoldOpenPrice) + "@" + Fields.w(saleHoldOpenPrice) + "@" + Fields.w(holdMarginBuy) + "@" + Fields.w(holdMarginSale) + "@" + Fields.w(filledAdvPrice) + "@" + Fields.w(currPrice) + "@" + Fields.w(stopLossPrice) + "@" + Fields.w(stopProfitPrice) + "@" + Fields.w(stopLossDot) + "@" + Fields.w(stopProfitDot) + "@" + Fields.w(stopLossOrderPrice) + "@" + Fields.w(stopProfitOrderPrice) + "@" + Fields.w(triggerType) + "@" + Fields.w(triggerCondition) + "@" + Fields.w(isPermanent) + "@" + Fields.w(closeFlag) + "@" + Fields.w(traceFlag) + "@" + Fields.w(openPrice) + "@" + Fields.w(tracePriceDiff) + "@" + Fields.w(activeDateTime) + "@" + Fields.w(tjSequence) + "@" + Fields.w(isCanceled) + "@" + Fields.w(available) + "@" + Fields.w(money) + "@" + Fields.w(deposit) + "@" + Fields.w(frozenDeposit) + "@" + Fields.w(keepDeposit) + "@" + Fields.w(inMoney) + "@" + Fields.w(outMoney) + "@" + Fields.w(fee) + "@" + Fields.w(royalty) + "@" + Fields.w(expiredProfit) + "@" + Fields.w(unaccountProfit) + "@" + Fields.w(todayTotal);
    }

    @Override
    public void MyReadString(String temp) {
        // A null line leaves every field as it was, instead of failing in split. For a new object
        // that means empty, otherwise the values of an earlier read.
        if (temp == null) {
            return;
        }
        // The limit -1 keeps trailing empty strings, so a line that ends in empty fields still
        // gives a slot for each of them. With the default limit, "a@b@" would split into two parts
        // instead of three, and the last positions would be missing.
        String[] ss = temp.split("@", -1);
        // Each assignment reads one position by index through Fields.s, with position 0 going to
        // yingsunNo. These indices must stay in step with the order in MyToString and
        // MyPropToString.
        yingsunNo = Fields.s(ss, 0);
        userId = Fields.s(ss, 1);
        status = Fields.s(ss, 2);
        localNo = Fields.s(ss, 3);
        conditionNo = Fields.s(ss, 4);
        accountNo = Fields.s(ss, 5);
        exchangeNo = Fields.s(ss, 6);
        contractNo = Fields.s(ss, 7);
        buySale = Fields.s(ss, 8);
        orderType = Fields.s(ss, 9);
        orderQuantity = Fields.s(ss, 10);
        orderNumber = Fields.s(ss, 11);
        filledNumber = Fields.s(ss, 12);
        orderNo = Fields.s(ss, 13);
        holdType = Fields.s(ss, 14);
        buyHoldNumber = Fields.s(ss, 15);
        saleHoldNumber = Fields.s(ss, 16);
        buyHoldPrice = Fields.s(ss, 17);
        saleHoldPrice = Fields.s(ss, 18);
        buyHoldOpenPrice = Fields.s(ss, 19);
        saleHoldOpenPrice = Fields.s(ss, 20);
        holdMarginBuy = Fields.s(ss, 21);
        holdMarginSale = Fields.s(ss, 22);
        filledAdvPrice = Fields.s(ss, 23);
        currPrice = Fields.s(ss, 24);
        stopLossPrice = Fields.s(ss, 25);
        stopProfitPrice = Fields.s(ss, 26);
        stopLossDot = Fields.s(ss, 27);
        stopProfitDot = Fields.s(ss, 28);
        stopLossOrderPrice = Fields.s(ss, 29);
        stopProfitOrderPrice = Fields.s(ss, 30);
        triggerType = Fields.s(ss, 31);
        triggerCondition = Fields.s(ss, 32);
        isPermanent = Fields.s(ss, 33);
        closeFlag = Fields.s(ss, 34);
        traceFlag = Fields.s(ss, 35);
        openPrice = Fields.s(ss, 36);
        tracePriceDiff = Fields.s(ss, 37);
        activeDateTime = Fields.s(ss, 38);
        tjSequence = Fields.s(ss, 39);
        isCanceled = Fields.s(ss, 40);
        available = Fields.s(ss, 41);
        money = Fields.s(ss, 42);
        deposit = Fields.s(ss, 43);
        frozenDeposit = Fields.s(ss, 44);
        keepDeposit = Fields.s(ss, 45);
        inMoney = Fields.s(ss, 46);
        outMoney = Fields.s(ss, 47);
        fee = Fields.s(ss, 48);
        royalty = Fields.s(ss, 49);
        expiredProfit = Fields.s(ss, 50);
        unaccountProfit = Fields.s(ss, 51);
        // Position 52 is the last one MyToString writes. Any parts after it are not read.
        todayTotal = Fields.s(ss, 52);
    }

    @Override
    public String MyPropToString() {
        // These are the field names in serialized order, '@'-separated like the values. Splitting
        // this line and a value line the same way pairs each name with its value by position.
        return "yingsunNo@userId@status@localNo@conditionNo@accountNo@exchangeNo@contractNo@buySale@orderType@orderQuantity@orderNumber@filledNumber@orderNo@holdType@buyHoldNumber@saleHoldNumber@buyHoldPrice@saleHoldPrice@buyHoldOpenPrice@saleHoldOpenPrice@holdMarginBuy@holdMarginSale@filledAdvPrice@currPrice@stopLossPrice@stopProfitPrice@stopLossDot@stopProfitDot@stopLossOrderPrice@stopProfitOrderPrice@triggerType@triggerCondition@isPermanent@closeFlag@traceFlag@openPrice@tracePriceDiff@activeDateTime@tjSequence@isCanceled@available@money@deposit@frozenDeposit@keepDeposit@inMoney@outMoney@fee@royalty@expiredProfit@unaccountProfit@todayTotal";
    }
}
