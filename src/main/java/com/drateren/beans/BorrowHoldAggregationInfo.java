/*
 * Holds one aggregated securities-lending holding and turns it into an '@'-joined record of
 * twenty-one fields, positions 0 to 20, and back. MyToString, MyReadString and MyPropToString all
 * use one field order. period and the borrow, repay and short-sell hold volumes are ints, and
 * interestRate and currPrice are doubles. holdVol, canTradeVol, borrowFrozenVol, the order and
 * pending volumes, dates, guaranty and earnings stay text as received. currPrice is part of this
 * record, in the last position, unlike in the per-holding bean.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 融券持仓汇总.
 */
public class BorrowHoldAggregationInfo implements NetParent, Serializable {
    public String clientNo = "";
    public String exchangeNo = "";
    public String commodityNo = "";
    public String direct = "";
    public int period;
    public double interestRate;
    /**
     * Text here, while the per-holding bean keeps holdVol as an int, so values from the two beans
     * must be converted before they are compared.
     */
    public String holdVol = "";
    public int borrowHoldVol;
    public String canTradeVol = "";
    public int canRepayVol;
    public String borrowFrozenVol = "";
    public int shortSellHoldVol;
    public String shortSellOrderVol = "";
    public String T0PendingVol = "";
    public String T1PendingVol = "";
    public String openDate = "";
    public String expiryDate = "";
    public String cashGuaranty = "";
    public String yHoldEarnings = "";
    public String totalEarnings = "";
    public double currPrice;

    @Override
    public String MyToString() {
        return Fields.w(clientNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(commodityNo) + "@" + Fields.w(direct) + "@" + Fields.w(period) + "@" + Fields.w(interestRate) + "@" + Fields.w(holdVol) + "@" + Fields.w(borrowHoldVol) + "@" + Fields.w(canTradeVol) + "@" + Fields.w(canRepayVol) + "@" + Fields.w(borrowFrozenVol) + "@" + Fields.w(shortSellHoldVol) + "@" + Fields.w(shortSellOrderVol) + "@" + Fields.w(T0PendingVol) + "@" + Fields.w(T1PendingVol) + "@" + Fields.w(openDate) + "@" + Fields.w(expiryDate) + "@" + Fields.w(cashGuaranty) + "@" + Fields.w(yHoldEarnings) + "@" + Fields.w(totalEarnings) + "@" + Fields.w(currPrice);
    }

    @Override
    public void MyReadString(String temp) {
        // A null record leaves every field unchanged.
        if (temp == null) {
            return;
        }
        // The limit -1 keeps empty trailing fields, so positions after an empty value stay
        // aligned.
        String[] ss = temp.split("@", -1);
        clientNo = Fields.s(ss, 0);
        exchangeNo = Fields.s(ss, 1);
        commodityNo = Fields.s(ss, 2);
        direct = Fields.s(ss, 3);
        // Positions 4 and 5 are the only numbers before the volumes: period is read as an int and
        // interestRate as a double.
        period = Fields.i(ss, 4);
        interestRate = Fields.d(ss, 5);
        holdVol = Fields.s(ss, 6);
        borrowHoldVol = Fields.i(ss, 7);
        canTradeVol = Fields.s(ss, 8);
        canRepayVol = Fields.i(ss, 9);
        borrowFrozenVol = Fields.s(ss, 10);
        shortSellHoldVol = Fields.i(ss, 11);
        shortSellOrderVol = Fields.s(ss, 12);
        T0PendingVol = Fields.s(ss, 13);
        T1PendingVol = Fields.s(ss, 14);
        openDate = Fields.s(ss, 15);
        expiryDate = Fields.s(ss, 16);
        cashGuaranty = Fields.s(ss, 17);
        yHoldEarnings = Fields.s(ss, 18);
        totalEarnings = Fields.s(ss, 19);
        // Last position, 20; the writing order in MyToString also ends with currPrice, so the two
        // methods agree.
        currPrice = Fields.d(ss, 20);
    }

    @Override
    public String MyPropToString() {
        // Twenty-one names in the same order as MyToString and MyReadString; inserting a field
        // means adding it to all three at the same place.
        return "clientNo@exchangeNo@commodityNo@direct@period@interestRate@holdVol@borrowHoldVol@canTradeVol@canRepayVol@borrowFrozenVol@shortSellHoldVol@shortSellOrderVol@T0PendingVol@T1PendingVol@openDate@expiryDate@cashGuaranty@yHoldEarnings@totalEarnings@currPrice";
    }
}
