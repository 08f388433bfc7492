/*
 * Carries a securities-lending order change as five '@'-joined strings: clientNo, systemNo, then
 * modifyVol, modifyInterestRate and modifyPeriod, in the same order for writing, reading and
 * naming.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 融券改单请求.
 */
public class LoanModiyInfo implements NetParent, Serializable {
    public String clientNo = "";
    public String systemNo = "";
    /**
     * The change values are text, and nothing here checks that they are numbers; an empty value
     * goes out as an empty field.
     */
    public String modifyVol = "";
    public String modifyInterestRate = "";
    public String modifyPeriod = "";

    @Override
    public String MyToString() {
        return Fields.w(clientNo) + "@" + Fields.w(systemNo) + "@" + Fields.w(modifyVol) + "@" + Fields.w(modifyInterestRate) + "@" + Fields.w(modifyPeriod);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        String[] ss = temp.split("@", -1);
        clientNo = Fields.s(ss, 0);
        systemNo = Fields.s(ss, 1);
        modifyVol = Fields.s(ss, 2);
        modifyInterestRate = Fields.s(ss, 3);
        modifyPeriod = Fields.s(ss, 4);
    }

    @Override
    public String MyPropToString() {
        return "clientNo@systemNo@modifyVol@modifyInterestRate@modifyPeriod";
    }
}
