/*
 * Holds login parameters as public strings and flattens them into one '@'-joined line through its
 * NetParent overrides.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

import com.drateren.beans.NetParent;

public class CfLoginInfo implements NetParent {

    public String tradeIp = "";
    public String borkerId = "";
    public String userId = "";
    public String userPwd = "";
    public String pushType = "";
    public String appId = "";
    public String authCode = "";
    public String sysInfo = "";

    /**
     * Appends '@' after each of the eight fields, in the order MyPropToString lists them. With
     * every field set to x, the result is x@x@x@x@x@x@x@x@, while the name list has no trailing
     * '@'.
     */
    @Override
    public String MyToString() {
        return tradeIp + "@" + borkerId + "@" + userId + "@" + userPwd + "@" + pushType + "@" + appId
                + "@" + authCode + "@" + sysInfo + "@";

    }

    @Override
    public String MyPropToString() {
        return "tradeIp@borkerId@userId@userPwd@pushType@appId@authCode@sysInfo";
    }

    @Override
    public void MyReadString(String temp) {

    }
}
