package com.dalverix.android.common.tag;

import com.drateren.beans.YingSunSetStatusInfo;

/**
 * What a trade feed tells its observers: mType names the event (2xx futures, 3xx stocks, 6xx
 * unified account, ...), the message fields carry the text shown for a failure; the three login
 * result fields stay null on success.
 */
public class TraderTag {
    public int mType;
    public String TRADER_TYPE_ERROR_MSG;
    public String STOCK_TRADER_TYPE_ERROR_MSG;
    public String CF_TRADER_TYPE_ERROR_MSG;
    public YingSunSetStatusInfo TRADER_TYPE_YINGSUN_STATUS;
    public String CONDITION_ORDER_SET_MSG = "";
    public String CONDITION_ORDER_DEL_MSG = "";
    public String CONDITION_ORDER_GET_LIST_FAIL_MSG = "";
    public String TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG = "";
    public String TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG = "";
    public String TRADER_SOCKET_SAFEVERIFY_ERROR_MSG = "";
    public String TRADER_SOCKET_SETVERIFYQA_ERROR_MSG = "";
    public String STOCK_TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG = "";
    public String STOCK_TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG = "";
    public String STOCK_TRADER_SOCKET_SAFEVERIFY_ERROR_MSG = "";
    public String STOCK_TRADER_SOCKET_SETVERIFYQA_ERROR_MSG = "";

    public TraderTag() {
    }

    public TraderTag(int type) {
        this.mType = type;
    }
}
