/*
 * Holds one response listing plates: a status code, a message and a list of rows. Each row has a
 * plate id and name, the plate's change rate, and the member stock that moved most with that
 * stock's rate. Each getter returns what its setter last stored, or the Java default (0, 0.0 or
 * null) when nothing was set. Nothing here sorts or derives a value.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket;

import java.util.List;

/**
 * Plates ranked by change.
 */
public class StockMarketGetPlateBean {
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

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** The member stock of a plate that moved most. */
    public static class MaxUpDownContract {
        /**
         * Carries only the three identity fields of a stock, with no price or rate; the rate sits
         * on the enclosing row as maxUpDownRate.
         */
        private String exchangeNo;
        private String commodityNo;
        private String commodityName;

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
    }

    public static class DataBean {
        private String plateId;
        private String plateName;
        private double upDownRate;
        /**
         * A nested object that stays null when not set, so code reading the stock's name or
         * numbers through it must check for null first.
         */
        private MaxUpDownContract maxUpDownContract;
        /**
         * A string kept apart from maxUpDownContract's commodityName; nothing here keeps the two
         * in step, and either may be set without the other.
         */
        private String maxUpDownContractName;
        /**
         * Stored apart from upDownRate; neither rate is derived from the other.
         */
        private double maxUpDownRate;

        public String getPlateId() {
            return plateId;
        }

        public void setPlateId(String plateId) {
            this.plateId = plateId;
        }

        public String getPlateName() {
            return plateName;
        }

        public void setPlateName(String plateName) {
            this.plateName = plateName;
        }

        public double getUpDownRate() {
            return upDownRate;
        }

        public void setUpDownRate(double upDownRate) {
            this.upDownRate = upDownRate;
        }

        public MaxUpDownContract getMaxUpDownContract() {
            return maxUpDownContract;
        }

        /**
         * Stores the given object itself, not a copy, so later changes to it show through the
         * getter.
         */
        public void setMaxUpDownContract(MaxUpDownContract maxUpDownContract) {
            this.maxUpDownContract = maxUpDownContract;
        }

        public String getMaxUpDownContractName() {
            return maxUpDownContractName;
        }

        public void setMaxUpDownContractName(String maxUpDownContractName) {
            this.maxUpDownContractName = maxUpDownContractName;
        }

        public double getMaxUpDownRate() {
            return maxUpDownRate;
        }

        public void setMaxUpDownRate(double maxUpDownRate) {
            this.maxUpDownRate = maxUpDownRate;
        }
    }
}
