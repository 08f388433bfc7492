/*
 * Wraps the row type of a main contract reply; the outer class has no members of its own. The
 * static nested class holds an exchange, commodity and contract number together with a begin and
 * end time and audit fields. All of these are plain text, with getters and setters that store
 * values unchanged.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Main (most active) contract download.
 */
public class GetMainContractBean {

    public static class ScMainContractBean {
        private String exchangeNo;
        private String commodityNo;
        private String contractNo;
        /**
         * beginTime and endTime are strings with no parsing or ordering check, so nothing here
         * stops endTime from preceding beginTime. Comparing them with compareTo follows characters
         * and matches time order only under one fixed-width layout.
         */
        private String beginTime;
        private String endTime;
        private String createBy;
        private String createDate;
        private String updateBy;
        private String updateDate;
        /**
         * updateDate, createDate and delFlag are kept as given; no getter filters rows or derives
         * anything from them.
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

        public String getContractNo() {
            return contractNo;
        }

        public void setContractNo(String contractNo) {
            this.contractNo = contractNo;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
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
