package com.dalverix.android.common.businessmodel.http.jsonbean;

import com.google.gson.Gson;

/**
 * Reply envelope of the member, push and stock-pick servers: code (0 = success on the member and
 * push servers, 200 on the stock-pick and IPO servers, 467 = the session is no longer valid), msg
 * and data. toString gives the JSON text, so BaseCallback can spot a 467 reply in any body.
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
