/*
 * Carries a yingsun cancel reply of yingsunNo, status and result as one '@'-joined line and parses
 * it back.
 */
package com.drateren.beans;

/**
 * 盈损撤单回答
 */
public class YingSunDelResponseInfo implements NetParent {
    public String yingsunNo = "";
    public String status = "";
    public String result = "";

    @Override
    public String MyToString() {
        return yingsunNo + '@' + status + "@" + result;
    }

    @Override
    public void MyReadString(String temp) {
        // The -1 limit keeps empty fields, so "N@@" still gives three parts.
        String[] ss = temp.split("@", -1);
        yingsunNo = ss[0];
        status = ss[1];
        result = ss[2];
    }

    @Override
    public String MyPropToString() {
        return "yingsunNo@status@result";
    }
}
