/*
 * Holds one calendar day: a Date and three flags, set only through the constructors and read
 * through getters.
 */
package com.dalverix.android.common.businessmodel.beans;

import java.util.Date;

/**
 * 日历中的每天基本数据
 * 时间
 * 是否是今天的日期
 * 是否是该月的第一天(用来显示月标识)
 *
 */

public class TradeCalendarDateBean {

    private Date date;
    private boolean isTodayDate;
    private boolean isFirstDateOfMonth;//用来显示月份标识
    /**
     * Stays true when the one-argument constructor is used; isTodayDate and isFirstDateOfMonth
     * stay false unless passed in.
     */
    private boolean isThisScopeDate = true;//true--该月的日期  false--非该月的日期


    public TradeCalendarDateBean(Date date) {
        // The Date reference is stored as given and getDate returns that same object, so changing
        // it later also changes this bean.
        this.date = date;
    }

    public TradeCalendarDateBean(Date date, boolean isTodayDate, boolean isThisScopeDate) {
        this.date = date;
        this.isTodayDate = isTodayDate;
        this.isThisScopeDate = isThisScopeDate;
    }

    public TradeCalendarDateBean(Date date, boolean isTodayDate, boolean isFirstDateOfMonth, boolean isThisScopeDate) {
        this.date = date;
        this.isTodayDate = isTodayDate;
        this.isFirstDateOfMonth = isFirstDateOfMonth;
        this.isThisScopeDate = isThisScopeDate;
    }

    public Date getDate() {
        return date;
    }

    public boolean isTodayDate() {
        return isTodayDate;
    }

    public boolean isFirstDateOfMonth() {
        return isFirstDateOfMonth;
    }

    public boolean isThisScopeDate() {
        return isThisScopeDate;
    }
}
