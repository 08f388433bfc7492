/*
 * Holds the twelve request values and converts them to and from one '@'-joined string in
 * declaration order, userId first and isPermanent last. MyPropToString lists the names in that
 * same order. Unlike the list record, the string has no status, localNo or contractName, and
 * userId comes before yingsunNo.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 止盈止损设置请求 (YSSET001): the holding it closes (contract and side), the quantity, the two
 * trigger prices, the order type ("1" limit, other market) and the validity ("1" permanent).
 */
public class YingSunRequestInfo implements NetParent, Serializable {
    public String userId = "";
    public String yingsunNo = "";
    public String exchangeNo = "";
    public String contractNo = "";
    public String buySale = "";
    public String orderType = "";
    public String orderQuantity = "";
    public String stopLossPrice = "";
    public String stopProfitPrice = "";
    public String stopLossDot = "";
    public String stopProfitDot = "";
    public String isPermanent = "";

    @Override
    public String MyToString() {
        // Twelve terms and eleven separators; their order must match indexes 0 to 11 in
        // MyReadString.
        return Fields.w(userId) + "@" + Fields.w(yingsunNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(contractNo)
                + "@" + Fields.w(buySale) + "@" + Fields.w(orderType) + "@" + Fields.w(orderQuantity)
                + "@" + Fields.w(stopLossPrice) + "@" + Fields.w(stopProfitPrice) + "@" + Fields.w(stopLossDot)
                + "@" + Fields.w(stopProfitDot) + "@" + Fields.w(isPermanent);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // Limit -1 keeps empty trailing parts, so with isPermanent empty the string still splits
        // into twelve parts and index 11 stays in range.
        String[] ss = temp.split("@", -1);
        userId = Fields.s(ss, 0);
        yingsunNo = Fields.s(ss, 1);
        exchangeNo = Fields.s(ss, 2);
        contractNo = Fields.s(ss, 3);
        buySale = Fields.s(ss, 4);
        orderType = Fields.s(ss, 5);
        orderQuantity = Fields.s(ss, 6);
        stopLossPrice = Fields.s(ss, 7);
        stopProfitPrice = Fields.s(ss, 8);
        stopLossDot = Fields.s(ss, 9);
        stopProfitDot = Fields.s(ss, 10);
        isPermanent = Fields.s(ss, 11);
    }

    @Override
    public String MyPropToString() {
        return "userId@yingsunNo@exchangeNo@contractNo@buySale@orderType@orderQuantity@stopLossPrice@stopProfitPrice@stopLossDot@stopProfitDot@isPermanent";
    }
}
