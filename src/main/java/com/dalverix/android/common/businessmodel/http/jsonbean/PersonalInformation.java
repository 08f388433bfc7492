/*
 * Holds a reply made of an int code, a text message and untyped data, with plain accessors. code
 * reads 0 until set, and data must have its runtime type checked before any cast.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Legacy app-account sign-in reply.
 */
public class PersonalInformation {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
