/*
 * Holds the lender's share proportion and minimum limit as two doubles, and turns them into a
 * two-field '@'-joined record and back. LenderProportion is at position 0 and LenderMinLimit at
 * position 1 in all three NetParent methods, and a null record leaves both unchanged.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 融券出借人分成比例与最低限额.
 */
public class BorrowInterestProportion implements NetParent, Serializable {
    public double LenderProportion;
    public double LenderMinLimit;

    @Override
    public String MyToString() {
        return Fields.w(LenderProportion) + "@" + Fields.w(LenderMinLimit);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        String[] ss = temp.split("@", -1);
        LenderProportion = Fields.d(ss, 0);
        LenderMinLimit = Fields.d(ss, 1);
    }

    @Override
    public String MyPropToString() {
        return "LenderProportion@LenderMinLimit";
    }
}
