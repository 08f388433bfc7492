/*
 * Carries a password set or change. The two-argument constructor leaves oldPassword null, and the
 * three-argument one fills all three fields.
 */
package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Password set (new twice) or change (old, new twice); AES-encrypted by the caller.
 */
public class PasswordEntity {
    /**
     * Null for a first-time set, so anything reading it must treat null as no old password.
     */
    private String oldPassword;
    private String password;
    private String secondPassword;

    public PasswordEntity(String password, String secondPassword) {
        this.password = password;
        this.secondPassword = secondPassword;
    }

    /**
     * The arguments run old, new, then confirmation, so swapping the first two would send the new
     * password as the old one.
     */
    public PasswordEntity(String oldPassword, String password, String secondPassword) {
        this.oldPassword = oldPassword;
        this.password = password;
        this.secondPassword = secondPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecondPassword() {
        return secondPassword;
    }

    public void setSecondPassword(String secondPassword) {
        this.secondPassword = secondPassword;
    }
}
