/*
 * Holds one record of 24 String fields and converts it to and from an '@'-joined string of 23
 * slots, with yingsunNo first and activeDateTime last. contractName is declared between contractNo
 * and buySale but has no slot, so MyToString, MyReadString and MyPropToString all pass over it. As
 * a result, slot numbers after contractNo are one lower than the fields' declaration positions.
 * Only eight fields have getters; the rest are reachable solely as public fields.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 盈损 (止盈止损) 列表记录. contractName is local only.
 */
public class YingSunListResponseInfo implements NetParent, Serializable {
    public String yingsunNo = "";
    public String userId = "";
    public String status = "";
    public String localNo = "";
    public String exchangeNo = "";
    public String contractNo = "";
    /**
     * Has no slot. MyReadString never assigns it, so it keeps whatever value a caller last set, ""
     * on a new object.
     */
    public String contractName = "";
    public String buySale = "";
    public String orderType = "";
    public String orderQuantity = "";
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

    @Override
    public String MyToString() {
        // contractNo is followed directly by buySale, matching indexes 5 and 6 in MyReadString.
        return Fields.w(yingsunNo) + "@" + Fields.w(userId) + "@" + Fields.w(status) + "@" + Fields.w(localNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(contractNo) + "@" + Fields.w(buySale) + "@" + Fields.w(orderType) + "@" + Fields.w(orderQuantity) + "@" + Fields.w(stopLossPrice) + "@" + Fields.w(stopProfitPrice) + "@" + Fields.w(stopLossDot) + "@" + Fields.w(stopProfitDot) + "@" + Fields.w(stopLossOrderPrice) + "@" + Fields.w(stopProfitOrderPrice) + "@" + Fields.w(triggerType) + "@" + Fields.w(triggerCondition) + "@" + Fields.w(isPermanent) + "@" + Fields.w(closeFlag) + "@" + Fields.w(traceFlag) + "@" + Fields.w(openPrice) + "@" + Fields.w(tracePriceDiff) + "@" + Fields.w(activeDateTime);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // Limit -1 keeps empty trailing parts, so an empty activeDateTime still leaves 23 parts.
        String[] ss = temp.split("@", -1);
        // Slots start with yingsunNo then userId, the reverse of YingSunRequestInfo, and status
        // and localNo follow here. A string built by one of these two classes therefore does not
        // line up with the other's indexes.
        yingsunNo = Fields.s(ss, 0);
        userId = Fields.s(ss, 1);
        status = Fields.s(ss, 2);
        localNo = Fields.s(ss, 3);
        exchangeNo = Fields.s(ss, 4);
        contractNo = Fields.s(ss, 5);
        buySale = Fields.s(ss, 6);
        orderType = Fields.s(ss, 7);
        orderQuantity = Fields.s(ss, 8);
        stopLossPrice = Fields.s(ss, 9);
        stopProfitPrice = Fields.s(ss, 10);
        stopLossDot = Fields.s(ss, 11);
        stopProfitDot = Fields.s(ss, 12);
        stopLossOrderPrice = Fields.s(ss, 13);
        stopProfitOrderPrice = Fields.s(ss, 14);
        triggerType = Fields.s(ss, 15);
        triggerCondition = Fields.s(ss, 16);
        isPermanent = Fields.s(ss, 17);
        closeFlag = Fields.s(ss, 18);
        traceFlag = Fields.s(ss, 19);
        openPrice = Fields.s(ss, 20);
        tracePriceDiff = Fields.s(ss, 21);
        // Index 22 is the last one read, and parts past it are ignored.
        activeDateTime = Fields.s(ss, 22);
    }

    @Override
    public String MyPropToString() {
        return "yingsunNo@userId@status@localNo@exchangeNo@contractNo@buySale@orderType@orderQuantity@stopLossPrice@stopProfitPrice@stopLossDot@stopProfitDot@stopLossOrderPrice@stopProfitOrderPrice@triggerType@triggerCondition@isPermanent@closeFlag@traceFlag@openPrice@tracePriceDiff@activeDateTime";
    }

    /**
     * Getters cover eight fields, contractName among them even though it has no slot.
     */
    public String getYingsunNo() { return yingsunNo; }
    public String getStatus() { return status; }
    public String getExchangeNo() { return exchangeNo; }
    public String getContractNo() { return contractNo; }
    public String getContractName() { return contractName; }
    public String getBuySale() { return buySale; }
    public String getStopLossPrice() { return stopLossPrice; }
    public String getStopProfitPrice() { return stopProfitPrice; }
}
