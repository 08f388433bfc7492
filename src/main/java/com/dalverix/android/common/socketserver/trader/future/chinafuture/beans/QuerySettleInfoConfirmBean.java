/*
 * Carries one reply to a query about settlement confirmation: an IsLast flag, the request number,
 * an error block and a list of confirmation records. The outer class and its two nested holders
 * only store what their setters are given. No method checks one field against another.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

import java.util.List;

public class QuerySettleInfoConfirmBean {

    /**
     * Starts false and stays false until setIsLast(true) is called.
     */
    private boolean IsLast;
    private int RequestID;
    /**
     * Null until set, so reading getResponseInfo().getErrorID() needs a null check first.
     */
    private ResponseInfoBean ResponseInfo;
    /**
     * Null until setRequestData is called, so a missing list and an empty list are different
     * states for a caller.
     */
    private List<RequestDataBean> RequestData;

    public boolean isIsLast() {
        return IsLast;
    }

    public void setIsLast(boolean IsLast) {
        this.IsLast = IsLast;
    }

    public int getRequestID() {
        return RequestID;
    }

    public void setRequestID(int RequestID) {
        this.RequestID = RequestID;
    }

    public ResponseInfoBean getResponseInfo() {
        return ResponseInfo;
    }

    public void setResponseInfo(ResponseInfoBean ResponseInfo) {
        this.ResponseInfo = ResponseInfo;
    }

    /**
     * Returns the stored list reference rather than a copy, so changes made through the result
     * show up in this bean.
     */
    public List<RequestDataBean> getRequestData() {
        return RequestData;
    }

    public void setRequestData(List<RequestDataBean> RequestData) {
        this.RequestData = RequestData;
    }

    /**
     * Declared here rather than shared. SettleInfoBean and SettleInfoConfirmBean each declare
     * their own ResponseInfoBean with the same two fields, but the three are distinct types and
     * cannot be assigned to one another.
     */
    public static class ResponseInfoBean {

        private int ErrorID;
        private String Message;

        public int getErrorID() {
            return ErrorID;
        }

        public void setErrorID(int ErrorID) {
            this.ErrorID = ErrorID;
        }

        /**
         * Returns null when no message was set.
         */
        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }
    }

    /**
     * Holds one confirmation record. Unlike SettleInfoBean.RequestDataBean it has BrokerID and
     * InvestorID but no Content, SequenceNo or TradingDay.
     */
    public static class RequestDataBean {
        /**
         * AccountID : string
         * BrokerID : string
         * ConfirmDate : string
         * ConfirmTime : string
         * CurrencyID : string
         * InvestorID : string
         * SettlementID : 0
         */

        private String AccountID;
        private String BrokerID;
        private String ConfirmDate;
        private String ConfirmTime;
        private String CurrencyID;
        private String InvestorID;
        private int SettlementID;

        public String getAccountID() {
            return AccountID;
        }

        public void setAccountID(String AccountID) {
            this.AccountID = AccountID;
        }

        public String getBrokerID() {
            return BrokerID;
        }

        public void setBrokerID(String BrokerID) {
            this.BrokerID = BrokerID;
        }

        public String getConfirmDate() {
            return ConfirmDate;
        }

        public void setConfirmDate(String ConfirmDate) {
            this.ConfirmDate = ConfirmDate;
        }

        public String getConfirmTime() {
            return ConfirmTime;
        }

        public void setConfirmTime(String ConfirmTime) {
            this.ConfirmTime = ConfirmTime;
        }

        public String getCurrencyID() {
            return CurrencyID;
        }

        public void setCurrencyID(String CurrencyID) {
            this.CurrencyID = CurrencyID;
        }

        public String getInvestorID() {
            return InvestorID;
        }

        public void setInvestorID(String InvestorID) {
            this.InvestorID = InvestorID;
        }

        public int getSettlementID() {
            return SettlementID;
        }

        public void setSettlementID(int SettlementID) {
            this.SettlementID = SettlementID;
        }
    }
}
