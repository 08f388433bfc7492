/*
 * Carries a currency code, a base-currency flag and a conversion rate, written and read as three
 * '@'-separated parts in that order.
 */
package com.drateren.beans;

public class CurrencyInfo implements NetParent {
    /**
     * 币种代码
     */
    public String currencyNo = "";
    /**
     * 是否基准币别
     */
    public int isBase;
    /**
     * 转换到基准币别的汇率
     */
    public double rate;


    @Override
    public String MyToString() {
        return currencyNo + "@" + isBase + "@" + rate;
    }

    @Override
    public void MyReadString(String temp) {
        // A plain split without a limit: fewer than three parts, or a non-numeric isBase or rate,
        // throws.
        String[] ss = temp.split("@");
        currencyNo = ss[0];
        isBase = Integer.parseInt(ss[1]);
        rate = Double.parseDouble(ss[2]);
    }

    @Override
    public String MyPropToString() {
        return "currencyNo@isBase@rate";
    }
}
