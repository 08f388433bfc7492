/*
 * Holds the reply to an order entry request: IsLast, RequestID, a ResponseInfoBean with ErrorID
 * and Message, and a list of CfOrderResponceValue records. Accessors only store and return fields,
 * so unset values read as false, 0 or null. No ordering rule applies between the setters.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

import java.util.List;

public class CfEntrustResponceInfo {

    private boolean IsLast;
    private int RequestID;
    private ResponseInfoBean ResponseInfo;
    /**
     * The setter stores the given list reference itself, so later changes made through the
     * caller's list, or through the list returned by the getter, show up in this object; a null
     * list stays null.
     */
    private List<CfOrderResponceValue> RequestData;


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

    public List<CfOrderResponceValue> getRequestData() {
        return RequestData;
    }

    public void setRequestData(List<CfOrderResponceValue> RequestData) {
        this.RequestData = RequestData;
    }

    /**
     * Its own type despite matching the cancel and filled replies' ResponseInfoBean field for
     * field, so values move between them only by copying.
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
