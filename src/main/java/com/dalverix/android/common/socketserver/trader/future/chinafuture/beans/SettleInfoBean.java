/*
 * Carries one reply with settlement information: the IsLast, RequestID and ResponseInfo header
 * shared in shape with the other wrappers in this package, plus a list of records that each
 * include a Content string. The comment below gives the expected shape as a JSON-like sample, with
 * ResponseInfo as one object and RequestData as an array of objects, matching the nested classes
 * field for field. Every method only reads or writes its own field.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

import java.util.List;

public class SettleInfoBean {
    /**
     * IsLast : false
     * RequestID : 0
     * ResponseInfo : {"ErrorID":0,"Message":"string"}
     * RequestData : [{"AccountID":"string","ConfirmDate":"string","ConfirmTime":"string","Content":"string","CurrencyID":"string","SequenceNo":0,"SettlementID":0,"TradingDay":"string"}]
     */

    private boolean IsLast;
    private int RequestID;
    /**
     * Null until set, so a caller must check it before reading ErrorID or Message.
     */
    private ResponseInfoBean ResponseInfo;
    /**
     * Null until set. When several records are present, nothing here orders them by SequenceNo.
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
     * Returns the stored list reference rather than a copy, so edits made through the result
     * change this bean's contents.
     */
    public List<RequestDataBean> getRequestData() {
        return RequestData;
    }

    public void setRequestData(List<RequestDataBean> RequestData) {
        this.RequestData = RequestData;
    }

    /**
     * A distinct nested type with the same fields as the ResponseInfoBean classes in the sibling
     * beans, so its values must be copied field by field to pass between them.
     */
    public static class ResponseInfoBean {
        /**
         * ErrorID : 0
         * Message : string
         */

        private int ErrorID;
        private String Message;

        public int getErrorID() {
            return ErrorID;
        }

        public void setErrorID(int ErrorID) {
            this.ErrorID = ErrorID;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }
    }

    /**
     * Holds one settlement record. It has no BrokerID or InvestorID, unlike
     * QuerySettleInfoConfirmBean.RequestDataBean.
     */
    public static class RequestDataBean {
        /**
         * AccountID : string
         * ConfirmDate : string
         * ConfirmTime : string
         * Content : string
         * CurrencyID : string
         * SequenceNo : 0
         * SettlementID : 0
         * TradingDay : string
         */

        private String AccountID;
        private String ConfirmDate;
        private String ConfirmTime;
        /**
         * Stored whole, exactly as given; nothing here trims, splits or joins it.
         */
        private String Content;
        private String CurrencyID;
        /**
         * A plain int with no ordering or uniqueness check, so two records may carry the same
         * number.
         */
        private int SequenceNo;
        private int SettlementID;
        /**
         * Kept as a String with no date format check.
         */
        private String TradingDay;

        public String getAccountID() {
            return AccountID;
        }

        public void setAccountID(String AccountID) {
            this.AccountID = AccountID;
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

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getCurrencyID() {
            return CurrencyID;
        }

        public void setCurrencyID(String CurrencyID) {
            this.CurrencyID = CurrencyID;
        }

        public int getSequenceNo() {
            return SequenceNo;
        }

        public void setSequenceNo(int SequenceNo) {
            this.SequenceNo = SequenceNo;
        }

        public int getSettlementID() {
            return SettlementID;
        }

        public void setSettlementID(int SettlementID) {
            this.SettlementID = SettlementID;
        }

        public String getTradingDay() {
            return TradingDay;
        }

        public void setTradingDay(String TradingDay) {
            this.TradingDay = TradingDay;
        }
    }
}
