/*
 * Holds one cancel request and turns it into an '@'-joined record of sixteen fields, positions 0
 * to 15, and back. MyToString, MyReadString and MyPropToString share that order. Every field is a
 * string, so values such as orderNumber, filledNumber and orderPrice are not parsed into numbers
 * when read.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 撤单请求.
 */
public class CancelInfo implements NetParent, Serializable {
    public String userId = "";
    public String accountNo = "";
    public String exchangeCode = "";
    public String code = "";
    public String systemNo = "";
    public String orderNo = "";
    public String buySale = "";
    public String orderNumber = "";
    public String filledNumber = "";
    public String orderPrice = "";
    public String priceType = "";
    public String tradeType = "";
    public String htsType = "";
    /**
     * Carried as text at position 13, like the fields around it.
     */
    public String FIsRiskOrder = "";
    /**
     * Position 14, just before cancelTime.
     */
    public String Box1 = "";
    public String cancelTime = "";

    @Override
    public String MyToString() {
        return Fields.w(userId) + "@" + Fields.w(accountNo) + "@" + Fields.w(exchangeCode) + "@" + Fields.w(code) + "@" + Fields.w(systemNo) + "@" + Fields.w(orderNo) + "@" + Fields.w(buySale) + "@" + Fields.w(orderNumber) + "@" + Fields.w(filledNumber) + "@" + Fields.w(orderPrice) + "@" + Fields.w(priceType) + "@" + Fields.w(tradeType) + "@" + Fields.w(htsType) + "@" + Fields.w(FIsRiskOrder) + "@" + Fields.w(Box1) + "@" + Fields.w(cancelTime);
    }

    @Override
    public void MyReadString(String temp) {
        // A null record is ignored, leaving every field as it was.
        if (temp == null) {
            return;
        }
        // The limit -1 keeps trailing empty strings, so an empty cancelTime still takes position
        // 15.
        String[] ss = temp.split("@", -1);
        userId = Fields.s(ss, 0);
        accountNo = Fields.s(ss, 1);
        exchangeCode = Fields.s(ss, 2);
        code = Fields.s(ss, 3);
        systemNo = Fields.s(ss, 4);
        orderNo = Fields.s(ss, 5);
        buySale = Fields.s(ss, 6);
        orderNumber = Fields.s(ss, 7);
        filledNumber = Fields.s(ss, 8);
        orderPrice = Fields.s(ss, 9);
        priceType = Fields.s(ss, 10);
        tradeType = Fields.s(ss, 11);
        htsType = Fields.s(ss, 12);
        FIsRiskOrder = Fields.s(ss, 13);
        Box1 = Fields.s(ss, 14);
        // Last position, 15, matching the end of MyToString.
        cancelTime = Fields.s(ss, 15);
    }

    @Override
    public String MyPropToString() {
        // Sixteen names in the same order as the values of MyToString.
        return "userId@accountNo@exchangeCode@code@systemNo@orderNo@buySale@orderNumber@filledNumber@orderPrice@priceType@tradeType@htsType@FIsRiskOrder@Box1@cancelTime";
    }
}
