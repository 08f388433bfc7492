package com.dalverix.android.common.business.requestbean;

/**
 * Receives the reply bean of a request made by a *ReqHttp helper.
 */
public interface HttpReqResponse<T> {
    void reqSuccess(T data);

    /** Failures are not passed on by the request helpers; a caller may still override this. */
    default void reqFail(String msg) {
    }
}
