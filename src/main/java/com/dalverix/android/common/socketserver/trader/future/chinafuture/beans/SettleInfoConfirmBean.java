/*
 * Carries a reply that has only a header: an IsLast flag, a RequestID and a ResponseInfoBean with
 * an error number and message. It has no record list, and each getter or setter just returns or
 * stores its own field.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

public class SettleInfoConfirmBean {

    private boolean IsLast;
    private int RequestID;
    /**
     * Null until setResponseInfo is called, so check it before reading the error fields.
     */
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
     * Its own nested type, not interchangeable with the ResponseInfoBean classes of the other
     * beans in this package.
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
