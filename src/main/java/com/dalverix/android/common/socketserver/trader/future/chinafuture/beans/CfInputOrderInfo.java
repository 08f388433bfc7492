/*
 * Carries the reply to a submitted order as plain fields: a last-chunk flag, the request number,
 * and an error code with message, defaulting to false, 0 and null.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

public class CfInputOrderInfo {

    private boolean IsLast;
    private int RequestID;
    private ResponseInfoBean ResponseInfo;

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
     * A nested type of its own, separate from same-named ones elsewhere. An instance cannot be
     * passed where another reply's ResponseInfoBean is expected.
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
