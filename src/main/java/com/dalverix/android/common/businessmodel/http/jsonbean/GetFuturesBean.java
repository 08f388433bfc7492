/*
 * Wraps the row type of a futures and option contract reply; the outer class has no members of its
 * own. The static nested class holds one contract's identifiers, names, currency, numeric trading
 * figures and dates. Getters and setters store and return each value unchanged, with no checks and
 * no derived values, so no rule tying fields together is enforced here. Being static, the row is
 * created as GetFuturesBean.ScFuturesBean without an outer instance.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Futures and option contract download.
 */
public class GetFuturesBean {

    /**
     * Identifiers, flags and dates are text, while numbers are primitives. A primitive never holds
     * null, so a numeric field that was never set reads as 0 or 0.0 and cannot be told apart from
     * a real zero.
     */
    public static class ScFuturesBean {
        /**
         * code is stored separately from exchangeNo, commodityNo and contractNo. Nothing here
         * builds it from them or keeps them in step, so changing one leaves the others as they
         * were.
         */
        private String code;
        private String exchangeNo;
        /**
         * exchangeNo and exchangeNo2 are independent fields; setting one never copies into the
         * other.
         */
        private String exchangeNo2;
        private String commodityNo;
        private String commodityName;
        private String commodityType;
        private String contractNo;
        private String contractName;
        private String currencyNo;
        private String currencyName;
        private String futuresType;
        private String futuresCode;
        /**
         * isSfuture is text, not boolean, so tests on it compare strings. Calling equals on a null
         * value throws NullPointerException, while putting the literal first returns false.
         */
        private String isSfuture;
        private int dotNum;
        /**
         * The tick, price, dot and deposit figures are binary doubles, so decimals such as 0.1 are
         * not exact: 0.1 + 0.2 evaluates to 0.30000000000000004. Adding a tick repeatedly can
         * drift unless results are rounded before comparing or display.
         */
        private double lowerTick;
        private double upperTick;
        private double upperTick2;
        private double tickPrice;
        private double productDot;
        /**
         * deposit and depositPercent are separate fields; neither is computed here from the other
         * or from a price.
         */
        private double deposit;
        private double depositPercent;
        /**
         * strickPrice is a double here but text in the capital adjustment row. Moving a value
         * between the two needs an explicit conversion such as Double.parseDouble or
         * String.valueOf.
         */
        private double strickPrice;
        /**
         * optionCommodityNo, optionType and optionStyle are plain text, with no check against
         * futuresType or commodityType. A row can therefore carry option fields whatever its type.
         */
        private String optionCommodityNo;
        private String optionType;
        private String optionStyle;
        /**
         * The notice, trade, expiry, registration and update dates are strings with no parsing.
         * compareTo orders them by characters, which matches time order only when all share one
         * fixed-width layout.
         */
        private String firstNoticeDay;
        private String lastTradeDay;
        private String expiryDate;
        private String regDate;
        private String pyName;
        /**
         * commdityOrder and contractOrder are text, so sorting by them with compareTo puts "10"
         * before "9", because '1' sorts below '9'. Numeric order needs Integer.parseInt or zero
         * padding first.
         */
        private String commdityOrder;
        private String contractOrder;
        private String updateDate;
        /**
         * delFlag is stored as given; no getter here hides or skips rows by it.
         */
        private String delFlag;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getExchangeNo() {
            return exchangeNo;
        }

        public void setExchangeNo(String exchangeNo) {
            this.exchangeNo = exchangeNo;
        }

        public String getExchangeNo2() {
            return exchangeNo2;
        }

        public void setExchangeNo2(String exchangeNo2) {
            this.exchangeNo2 = exchangeNo2;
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

        public String getCommodityType() {
            return commodityType;
        }

        public void setCommodityType(String commodityType) {
            this.commodityType = commodityType;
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

        public String getCurrencyNo() {
            return currencyNo;
        }

        public void setCurrencyNo(String currencyNo) {
            this.currencyNo = currencyNo;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public void setCurrencyName(String currencyName) {
            this.currencyName = currencyName;
        }

        public String getFuturesType() {
            return futuresType;
        }

        public void setFuturesType(String futuresType) {
            this.futuresType = futuresType;
        }

        public String getFuturesCode() {
            return futuresCode;
        }

        public void setFuturesCode(String futuresCode) {
            this.futuresCode = futuresCode;
        }

        public String getIsSfuture() {
            return isSfuture;
        }

        public void setIsSfuture(String isSfuture) {
            this.isSfuture = isSfuture;
        }

        public int getDotNum() {
            return dotNum;
        }

        public void setDotNum(int dotNum) {
            this.dotNum = dotNum;
        }

        public double getLowerTick() {
            return lowerTick;
        }

        public void setLowerTick(double lowerTick) {
            this.lowerTick = lowerTick;
        }

        public double getUpperTick() {
            return upperTick;
        }

        public void setUpperTick(double upperTick) {
            this.upperTick = upperTick;
        }

        public double getUpperTick2() {
            return upperTick2;
        }

        public void setUpperTick2(double upperTick2) {
            this.upperTick2 = upperTick2;
        }

        public double getTickPrice() {
            return tickPrice;
        }

        public void setTickPrice(double tickPrice) {
            this.tickPrice = tickPrice;
        }

        public double getProductDot() {
            return productDot;
        }

        public void setProductDot(double productDot) {
            this.productDot = productDot;
        }

        public double getDeposit() {
            return deposit;
        }

        public void setDeposit(double deposit) {
            this.deposit = deposit;
        }

        public double getDepositPercent() {
            return depositPercent;
        }

        public void setDepositPercent(double depositPercent) {
            this.depositPercent = depositPercent;
        }

        public double getStrickPrice() {
            return strickPrice;
        }

        public void setStrickPrice(double strickPrice) {
            this.strickPrice = strickPrice;
        }

        public String getOptionCommodityNo() {
            return optionCommodityNo;
        }

        public void setOptionCommodityNo(String optionCommodityNo) {
            this.optionCommodityNo = optionCommodityNo;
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

        public String getFirstNoticeDay() {
            return firstNoticeDay;
        }

        public void setFirstNoticeDay(String firstNoticeDay) {
            this.firstNoticeDay = firstNoticeDay;
        }

        public String getLastTradeDay() {
            return lastTradeDay;
        }

        public void setLastTradeDay(String lastTradeDay) {
            this.lastTradeDay = lastTradeDay;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public String getRegDate() {
            return regDate;
        }

        public void setRegDate(String regDate) {
            this.regDate = regDate;
        }

        public String getPyName() {
            return pyName;
        }

        public void setPyName(String pyName) {
            this.pyName = pyName;
        }

        public String getCommdityOrder() {
            return commdityOrder;
        }

        public void setCommdityOrder(String commdityOrder) {
            this.commdityOrder = commdityOrder;
        }

        public String getContractOrder() {
            return contractOrder;
        }

        public void setContractOrder(String contractOrder) {
            this.contractOrder = contractOrder;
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
