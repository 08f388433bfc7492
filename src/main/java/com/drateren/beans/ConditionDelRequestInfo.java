/*
 * Carries a condition-order delete request as two '@'-joined fields, conditionNo then frontId;
 * MyToString, MyReadString and MyPropToString must keep that same order.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 条件单删除请求.
 */
public class ConditionDelRequestInfo implements NetParent, Serializable {
    public String conditionNo = "";
    public String frontId = "";

    @Override
    public String MyToString() {
        return Fields.w(conditionNo) + "@" + Fields.w(frontId);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // Limit -1 keeps empty fields, so "@x" reads conditionNo "" and frontId "x".
        String[] ss = temp.split("@", -1);
        conditionNo = Fields.s(ss, 0);
        frontId = Fields.s(ss, 1);
    }

    @Override
    public String MyPropToString() {
        return "conditionNo@frontId";
    }
}
