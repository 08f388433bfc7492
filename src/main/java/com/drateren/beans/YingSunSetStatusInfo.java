/*
 * Holds a seven-field status record as an '@'-separated line. MyToString writes the fields in
 * order, MyReadString assigns them back by position, and MyPropToString lists the names in that
 * order, so all three change together.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 盈损设置状态 (界面用).
 */
public class YingSunSetStatusInfo implements NetParent, Serializable {
    public String yingsunNo = "";
    public String exchangeNo = "";
    public String contractNo = "";
    public String contractName = "";
    public String status = "";
    public String statusCHS = "";
    /**
     * isModify is the only int field and starts at 0, not empty like the strings. It is written
     * and read at position 6, the last.
     */
    public int isModify;

    @Override
    public String MyToString() {
        return Fields.w(yingsunNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(contractNo) + "@" + Fields.w(contractName) + "@" + Fields.w(status) + "@" + Fields.w(statusCHS) + "@" + Fields.w(isModify);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        String[] ss = temp.split("@", -1);
        yingsunNo = Fields.s(ss, 0);
        exchangeNo = Fields.s(ss, 1);
        contractNo = Fields.s(ss, 2);
        contractName = Fields.s(ss, 3);
        status = Fields.s(ss, 4);
        statusCHS = Fields.s(ss, 5);
        isModify = Fields.i(ss, 6);
    }

    @Override
    public String MyPropToString() {
        return "yingsunNo@exchangeNo@contractNo@contractName@status@statusCHS@isModify";
    }
}
