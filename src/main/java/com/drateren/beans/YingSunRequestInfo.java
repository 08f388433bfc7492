package com.drateren.beans;

import java.io.Serializable;

/**
 * 盈损 (止盈止损) 列表请求.
 */
public class YingSunRequestInfo implements NetParent, Serializable {
    public String userId = "";

    @Override
    public String MyToString() {
        return Fields.w(userId);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        String[] ss = temp.split("@", -1);
        userId = Fields.s(ss, 0);
    }

    @Override
    public String MyPropToString() {
        return "userId";
    }
}
