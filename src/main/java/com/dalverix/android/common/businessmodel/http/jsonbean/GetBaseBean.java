/*
 * Pairs a reply code and message with a list of exchange groups. getData returns the stored list
 * itself, not a copy, so changes made through it alter this bean; it returns null when no list was
 * set.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

import java.util.List;

/**
 * Block menu (exchange groups) download.
 */
public class GetBaseBean {
    private int code;
    private String msg;
    private List<GetBourseDataBean> data;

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

    public List<GetBourseDataBean> getData() {
        return data;
    }

    public void setData(List<GetBourseDataBean> data) {
        this.data = data;
    }
}
