/*
 * Holds one stock option contract's attributes as text in the static nested DataBean. DataBean has
 * the same 28 field names, types and order as
 * GetStockOptionContractBean.ScStockOptionContractBean, yet the two are unrelated types. An
 * instance of one cannot stand in for the other, so converting means copying each field through
 * the getters and setters. Each setter overwrites one field and each getter returns it unchanged,
 * with no validation, parsing or required call order.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Stock option contracts for a list of underlyings.
 */
public class StockOptionABean {

    /**
     * Created with new StockOptionABean.DataBean(). The outer class holds no list or other state,
     * so grouping several contracts is up to the caller.
     */
    public static class DataBean {
        /**
         * Every field is a String and reads null until set. Renaming a field here does not carry
         * over to the matching contract bean, which must be edited separately to stay aligned.
         */
        private String exchangeNo;
        private String commodityNo;
        private String commodityType;
        private String contractNo;
        private String contractName;
        private String currencyNo;
        private String strikeCommodityNo;
        /**
         * The strike is kept as text, so use it as a number only after parsing. For example,
         * Double.parseDouble("12.5") yields 12.5, while null or non-numeric text throws.
         */
        private String strikePrice;
        private String optionType;
        private String optionStyle;
        private String month;
        /**
         * dotNum, lowerTick, upperTick and productDot are text here, while GetUpperTickBean keeps
         * the same names as int and double, so moving a value from this bean into that one needs a
         * parse.
         */
        private String dotNum;
        private String lowerTick;
        private String upperTick;
        private String productDot;
        /**
         * Dates are stored exactly as given, with no format or time zone applied, so comparing or
         * displaying them is left to the caller.
         */
        private String expiryDate;
        private String firstNoticeDate;
        private String lastTradingDate;
        private String warningNoticeDate;
        private String eleTradeDeadline;
        /**
         * Text rather than boolean; the class gives its values no meaning, and a reader must
         * handle null.
         */
        private String enabled;
        private String pyName;
        private String regDate;
        private String createBy;
        private String createDate;
        private String updateBy;
        private String updateDate;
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

        public String getCommodityType() {
            return commodityType;
        }

        public void setCommodityType(String commodityType) {
            this.commodityType = commodityType;
        }

        /**
         * Returns the stored String itself. Because strings are immutable, a caller cannot alter
         * this bean through the returned value.
         */
        public String getContractNo() {
            return contractNo;
        }

        /**
         * Accepts any value, null included, and replaces the previous one; no uniqueness is
         * enforced across instances.
         */
        public void setContractNo(String contractNo) {
            this.contractNo = contractNo;
        }

        public String getContractName() {
            return contractName;
        }

        public void setContractName(String contractName) {
            this.contractName = contractName;
        }

        public String getCurrencyNo() {
            return currencyNo;
        }

        public void setCurrencyNo(String currencyNo) {
            this.currencyNo = currencyNo;
        }

        public String getStrikeCommodityNo() {
            return strikeCommodityNo;
        }

        public void setStrikeCommodityNo(String strikeCommodityNo) {
            this.strikeCommodityNo = strikeCommodityNo;
        }

        public String getStrikePrice() {
            return strikePrice;
        }

        public void setStrikePrice(String strikePrice) {
            this.strikePrice = strikePrice;
        }

        public String getOptionType() {
            return optionType;
        }

        public void setOptionType(String optionType) {
            this.optionType = optionType;
        }

        public String getOptionStyle() {
            return optionStyle;
        }

        public void setOptionStyle(String optionStyle) {
            this.optionStyle = optionStyle;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getDotNum() {
            return dotNum;
        }

        public void setDotNum(String dotNum) {
            this.dotNum = dotNum;
        }

        public String getLowerTick() {
            return lowerTick;
        }

        public void setLowerTick(String lowerTick) {
            this.lowerTick = lowerTick;
        }

        public String getUpperTick() {
            return upperTick;
        }

        public void setUpperTick(String upperTick) {
            this.upperTick = upperTick;
        }

        public String getProductDot() {
            return productDot;
        }

        public void setProductDot(String productDot) {
            this.productDot = productDot;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public String getFirstNoticeDate() {
            return firstNoticeDate;
        }

        public void setFirstNoticeDate(String firstNoticeDate) {
            this.firstNoticeDate = firstNoticeDate;
        }

        public String getLastTradingDate() {
            return lastTradingDate;
        }

        public void setLastTradingDate(String lastTradingDate) {
            this.lastTradingDate = lastTradingDate;
        }

        public String getWarningNoticeDate() {
            return warningNoticeDate;
        }

        public void setWarningNoticeDate(String warningNoticeDate) {
            this.warningNoticeDate = warningNoticeDate;
        }

        public String getEleTradeDeadline() {
            return eleTradeDeadline;
        }

        public void setEleTradeDeadline(String eleTradeDeadline) {
            this.eleTradeDeadline = eleTradeDeadline;
        }

        public String getEnabled() {
            return enabled;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

        public String getPyName() {
            return pyName;
        }

        public void setPyName(String pyName) {
            this.pyName = pyName;
        }

        public String getRegDate() {
            return regDate;
        }

        public void setRegDate(String regDate) {
            this.regDate = regDate;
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
         * Like the rest of the accessors, this stores the value with no check of its content.
         */
        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }
    }
}
