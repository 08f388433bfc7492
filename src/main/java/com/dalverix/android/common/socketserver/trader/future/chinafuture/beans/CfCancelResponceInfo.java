/*
 * Holds the reply to a cancel request as plain mutable data: a flag IsLast, an integer RequestID,
 * the single order identifier carried in RequestDataBean, and an ErrorID and Message pair in
 * ResponseInfoBean. Every method only reads or writes one field, so nothing here checks or links
 * the values. Fields can be filled in any order, and any that are never set stay at false, 0 or
 * null.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

public class CfCancelResponceInfo {

    private boolean IsLast;
    /**
     * Unlike the entrust and filled replies, RequestData here is one object rather than a list,
     * and it is null until setRequestData is called.
     */
    private RequestDataBean RequestData;
    private int RequestID;
    private ResponseInfoBean ResponseInfo;

    /**
     * The getter keeps the field name after the is prefix, so under JavaBeans naming this pair
     * describes a boolean property called isLast.
     */
    public boolean isIsLast() {
        return IsLast;
    }

    public void setIsLast(boolean IsLast) {
        this.IsLast = IsLast;
    }

    public RequestDataBean getRequestData() {
        return RequestData;
    }

    public void setRequestData(RequestDataBean RequestData) {
        this.RequestData = RequestData;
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
     * Carries only OrderSysID, kept as a String exactly as set, with no parsing or trimming.
     */
    public static class RequestDataBean {

        private String OrderSysID;

        public String getOrderSysID() {
            return OrderSysID;
        }

        public void setOrderSysID(String OrderSysID) {
            this.OrderSysID = OrderSysID;
        }
    }

    /**
     * A separate type from the same-shaped nested classes in the other reply beans, so an instance
     * cannot stand in for one of those without copying ErrorID and Message across; callers must
     * null-check getResponseInfo before reading either.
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
}
