/*
 * Carries a user code with an old and a new value as one '@'-joined line, written and read by
 * position in the order MyPropToString names.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 修改密码请求与应答.
 */
public class ModifyClientPWS implements NetParent, Serializable {
    public String userCode = "";
    public String oldPws = "";
    public String newPws = "";

    @Override
    public String MyToString() {
        return Fields.w(userCode) + "@" + Fields.w(oldPws) + "@" + Fields.w(newPws);
    }

    @Override
    public void MyReadString(String temp) {
        // A null line returns early and leaves every field as it was.
        if (temp == null) {
            return;
        }
        String[] ss = temp.split("@", -1);
        userCode = Fields.s(ss, 0);
        oldPws = Fields.s(ss, 1);
        newPws = Fields.s(ss, 2);
    }

    @Override
    public String MyPropToString() {
        return "userCode@oldPws@newPws";
    }
}
