package com.dalverix.android.common.base;

import java.util.Collections;
import java.util.List;

/** Build settings, exchange codes, message types and page keys shared by the modules. */
public class Constant {

    private Constant() {
    }

    /** build type; "release" turns the debug tools and test servers off */
    public static final String BUILDCONFIG_TYPE_RELEASE = "release";
    /** product flavours: this build is the zhida one */
    public static final String FLAVOR_ZHIDA = "zhida";
    public static final String FLAVOR_JINSHANG = "jinshang";

    /** IPO and 现金宝 web servers, set at start from the server dictionary (SysDict) */
    public static String IpoBaseUrl = "";
    public static String CashTreasureUrl = "";

    /** accounts whose quote connection logs in (LOGIN001) first */
    public static final List<String> MARKET_ACCOUNT_LIST = Collections.emptyList();

    // China futures exchanges: the quote servers' codes and the app's alias codes
    public static final String CF_INE = "INE";
    public static final String CF_NY_INE = "NY-INE";
    public static final String CF_DCE = "DCE";
    public static final String CF_DLDCE = "DL-DCE";
    public static final String CF_CZCE = "CZCE";
    public static final String CF_ZZCZCE = "ZZ-CZCE";

    // bitcoin futures
    public static final String BITCOIN_EXCHANGENO1 = "CME";
    public static final String BITCOIN_COMMODITYNO1 = "BTC";
    public static final String BITCOIN_EXCHANGENO2 = "CBOE";
    public static final String BITCOIN_COMMODITYNO2 = "XBT";

    // notice message types
    public static final String SYSTEM = "0";          // 系统消息
    public static final String PERSONAGE = "P";       // 个人消息
    public static final String KNOW = "C";            // 通知 (需确认)
    public static final String FILLED_MAIL = "D";     // 成交通知
    public static final String FORTHWITH = "1";       // 即时提示
    public static final String STOCK_SUBSCRIBE = "Y"; // 已订阅

    // market tab keys (Global.fragmentSortMap)
    public static final String FRAGMENT_FUTURE = "future";
    public static final String FRAGMENT_HK = "hk";
    public static final String FRAGMENT_US = "us";
    public static final String FRAGMENT_KR = "kr";
    public static final String FRAGMENT_SG = "sg";
    public static final String FRAGMENT_HU = "hu";
    public static final String FRAGMENT_SHEN = "shen";
}
