/*
 * Wraps one row type for stored favourites; the outer class has no members of its own. The static
 * nested ScOptionContractBean holds an exchange, code, two types, an expiry and a sort position.
 * All are text, set and returned unchanged.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Legacy favourites of a login id.
 */
public class GetServerMychooseBean {

    public static class ScOptionContractBean {
        private String exchangeNo;
        private String code;
        private String commodityType;
        /**
         * commodityType and contractType are independent strings; setting one never changes the
         * other.
         */
        private String contractType;
        private String expiryDate;
        /**
         * sortNo is a string, so compareTo orders "10" before "9" and numeric order needs
         * Integer.parseInt first. expiryDate is likewise unparsed text.
         */
        private String sortNo;

        public String getExchangeNo() {
            return exchangeNo;
        }

        public void setExchangeNo(String exchangeNo) {
            this.exchangeNo = exchangeNo;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCommodityType() {
            return commodityType;
        }

        public void setCommodityType(String commodityType) {
            this.commodityType = commodityType;
        }

        public String getContractType() {
            return contractType;
        }

        public void setContractType(String contractType) {
            this.contractType = contractType;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public String getSortNo() {
            return sortNo;
        }

        public void setSortNo(String sortNo) {
            this.sortNo = sortNo;
        }
    }
}
