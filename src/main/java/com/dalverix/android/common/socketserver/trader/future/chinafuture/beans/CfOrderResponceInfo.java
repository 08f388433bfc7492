/*
 * Holds an order reply that carries the request as a typed CfOrderResponceValue instead of an
 * untyped Object, together with a request number and a ResponseInfoBean holding an error number
 * and message; there is no Value field. Setters store their arguments unchanged, getters return
 * them, and unset fields read as null or 0.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

public class CfOrderResponceInfo {

    private CfOrderResponceValue RequestData;
    private ResponseInfoBean ResponseInfo;
    private int RequestID;

    public CfOrderResponceValue getRequestData() {
        return RequestData;
    }

    public void setRequestData(CfOrderResponceValue RequestData) {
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
     * Distinct from the same-named nested classes in the other beans, so instances are not
     * interchangeable.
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
