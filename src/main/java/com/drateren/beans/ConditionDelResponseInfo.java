package com.drateren.beans;

/**
 * 条件单应答数返回
 */
public class ConditionDelResponseInfo {
    public String conditionNo = "";
    public String status="";

    public void MyReadString(String temp) {
        // Needs two '@' fields. The -1 limit keeps trailing empty parts, so an empty status still
        // gives ss[1].
        String[] ss = temp.split("@", -1);
        conditionNo = ss[0];
        status = ss[1];
    }

    @Override
    public String toString() {
        return "ConditionDelResponseInfo{" +
                "conditionNo='" + conditionNo + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
