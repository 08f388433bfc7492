/*
 * Holds one securities-lending cancel or modify request and turns it into an '@'-joined text
 * record and back through the three NetParent methods. MyToString writes all eighteen fields in a
 * fixed order. MyReadString reads each field from the same position, and MyPropToString lists the
 * names in that order, so a change to one of the three must be made in all of them. Every field
 * except dotNum is text, and text fields start as empty strings rather than null.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 融券撤单 / 改单.
 */
public class BorrowCancelInfo implements NetParent, Serializable {
    public String accountNo = "";
    public String clientNo = "";
    public String systemNo = "";
    public String orderNo = "";
    public String exchangeNo = "";
    public String exchangeCode = "";
    public String commodityNo = "";
    public String code = "";
    public String buySale = "";
    public String addReduce = "";
    public String orderNumber = "";
    public String filledNumber = "";
    public String orderPrice = "";
    public String filledPrice = "";
    /**
     * The only non-text field: it is written at position 14 and read back with Fields.i rather
     * than Fields.s.
     */
    public int dotNum;
    public String modifyVol = "";
    public String modifyInterestRate = "";
    public String modifyPeriod = "";

    @Override
    public String MyToString() {
        return Fields.w(accountNo) + "@" + Fields.w(clientNo) + "@" + Fields.w(systemNo) + "@" + Fields.w(orderNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(exchangeCode) + "@" + Fields.w(commodityNo) + "@" + Fields.w(code) + "@" + Fields.w(buySale) + "@" + Fields.w(addReduce) + "@" + Fields.w(orderNumber) + "@" + Fields.w(filledNumber) + "@" + Fields.w(orderPrice) + "@" + Fields.w(filledPrice) + "@" + Fields.w(dotNum) + "@" + Fields.w(modifyVol) + "@" + Fields.w(modifyInterestRate) + "@" + Fields.w(modifyPeriod);
    }

    @Override
    public void MyReadString(String temp) {
        // A null record is ignored, so every field keeps the value it had before; nothing is reset
        // to empty.
        if (temp == null) {
            return;
        }
        // The limit -1 keeps trailing empty strings, so a record ending in '@@' still gives an
        // array slot for each position; without it, empty fields at the end would drop out of the
        // array.
        String[] ss = temp.split("@", -1);
        accountNo = Fields.s(ss, 0);
        clientNo = Fields.s(ss, 1);
        systemNo = Fields.s(ss, 2);
        orderNo = Fields.s(ss, 3);
        exchangeNo = Fields.s(ss, 4);
        exchangeCode = Fields.s(ss, 5);
        commodityNo = Fields.s(ss, 6);
        code = Fields.s(ss, 7);
        buySale = Fields.s(ss, 8);
        addReduce = Fields.s(ss, 9);
        orderNumber = Fields.s(ss, 10);
        filledNumber = Fields.s(ss, 11);
        orderPrice = Fields.s(ss, 12);
        filledPrice = Fields.s(ss, 13);
        // Position 14 sits between filledPrice and modifyVol, which matches the writing order in
        // MyToString; moving either call would shift every later field.
        dotNum = Fields.i(ss, 14);
        modifyVol = Fields.s(ss, 15);
        modifyInterestRate = Fields.s(ss, 16);
        modifyPeriod = Fields.s(ss, 17);
    }

    @Override
    public String MyPropToString() {
        // Same eighteen names in the same order as the values of MyToString, e.g. the fifteenth
        // name, dotNum, labels position 14.
        return "accountNo@clientNo@systemNo@orderNo@exchangeNo@exchangeCode@commodityNo@code@buySale@addReduce@orderNumber@filledNumber@orderPrice@filledPrice@dotNum@modifyVol@modifyInterestRate@modifyPeriod";
    }
}
