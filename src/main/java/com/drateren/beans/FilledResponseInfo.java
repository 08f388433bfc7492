/*
 * Holds one fill record of 39 '@'-joined fields and converts it to and from that text. MyToString
 * writes the fields in a fixed order, MyReadString reads them back by the same indexes, and
 * MyPropToString lists their names in that order, so a field added or moved must change at the
 * same index in all three. Every field is kept as verbatim text except dotNum, the last, which is
 * parsed as an int. MyReadStringForTotal parses total-list records with the same layout.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 成交回报 / 成交列表记录.
 */
public class FilledResponseInfo implements NetParent, Serializable {
    public String userId = "";
    public String accountNo = "";
    public String clientNo = "";
    public String filledNo = "";
    public String systemNo = "";
    public String localNo = "";
    public String localSystemCode = "";
    public String systemCode = "";
    public String exchangeCode = "";
    public String code = "";
    public String contractNo = "";
    public String exchangeNo = "";
    public String contractName = "";
    public String commodityType = "";
    public String currencyNo = "";
    public String buySale = "";
    public String addReduce = "";
    public String filledNumber = "";
    public String filledPrice = "";
    public String orderNumber = "";
    public String orderPrice = "";
    public String triggerPrice = "";
    public String priceType = "";
    public String tradeType = "";
    public String validDate = "";
    public String htsType = "";
    public String orderState = "";
    public String filledDate = "";
    public String filledTime = "";
    public String commsion = "";
    public String currencyRate = "";
    public String todayCanUse = "";
    public String FIsRiskOrder = "";
    public String strategyId = "";
    public String type = "";
    public String infoT = "";
    public String tjSequence = "";
    public String tjStatus = "";
    /**
     * The only numeric field: it is written with String.valueOf, so 0 goes out as "0". It is read
     * with Fields.i, so "2.0" comes back as 2 and text that is not a number as 0.
     */
    public int dotNum;

    @Override
    public String MyToString() {
        // Each value goes through Fields.w, so a null field is written as an empty slot and the
        // count stays at 39; a value containing '@' would split into extra fields and shift every
        // later index on reading.
        return Fields.w(userId) + "@" + Fields.w(accountNo) + "@" + Fields.w(clientNo) + "@" + Fields.w(filledNo) + "@" + Fields.w(systemNo) + "@" + Fields.w(localNo) + "@" + Fields.w(localSystemCode) + "@" + Fields.w(systemCode) + "@" + Fields.w(exchangeCode) + "@" + Fields.w(code) + "@" + Fields.w(contractNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(contractName) + "@" + Fields.w(commodityType) + "@" + Fields.w(currencyNo) + "@" + Fields.w(buySale) + "@" + Fields.w(addReduce) + "@" + Fields.w(filledNumber) + "@" + Fields.w(filledPrice) + "@" + Fields.w(orderNumber) + "@" + Fields.w(orderPrice) + "@" + Fields.w(triggerPrice) + "@" + Fields.w(priceType) + "@" + Fields.w(tradeType) + "@" + Fields.w(validDate) + "@" + Fields.w(htsType) + "@" + Fields.w(orderState) + "@" + Fields.w(filledDate) + "@" + Fields.w(filledTime) + "@" + Fields.w(commsion) + "@" + Fields.w(currencyRate) + "@" + Fields.w(todayCanUse) + "@" + Fields.w(FIsRiskOrder) + "@" + Fields.w(strategyId) + "@" + Fields.w(type) + "@" + Fields.w(infoT) + "@" + Fields.w(tjSequence) + "@" + Fields.w(tjStatus) + "@" + Fields.w(dotNum);
    }

    @Override
    public void MyReadString(String temp) {
        // A null record leaves every field as it was; any other input overwrites all 39 fields.
        if (temp == null) {
            return;
        }
        // Limit -1 keeps trailing empty fields. A record shorter than 39 fields sets the missing
        // ones to "" (and dotNum to 0) instead of keeping earlier values, because Fields.s returns
        // "" for an index past the end.
        String[] ss = temp.split("@", -1);
        userId = Fields.s(ss, 0);
        accountNo = Fields.s(ss, 1);
        clientNo = Fields.s(ss, 2);
        filledNo = Fields.s(ss, 3);
        systemNo = Fields.s(ss, 4);
        localNo = Fields.s(ss, 5);
        localSystemCode = Fields.s(ss, 6);
        systemCode = Fields.s(ss, 7);
        exchangeCode = Fields.s(ss, 8);
        code = Fields.s(ss, 9);
        contractNo = Fields.s(ss, 10);
        exchangeNo = Fields.s(ss, 11);
        contractName = Fields.s(ss, 12);
        commodityType = Fields.s(ss, 13);
        currencyNo = Fields.s(ss, 14);
        buySale = Fields.s(ss, 15);
        addReduce = Fields.s(ss, 16);
        filledNumber = Fields.s(ss, 17);
        filledPrice = Fields.s(ss, 18);
        orderNumber = Fields.s(ss, 19);
        orderPrice = Fields.s(ss, 20);
        triggerPrice = Fields.s(ss, 21);
        priceType = Fields.s(ss, 22);
        tradeType = Fields.s(ss, 23);
        validDate = Fields.s(ss, 24);
        htsType = Fields.s(ss, 25);
        orderState = Fields.s(ss, 26);
        filledDate = Fields.s(ss, 27);
        filledTime = Fields.s(ss, 28);
        commsion = Fields.s(ss, 29);
        currencyRate = Fields.s(ss, 30);
        todayCanUse = Fields.s(ss, 31);
        FIsRiskOrder = Fields.s(ss, 32);
        strategyId = Fields.s(ss, 33);
        type = Fields.s(ss, 34);
        infoT = Fields.s(ss, 35);
        tjSequence = Fields.s(ss, 36);
        tjStatus = Fields.s(ss, 37);
        // Example: a last field of "3" gives 3, "3.9" gives 3 through the double fallback, and an
        // empty one gives 0.
        dotNum = Fields.i(ss, 38);
    }

    @Override
    public String MyPropToString() {
        // Names follow the same order as MyToString, so index n of a record matches name n here.
        return "userId@accountNo@clientNo@filledNo@systemNo@localNo@localSystemCode@systemCode@exchangeCode@code@contractNo@exchangeNo@contractName@commodityType@currencyNo@buySale@addReduce@filledNumber@filledPrice@orderNumber@orderPrice@triggerPrice@priceType@tradeType@validDate@htsType@orderState@filledDate@filledTime@commsion@currencyRate@todayCanUse@FIsRiskOrder@strategyId@type@infoT@tjSequence@tjStatus@dotNum";
    }

    /** 成交汇总记录: the same fields, read by MyReadString; kept separate for the total list. */
    public void MyReadStringForTotal(String temp) {
        // Any change to the fill layout in MyReadString applies to total records too.
        MyReadString(temp);
    }
}
