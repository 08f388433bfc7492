/*
 * Holds a client's futures fee entry as five '@'-joined strings (commodityNo, bFee, dFee,
 * currencyNo, modifyDate), kept in that order by the write, read and name methods.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 期货客户手续费.
 */
public class FuturesClientFeeInfo implements NetParent, Serializable {
    public String commodityNo = "";
    public String bFee = "";
    public String dFee = "";
    public String currencyNo = "";
    public String modifyDate = "";

    @Override
    public String MyToString() {
        return Fields.w(commodityNo) + "@" + Fields.w(bFee) + "@" + Fields.w(dFee) + "@" + Fields.w(currencyNo) + "@" + Fields.w(modifyDate);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // Fee values stay as text and nothing here parses them, so "1.5" and "1.50" are kept
        // exactly as sent. Missing trailing fields read as "".
        String[] ss = temp.split("@", -1);
        commodityNo = Fields.s(ss, 0);
        bFee = Fields.s(ss, 1);
        dFee = Fields.s(ss, 2);
        currencyNo = Fields.s(ss, 3);
        modifyDate = Fields.s(ss, 4);
    }

    @Override
    public String MyPropToString() {
        return "commodityNo@bFee@dFee@currencyNo@modifyDate";
    }
}
