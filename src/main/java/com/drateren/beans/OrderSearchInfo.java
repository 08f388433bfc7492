/*
 * A two-field request, userId then accountNo, written as one '@'-joined string and read back by
 * splitting on '@' with limit -1 into the same two slots.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 委托查询请求.
 */
public class OrderSearchInfo implements NetParent, Serializable {
    public String userId = "";
    public String accountNo = "";

    @Override
    public String MyToString() {
        return Fields.w(userId) + "@" + Fields.w(accountNo);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        String[] ss = temp.split("@", -1);
        userId = Fields.s(ss, 0);
        accountNo = Fields.s(ss, 1);
    }

    @Override
    public String MyPropToString() {
        return "userId@accountNo";
    }
}
