/*
 * Holds a default lending interest rate for one exchange, commodity and period, and turns it into
 * a four-field '@'-joined record and back in the order exchangeNo, commodityNo, period,
 * interestRate. All four fields stay text, so period and interestRate are not parsed into numbers
 * here, unlike in the order and holding beans.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 融券默认利率.
 */
public class BorrowInteRateInfo implements NetParent, Serializable {
    public String exchangeNo = "";
    public String commodityNo = "";
    public String period = "";
    public String interestRate = "";

    @Override
    public String MyToString() {
        return Fields.w(exchangeNo) + "@" + Fields.w(commodityNo) + "@" + Fields.w(period) + "@" + Fields.w(interestRate);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // The limit -1 keeps an empty interestRate at the end as its own slot, position 3.
        String[] ss = temp.split("@", -1);
        exchangeNo = Fields.s(ss, 0);
        commodityNo = Fields.s(ss, 1);
        period = Fields.s(ss, 2);
        interestRate = Fields.s(ss, 3);
    }

    @Override
    public String MyPropToString() {
        return "exchangeNo@commodityNo@period@interestRate";
    }
}
