package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Sign-out of the legacy app account.
 */
public class AppQuitLoginEntity {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
