/*
 * Holds a reply's status code, message and data. data is a single string, and code is a primitive
 * int, so it reads 0 until it is set.
 */
package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Reply of the feedback upload.
 */
public class BaseEntity {
    private int code;
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
