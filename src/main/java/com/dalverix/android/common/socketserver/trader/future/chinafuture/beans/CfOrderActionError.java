/*
 * Holds one reply record as plain mutable state: an untyped request payload, a nested ValueBean of
 * order-action fields, a nested ResponseInfoBean carrying an error number and message, and a
 * top-level request number. The classes have no logic of their own. Each setter stores its
 * argument in the matching field and each getter returns the stored value, so values pass through
 * unchanged. No call order is required. A field that was never set reads as the Java default: null
 * for objects and strings, 0 for int and 0.0 for double.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

public class CfOrderActionError {

    /**
     * Typed as Object, so any payload can be stored here, and callers must check its type and cast
     * what they read back.
     */
    private Object RequestData;
    private ValueBean Value;
    private ResponseInfoBean ResponseInfo;
    /**
     * Independent of ValueBean's own RequestID field, and nothing here keeps the two equal. It
     * returns 0 both when it was never set and when it was set to 0.
     */
    private int RequestID;

    public Object getRequestData() {
        return RequestData;
    }

    public void setRequestData(Object RequestData) {
        this.RequestData = RequestData;
    }

    /**
     * Returns the stored reference itself rather than a copy, so changes made through it show up
     * in this object.
     */
    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean Value) {
        this.Value = Value;
    }

    public ResponseInfoBean getResponseInfo() {
        return ResponseInfo;
    }

    /**
     * Accepts null and replaces any earlier ResponseInfoBean. A later getResponseInfo then returns
     * null, so readers should check before calling getErrorID or getMessage.
     */
    public void setResponseInfo(ResponseInfoBean ResponseInfo) {
        this.ResponseInfo = ResponseInfo;
    }

    public int getRequestID() {
        return RequestID;
    }

    public void setRequestID(int RequestID) {
        this.RequestID = RequestID;
    }

    /**
     * Nested static, so it can be created without an outer instance. It is a distinct type from
     * the ResponseInfoBean classes nested in the sibling response beans, and instances cannot be
     * assigned across them.
     */
    public static class ResponseInfoBean {

        /**
         * Holds whatever number was set, since no value is checked or reserved here, and an unset
         * bean reports 0.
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
     * Carries the fields of one order action as separate values. None are checked or
     * cross-validated, so a negative VolumeChange or an empty OrderSysID, for example, is stored
     * as given.
     */
    public static class ValueBean {

        private String BrokerID;
        private String InvestorID;
        /**
         * Kept as an int while OrderRef is a String, so the two references cannot be compared
         * without converting one of them.
         */
        private int OrderActionRef;
        private String OrderRef;
        private int RequestID;
        private int FrontID;
        private int SessionID;
        private String ExchangeID;
        private String OrderSysID;
        private int ActionFlag;
        /**
         * Stored as a double without rounding, so values such as 0.1 keep binary floating-point
         * error, and NaN or infinity is accepted.
         */
        private double LimitPrice;
        private int VolumeChange;
        /**
         * Date and time are kept as separate strings with no parsing, so their format is whatever
         * the setter received.
         */
        private String ActionDate;
        private String ActionTime;
        private String TraderID;
        private int InstallID;
        private String OrderLocalID;
        private String ActionLocalID;
        private String ParticipantID;
        private String ClientID;
        private String BusinessUnit;
        /**
         * A plain int code whose values are not defined in this class.
         */
        private int OrderActionStatus;
        private String UserID;
        private String StatusMsg;
        private String InstrumentID;

        public String getBrokerID() {
            return BrokerID;
        }

        public void setBrokerID(String BrokerID) {
            this.BrokerID = BrokerID;
        }

        public String getInvestorID() {
            return InvestorID;
        }

        public void setInvestorID(String InvestorID) {
            this.InvestorID = InvestorID;
        }

        public int getOrderActionRef() {
            return OrderActionRef;
        }

        public void setOrderActionRef(int OrderActionRef) {
            this.OrderActionRef = OrderActionRef;
        }

        public String getOrderRef() {
            return OrderRef;
        }

        public void setOrderRef(String OrderRef) {
            this.OrderRef = OrderRef;
        }

        public int getRequestID() {
            return RequestID;
        }

        public void setRequestID(int RequestID) {
            this.RequestID = RequestID;
        }

        public int getFrontID() {
            return FrontID;
        }

        public void setFrontID(int FrontID) {
            this.FrontID = FrontID;
        }

        public int getSessionID() {
            return SessionID;
        }

        public void setSessionID(int SessionID) {
            this.SessionID = SessionID;
        }

        public String getExchangeID() {
            return ExchangeID;
        }

        public void setExchangeID(String ExchangeID) {
            this.ExchangeID = ExchangeID;
        }

        public String getOrderSysID() {
            return OrderSysID;
        }

        public void setOrderSysID(String OrderSysID) {
            this.OrderSysID = OrderSysID;
        }

        public int getActionFlag() {
            return ActionFlag;
        }

        public void setActionFlag(int ActionFlag) {
            this.ActionFlag = ActionFlag;
        }

        public double getLimitPrice() {
            return LimitPrice;
        }

        public void setLimitPrice(double LimitPrice) {
            this.LimitPrice = LimitPrice;
        }

        public int getVolumeChange() {
            return VolumeChange;
        }

        public void setVolumeChange(int VolumeChange) {
            this.VolumeChange = VolumeChange;
        }

        public String getActionDate() {
            return ActionDate;
        }

        public void setActionDate(String ActionDate) {
            this.ActionDate = ActionDate;
        }

        public String getActionTime() {
            return ActionTime;
        }

        public void setActionTime(String ActionTime) {
            this.ActionTime = ActionTime;
        }

        public String getTraderID() {
            return TraderID;
        }

        public void setTraderID(String TraderID) {
            this.TraderID = TraderID;
        }

        public int getInstallID() {
            return InstallID;
        }

        public void setInstallID(int InstallID) {
            this.InstallID = InstallID;
        }

        public String getOrderLocalID() {
            return OrderLocalID;
        }

        public void setOrderLocalID(String OrderLocalID) {
            this.OrderLocalID = OrderLocalID;
        }

        public String getActionLocalID() {
            return ActionLocalID;
        }

        public void setActionLocalID(String ActionLocalID) {
            this.ActionLocalID = ActionLocalID;
        }

        public String getParticipantID() {
            return ParticipantID;
        }

        public void setParticipantID(String ParticipantID) {
            this.ParticipantID = ParticipantID;
        }

        public String getClientID() {
            return ClientID;
        }

        public void setClientID(String ClientID) {
            this.ClientID = ClientID;
        }

        public String getBusinessUnit() {
            return BusinessUnit;
        }

        public void setBusinessUnit(String BusinessUnit) {
            this.BusinessUnit = BusinessUnit;
        }

        public int getOrderActionStatus() {
            return OrderActionStatus;
        }

        public void setOrderActionStatus(int OrderActionStatus) {
            this.OrderActionStatus = OrderActionStatus;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getStatusMsg() {
            return StatusMsg;
        }

        public void setStatusMsg(String StatusMsg) {
            this.StatusMsg = StatusMsg;
        }

        public String getInstrumentID() {
            return InstrumentID;
        }

        public void setInstrumentID(String InstrumentID) {
            this.InstrumentID = InstrumentID;
        }
    }
}
