/*
 * Converts six text fields to and from one '@'-joined line by position, with MyPropToString
 * listing them in the same order.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 消息 / 图表服务请求与应答, carried in NetInfo.infoT. msgDetail comes last and may contain any
 * character, '@' and line breaks included.
 */
public class MessageInfo implements NetParent, Serializable {
    public String insertTime = "";
    public String msgTitle = "";
    public String msgID = "";
    public String msgType = "";
    public String msgLength = "";
    public String msgDetail = "";

    @Override
    public String MyToString() {
        return Fields.w(insertTime) + "@" + Fields.w(msgTitle) + "@" + Fields.w(msgID) + "@" + Fields.w(msgType) + "@" + Fields.w(msgLength) + "@" + Fields.w(msgDetail);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // The limit of 6 stops splitting after the fifth '@', so everything after it, further '@'
        // included, lands in msgDetail: "t@h@id@1@3@a@b" gives msgDetail "a@b". Without the limit,
        // msgDetail would be cut off at its first '@'.
        String[] ss = temp.split("@", 6);
        insertTime = Fields.s(ss, 0);
        msgTitle = Fields.s(ss, 1);
        msgID = Fields.s(ss, 2);
        msgType = Fields.s(ss, 3);
        msgLength = Fields.s(ss, 4);
        msgDetail = Fields.s(ss, 5);
    }

    @Override
    public String MyPropToString() {
        return "insertTime@msgTitle@msgID@msgType@msgLength@msgDetail";
    }
}
