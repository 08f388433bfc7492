/*
 * Holds a single filled-trade update: a RequestID, a ResponseInfoBean with ErrorID and Message,
 * and one trade record typed as CfFilledResponceInfo.RequestDataBean. It has no IsLast field and
 * no list, so each instance carries at most one fill. Accessors only store and return values, and
 * unset fields stay at 0 or null.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

public class CfFilledUpdateResponce {

    /**
     * Reuses the nested record type from CfFilledResponceInfo, so a record taken from this update
     * can be added directly to that reply's list of the same element type without conversion.
     */
    private CfFilledResponceInfo.RequestDataBean RequestData;
    private int RequestID;
    private ResponseInfoBean ResponseInfo;

    public CfFilledResponceInfo.RequestDataBean getRequestData() {
        return RequestData;
    }

    public void setRequestData(CfFilledResponceInfo.RequestDataBean RequestData) {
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
     * Declared again here rather than shared, so it is a different type from
     * CfFilledResponceInfo.ResponseInfoBean and cannot be assigned to it.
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
