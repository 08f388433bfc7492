/*
 * Holds three text fields and turns them into one '@'-joined line and back by position, with
 * MyPropToString naming the fields in that same order.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 会员账户登录应答.
 */
public class MemberLoginResponseInfo implements NetParent, Serializable {
    public String clientNo = "";
    public String clientPwd = "";
    public String clientType = "";

    @Override
    public String MyToString() {
        return Fields.w(clientNo) + "@" + Fields.w(clientPwd) + "@" + Fields.w(clientType);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // The -1 limit keeps trailing empty values, so "n@@" splits into three entries and both
        // later fields are read as empty.
        String[] ss = temp.split("@", -1);
        clientNo = Fields.s(ss, 0);
        clientPwd = Fields.s(ss, 1);
        clientType = Fields.s(ss, 2);
    }

    @Override
    public String MyPropToString() {
        return "clientNo@clientPwd@clientType";
    }
}
