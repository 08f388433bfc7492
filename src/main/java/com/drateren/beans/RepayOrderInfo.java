/*
 * Carries one repayment order as nine '@'-separated fields. MyToString writes them in the order
 * MyPropToString lists, and MyReadString reads the same positions back, so no field may contain
 * '@'.
 */
package com.drateren.beans;

/**
 * 还款单信息
 */
public class RepayOrderInfo implements NetParent {
    public String clientNo;
    public String exchangeNo;
    public String commodityNo;
    public int repayVol;
    public String direct;
    public int period;
    public double interestRate;
    public String openMatchNo;
    public String opponentBrokerNo;

    @Override
    public String MyToString() {
        return clientNo + '@' + exchangeNo + '@' + commodityNo + "@" + repayVol + "@" + direct + "@" + period + "@" + interestRate + "@" + openMatchNo + "@" + opponentBrokerNo;
    }

    @Override
    public void MyReadString(String temp) {
        // The -1 limit keeps trailing empty fields, so a line with eight separators yields nine
        // parts even when opponentBrokerNo is blank.
        String[] ss = temp.split("@", -1);
        clientNo = ss[0];
        exchangeNo = ss[1];
        commodityNo = ss[2];
        // Blank numeric fields read as zero: in "c@e@x@ @B@@@m@o", repayVol, period and
        // interestRate all become 0.
        repayVol = Integer.parseInt(ss[3].trim().trim().equals("") ? "0" : ss[3]);
        direct = ss[4];
        period = Integer.parseInt(ss[5].trim().trim().equals("") ? "0" : ss[5]);
        interestRate = Double.parseDouble(ss[6].trim().trim().equals("") ? "0" : ss[6]);
        openMatchNo = ss[7];
        opponentBrokerNo = ss[8];
    }

    @Override
    public String MyPropToString() {
        return "clientNo@exchangeNo@commodityNo@repayVol@direct@period@interestRate@openMatchNo@opponentBrokerNo";
    }
}
