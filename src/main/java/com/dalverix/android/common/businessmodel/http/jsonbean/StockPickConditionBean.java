/*
 * Holds a screener reply as a status code, a message and a list of matched entries. Nothing here
 * filters or checks anything: fields keep whatever was set, and a list that was never set stays
 * null rather than empty.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

import java.util.List;

/**
 * Stocks matching the screener conditions.
 */
public class StockPickConditionBean {
    private int code;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Each match carries only exchange and commodity codes as text, with no name or price field.
     */
    public static class DataBean {
        private String exchangeNo;
        private String commodityNo;

        public String getExchangeNo() {
            return exchangeNo;
        }

        public void setExchangeNo(String exchangeNo) {
            this.exchangeNo = exchangeNo;
        }

        public String getCommodityNo() {
            return commodityNo;
        }

        public void setCommodityNo(String commodityNo) {
            this.commodityNo = commodityNo;
        }
    }
}
