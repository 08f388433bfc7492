/*
 * Holds a login failure reply: the request number and an error block with code and message, stored
 * as set and returned unchanged.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

public class CfLoginErrorBean {

    /**
     * Null until set. This class has no last-chunk flag or data list, so only this field and
     * RequestID carry content.
     */
    private ResponseInfoBean ResponseInfo;
    private int RequestID;

    public ResponseInfoBean getResponseInfo() {
        return ResponseInfo;
    }

    public void setResponseInfo(ResponseInfoBean ResponseInfo) {
        this.ResponseInfo = ResponseInfo;
    }

    public int getRequestID() {
        return RequestID;
    }

    public void setRequestID(int RequestID) {
        this.RequestID = RequestID;
    }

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
