/*
 * Carries a yingsun list request of userId and yingsunNo as one '@'-joined line and parses it
 * back.
 */
package com.drateren.beans;

/**
 * 盈损列表
 */
public class YingSunListRequestInfo implements NetParent {
    public String userId = "";
    public String yingsunNo = "";

    @Override
    public String MyToString() {
        return userId + '@' + yingsunNo;
    }

    @Override
    public void MyReadString(String temp) {
        // The -1 limit keeps a blank yingsunNo, as in "u1@".
        String[] ss = temp.split("@", -1);
        userId = ss[0];
        yingsunNo = ss[1];
    }

    @Override
    public String MyPropToString() {
        return "userId@yingsunNo";
    }
}
