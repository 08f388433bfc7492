package com.dalverix.android.common.socketserver.chart;

import java.util.Calendar;

/**
 * What one history request asked for, kept by request id until its reply comes.
 */
public class KLineInfo {
    public String exChangeNo = "";
    public String commodityNo = "";
    public String contactNo = "";
    /** A MarketConst chart type (TIME, MIN01, DAY, ...). */
    public String klineType = "";
    /** Number of units for the custom types, as text ("0" when none). */
    public String klineIneterval = "0";
    public Calendar timeFrom;
    public Calendar timeTo;
}
