/*
 * Carries one upload of favourites for a login id: the login id, the operation type and the list
 * of option contracts it applies to. Each OptionContract row holds the identifying strings of one
 * contract plus its sort position. The outer object keeps the very list the caller passes in, so
 * edits made to that list after setScOptionContract show through getScOptionContract.
 */
package com.dalverix.android.common.businessmodel.http.entity;

import java.util.List;

/**
 * Legacy favourites upload; type is add, update or delete.
 */
public class MychooseSyncServerEntity {
    private String loginId;
    private String type;
    /**
     * Null until setScOptionContract is called, because no constructor fills it, so a reader must
     * allow for null.
     */
    private List<OptionContract> scOptionContract;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<OptionContract> getScOptionContract() {
        return scOptionContract;
    }

    public void setScOptionContract(List<OptionContract> scOptionContract) {
        this.scOptionContract = scOptionContract;
    }

    /**
     * All six fields are Strings with no checks, so values such as expiryDate or sort_no go out in
     * whatever text form the caller chose.
     */
    public static class OptionContract {
        private String exchangeNo;
        private String code;
        private String commodityType;
        private String contractType;
        private String expiryDate;
        /**
         * The underscore in the name carries into the accessors as getSort_no and setSort_no.
         */
        private String sort_no;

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

        public String getSort_no() {
            return sort_no;
        }

        public void setSort_no(String sort_no) {
            this.sort_no = sort_no;
        }
    }
}
