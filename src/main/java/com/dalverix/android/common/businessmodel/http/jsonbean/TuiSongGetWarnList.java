/*
 * Carries a list of alert entries as the payload type given to BaseBean. Every value, prices and
 * counts included, is held as a String. A caller doing arithmetic must parse it first, and
 * Double.parseDouble throws on null or non-numeric text.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

import java.util.List;

/**
 * Alert list of the push server. triggerType is price-hight, price-low or ordernum; an
 * alert that has fired has a triggerTime.
 */
public class TuiSongGetWarnList extends BaseBean<List<TuiSongGetWarnList.DataBean>> {

    /**
     * Each entry carries subscribeId alongside exchange and contract codes. Nothing here checks
     * that ids are unique within the list.
     */
    public static class DataBean {
        private String subscribeId;
        private String exchangeNo;
        private String contractNo;
        private String contractName;
        private String commodityType;
        /**
         * triggerType is free text, so code that branches on it must match the spelling in the
         * class comment exactly. A null value needs its own case, since a switch on a null String
         * throws NullPointerException.
         */
        private String triggerType;
        private String highPrice;
        private String lowPrice;
        /**
         * guadanNum is kept as text like the prices, so it must be parsed before any comparison
         * with a number.
         */
        private String guadanNum;
        private String triggerPrice;
        /**
         * Kept as text, so sorting alerts by when they fired needs the string parsed, with a null
         * check first.
         */
        private String triggerTime;

        public String getSubscribeId() {
            return subscribeId;
        }

        public void setSubscribeId(String subscribeId) {
            this.subscribeId = subscribeId;
        }

        public String getExchangeNo() {
            return exchangeNo;
        }

        public void setExchangeNo(String exchangeNo) {
            this.exchangeNo = exchangeNo;
        }

        public String getContractNo() {
            return contractNo;
        }

        public void setContractNo(String contractNo) {
            this.contractNo = contractNo;
        }

        public String getContractName() {
            return contractName;
        }

        public void setContractName(String contractName) {
            this.contractName = contractName;
        }

        public String getCommodityType() {
            return commodityType;
        }

        public void setCommodityType(String commodityType) {
            this.commodityType = commodityType;
        }

        public String getTriggerType() {
            return triggerType;
        }

        public void setTriggerType(String triggerType) {
            this.triggerType = triggerType;
        }

        public String getHighPrice() {
            return highPrice;
        }

        public void setHighPrice(String highPrice) {
            this.highPrice = highPrice;
        }

        public String getLowPrice() {
            return lowPrice;
        }

        public void setLowPrice(String lowPrice) {
            this.lowPrice = lowPrice;
        }

        public String getGuadanNum() {
            return guadanNum;
        }

        public void setGuadanNum(String guadanNum) {
            this.guadanNum = guadanNum;
        }

        public String getTriggerPrice() {
            return triggerPrice;
        }

        public void setTriggerPrice(String triggerPrice) {
            this.triggerPrice = triggerPrice;
        }

        public String getTriggerTime() {
            return triggerTime;
        }

        public void setTriggerTime(String triggerTime) {
            this.triggerTime = triggerTime;
        }
    }
}
