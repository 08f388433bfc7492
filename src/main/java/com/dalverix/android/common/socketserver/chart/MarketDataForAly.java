package com.dalverix.android.common.socketserver.chart;

import java.util.Calendar;

/**
 * One bar (or one tick) of a chart.
 */
public class MarketDataForAly {
    public Calendar marketTime;
    public float open;
    public float close;
    public float high;
    public float low;
    public float tradeVol;
    public float holdVol;
    /** Trading day the bar belongs to ("yyyy-MM-dd"), when the server sends it. */
    public String tradeDay = "";
    /** The MarketConst chart type the bar was parsed as. */
    public String type = "";
    /** Where the bar came from (MarketConst.FILE_LOC_MESSAGE: the chart server). */
    public String location = "";
}
