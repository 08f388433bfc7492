/*
 * A mutable value holder for one price bar. Nothing checks that high and low bound open and close.
 */
package com.dalverix.android.common.view.ktimesview.entity;

import java.util.Calendar;

/**
 * One K-line bar: open, high, low, close, traded volume and its time (the bar's Calendar, as the
 * chart feed parses it). Lists of bars run newest first.
 */
public class OHLCEntity {
    private double open;
    private double high;
    private double low;
    private double close;
    private double tradeVol;
    /**
     * The Calendar passed in is kept as is, not copied, so changing that Calendar later changes
     * this bar's time.
     */
    private Calendar date;

    /**
     * Leaves all prices and the volume at 0 and the date null until the setters run.
     */
    public OHLCEntity() {
    }

    /**
     * The arguments are stored as given, with no validation.
     */
    public OHLCEntity(double open, double high, double low, double close, double tradeVol, Calendar date) {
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

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }
}
