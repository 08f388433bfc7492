/*
 * Holds one response of the ranking across periods: a status code, a message and a list of rows.
 * Each row is a stock with its current price, its change and a set of change rates over several
 * spans. The class has no logic: each getter returns what its setter last stored, or the Java
 * default (0, 0.0 or null) when nothing was set. No value is derived from another here, so the
 * period rates arrive already worked out.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket;

import java.util.List;

/**
 * Ranking by change over periods.
 */
public class GetScopeZhangfuListBean {
    private int code;
    private String msg;
    /**
     * Null until setData runs; readers must handle a missing list as well as an empty one.
     */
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

    /**
     * Keeps the given list object, not a copy, so later edits to it show through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A separate row type from the ones in GetZhangfuListBean and GetPlateStockListBean. It shares
     * their first six fields but has eight period-rate fields in place of their last seven fields.
     */
    public static class DataBean {
        private String exchangeNo;
        private String commodityNo;
        private String commodityName;
        private double currentPrice;
        private double upDown;
        private double upDownRate;
        /**
         * Each period rate is stored on its own; nothing here ties one span's rate to another, and
         * no rate is computed from currentPrice or upDown.
         */
        private double upDownRateIn5M;
        private double upDownRateIn5D;
        private double upDownRateIn10D;
        private double upDownRateIn20D;
        private double upDownRateIn60D;
        private double upDownRateIn120D;
        private double upDownRateIn250D;
        /**
         * Like the other doubles, a rate that was never set reads as 0.0, the same as a real zero
         * change.
         */
        private double annualUpDownRate;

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

        public String getCommodityName() {
            return commodityName;
        }

        public void setCommodityName(String commodityName) {
            this.commodityName = commodityName;
        }

        public double getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(double currentPrice) {
            this.currentPrice = currentPrice;
        }

        public double getUpDown() {
            return upDown;
        }

        public void setUpDown(double upDown) {
            this.upDown = upDown;
        }

        public double getUpDownRate() {
            return upDownRate;
        }

        public void setUpDownRate(double upDownRate) {
            this.upDownRate = upDownRate;
        }

        public double getUpDownRateIn5M() {
            return upDownRateIn5M;
        }

        public void setUpDownRateIn5M(double upDownRateIn5M) {
            this.upDownRateIn5M = upDownRateIn5M;
        }

        public double getUpDownRateIn5D() {
            return upDownRateIn5D;
        }

        public void setUpDownRateIn5D(double upDownRateIn5D) {
            this.upDownRateIn5D = upDownRateIn5D;
        }

        public double getUpDownRateIn10D() {
            return upDownRateIn10D;
        }

        public void setUpDownRateIn10D(double upDownRateIn10D) {
            this.upDownRateIn10D = upDownRateIn10D;
        }

        public double getUpDownRateIn20D() {
            return upDownRateIn20D;
        }

        public void setUpDownRateIn20D(double upDownRateIn20D) {
            this.upDownRateIn20D = upDownRateIn20D;
        }

        public double getUpDownRateIn60D() {
            return upDownRateIn60D;
        }

        public void setUpDownRateIn60D(double upDownRateIn60D) {
            this.upDownRateIn60D = upDownRateIn60D;
        }

        public double getUpDownRateIn120D() {
            return upDownRateIn120D;
        }

        public void setUpDownRateIn120D(double upDownRateIn120D) {
            this.upDownRateIn120D = upDownRateIn120D;
        }

        public double getUpDownRateIn250D() {
            return upDownRateIn250D;
        }

        public void setUpDownRateIn250D(double upDownRateIn250D) {
            this.upDownRateIn250D = upDownRateIn250D;
        }

        public double getAnnualUpDownRate() {
            return annualUpDownRate;
        }

        /**
         * Stores the value unchecked: any double, negative or not, is kept as given.
         */
        public void setAnnualUpDownRate(double annualUpDownRate) {
            this.annualUpDownRate = annualUpDownRate;
        }
    }
}
