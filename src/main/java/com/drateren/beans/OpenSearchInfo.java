/*
 * Carries a single accountNo as the whole line; reading takes the text up to the first '@', so
 * "A1@x" gives "A1".
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 开仓明细查询请求.
 */
public class OpenSearchInfo implements NetParent, Serializable {
    public String accountNo = "";

    @Override
    public String MyToString() {
        return Fields.w(accountNo);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        String[] ss = temp.split("@", -1);
        accountNo = Fields.s(ss, 0);
    }

    @Override
    public String MyPropToString() {
        return "accountNo";
    }
}
