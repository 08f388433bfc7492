/*
 * Wraps the row type of a stock and warrant reply; the outer class has no members of its own. The
 * static nested class holds one listing's identifiers, trading rules, warrant terms and dates.
 * Getters and setters store and return each value unchanged. No field is derived from another and
 * no range is enforced, so a negative lotSize or sellMax is kept as given. Being static, the row
 * is created as GetStockBean.ScStockBean.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Stock and turbine (warrant) download.
 */
public class GetStockBean {

    public static class ScStockBean {
        private String exchangeNo;
        /**
         * stockNo, stockName and stockCommodityNo are separate fields. None is built from the
         * others, so each must be set on its own.
         */
        private String stockNo;
        private String stockName;
        private String stockCommodityNo;
        private String stockType;
        private String commodityType;
        private String currencyNo;
        private String currencyName;
        private String upperTickCode;
        /**
         * lotSize is an int and defaults to 0 when never set. Dividing a quantity by it, or taking
         * a remainder, then throws ArithmeticException.
         */
        private int lotSize;
        /**
         * canSell, isPinkSheet and isStockOption are text flags, not booleans. equals called on a
         * null value throws NullPointerException, while a literal on the left returns false.
         */
        private String canSell;
        /**
         * sellRate and sellMax are doubles, while mortgagePercent beside them is text. Mixing them
         * needs Double.parseDouble, which throws NumberFormatException on non-numeric text.
         */
        private double sellRate;
        private double sellMax;
        private String mortgagePercent;
        private String isPinkSheet;
        private String isStockOption;
        private String shareDate;
        private String settleType;
        private String publisher;
        /**
         * callPutFlag is text with no check against isStockOption or stockType, so any row can
         * carry warrant terms.
         */
        private String callPutFlag;
        /**
         * callPrice, strickPrice and conversionRatio are binary doubles: 0.1 + 0.2 gives
         * 0.30000000000000004, so equality tests on computed values need a tolerance or rounding.
         * They default to 0.0 when never set. Dividing a positive value by an unset
         * conversionRatio then yields Infinity, and 0.0 / 0.0 yields NaN; neither throws an
         * exception.
         */
        private double callPrice;
        private double strickPrice;
        private double conversionRatio;
        /**
         * maturityDate, lastTradingDate, shareDate, regDate and updateDate are unparsed strings.
         * compareTo orders them by characters, matching time order only under one fixed-width
         * layout.
         */
        private String maturityDate;
        private String lastTradingDate;
        /**
         * pyName is stored as given; nothing here fills it from stockName.
         */
        private String pyName;
        private String regDate;
        private String updateDate;
        /**
         * delFlag stays as given; rows are not filtered by it here.
         */
        private String delFlag;

        public String getExchangeNo() {
            return exchangeNo;
        }

        public void setExchangeNo(String exchangeNo) {
            this.exchangeNo = exchangeNo;
        }

        public String getStockNo() {
            return stockNo;
        }

        public void setStockNo(String stockNo) {
            this.stockNo = stockNo;
        }

        public String getStockName() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public String getStockCommodityNo() {
            return stockCommodityNo;
        }

        public void setStockCommodityNo(String stockCommodityNo) {
            this.stockCommodityNo = stockCommodityNo;
        }

        public String getStockType() {
            return stockType;
        }

        public void setStockType(String stockType) {
            this.stockType = stockType;
        }

        public String getCommodityType() {
            return commodityType;
        }

        public void setCommodityType(String commodityType) {
            this.commodityType = commodityType;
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

        public String getUpperTickCode() {
            return upperTickCode;
        }

        public void setUpperTickCode(String upperTickCode) {
            this.upperTickCode = upperTickCode;
        }

        public int getLotSize() {
            return lotSize;
        }

        public void setLotSize(int lotSize) {
            this.lotSize = lotSize;
        }

        public String getCanSell() {
            return canSell;
        }

        public void setCanSell(String canSell) {
            this.canSell = canSell;
        }

        public double getSellRate() {
            return sellRate;
        }

        public void setSellRate(double sellRate) {
            this.sellRate = sellRate;
        }

        public double getSellMax() {
            return sellMax;
        }

        public void setSellMax(double sellMax) {
            this.sellMax = sellMax;
        }

        public String getMortgagePercent() {
            return mortgagePercent;
        }

        public void setMortgagePercent(String mortgagePercent) {
            this.mortgagePercent = mortgagePercent;
        }

        public String getIsPinkSheet() {
            return isPinkSheet;
        }

        public void setIsPinkSheet(String isPinkSheet) {
            this.isPinkSheet = isPinkSheet;
        }

        public String getIsStockOption() {
            return isStockOption;
        }

        public void setIsStockOption(String isStockOption) {
            this.isStockOption = isStockOption;
        }

        public String getShareDate() {
            return shareDate;
        }

        public void setShareDate(String shareDate) {
            this.shareDate = shareDate;
        }

        public String getSettleType() {
            return settleType;
        }

        public void setSettleType(String settleType) {
            this.settleType = settleType;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getCallPutFlag() {
            return callPutFlag;
        }

        public void setCallPutFlag(String callPutFlag) {
            this.callPutFlag = callPutFlag;
        }

        public double getCallPrice() {
            return callPrice;
        }

        public void setCallPrice(double callPrice) {
            this.callPrice = callPrice;
        }

        public double getStrickPrice() {
            return strickPrice;
        }

        public void setStrickPrice(double strickPrice) {
            this.strickPrice = strickPrice;
        }

        public double getConversionRatio() {
            return conversionRatio;
        }

        public void setConversionRatio(double conversionRatio) {
            this.conversionRatio = conversionRatio;
        }

        public String getMaturityDate() {
            return maturityDate;
        }

        public void setMaturityDate(String maturityDate) {
            this.maturityDate = maturityDate;
        }

        public String getLastTradingDate() {
            return lastTradingDate;
        }

        public void setLastTradingDate(String lastTradingDate) {
            this.lastTradingDate = lastTradingDate;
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
