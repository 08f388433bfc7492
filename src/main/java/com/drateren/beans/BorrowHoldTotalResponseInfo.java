/*
 * Holds one securities-lending holding as returned in a response and turns it into an '@'-joined
 * record of fifteen fields, positions 0 to 14, and back. MyToString, MyReadString and
 * MyPropToString share that order. It is the shortest holding form here, with no frozen, repay or
 * short-sell volumes. period, holdVol and canTradeVol are ints, interestRate and cashGuaranty are
 * doubles, and the rest stay text.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 融券持仓应答.
 */
public class BorrowHoldTotalResponseInfo implements NetParent, Serializable {
    public String clientNo = "";
    public String exchangeNo = "";
    public String commodityNo = "";
    public String direct = "";
    public int period;
    public double interestRate;
    /**
     * The two ints at positions 6 and 7 follow interestRate at 5; the pending volumes after them
     * are kept as text.
     */
    public int holdVol;
    public int canTradeVol;
    public String T0PendingVol = "";
    public String T1PendingVol = "";
    public String openDate = "";
    public String expiryDate = "";
    /**
     * Read as a double at position 12, between expiryDate and yHoldEarnings.
     */
    public double cashGuaranty;
    public String yHoldEarnings = "";
    public String totalEarnings = "";

    @Override
    public String MyToString() {
        return Fields.w(clientNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(commodityNo) + "@" + Fields.w(direct) + "@" + Fields.w(period) + "@" + Fields.w(interestRate) + "@" + Fields.w(holdVol) + "@" + Fields.w(canTradeVol) + "@" + Fields.w(T0PendingVol) + "@" + Fields.w(T1PendingVol) + "@" + Fields.w(openDate) + "@" + Fields.w(expiryDate) + "@" + Fields.w(cashGuaranty) + "@" + Fields.w(yHoldEarnings) + "@" + Fields.w(totalEarnings);
    }

    @Override
    public void MyReadString(String temp) {
        // A null record is ignored and every field keeps its current value.
        if (temp == null) {
            return;
        }
        // The limit -1 keeps empty trailing fields, so yHoldEarnings and totalEarnings still get
        // positions 13 and 14 when they are empty.
        String[] ss = temp.split("@", -1);
        clientNo = Fields.s(ss, 0);
        exchangeNo = Fields.s(ss, 1);
        commodityNo = Fields.s(ss, 2);
        direct = Fields.s(ss, 3);
        period = Fields.i(ss, 4);
        interestRate = Fields.d(ss, 5);
        holdVol = Fields.i(ss, 6);
        canTradeVol = Fields.i(ss, 7);
        T0PendingVol = Fields.s(ss, 8);
        T1PendingVol = Fields.s(ss, 9);
        openDate = Fields.s(ss, 10);
        expiryDate = Fields.s(ss, 11);
        cashGuaranty = Fields.d(ss, 12);
        yHoldEarnings = Fields.s(ss, 13);
        totalEarnings = Fields.s(ss, 14);
    }

    @Override
    public String MyPropToString() {
        // Fifteen names in the order MyToString writes the values.
        return "clientNo@exchangeNo@commodityNo@direct@period@interestRate@holdVol@canTradeVol@T0PendingVol@T1PendingVol@openDate@expiryDate@cashGuaranty@yHoldEarnings@totalEarnings";
    }
}
