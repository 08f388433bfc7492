/*
 * Holds a spot fee entry and exchanges it as one '@'-joined line. Its field order, given by
 * MyPropToString, differs from the declaration order. toString gives a separate labelled form that
 * is not the wire line.
 */
package com.drateren.beans;

/**
 * @Description: 现货手续费
 **/
public class StockClientFeeInfo implements NetParent {
    public String exchangeNo; // 交易所编号
    public String type;
    public String currencyNo; // 币种编号
    public String commodityNo; // 品种编号
    public String matchWay; // 匹配方式
    public double bFee;
    public double dFee;
    public String feeWay;
    public String modifyDate; // 修改日期

    /**
     * Unset String fields are written as the text "null", and the doubles appear in Java's default
     * form, such as 0.0.
     */
    @Override
    public String MyToString() {
        return exchangeNo + '@' + commodityNo + "@" + matchWay + "@" + bFee + "@"
                + dFee + '@' + currencyNo + "@" + feeWay + "@" + type + '@' + modifyDate;
    }

    @Override
    public void MyReadString(String temp) {
        // Every index is checked, so a short line sets only the leading fields and leaves the rest
        // unchanged. Split also drops trailing empty fields.
        String[] ss = temp.split("@");
        if (ss.length > 0)
            exchangeNo = ss[0];
        if (ss.length > 1)
            commodityNo = ss[1];
        if (ss.length > 2)
            matchWay = ss[2];
        // bFee and dFee are parsed as they stand, so a non-trailing empty field or a non-numeric
        // field here throws NumberFormatException, as in "E@C@M@@1.0".
        if (ss.length > 3)
            bFee = Double.parseDouble(ss[3]);
        if (ss.length > 4)
            dFee = Double.parseDouble(ss[4]);
        if (ss.length > 5)
            currencyNo = ss[5];
        if (ss.length > 6)
            feeWay = ss[6];
        if (ss.length > 7)
            type = ss[7];
        if (ss.length > 8)
            modifyDate = ss[8];
    }

    @Override
    public String toString() {
        return "StockClientFeeInfo{" +
                "exchangeNo='" + exchangeNo + '\'' +
                ", type='" + type + '\'' +
                ", currencyNo='" + currencyNo + '\'' +
                ", commodityNo='" + commodityNo + '\'' +
                ", matchWay='" + matchWay + '\'' +
                ", bFee=" + bFee +
                ", dFee=" + dFee +
                ", feeWay='" + feeWay + '\'' +
                ", modifyDate='" + modifyDate + '\'' +
                '}';
    }

    @Override
    public String MyPropToString() {
        return "exchangeNo@commodityNo@matchWay@bFee@dFee@currencyNo@feeWay@type@modifyDate";
    }
}
