/*
 * Wraps the row type of a capital adjustment reply; the outer class has no members of its own. The
 * static nested class holds each row as plain strings, with getters and setters that store and
 * return values unchanged. Being static, the nested class is created without an outer instance, as
 * GetCapitalAdjustmentBean.ScCapitalAdjustmentBean.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Stock option capital adjustment download.
 */
public class GetCapitalAdjustmentBean {

    /**
     * Keeps commodityNo and contract alongside originCommodityNo and originContract as independent
     * fields; setting one pair never updates the other.
     */
    public static class ScCapitalAdjustmentBean {
        private String exchangeNo;
        private String commodityNo;
        private String contract;
        private String originCommodityNo;
        private String originContract;
        private String strickCommodityNo;
        /**
         * strickPrice and volRatio are text here, unlike the double strickPrice in the futures and
         * stock rows. Arithmetic on them needs Double.parseDouble first, which throws
         * NumberFormatException on non-numeric text and NullPointerException on null.
         */
        private String strickPrice;
        private String volRatio;
        /**
         * The date fields are plain strings with no parsing. compareTo orders them character by
         * character, which matches time order only when every value uses the same fixed-width
         * layout.
         */
        private String date;
        private String createBy;
        private String createDate;
        private String updateBy;
        private String updateDate;
        /**
         * delFlag is kept as text; nothing here filters rows by it, so each row carries whatever
         * value was set.
         */
        private String delFlag;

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

        public String getContract() {
            return contract;
        }

        public void setContract(String contract) {
            this.contract = contract;
        }

        public String getOriginCommodityNo() {
            return originCommodityNo;
        }

        public void setOriginCommodityNo(String originCommodityNo) {
            this.originCommodityNo = originCommodityNo;
        }

        public String getOriginContract() {
            return originContract;
        }

        public void setOriginContract(String originContract) {
            this.originContract = originContract;
        }

        public String getStrickCommodityNo() {
            return strickCommodityNo;
        }

        public void setStrickCommodityNo(String strickCommodityNo) {
            this.strickCommodityNo = strickCommodityNo;
        }

        public String getStrickPrice() {
            return strickPrice;
        }

        public void setStrickPrice(String strickPrice) {
            this.strickPrice = strickPrice;
        }

        public String getVolRatio() {
            return volRatio;
        }

        public void setVolRatio(String volRatio) {
            this.volRatio = volRatio;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }
    }
}
