/*
 * Holds one securities-lending repayment confirmation and turns it into an '@'-joined record of
 * seventeen fields, positions 0 to 16, and back. MyToString, MyReadString and MyPropToString share
 * that order. Here commodityName is part of the record, at position 6, unlike in the fill, holding
 * and status beans. period and orderVol are ints and interestRate a double. canTradeVol, status
 * and the dates stay text.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 融券收回确认.
 */
public class BorrowRepayConfirmInfo implements NetParent, Serializable {
    public String accountNo = "";
    public String clientNo = "";
    public String systemNo = "";
    public String orderNo = "";
    public String exchangeNo = "";
    public String commodityNo = "";
    /**
     * Written and read at position 6, so every MyReadString overwrites it with the parsed value.
     */
    public String commodityName = "";
    public String direct = "";
    public String offset = "";
    public int period;
    public double interestRate;
    public int orderVol;
    /**
     * Text at position 12, while orderVol just before it is an int.
     */
    public String canTradeVol = "";
    public String status = "";
    public String openDate = "";
    public String expiryDate = "";
    public String convertSellTime = "";

    @Override
    public String MyToString() {
        return Fields.w(accountNo) + "@" + Fields.w(clientNo) + "@" + Fields.w(systemNo) + "@" + Fields.w(orderNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(commodityNo) + "@" + Fields.w(commodityName) + "@" + Fields.w(direct) + "@" + Fields.w(offset) + "@" + Fields.w(period) + "@" + Fields.w(interestRate) + "@" + Fields.w(orderVol) + "@" + Fields.w(canTradeVol) + "@" + Fields.w(status) + "@" + Fields.w(openDate) + "@" + Fields.w(expiryDate) + "@" + Fields.w(convertSellTime);
    }

    @Override
    public void MyReadString(String temp) {
        // A null record leaves every field unchanged.
        if (temp == null) {
            return;
        }
        // The limit -1 keeps empty trailing fields such as convertSellTime as their own positions.
        String[] ss = temp.split("@", -1);
        accountNo = Fields.s(ss, 0);
        clientNo = Fields.s(ss, 1);
        systemNo = Fields.s(ss, 2);
        orderNo = Fields.s(ss, 3);
        exchangeNo = Fields.s(ss, 4);
        commodityNo = Fields.s(ss, 5);
        commodityName = Fields.s(ss, 6);
        direct = Fields.s(ss, 7);
        offset = Fields.s(ss, 8);
        period = Fields.i(ss, 9);
        // Positions 9 to 11 are the numeric fields: period as int, interestRate as double,
        // orderVol as int.
        interestRate = Fields.d(ss, 10);
        orderVol = Fields.i(ss, 11);
        canTradeVol = Fields.s(ss, 12);
        status = Fields.s(ss, 13);
        openDate = Fields.s(ss, 14);
        expiryDate = Fields.s(ss, 15);
        convertSellTime = Fields.s(ss, 16);
    }

    @Override
    public String MyPropToString() {
        // Seventeen names, including commodityName, in the order MyToString writes the values.
        return "accountNo@clientNo@systemNo@orderNo@exchangeNo@commodityNo@commodityName@direct@offset@period@interestRate@orderVol@canTradeVol@status@openDate@expiryDate@convertSellTime";
    }
}
