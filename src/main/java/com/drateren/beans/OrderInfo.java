/*
 * Carries 27 text fields as one '@'-joined line: MyToString writes them in a fixed order,
 * MyReadString reads indexes 0 to 26 back into the same fields, and MyPropToString lists the names
 * in that order.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 下单请求.
 */
public class OrderInfo implements NetParent, Serializable {
    /**
     * The slot in the line binds a value to its field, so the order of the fields in MyToString,
     * MyReadString and MyPropToString must stay the same; a field inserted in one place only would
     * shift every later value.
     */
    public String userId = "";
    public String accountNo = "";
    public String userType = "";
    public String tradePwd = "";
    public String exchangeCode = "";
    public String code = "";
    public String commodityNo = "";
    public String exchangeNo = "";
    public String buySale = "";
    public String addReduce = "";
    public String orderNumber = "";
    public String orderPrice = "";
    public String triggerPrice = "";
    public String priceType = "";
    public String tradeType = "";
    public String validDate = "";
    public String htsType = "";
    public String FIsRiskOrder = "";
    public String IsMemberAccount = "";
    public String strategyId = "";
    public String flID = "";
    public String Box1 = "";
    /**
     * systemNo, orderNo and the three borrow fields sit at indexes 22 to 26, after Box1, so they
     * are the last five values on the line.
     */
    public String systemNo = "";
    public String orderNo = "";
    public String borrowInteRate = "";
    public String borrowOrderType = "";
    public String borrowPeriod = "";

    @Override
    public String MyToString() {
        // Each value passes through Fields.w before the join, and with 27 values this expression
        // puts exactly 26 '@' separators between them.
        return Fields.w(userId) + "@" + Fields.w(accountNo) + "@" + Fields.w(userType) + "@" + Fields.w(tradePwd) + "@" + Fields.w(exchangeCode) + "@" + Fields.w(code) + "@" + Fields.w(commodityNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(buySale) + "@" + Fields.w(addReduce) + "@" + Fields.w(orderNumber) + "@" + Fields.w(orderPrice) + "@" + Fields.w(triggerPrice) + "@" + Fields.w(priceType) + "@" + Fields.w(tradeType) + "@" + Fields.w(validDate) + "@" + Fields.w(htsType) + "@" + Fields.w(FIsRiskOrder) + "@" + Fields.w(IsMemberAccount) + "@" + Fields.w(strategyId) + "@" + Fields.w(flID) + "@" + Fields.w(Box1) + "@" + Fields.w(systemNo) + "@" + Fields.w(orderNo) + "@" + Fields.w(borrowInteRate) + "@" + Fields.w(borrowOrderType) + "@" + Fields.w(borrowPeriod);
    }

    @Override
    public void MyReadString(String temp) {
        // A null line returns at once and leaves every field as it was.
        if (temp == null) {
            return;
        }
        // The -1 limit keeps empty trailing values, so a line whose last borrow fields are empty
        // still splits into 27 entries, and borrowPeriod comes from index 26.
        String[] ss = temp.split("@", -1);
        userId = Fields.s(ss, 0);
        accountNo = Fields.s(ss, 1);
        userType = Fields.s(ss, 2);
        tradePwd = Fields.s(ss, 3);
        exchangeCode = Fields.s(ss, 4);
        code = Fields.s(ss, 5);
        commodityNo = Fields.s(ss, 6);
        exchangeNo = Fields.s(ss, 7);
        buySale = Fields.s(ss, 8);
        addReduce = Fields.s(ss, 9);
        orderNumber = Fields.s(ss, 10);
        orderPrice = Fields.s(ss, 11);
        triggerPrice = Fields.s(ss, 12);
        priceType = Fields.s(ss, 13);
        tradeType = Fields.s(ss, 14);
        validDate = Fields.s(ss, 15);
        htsType = Fields.s(ss, 16);
        FIsRiskOrder = Fields.s(ss, 17);
        IsMemberAccount = Fields.s(ss, 18);
        strategyId = Fields.s(ss, 19);
        flID = Fields.s(ss, 20);
        Box1 = Fields.s(ss, 21);
        systemNo = Fields.s(ss, 22);
        orderNo = Fields.s(ss, 23);
        borrowInteRate = Fields.s(ss, 24);
        borrowOrderType = Fields.s(ss, 25);
        borrowPeriod = Fields.s(ss, 26);
    }

    @Override
    public String MyPropToString() {
        return "userId@accountNo@userType@tradePwd@exchangeCode@code@commodityNo@exchangeNo@buySale@addReduce@orderNumber@orderPrice@triggerPrice@priceType@tradeType@validDate@htsType@FIsRiskOrder@IsMemberAccount@strategyId@flID@Box1@systemNo@orderNo@borrowInteRate@borrowOrderType@borrowPeriod";
    }
}
