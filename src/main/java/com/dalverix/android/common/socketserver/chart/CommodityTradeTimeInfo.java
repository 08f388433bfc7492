package com.dalverix.android.common.socketserver.chart;

import java.util.Calendar;

/**
 * One trading session of a commodity. Wire form (GlobalPicFunction):
 * {@code exchangeCode,commodityNo,expireDate,stage,open,close,crossday,summerType,timeType[,isNextDay]}
 * with expireDate "yyyy-MM-dd" (the session table is valid up to that day), open and close "HHmm",
 * crossday the number of midnights between open and close, summerType MarketConst.DST_NONE /
 * DST_SUMMER / DST_WINTER as a number, and timeType the session kind (MarketConst.DISC_BEFORE,
 * DISC_IN, DISC_AFTER, ...), isNextDay "1" when the trading day runs into the next calendar day
 * (night sessions; weekends are then skipped), else "0".
 */
public class CommodityTradeTimeInfo implements Cloneable {
    public String exchangeCode = "";
    public String commodityNo = "";
    public String year = "";
    public Calendar expireDate;
    /** Session label; "a" marks a session that is never moved to the next day. */
    public String stage = "";
    /** "HHmm"; may exceed 2400 after the cross-day adjustment. */
    public String open = "";
    public String close = "";
    /** Close as sent, before the cross-day adjustment. */
    public String closeUncalc = "";
    public int crossday;
    public int summerType;
    public String timeType = "";
    public String isNextDay = "0";

    /** A copy whose Calendar is its own, so adjusting the copy leaves the table alone. */
    public Object deepCopy() {
        CommodityTradeTimeInfo c = new CommodityTradeTimeInfo();
        c.exchangeCode = exchangeCode;
        c.commodityNo = commodityNo;
        c.year = year;
        c.expireDate = expireDate == null ? null : (Calendar) expireDate.clone();
        c.stage = stage;
        c.open = open;
        c.close = close;
        c.closeUncalc = closeUncalc;
        c.crossday = crossday;
        c.summerType = summerType;
        c.timeType = timeType;
        c.isNextDay = isNextDay;
        return c;
    }
}
