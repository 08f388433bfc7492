package com.drateren.beans;

import java.io.Serializable;

/**
 * The envelope of every message to and from the trade, quote and chart servers (the frame payload
 * after the 8-byte header). The header fields come first, '@'-joined; infoT comes last and holds
 * the command's own record(s), several records joined by '^', so it may contain '@' itself.
 */
public class NetInfo implements NetParent, Serializable {
    /** 命令码 */
    public String code = "";
    /** 错误码, ErrorCode.SUCCESS on success */
    public String errorCode = "";
    public String errorMsg = "";
    public String clientNo = "";
    public String accountNo = "";
    public String todayCanUse = "";
    public String systemCode = "";
    public String localSystemCode = "";
    public String exchangeCode = "";
    /** 命令内容 */
    public String infoT = "";

    private static final int FIELDS = 10;

    @Override
    public String MyToString() {
        return Fields.w(code) + "@" + Fields.w(errorCode) + "@" + Fields.w(errorMsg) + "@"
                + Fields.w(clientNo) + "@" + Fields.w(accountNo) + "@" + Fields.w(todayCanUse) + "@"
                + Fields.w(systemCode) + "@" + Fields.w(localSystemCode) + "@"
                + Fields.w(exchangeCode) + "@" + Fields.w(infoT);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        String[] ss = temp.split("@", FIELDS);
        code = Fields.s(ss, 0);
        errorCode = Fields.s(ss, 1);
        errorMsg = Fields.s(ss, 2);
        clientNo = Fields.s(ss, 3);
        accountNo = Fields.s(ss, 4);
        todayCanUse = Fields.s(ss, 5);
        systemCode = Fields.s(ss, 6);
        localSystemCode = Fields.s(ss, 7);
        exchangeCode = Fields.s(ss, 8);
        infoT = Fields.s(ss, 9);
    }

    @Override
    public String MyPropToString() {
        return "code@errorCode@errorMsg@clientNo@accountNo@todayCanUse@systemCode@localSystemCode@exchangeCode@infoT";
    }
}
