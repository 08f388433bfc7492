/*
 * Holds one login-history entry as three '@'-joined strings, IpPort, LoginType and loginTime, in
 * the same order for writing, reading and naming.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 登录历史 IP 记录.
 */
public class LoginHistoryIpInfo implements NetParent, Serializable {
    public String IpPort = "";
    public String LoginType = "";
    public String loginTime = "";

    @Override
    public String MyToString() {
        return Fields.w(IpPort) + "@" + Fields.w(LoginType) + "@" + Fields.w(loginTime);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // IpPort is one field and is not split into address and port here; a value containing '@'
        // would shift LoginType and loginTime.
        String[] ss = temp.split("@", -1);
        IpPort = Fields.s(ss, 0);
        LoginType = Fields.s(ss, 1);
        loginTime = Fields.s(ss, 2);
    }

    @Override
    public String MyPropToString() {
        return "IpPort@LoginType@loginTime";
    }
}
