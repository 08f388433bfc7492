/*
 * Holds the four strings of a password reset: the phone, the SMS code and the new password entered
 * twice. It is Serializable with a fixed serialVersionUID, so instances can be written out and
 * read back in Java's serialized form.
 */
package com.dalverix.android.common.businessmodel.http.entity;

import java.io.Serializable;

/**
 * Password reset after SMS validation; passwords are AES-encrypted.
 */
public class PassWordValidateEntity implements Serializable {
    /**
     * Fixed at 1L, and changing it makes instances serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String phone;
    private String code;
    /**
     * Holds whatever string the caller sets, and nothing here compares it with secondPassword, so
     * any match check is left to the caller or receiver.
     */
    private String password;
    private String secondPassword;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
