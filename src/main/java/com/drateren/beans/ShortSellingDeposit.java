/*
 * Stores a client's short-selling deposit and keep-deposit for one commodity, and converts it to
 * and from an '@'-joined line in the order MyPropToString lists.
 */
package com.drateren.beans;

/**
 * 储存融券保证金信息的实体类
 *
 */
public class ShortSellingDeposit implements NetParent{
    public String clientNo = "";
    public String exchangeNo = "";
    public String commodityType = "";
    public String commodityNo = "";
    public double deposit;
    public double keepDeposit;


    @Override
    public String MyToString() {
        return clientNo + '@' + exchangeNo + '@' + commodityType + '@' + commodityNo + '@' + deposit + '@' + keepDeposit;
    }

    @Override
    public void MyReadString(String temp) {
        String[] ss = temp.split("@");
        clientNo = ss[0];
        exchangeNo = ss[1];
        commodityType = ss[2];
        commodityNo = ss[3];
        // Split without a limit drops trailing blanks, so "C@E@T@N@@" yields four parts and both
        // amounts keep their current value. A blank that is not trailing reads as 0.
        if (ss.length > 4) {
            deposit = Double.parseDouble(ss[4].trim().equals("") ? "0" : ss[4]);
        }
        if (ss.length > 5) {
            keepDeposit = Double.parseDouble(ss[5].trim().equals("") ? "0" : ss[5]);
        }
    }

    @Override
    public String MyPropToString() {
        return "clientNo@exchangeNo@commodityType@commodityNo@deposit@keepDeposit";
    }
}
