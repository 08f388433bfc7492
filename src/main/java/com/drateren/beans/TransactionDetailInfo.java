/*
 * Holds one tick record as three String values and converts it to and from a comma-joined string
 * in the order tradeDate, price, tradeVol. MyPropToString names the values in the same order, and
 * oldClose stays outside that string.
 */
package com.drateren.beans;

import java.io.Serializable;

/**
 * 逐笔成交: "time,price,volume" records, ';'-separated in the chart reply. oldClose is set locally.
 */
public class TransactionDetailInfo implements NetParent, Serializable {
    public String tradeDate = "";
    public String price = "";
    public String tradeVol = "";
    public String oldClose = "";

    @Override
    public String MyToString() {
        return Fields.w(tradeDate) + "," + Fields.w(price) + "," + Fields.w(tradeVol);
    }

    @Override
    public void MyReadString(String temp) {
        if (temp == null) {
            return;
        }
        // Splitting on ',' with limit -1 keeps empty trailing parts. For example, "93000,12.5,"
        // gives three parts with an empty third one, where the default limit would give two.
        String[] ss = temp.split(",", -1);
        tradeDate = Fields.s(ss, 0);
        price = Fields.s(ss, 1);
        tradeVol = Fields.s(ss, 2);
    }

    @Override
    public String MyPropToString() {
        return "tradeDate,price,tradeVol";
    }

    /**
     * Accessors for all four fields, including oldClose, which MyToString and MyReadString skip.
     */
    public String getTradeDate() { return tradeDate; }
    public void setTradeDate(String tradeDate) { this.tradeDate = tradeDate; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getTradeVol() { return tradeVol; }
    public void setTradeVol(String tradeVol) { this.tradeVol = tradeVol; }
    public String getOldClose() { return oldClose; }
    public void setOldClose(String oldClose) { this.oldClose = oldClose; }
}
