package com.drateren.beans;

import android.content.Context;

/**
 * Trade constants. Order states arrive from the trade servers as one-character codes; the feeds
 * turn them into the state names below (tradeStatusByNum) and compare those names afterwards.
 */
public class Constants {

    private Constants() {
    }

    /** msgTitle / todayCanUse of requests to the chart servers */
    public static final String MESSAGEREQ = "MESSAGEREQ";

    /** 买卖方向: 1 买(多), 2 卖(空) */
    public static final String TRADE_BUYSALE_BUY = "1";
    public static final String TRADE_BUYSALE_SALE = "2";

    /** localNo prefix of orders sent by stop-profit / stop-loss (盈损) settings */
    public static final String YINGSUN_ORDER_LOCALNO_START = "YS";

    // order state names
    public static final String TRADE_STATUS_YIQINGQIU = "已请求";
    public static final String TRADE_STATUS_YIPAIDUI = "已排队";
    public static final String TRADE_STATUS_BUFEN = "部分成交";
    public static final String TRADE_STATUS_WANQUAN = "完全成交";
    public static final String TRADE_STATUS_YICHEYUDAN = "已撤余单";
    public static final String TRADE_STATUS_YICHEDAN = "已撤单";
    public static final String TRADE_STATUS_ZHILING_FAIL = "指令失败";
    public static final String TRADE_STATUS_DAICHEDAN = "待撤单";
    public static final String TRADE_STATUS_DAISONGCHU = "待送出";
    public static final String TRADE_STATUS_DAIGENGGAI = "待更改";
    public static final String TRADE_STATUS_ZIJIN_LESS = "资金不足";
    public static final String TRADE_STATUS_RONGQUANZHONG = "融券中";

    /** Order-state code sent by the trade servers to its state name; unknown codes are kept. */
    public static String tradeStatusByNum(Context context, String num) {
        if (num == null) {
            return "";
        }
        switch (num.trim()) {
            case "0":
                return TRADE_STATUS_YIQINGQIU;
            case "1":
                return TRADE_STATUS_YIPAIDUI;
            case "2":
                return TRADE_STATUS_BUFEN;
            case "3":
                return TRADE_STATUS_WANQUAN;
            case "4":
                return TRADE_STATUS_YICHEYUDAN;
            case "5":
                return TRADE_STATUS_YICHEDAN;
            case "6":
                return TRADE_STATUS_ZHILING_FAIL;
            case "7":
                return TRADE_STATUS_DAICHEDAN;
            case "8":
                return TRADE_STATUS_DAISONGCHU;
            case "9":
                return TRADE_STATUS_DAIGENGGAI;
            case "A":
                return TRADE_STATUS_ZIJIN_LESS;
            case "B":
                return TRADE_STATUS_RONGQUANZHONG;
            default:
                return num;
        }
    }

    /** Status code of a securities-lending (融券) order to its name. */
    public static String tradeStatusSecuritiesByNum(Context context, String num) {
        if (num == null) {
            return "";
        }
        switch (num.trim()) {
            case "0":
                return TRADE_STATUS_YIQINGQIU;
            case "1":
                return TRADE_STATUS_YIPAIDUI;
            case "2":
                return TRADE_STATUS_BUFEN;
            case "3":
                return TRADE_STATUS_WANQUAN;
            case "4":
                return TRADE_STATUS_YICHEYUDAN;
            case "5":
                return TRADE_STATUS_YICHEDAN;
            case "6":
                return TRADE_STATUS_ZHILING_FAIL;
            case "8":
                return TRADE_STATUS_DAISONGCHU;
            case "9":
                return TRADE_STATUS_DAIGENGGAI;
            default:
                return num;
        }
    }

    /** Name of the insufficient-funds state, as the failure messages carry it. */
    public static String getTradeStatusZijinLess(Context context) {
        return TRADE_STATUS_ZIJIN_LESS;
    }

    /**
     * Direction of the order that closes a hold of the given direction: a long hold (1) is closed by
     * a sell (2) and a short hold (2) by a buy (1). Stop-profit / stop-loss entries carry that
     * closing direction. Anything else is returned unchanged.
     */
    public static String getBuySaleByName(String buySale) {
        if (TRADE_BUYSALE_BUY.equals(buySale)) {
            return TRADE_BUYSALE_SALE;
        } else if (TRADE_BUYSALE_SALE.equals(buySale)) {
            return TRADE_BUYSALE_BUY;
        }
        return buySale == null ? "" : buySale;
    }

    /** Status code of a stop-profit / stop-loss setting to its name. */
    public static String getYingSunSetStatusNameByCode(Context context, String code) {
        if (code == null) {
            return "";
        }
        // the feed's states: 1 waiting (in effect), 2 triggered; then those of the order it sent:
        // 8 sent, 4 partly filled, 5 filled, 3 cancelled (or the stop-loss / take-profit deleted),
        // 9 failed; 6 cleared
        switch (code.trim()) {
            case "1":
                return "未触发";
            case "2":
                return "已触发";
            case "3":
                return "已撤销";
            case "4":
                return "部分成交";
            case "5":
                return "完全成交";
            case "6":
                return "已清除";
            case "8":
                return "已报单";
            case "9":
                return "指令失败";
            default:
                return code;
        }
    }
}
