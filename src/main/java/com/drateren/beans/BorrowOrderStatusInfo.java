/*
 * Holds the status of one securities-lending order and turns it into an '@'-joined record of
 * seventeen fields, positions 0 to 16, starting with systemNo. accountNo, clientNo, orderNo,
 * commodityName and currPrice are in none of the three NetParent methods. MyReadString therefore
 * leaves them as they were, and a copy rebuilt from MyToString loses them. orderVol, matchVol and
 * period are ints; interestRate and occupyCashDeposit are doubles.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 融券委托状态. commodityName, currPrice, accountNo and clientNo are local only.
 */
public class BorrowOrderStatusInfo implements NetParent, Serializable {
    /**
     * Not in the record, like clientNo below, so these must be set separately after parsing.
     */
    public String accountNo = "";
    public String clientNo = "";
    public String systemNo = "";
    /**
     * Also absent from all three record methods, so after MyReadString it still holds its previous
     * value.
     */
    public String orderNo = "";
    public String statusNo = "";
    public String status = "";
    public String exchangeNo = "";
    public String commodityNo = "";
    public String commodityName = "";
    public String direct = "";
    public String offset = "";
    public int orderVol;
    public int matchVol;
    public String lockedVol = "";
    public int period;
    public double interestRate;
    public String validateType = "";
    public String orderTime = "";
    public String expiryDate = "";
    public String convertSellTime = "";
    public double occupyCashDeposit;
    /**
     * Not in the record; the text ends with occupyCashDeposit at position 16.
     */
    public double currPrice;

    @Override
    public String MyToString() {
        // Begins at systemNo, so position 0 of this record is the system number, not an account as
        // in the cancel and order beans.
        return Fields.w(systemNo) + "@" + Fields.w(statusNo) + "@" + Fields.w(status) + "@" + Fields.w(exchangeNo) + "@" + Fields.w(commodityNo) + "@" + Fields.w(direct) + "@" + Fields.w(offset) + "@" + Fields.w(orderVol) + "@" + Fields.w(matchVol) + "@" + Fields.w(lockedVol) + "@" + Fields.w(period) + "@" + Fields.w(interestRate) + "@" + Fields.w(validateType) + "@" + Fields.w(orderTime) + "@" + Fields.w(expiryDate) + "@" + Fields.w(convertSellTime) + "@" + Fields.w(occupyCashDeposit);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // The limit -1 keeps trailing empty strings, so an empty convertSellTime does not pull
        // occupyCashDeposit out of position 16.
        String[] ss = temp.split("@", -1);
        systemNo = Fields.s(ss, 0);
        statusNo = Fields.s(ss, 1);
        status = Fields.s(ss, 2);
        exchangeNo = Fields.s(ss, 3);
        commodityNo = Fields.s(ss, 4);
        direct = Fields.s(ss, 5);
        offset = Fields.s(ss, 6);
        orderVol = Fields.i(ss, 7);
        matchVol = Fields.i(ss, 8);
        lockedVol = Fields.s(ss, 9);
        // period is read as an int here, while the order request bean keeps it as text.
        period = Fields.i(ss, 10);
        interestRate = Fields.d(ss, 11);
        validateType = Fields.s(ss, 12);
        orderTime = Fields.s(ss, 13);
        expiryDate = Fields.s(ss, 14);
        convertSellTime = Fields.s(ss, 15);
        occupyCashDeposit = Fields.d(ss, 16);
    }

    @Override
    public String MyPropToString() {
        // Seventeen names, without the five fields that are kept only on the object.
        return "systemNo@statusNo@status@exchangeNo@commodityNo@direct@offset@orderVol@matchVol@lockedVol@period@interestRate@validateType@orderTime@expiryDate@convertSellTime@occupyCashDeposit";
    }
}
