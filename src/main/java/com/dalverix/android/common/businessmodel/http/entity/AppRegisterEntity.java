/*
 * Carries a registration request as five strings: phone, username, code, registerType and
 * clientType. The accessors copy them without checks, so any value stays exactly as it was set,
 * null included.
 */
package com.dalverix.android.common.businessmodel.http.entity;

/**
 * App-account registration by SMS code.
 */
public class AppRegisterEntity {
    private String phone;
    private String username;
    private String code;
    private String registerType;
    private String clientType;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
