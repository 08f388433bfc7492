package com.dalverix.android.common.view.ktimesview.entity;

import java.util.Calendar;

/**
 * One minute of the intraday chart: the bar's prices, its volume, its time, the average price
 * up to it and the trading day it belongs to.
 */
public class TimesEntity {
    private float open;
    private float high;
    private float low;
    private float close;
    private float tradeVol;
    private Calendar date;
    private float avgPrice;
    private String tradeDay;

    public TimesEntity(float open, float high, float low, float close, float tradeVol, Calendar date,
                       float avgPrice, String tradeDay) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.tradeVol = tradeVol;
        this.date = date;
        this.avgPrice = avgPrice;
        this.tradeDay = tradeDay;
    }

    public float getOpen() {
        return open;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getClose() {
        return close;
    }

    public void setClose(float close) {
        this.close = close;
    }

    public float getTradeVol() {
        return tradeVol;
    }

    public Calendar getDate() {
        return date;
    }

    public float getAvgPrice() {
        return avgPrice;
    }

    public String getTradeDay() {
        return tradeDay;
    }
}
