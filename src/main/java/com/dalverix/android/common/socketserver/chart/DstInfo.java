package com.dalverix.android.common.socketserver.chart;

/**
 * Daylight-saving switch dates of one exchange (or one commodity) in one year.
 * Wire form (GlobalPicFunction): {@code exchangeCode,year,summerFrom,winterFrom} with the dates as
 * "MM-dd".
 */
public class DstInfo {
    /** Exchange code, or a commodity code for a commodity-specific entry. */
    public String exchangeCode = "";
    public String year = "";
    /** First day of summer time, "MM-dd". */
    public String summerFrom = "";
    /** First day of winter time, "MM-dd". */
    public String winterFrom = "";
}
