/*
 * Holds a group code and its sub-name as two '@'-joined fields, FGroupCode then FGroupSubName, in
 * the same order for writing, reading and naming.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 分组子代码 (如可融资倍数).
 */
public class GroupSubCode implements NetParent, Serializable {
    public String FGroupCode = "";
    public String FGroupSubName = "";

    @Override
    public String MyToString() {
        return Fields.w(FGroupCode) + "@" + Fields.w(FGroupSubName);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // Input without '@' fills only FGroupCode and leaves FGroupSubName "".
        String[] ss = temp.split("@", -1);
        FGroupCode = Fields.s(ss, 0);
        FGroupSubName = Fields.s(ss, 1);
    }

    @Override
    public String MyPropToString() {
        return "FGroupCode@FGroupSubName";
    }
}
