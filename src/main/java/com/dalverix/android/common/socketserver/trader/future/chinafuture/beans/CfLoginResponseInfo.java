/*
 * Holds the reply to a login request: a last-chunk flag, the request number, an error code with
 * message, and a list of session rows. Every field is plain storage filled through setters, with
 * no parsing or checks, so times and the trading day stay as the text they were given. The row
 * type keeps identity, per-exchange times and session numbers side by side.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

import java.util.List;

public class CfLoginResponseInfo {

    private boolean IsLast;
    private int RequestID;
    private ResponseInfoBean ResponseInfo;
    /**
     * Null until set. The setter stores the caller's list reference, so changes made through
     * either reference are shared.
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

    public List<RequestDataBean> getRequestData() {
        return RequestData;
    }

    public void setRequestData(List<RequestDataBean> RequestData) {
        this.RequestData = RequestData;
    }

    /**
     * A nested type separate from the equally named ones in the other reply classes. Code that
     * reads error codes must use this class's own type.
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

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }
    }

    /**
     * A static nested row. Each instance is independent and starts with null strings and zero
     * ints.
     */
    public static class RequestDataBean {

        private String BrokerID;
        private String UserID;
        /**
         * The login time and the five exchange times below are separate strings. None is derived
         * from another or parsed, so comparing them means comparing text.
         */
        private String LoginTime;
        private String SHFETime;
        private String DCETime;
        private String CZCETime;
        private String FFEXTime;
        private String INETime;
        private String TradingDay;
        /**
         * SessionID and FrontID are ints with default 0, so an unset row cannot be told apart from
         * one holding 0.
         */
        private int SessionID;
        /**
         * Kept as a String, so using it as a number needs an explicit parse. For example,
         * Integer.parseInt("12") gives 12, while a non-numeric value makes that parse throw
         * NumberFormatException.
         */
        private String MaxOrderRef;
        private int FrontID;
        private String SystemName;

        public String getBrokerID() {
            return BrokerID;
        }

        public void setBrokerID(String BrokerID) {
            this.BrokerID = BrokerID;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getLoginTime() {
            return LoginTime;
        }

        public void setLoginTime(String LoginTime) {
            this.LoginTime = LoginTime;
        }

        public String getSHFETime() {
            return SHFETime;
        }

        public void setSHFETime(String SHFETime) {
            this.SHFETime = SHFETime;
        }

        public String getDCETime() {
            return DCETime;
        }

        public void setDCETime(String DCETime) {
            this.DCETime = DCETime;
        }

        public String getCZCETime() {
            return CZCETime;
        }

        public void setCZCETime(String CZCETime) {
            this.CZCETime = CZCETime;
        }

        public String getFFEXTime() {
            return FFEXTime;
        }

        public void setFFEXTime(String FFEXTime) {
            this.FFEXTime = FFEXTime;
        }

        public String getINETime() {
            return INETime;
        }

        public void setINETime(String INETime) {
            this.INETime = INETime;
        }

        public String getTradingDay() {
            return TradingDay;
        }

        public void setTradingDay(String TradingDay) {
            this.TradingDay = TradingDay;
        }

        public int getSessionID() {
            return SessionID;
        }

        public void setSessionID(int SessionID) {
            this.SessionID = SessionID;
        }

        public String getMaxOrderRef() {
            return MaxOrderRef;
        }

        public void setMaxOrderRef(String MaxOrderRef) {
            this.MaxOrderRef = MaxOrderRef;
        }

        public int getFrontID() {
            return FrontID;
        }

        public void setFrontID(int FrontID) {
            this.FrontID = FrontID;
        }

        public String getSystemName() {
            return SystemName;
        }

        public void setSystemName(String SystemName) {
            this.SystemName = SystemName;
        }
    }
}
