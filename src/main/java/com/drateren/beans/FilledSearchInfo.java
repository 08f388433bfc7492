/*
 * Carries a fill query as two '@'-joined fields, userId then filledNo, written, read and named in
 * that order by the three methods.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 成交查询请求.
 */
public class FilledSearchInfo implements NetParent, Serializable {
    public String userId = "";
    public String filledNo = "";

    @Override
    public String MyToString() {
        return Fields.w(userId) + "@" + Fields.w(filledNo);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // A missing second field leaves filledNo "".
        String[] ss = temp.split("@", -1);
        userId = Fields.s(ss, 0);
        filledNo = Fields.s(ss, 1);
    }

    @Override
    public String MyPropToString() {
        return "userId@filledNo";
    }
}
