/*
 * Carries a trade login request as five '@'-joined strings (userId, userPwd, userType,
 * computerName, macAddress), in one order for writing, reading and naming.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 交易登录请求.
 */
public class LoginInfo implements NetParent, Serializable {
    public String userId = "";
    public String userPwd = "";
    public String userType = "";
    public String computerName = "";
    public String macAddress = "";

    @Override
    public String MyToString() {
        // userPwd is written into the record as it stands, with no encoding in this class; a
        // password containing '@' would shift the later fields when read back.
        return Fields.w(userId) + "@" + Fields.w(userPwd) + "@" + Fields.w(userType) + "@" + Fields.w(computerName) + "@" + Fields.w(macAddress);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        String[] ss = temp.split("@", -1);
        userId = Fields.s(ss, 0);
        userPwd = Fields.s(ss, 1);
        userType = Fields.s(ss, 2);
        computerName = Fields.s(ss, 3);
        macAddress = Fields.s(ss, 4);
    }

    @Override
    public String MyPropToString() {
        return "userId@userPwd@userType@computerName@macAddress";
    }
}
