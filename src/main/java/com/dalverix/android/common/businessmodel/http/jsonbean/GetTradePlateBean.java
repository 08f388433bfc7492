/*
 * Describes one server entry as text in a static nested class: a broker, the commodity type it
 * serves, and separate trade and market host and port pairs. The outer class has no members and
 * only encloses the nested type. Each setter overwrites one field and each getter hands it back
 * untouched. Addresses and ports are not validated, and the fields are not linked to each other.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Trade server download.
 */
public class GetTradePlateBean {

    public static class ScTradePlateBean {
        private String id;
        private String brokerId;
        private String brokerName;
        private String commodityType;
        /**
         * tradeIp and tradePort are independent fields, so building a connection means reading
         * both and parsing the port. For example, Integer.parseInt("9000") gives 9000, while a
         * null or non-numeric port throws NumberFormatException at that parse.
         */
        private String tradeIp;
        private String tradePort;
        /**
         * The market pair is kept apart from the trade pair, so the two may name different hosts;
         * nothing here compares them or falls back from one to the other.
         */
        private String marketIp;
        private String marketPort;
        private String plateFormId;
        /**
         * isShow is text, not a boolean, so a reader must compare its string value and be ready
         * for null when it was never set.
         */
        private String isShow;
        /**
         * sort is text as well, so a plain string comparison puts "10" before "2"; parse it first
         * if numeric order matters.
         */
        private String sort;
        private String createBy;
        private String createDate;
        private String updateBy;
        private String updateDate;
        private String delFlag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBrokerId() {
            return brokerId;
        }

        public void setBrokerId(String brokerId) {
            this.brokerId = brokerId;
        }

        public String getBrokerName() {
            return brokerName;
        }

        public void setBrokerName(String brokerName) {
            this.brokerName = brokerName;
        }

        public String getCommodityType() {
            return commodityType;
        }

        public void setCommodityType(String commodityType) {
            this.commodityType = commodityType;
        }

        public String getTradeIp() {
            return tradeIp;
        }

        public void setTradeIp(String tradeIp) {
            this.tradeIp = tradeIp;
        }

        public String getTradePort() {
            return tradePort;
        }

        public void setTradePort(String tradePort) {
            this.tradePort = tradePort;
        }

        public String getMarketIp() {
            return marketIp;
        }

        public void setMarketIp(String marketIp) {
            this.marketIp = marketIp;
        }

        public String getMarketPort() {
            return marketPort;
        }

        public void setMarketPort(String marketPort) {
            this.marketPort = marketPort;
        }

        public String getPlateFormId() {
            return plateFormId;
        }

        public void setPlateFormId(String plateFormId) {
            this.plateFormId = plateFormId;
        }

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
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

        /**
         * Like every setter here, this accepts null and replaces any earlier value.
         */
        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }
    }
}
