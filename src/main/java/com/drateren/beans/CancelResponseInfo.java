/*
 * Holds a cancel response as three text fields, systemNo, errorCode and cancelTime, and turns it
 * into an '@'-joined record and back with those fields at positions 0, 1 and 2. A null record
 * leaves all three unchanged.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 撤单应答.
 */
public class CancelResponseInfo implements NetParent, Serializable {
    public String systemNo = "";
    public String errorCode = "";
    public String cancelTime = "";

    @Override
    public String MyToString() {
        return Fields.w(systemNo) + "@" + Fields.w(errorCode) + "@" + Fields.w(cancelTime);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // The limit -1 keeps an empty cancelTime at the end as position 2.
        String[] ss = temp.split("@", -1);
        systemNo = Fields.s(ss, 0);
        errorCode = Fields.s(ss, 1);
        cancelTime = Fields.s(ss, 2);
    }

    @Override
    public String MyPropToString() {
        return "systemNo@errorCode@cancelTime";
    }
}
