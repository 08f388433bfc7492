/*
 * Holds one response of the plate's stock list: a status code, a message and a list of rows, one
 * per stock. The class has no logic, and each getter returns what its setter last stored. When
 * nothing was set it returns the Java default: 0 for the int, 0.0 for the doubles, null for the
 * strings and the list. Nothing here checks, sorts or computes a value, so rows stay in the order
 * the list was given in.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket;

import java.util.List;

/**
 * Stocks of a plate, ranked.
 */
public class GetPlateStockListBean {
    private int code;
    private String msg;
    /**
     * Null until setData is called, so readers must handle a missing list as well as an empty one.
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
     * Stores the caller's list itself, not a copy; later changes made through that list, or
     * through the one getData returns, show in this bean too.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Has the same thirteen fields as GetZhangfuListBean.DataBean, but it is a separate type. An
     * instance of one cannot be passed where the other is expected, and a field added to one is
     * not added to the other.
     */
    public static class DataBean {
        private String exchangeNo;
        private String commodityNo;
        private String commodityName;
        /**
         * The numeric fields are primitive doubles, so a value that was never set reads as 0.0 and
         * cannot be told apart from a real zero.
         */
        private double currentPrice;
        private double upDown;
        private double upDownRate;
        private double filledNum;
        private double holdNum;
        private double turnoverPercent;
        private double sharePercent;
        private double marketValue;
        private double volumeRate;
        private double pendingPercent;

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

        public double getFilledNum() {
            return filledNum;
        }

        public void setFilledNum(double filledNum) {
            this.filledNum = filledNum;
        }

        public double getHoldNum() {
            return holdNum;
        }

        public void setHoldNum(double holdNum) {
            this.holdNum = holdNum;
        }

        public double getTurnoverPercent() {
            return turnoverPercent;
        }

        public void setTurnoverPercent(double turnoverPercent) {
            this.turnoverPercent = turnoverPercent;
        }

        public double getSharePercent() {
            return sharePercent;
        }

        public void setSharePercent(double sharePercent) {
            this.sharePercent = sharePercent;
        }

        public double getMarketValue() {
            return marketValue;
        }

        public void setMarketValue(double marketValue) {
            this.marketValue = marketValue;
        }

        public double getVolumeRate() {
            return volumeRate;
        }

        public void setVolumeRate(double volumeRate) {
            this.volumeRate = volumeRate;
        }

        public double getPendingPercent() {
            return pendingPercent;
        }

        /**
         * Stores the value as given; no range or sign is enforced on this or any other numeric
         * field.
         */
        public void setPendingPercent(double pendingPercent) {
            this.pendingPercent = pendingPercent;
        }
    }
}
