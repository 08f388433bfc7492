package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Legacy favourites of a login id.
 */
public class GetServerMychooseEntity {
    private String loginId;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
