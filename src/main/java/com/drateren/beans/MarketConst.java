package com.drateren.beans;

/**
 * Quote and chart constants: chart cycles (app side; MarketDataAnalysis maps them to the server's
 * bar types), interval units, message ids of the chart server's tables, trade-session types and
 * daylight-saving states.
 */
public class MarketConst {

    private MarketConst() {
    }

    // chart cycles: numeric codes, ordered by length, since the charts compare them as numbers
    // (Integer.parseInt: up to 2 time charts, up to 4 intraday axis, above 13 date only, above 14
    // weekly and longer)
    public static final String TICK = "0";
    public static final String TIME = "1";          // 分时
    public static final String DAYS_TIME = "2";     // 多日分时
    public static final String SEC30 = "3";
    public static final String MIN01 = "4";
    public static final String MIN03 = "5";
    public static final String MIN05 = "6";
    public static final String MIN10 = "7";
    public static final String MIN15 = "8";
    public static final String MIN30 = "9";
    public static final String MIN60 = "10";
    public static final String MIN120 = "11";
    public static final String MIN180 = "12";
    public static final String MIN240 = "13";
    public static final String DAY = "14";
    public static final String WEEK = "15";
    public static final String MONTH = "16";
    public static final String YEAR = "17";
    public static final String ANY_SECONDS = "18";
    public static final String ANY_MINUTES = "19";
    public static final String ANY_DAYS = "20";

    // interval units
    public static final String INETERVAL_SECOND = "SECOND";
    public static final String INETERVAL_MINUTE = "MINUTE";
    public static final String INETERVAL_DAY = "DAY";
    public static final String INETERVAL_WEEK = "WEEK";
    public static final String INETERVAL_MONTH = "MONTH";
    public static final String INETERVAL_YEAR = "YEAR";

    // chart server message ids (history replies carry a numeric request counter instead)
    public static final String DST_INFO = "DSTINFO";
    public static final String TRADE_TIME_INFO = "TRADETIME";
    public static final String TRADE_TIME_INFO_NEW = "TRADETIMENEW";
    public static final String STOCK_DARK_MARKET_TIME = "DARKTIME";
    public static final String TRADE_DAY = "TRADEDAY";
    /** 逐笔成交; the deal-detail request is sent with msgID "T" */
    public static final String TRANSACTION_DETAIL = "T";
    /** insertTime of a history request, followed by the optional start / end */
    public static final String SEND_MESSAGE_TT = "TT";
    /** bars that came from a server message (not from a local file) */
    public static final String FILE_LOC_MESSAGE = "MESSAGE";

    // trade session types (timeType of the trade-time table)
    public static final String DISC_BEFORE = "1";  // 盘前
    public static final String DISC_IN = "2";      // 盘中
    public static final String DISC_AFTER = "3";   // 盘后
    public static final String DISC_IN_2 = "4";    // 盘中(股票分时)

    // daylight-saving state (parsed with Integer.parseInt)
    public static final String DST_NONE = "0";
    public static final String DST_SUMMER = "1";
    public static final String DST_WINTER = "2";
}
