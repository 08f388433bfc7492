/*
 * Holds one securities-lending order request and turns it into an '@'-joined record of twelve
 * fields, positions 0 to 11, and back. MyToString, MyReadString and MyPropToString share that
 * order. loanVol is an int and interestRate a double. period, priceType, validateType and
 * expiryDate are carried as text, so their values are not checked here.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 融券委托请求.
 */
public class BorrowOrderInfo implements NetParent, Serializable {
    public String accountNo = "";
    public String clientNo = "";
    public String systemNo = "";
    public String exchangeNo = "";
    public String commodityNo = "";
    public String direct = "";
    /**
     * Written and read at position 6, the only int in the record.
     */
    public int loanVol;
    public String period = "";
    public double interestRate;
    public String priceType = "";
    public String validateType = "";
    public String expiryDate = "";

    @Override
    public String MyToString() {
        return Fields.w(accountNo) + "@" + Fields.w(clientNo) + "@" + Fields.w(systemNo) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(commodityNo) + "@" + Fields.w(direct) + "@" + Fields.w(loanVol) + "@" + Fields.w(period) + "@" + Fields.w(interestRate) + "@" + Fields.w(priceType) + "@" + Fields.w(validateType) + "@" + Fields.w(expiryDate);
    }

    @Override
    public void MyReadString(String temp) {
        // A null record is ignored, leaving every field as it was.
        if (temp == null) {
            return;
        }
        // The limit -1 keeps an empty expiryDate at the end as position 11 instead of dropping it.
        String[] ss = temp.split("@", -1);
        accountNo = Fields.s(ss, 0);
        clientNo = Fields.s(ss, 1);
        systemNo = Fields.s(ss, 2);
        exchangeNo = Fields.s(ss, 3);
        commodityNo = Fields.s(ss, 4);
        direct = Fields.s(ss, 5);
        loanVol = Fields.i(ss, 6);
        period = Fields.s(ss, 7);
        interestRate = Fields.d(ss, 8);
        priceType = Fields.s(ss, 9);
        validateType = Fields.s(ss, 10);
        expiryDate = Fields.s(ss, 11);
    }

    @Override
    public String MyPropToString() {
        // Twelve names in the same order as the values of MyToString.
        return "accountNo@clientNo@systemNo@exchangeNo@commodityNo@direct@loanVol@period@interestRate@priceType@validateType@expiryDate";
    }
}
