package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Legacy app-account sign-in; also posted on the EventBus when the sign-in state changes.
 */
public class AppLoginEntity {
    private String mobile;
    private String password;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
