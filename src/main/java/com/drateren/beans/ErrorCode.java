package com.drateren.beans;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Error codes of the trade servers (NetInfo.errorCode) and the messages shown for them. A code
 * without a message of its own shows the text the server sent.
 */
public class ErrorCode {

    private ErrorCode() {
    }

    public static final String SUCCESS = "00000";
    /** login needs the safety check (question / verify code) first; no message is shown */
    public static final String ERR_LOGIN_0001 = "10001";
    /** order refused: insufficient funds */
    public static final String ERR_ORDER_0001 = "20001";
    /** request refused: not logged in or session expired */
    public static final String ERR_COMMON_0001 = "90001";

    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(ERR_LOGIN_0001, "需要进行安全验证");
        MESSAGES.put(ERR_ORDER_0001, "资金不足");
        MESSAGES.put(ERR_COMMON_0001, "登录已失效,请重新登录");
        MESSAGES.put("20037_1", "市价单不可用于该合约");
        MESSAGES.put("20037_2", "可开仓数量不足");
        MESSAGES.put("20037_3", "可平仓数量不足");
        MESSAGES.put("20037_4", "可买数量不足");
        MESSAGES.put("20037_5", "可卖数量不足");
    }

    /**
     * The message for code: its own text when the code has one, else the server's message, else the
     * code itself.
     */
    public static String getErrorMsgByCode(Context context, String code, String serverMsg) {
        String msg = code == null ? null : MESSAGES.get(code.trim());
        if (msg != null) {
            return msg;
        }
        if (serverMsg != null && !serverMsg.trim().isEmpty()) {
            return serverMsg;
        }
        return code == null ? "" : code;
    }
}
