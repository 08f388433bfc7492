package com.dalverix.android.common.view.ktimesview.entity;

/**
 * One K-line bar: open, high, low, close, traded volume and its date ("yyyyMMdd" or
 * "yyyyMMddHHmm" text as the chart feed sends it). Lists of bars run newest first.
 */
public class OHLCEntity {
    private double open;
    private double high;
    private double low;
    private double close;
    private double tradeVol;
    private String date;

    public OHLCEntity() {
    }

    public OHLCEntity(double open, double high, double low, double close, double tradeVol, String date) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.tradeVol = tradeVol;
        this.date = date;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public double getTradeVol() {
        return tradeVol;
    }

    public void setTradeVol(double tradeVol) {
        this.tradeVol = tradeVol;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
