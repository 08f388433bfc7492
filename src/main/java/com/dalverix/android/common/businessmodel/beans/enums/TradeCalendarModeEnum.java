package com.dalverix.android.common.businessmodel.beans.enums;

/**
 * How the trade calendar shows its dates: one day, one week or one month at a time.
 */
public enum TradeCalendarModeEnum {
    DAY,
    WEEK,
    MONTH
}
