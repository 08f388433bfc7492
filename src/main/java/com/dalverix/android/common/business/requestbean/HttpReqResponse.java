package com.dalverix.android.common.business.requestbean;

/**
 * Receives the reply bean of a request made by a *ReqHttp helper.
 */
public interface HttpReqResponse<T> {
    void reqSuccess(T data);
}
