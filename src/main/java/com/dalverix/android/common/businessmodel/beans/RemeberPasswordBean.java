package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * A trade password remembered on the device for a while: type (F, S, M), account, password and the login time.
 */
public class RemeberPasswordBean implements Serializable {
    public String type;
    public String account;
    public String password;
    public long loginTime;

    public RemeberPasswordBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

}
