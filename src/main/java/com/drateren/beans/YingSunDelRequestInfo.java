/*
 * Carries a yingsun delete request's yingsunNo and frontId as one '@'-joined line and reads it
 * back.
 */
package com.drateren.beans;

/**
 * 盈损删除请求
 */
public class YingSunDelRequestInfo implements NetParent {
    public String yingsunNo = "";
    public String frontId = ""; // 盈损前置ID

    @Override
    public String MyToString() {
        return yingsunNo + '@' + frontId;
    }

    @Override
    public void MyReadString(String temp) {
        // The -1 limit keeps a trailing empty frontId, and the line needs at least one '@'.
        String[] ss = temp.split("@", -1);
        yingsunNo = ss[0];
        frontId = ss[1];
    }

    @Override
    public String MyPropToString() {
        return "yingsunNo@frontId";
    }
}
