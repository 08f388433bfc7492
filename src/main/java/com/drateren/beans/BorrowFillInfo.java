/*
 * Holds one securities-lending fill and turns it into an '@'-joined record of twelve fields and
 * back. Positions 0 to 11 are shared by MyToString, MyReadString and MyPropToString; interestRate
 * and breakMoney are read as doubles and matchVol as an int. commodityName lives on the object but
 * is in none of the three methods. The copy constructor writes the record out and parses it back
 * into the new object, then copies commodityName by hand.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 融券成交. commodityName is local only.
 */
public class BorrowFillInfo implements NetParent, Serializable {
    public String matchNo = "";
    public String exchangeNo = "";
    public String commodityNo = "";
    /**
     * Neither written nor read by the record methods, so MyReadString never overwrites it.
     */
    public String commodityName = "";
    public String direct = "";
    public String offSet = "";
    public String role = "";
    public String period = "";
    public double interestRate;
    public int matchVol;
    public String matchTime = "";
    public double breakMoney;
    public String fee = "";

    @Override
    public String MyToString() {
        return Fields.w(matchNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(commodityNo) + "@" + Fields.w(direct) + "@" + Fields.w(offSet) + "@" + Fields.w(role) + "@" + Fields.w(period) + "@" + Fields.w(interestRate) + "@" + Fields.w(matchVol) + "@" + Fields.w(matchTime) + "@" + Fields.w(breakMoney) + "@" + Fields.w(fee);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        String[] ss = temp.split("@", -1);
        matchNo = Fields.s(ss, 0);
        exchangeNo = Fields.s(ss, 1);
        commodityNo = Fields.s(ss, 2);
        direct = Fields.s(ss, 3);
        offSet = Fields.s(ss, 4);
        role = Fields.s(ss, 5);
        period = Fields.s(ss, 6);
        interestRate = Fields.d(ss, 7);
        matchVol = Fields.i(ss, 8);
        matchTime = Fields.s(ss, 9);
        breakMoney = Fields.d(ss, 10);
        fee = Fields.s(ss, 11);
    }

    @Override
    public String MyPropToString() {
        return "matchNo@exchangeNo@commodityNo@direct@offSet@role@period@interestRate@matchVol@matchTime@breakMoney@fee";
    }

    /**
     * Declared because adding the copy constructor removes Java's implicit no-argument one.
     */
    public BorrowFillInfo() {
    }

    /** A copy of other (for merging fills into a total without changing the fill itself). */
    public BorrowFillInfo(BorrowFillInfo other) {
        // The copy goes through the text record, so only fields that MyToString writes and
        // MyReadString reads are carried over.
        MyReadString(other.MyToString());
        // commodityName is not in the record, so without this line the copy would keep the empty
        // default.
        commodityName = other.commodityName;
    }
}
