/*
 * Holds one securities-lending holding for display and turns it into an '@'-joined record of
 * twenty-five fields, positions 0 to 24, and back. MyToString, MyReadString and MyPropToString
 * share this order. commodityName and currPrice sit on the object but appear in none of the three,
 * so they must be filled separately, and a parsed record leaves them as they were. holdVol,
 * canTradeVol, canRepayVol and detailCanRepayVol are ints, unlike some of the same volumes in the
 * aggregated bean. cashGuaranty and occupyCashDeposit are doubles.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 融券持仓 (界面用). commodityName and currPrice are local only.
 */
public class BorrowHoldInfo implements NetParent, Serializable {
    public String clientNo = "";
    public String exchangeNo = "";
    public String commodityNo = "";
    public String contractNo = "";
    /**
     * Not in the record, so MyReadString leaves whatever value was set before.
     */
    public String commodityName = "";
    public String direct = "";
    public int period;
    public double interestRate;
    public int holdVol;
    public int borrowHoldVol;
    public int canTradeVol;
    public int canRepayVol;
    /**
     * Written at position 11, right after canRepayVol. The aggregated bean has no such slot, so
     * records of the two beans do not line up position for position.
     */
    public int detailCanRepayVol;
    public String borrowFrozenVol = "";
    public int shortSellHoldVol;
    public String shortSellOrderVol = "";
    public String T0PendingVol = "";
    public String T1PendingVol = "";
    public String openDate = "";
    public String expiryDate = "";
    public String matchTime = "";
    public String matchVol = "";
    public double cashGuaranty;
    public double occupyCashDeposit;
    public String yHoldEarnings = "";
    public String totalEarnings = "";
    /**
     * Not in the record: MyToString ends with totalEarnings, so a price set here is lost when
     * another object is rebuilt from this one's text.
     */
    public double currPrice;

    @Override
    public String MyToString() {
        // contractNo at position 3 pushes direct and every later field one place further than in
        // the aggregated bean.
        return Fields.w(clientNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(commodityNo) + "@" + Fields.w(contractNo) + "@" + Fields.w(direct) + "@" + Fields.w(period) + "@" + Fields.w(interestRate) + "@" + Fields.w(holdVol) + "@" + Fields.w(borrowHoldVol) + "@" + Fields.w(canTradeVol) + "@" + Fields.w(canRepayVol) + "@" + Fields.w(detailCanRepayVol) + "@" + Fields.w(borrowFrozenVol) + "@" + Fields.w(shortSellHoldVol) + "@" + Fields.w(shortSellOrderVol) + "@" + Fields.w(T0PendingVol) + "@" + Fields.w(T1PendingVol) + "@" + Fields.w(openDate) + "@" + Fields.w(expiryDate) + "@" + Fields.w(matchTime) + "@" + Fields.w(matchVol) + "@" + Fields.w(cashGuaranty) + "@" + Fields.w(occupyCashDeposit) + "@" + Fields.w(yHoldEarnings) + "@" + Fields.w(totalEarnings);
    }

    @Override
    public void MyReadString(String temp) {
        // A null record leaves every field unchanged.
        if (temp == null) {
            return;
        }
        // The limit -1 keeps trailing empty strings, so empty values at the end still hold their
        // positions.
        String[] ss = temp.split("@", -1);
        clientNo = Fields.s(ss, 0);
        exchangeNo = Fields.s(ss, 1);
        commodityNo = Fields.s(ss, 2);
        contractNo = Fields.s(ss, 3);
        direct = Fields.s(ss, 4);
        period = Fields.i(ss, 5);
        interestRate = Fields.d(ss, 6);
        // Positions 7 to 11 are all read as ints, holdVol through detailCanRepayVol, in the order
        // MyToString writes them.
        holdVol = Fields.i(ss, 7);
        borrowHoldVol = Fields.i(ss, 8);
        canTradeVol = Fields.i(ss, 9);
        canRepayVol = Fields.i(ss, 10);
        detailCanRepayVol = Fields.i(ss, 11);
        borrowFrozenVol = Fields.s(ss, 12);
        shortSellHoldVol = Fields.i(ss, 13);
        shortSellOrderVol = Fields.s(ss, 14);
        T0PendingVol = Fields.s(ss, 15);
        T1PendingVol = Fields.s(ss, 16);
        openDate = Fields.s(ss, 17);
        expiryDate = Fields.s(ss, 18);
        matchTime = Fields.s(ss, 19);
        matchVol = Fields.s(ss, 20);
        // The two doubles sit at positions 21 and 22, after the text matchVol at 20.
        cashGuaranty = Fields.d(ss, 21);
        occupyCashDeposit = Fields.d(ss, 22);
        yHoldEarnings = Fields.s(ss, 23);
        totalEarnings = Fields.s(ss, 24);
    }

    @Override
    public String MyPropToString() {
        // Twenty-five names, with no entry for commodityName or currPrice, because those two are
        // not in the record.
        return "clientNo@exchangeNo@commodityNo@contractNo@direct@period@interestRate@holdVol@borrowHoldVol@canTradeVol@canRepayVol@detailCanRepayVol@borrowFrozenVol@shortSellHoldVol@shortSellOrderVol@T0PendingVol@T1PendingVol@openDate@expiryDate@matchTime@matchVol@cashGuaranty@occupyCashDeposit@yHoldEarnings@totalEarnings";
    }
}
