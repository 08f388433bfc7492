/*
 * Holds app-wide static feature and debug switches that other code reads directly; none are final,
 * so a change at runtime affects every later reader.
 */
package com.dalverix.android.common.base;

public class AccessConfig {
    public static boolean isReleaseDebug = true;//是Debug还是Release版本
    public static boolean isUAT = false;
    /**
     * True unless Constant.BUILDCONFIG_TYPE_RELEASE equals "release".
     */
    public static boolean isDebugOn = !"release".equals(Constant.BUILDCONFIG_TYPE_RELEASE);
    public static boolean isMarketTimerOn = false;//行情定时刷新
    //期权
    public static boolean stockOption = true;
    //云投
    public static boolean cashTreasure = true;
    //滞后方案
    public static boolean cancelGateway = true;
    //国际OC合一
    public static boolean isMergeOption = true;
    //融券
    public static boolean securitiesLoan = false;
    //Web是否支持深色模式
    public static boolean webDarkModel = true;

    public static boolean overseasCard = false;
    public static boolean marketDebug = false;

    public static boolean hsStockNotUseDelayMarket = true;
    public static boolean buglyDebug = false;
}
