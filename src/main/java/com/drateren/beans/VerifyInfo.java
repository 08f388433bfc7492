/*
 * Holds the eight request values, UserId through saveMac, and writes them as one '@'-joined string
 * in declaration order. MyReadString reads them back by index, and MyPropToString names them in
 * that order.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 安全验证 (问题 / 验证码) 请求.
 */
public class VerifyInfo implements NetParent, Serializable {
    public String UserId = "";
    public String UserPwd = "";
    public String type = "";
    public String QA = "";
    public String answer = "";
    public String mobile = "";
    public String verifyCode = "";
    public String saveMac = "";

    @Override
    public String MyToString() {
        return Fields.w(UserId) + "@" + Fields.w(UserPwd) + "@" + Fields.w(type) + "@" + Fields.w(QA) + "@" + Fields.w(answer) + "@" + Fields.w(mobile) + "@" + Fields.w(verifyCode) + "@" + Fields.w(saveMac);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // Limit -1 keeps empty trailing parts, so a string whose last values, such as verifyCode
        // and saveMac, are empty still splits into eight parts.
        String[] ss = temp.split("@", -1);
        UserId = Fields.s(ss, 0);
        UserPwd = Fields.s(ss, 1);
        type = Fields.s(ss, 2);
        QA = Fields.s(ss, 3);
        answer = Fields.s(ss, 4);
        mobile = Fields.s(ss, 5);
        verifyCode = Fields.s(ss, 6);
        saveMac = Fields.s(ss, 7);
    }

    @Override
    public String MyPropToString() {
        return "UserId@UserPwd@type@QA@answer@mobile@verifyCode@saveMac";
    }
}
