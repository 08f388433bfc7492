/*
 * Holds app-wide state as static fields grouped by concern: login flags, accounts and passwords;
 * server addresses with backdoor overrides, reconnect counters and connection flags; quote, name,
 * rate and subscription caches; chart, trading, reminder and display settings; and version and log
 * paths. Other classes write and read these fields directly, and nothing here imposes an order of
 * calls. Only two parts hold logic. isVipPermission reads a boolean right from the preferences
 * through the application instance. QuoteMap converts every quote it stores into a MarketContract,
 * so get can return that type. MemberAccount and MemberUser are plain holders for the member
 * login.
 */
package com.dalverix.android.common.base;

import android.content.Context;
import android.graphics.Color;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.db.RemindContractBean;
import com.dalverix.android.common.businessmodel.http.entity.ServerListEntity;
import com.dalverix.android.common.socketserver.chart.CommodityTradeTimeInfo;
import com.dalverix.android.common.socketserver.chart.DstInfo;
import com.dalverix.android.common.socketserver.chart.future.interfuture.MarketKLine;
import com.dalverix.android.common.socketserver.chart.future.interfuture.MarketMinute;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockMarketKLine;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockMarketMinute;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.beans.LoginHistoryIpInfo;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.TransactionDetailInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's shared state: login flags and accounts, server addresses, quote caches filled by the
 * socket feeds, chart and order settings read at start from the preferences (WelcomeActivity) and
 * changed by the settings screens. Everything is static; the socket threads and the UI thread both
 * read and write it, so the caches the feeds fill are concurrent collections.
 */
public class Global {

    /**
     * Private, so no instance is ever made; every member is static.
     */
    private Global() {
    }

    // ------------------------------------------------------------------ login state and accounts
    /** 国际期货 / 股票 / 国内期货 / 统一账户 交易登录 */
    public static boolean isLogin = false;
    /**
     * The other trade-login flags, like isLogin, start false: no connection counts as logged in
     * until one is set.
     */
    public static boolean isStockLogin = false;
    public static boolean isChinaFuturesLogin = false;
    public static boolean isUnifiedLogin = false;
    /** 会员(App)登录 */
    public static boolean APP_ISLOGIN = false;
    public static boolean isUnLogin = false;
    public static boolean isOtherLogin = false;
    public static boolean isClickUnifiedLoginFlag = false;
    public static boolean isShowLoginDialog = false;
    public static boolean gIsNeedReLogin = false;
    public static boolean gIsFromTradeDialog = false;
    public static boolean ispasswdOverdue = false;
    public static boolean isStockpasswdOverdue = false;

    /**
     * Each account and password starts as an empty string rather than null, so length or equals
     * calls on them work before any login.
     */
    public static String userAccount = "";
    public static String userPassWd = "";
    public static String stockUserAccount = "";
    public static String stockUserPassWd = "";
    public static String cfUserAccount = "";
    public static String cfUserPassWd = "";
    public static String unifiedUserAccount = "";
    public static String unifiedUserPassWd = "";
    /** 模拟账户 */
    public static boolean isMoniAccount = false;
    public static boolean isMoniAccount_stock = false;
    public static boolean isUnifiedMoniAccount = false;
    public static boolean isShipanAccount_stock = false;
    /** "1": 子账户 */
    public static String subClientType = "";
    /** "C" 现金账户, "M" 保证金账户 */
    public static String stockAccountType = "";
    public static String notificationAccount = "";
    public static String stockNotificationAccount = "";
    public static String LastLoginInfo = "";
    public static String stockLastLoginInfo = "";
    /**
     * These lists start empty and are not final, so a writer may replace a whole list as well as
     * fill it.
     */
    public static List<LoginHistoryIpInfo> LoginSameIpList = new ArrayList<>();
    public static List<LoginHistoryIpInfo> stockLoginSameIpList = new ArrayList<>();
    /** 会员登录信息 (null until the member logs in) */
    public static MemberAccount accountInfo = null;
    /**
     * Starts null, unlike the empty-string fields around it, so null is its not-set state.
     */
    public static String pingBastTradeIPBrokerId = null;
    public static String tuiSongUserId = "";
    public static String gMIPushToken = "";
    public static String gHWPushToken = "";
    public static String phoneType = "";

    // 国内期货 (CTP) login parameters
    public static String cfTradeIp = "";
    /**
     * The other CTP login parameters, each empty until set.
     */
    public static String cfBorkerId = "";
    public static String cfAppId = "";
    public static String cfAuthCode = "";

    // account rights returned at login
    public static String HKEXOverMoney = "0";
    /**
     * The money rights are strings defaulting to "0", as are the gIs… flags below, so parsing one
     * before login gives zero rather than failing on an empty string.
     */
    public static String NASDOverMoney = "0";
    public static String NASDOverCurrency = "";
    public static String StockOptionOverMoney = "0";
    public static String RiskAssessmentLevel = "";
    public static String gIsTradeBorrow = "0";
    public static String gIsTradeLoan = "0";
    public static String gIsPinkSheet = "0";
    public static String gIsAutoSwap = "0";
    public static String gIsAutoAllocate = "0";
    /**
     * The booleans in this block all start false except USPanQianRiskNeedShow, which starts true.
     */
    public static boolean gUseSpan = false;
    public static boolean CanMarketOrderHKEXFlag = false;
    public static boolean FCanTradeStockOptionHK = false;
    public static boolean FCanTradeStockOptionAM = false;
    public static boolean isFIsTradeStockOption = false;
    public static boolean isNeedShowTraderId = false;
    public static boolean isHKEXIsOverMaxTerminal = false;
    public static boolean isNASDIsOverMaxTerminal = false;
    public static boolean isStockOptionOverMaxTerminal = false;
    public static boolean isStockOptionMutilLoginAlertShow = false;
    public static boolean USPanQianRiskNeedShow = true;
    /**
     * The numeric limits are doubles that start at 0 until set.
     */
    public static double gBorrowPlatformProportion = 0;
    public static double gBorrowMinLimit = 0;
    public static double gCanLoanMoneyX = 0;
    public static boolean isFuturesNoPermission = false;
    public static boolean openStockMarketPermission = false;

    // market rights (futures)
    public static boolean isHKEXMarket = false;
    /**
     * Each futures market right starts false, so a market counts as not granted until set true.
     */
    public static boolean isEurexMarket = false;
    public static boolean isCMEMarket = false;
    public static boolean isCMECBTMarket = false;
    public static boolean isCMECOMEXMarket = false;
    public static boolean isCMENYMEXMarket = false;
    public static boolean isICEECMarket = false;
    public static boolean isICEEFMarket = false;
    public static boolean isICEUSMarket = false;
    public static boolean isNeedNotifyHKEXMarket = false;
    public static boolean isNeedNotifyEurexMarket = false;
    // market rights (stocks)
    public static boolean isStockUSMarket = false;
    public static boolean isStockHKMarket = false;
    public static boolean isStockSGXQMarket = false;
    public static boolean isStockKRXMarket = false;
    public static boolean isStockASXMarket = false;
    public static boolean isStockXSSCMarket = false;
    public static boolean isStockXSECMarket = false;
    public static boolean isStockOptionMarket = false;
    /**
     * The stock notify flags also start false.
     */
    public static boolean isNeedNotifyStockHKEXMarket = false;
    public static boolean isNeedNotifyStockSGXQMarket = false;

    // ------------------------------------------------------------------ servers
    public static String gBestIpFutureMarket = "";
    /**
     * The best address for each server type, empty until filled.
     */
    public static String gBestIpDelayFutureMarket = "";
    public static String gBestIpFutureBar = "";
    public static String gBestIpStockBar = "";
    public static String gBestIpFutureTrade = "";
    public static String gBestIpStockTrade = "";
    public static String gBestIpSynTrade = "";
    public static String gBestIpMoniFutureTrade = "";
    public static String gBestIpMoniStockTrade = "";
    public static String gBestIpStockMarket = "";
    public static String gBestIpDelayStockMarket = "";
    public static String gBestIpMessage = "";
    public static String gBestIpMobileBackgroundServer = "";
    /** best-IP service answer: server type -> "ip:port" */
    public static Map<String, String> bestServerMap = new HashMap<>();
    /** reconnect candidates: type + count -> server */
    public static Map<String, ServerListEntity> serverListMap = new ConcurrentHashMap<>();

    /**
     * The current ip and port for each connection, empty until set; several connections also keep
     * a combined address field.
     */
    public static String gMarketIp = "";
    public static String gMarketPort = "";
    public static String gMarketAddress = "";
    public static String gDelayMarketIp = "";
    public static String gDelayMarketPort = "";
    public static String gChartsIp = "";
    public static String gChartsPort = "";
    public static String gChartsAddress = "";
    public static String gStockMarketIp = "";
    public static String gStockMarketPort = "";
    public static String gStockMarketAddress = "";
    public static String gStockDelayMarketIp = "";
    public static String gStockDelayMarketPort = "";
    public static String gStockChartsIp = "";
    public static String gStockChartsPort = "";
    public static String gStockChartsAddress = "";
    public static String gTraderIp = "";
    public static String gTraderPort = "";
    public static String gTraderAddress = "";
    public static String gStockTraderIp = "";
    public static String gStockTraderPort = "";
    public static String gStockTraderAddress = "";
    public static String CFTraderIp = "";
    public static String CFTraderPort = "";
    public static String CFTraderAddress = "";
    public static String gUnifiedTraderIp = "";
    public static String gUnifiedTraderPort = "";
    /** addresses typed in the backdoor page; they win over the best-IP values while set */
    public static String temp_gMarketIp = null;
    /**
     * Override pairs start null, not empty, so null is the not-set state that lets the best-IP
     * values apply.
     */
    public static String temp_gMarketPort = null;
    public static String temp_gDelayMarketIp = null;
    public static String temp_gDelayMarketPort = null;
    public static String temp_gStockMarketIp = null;
    public static String temp_gStockMarketPort = null;
    public static String temp_gStockDelayMarketIp = null;
    public static String temp_gStockDelayMarketPort = null;
    public static String temp_gTraderIp = null;
    public static String temp_gTraderPort = null;
    public static String temp_gStockTraderIp = null;
    public static String temp_gStockTraderPort = null;
    public static String temp_gUnifiedTraderIp = null;
    public static String temp_gUnifiedTraderPort = null;

    /** reconnect rounds, counted from 1 */
    public static int gReconnectCountFutureMarket = 1;
    /**
     * Every reconnect counter starts at 1, so the first round is round 1, not round 0.
     */
    public static int gReconnectCountDelayFutureMarket = 1;
    public static int gReconnectCountFutureBar = 1;
    public static int gReconnectCountStockBar = 1;
    public static int gReconnectCountFutureTrade = 1;
    public static int gReconnectCountMoniFutureTrade = 1;
    public static int gReconnectCountStockTrade = 1;
    public static int gReconnectCountMoniStockTrade = 1;
    public static int gReconnectCountSynTrade = 1;

    // connection state
    public static boolean isMarketDataConnect = false;
    /**
     * Connection flags all start false, so no link counts as up until its client sets it.
     */
    public static boolean isChartsDataConnect = false;
    public static boolean isTradeDataConnect = false;
    public static boolean isStockMarketDataConnect = false;
    public static boolean isStockChartsDataConnect = false;
    public static boolean isStockTradeDataConnect = false;
    public static boolean isChinaFuturesTradeDataConnect = false;
    public static boolean isUnifiedTradeDataConnect = false;
    /**
     * Both network-state flags start false.
     */
    public static boolean gIsNetBad = false;
    public static boolean gIsNetDisconnect = false;
    /** the socket clients log their traffic through LogWriteFactory while this is set */
    public static boolean WriteLog = false;

    // debug log lines per connection (backdoor pages)
    public static Queue<String> futureMarketQueue = new ConcurrentLinkedQueue<>();
    /**
     * Each queue is a ConcurrentLinkedQueue, so socket threads can offer lines while a page polls
     * or iterates without locking; iteration may or may not see lines added during it.
     */
    public static Queue<String> futureDelayMarketQueue = new ConcurrentLinkedQueue<>();
    public static Queue<String> futureTradeQueue = new ConcurrentLinkedQueue<>();
    public static Queue<String> stockMarketQueue = new ConcurrentLinkedQueue<>();
    public static Queue<String> stockDelayMarketQueue = new ConcurrentLinkedQueue<>();
    public static Queue<String> stockTradeQueue = new ConcurrentLinkedQueue<>();
    public static Queue<String> unifiedTradeQueue = new ConcurrentLinkedQueue<>();

    // ------------------------------------------------------------------ quotes
    /** 行情推送间隔(毫秒), sent with each subscription */
    public static int MARKETTIMEINTERVAL = 1000;
    /** true: subscribe with the new quote format ("+T", one level; the shown contract with depth) */
    public static boolean userNewMarket = true;
    /** 实时行情: exchange + code -> quote (the feeds store MarketContract) */
    public static final QuoteMap contractMarketMap = new QuoteMap();
    /** 延时行情: exchange + code -> quote */
    public static final QuoteMap contractDelayMarketMap = new QuoteMap();
    /**
     * Like the other ConcurrentHashMap caches here, this map rejects null keys and values, so a
     * put of null throws NullPointerException.
     */
    public static Map<String, MarketInfo> gNewFutureMarketInfoMap = new ConcurrentHashMap<>();
    /** 融资融券行情: exchange + code + period */
    public static Map<String, MarketInfo> gSecuritiesMarketMap = new ConcurrentHashMap<>();
    /** 昨收/昨结: code -> price */
    public static Map<String, String> oldCloseMap = new ConcurrentHashMap<>();
    /**
     * Has the same key and value types as oldCloseMap.
     */
    public static Map<String, String> todayCloseMap = new ConcurrentHashMap<>();
    /** subscription lists, each entry "EXCHANGE,CONTRACT" */
    public static ArrayList<String> reqMarketContractList = new ArrayList<>();
    /**
     * These subscription lists are plain ArrayLists that start empty.
     */
    public static ArrayList<String> reqMarketMyScollList = new ArrayList<>();
    public static ArrayList<String> reqStockMarketMyScollList = new ArrayList<>();
    public static ArrayList<String> reqMarketRemindList = new ArrayList<>();
    public static ArrayList<String> reqStockMarketRemindList = new ArrayList<>();
    public static ArrayList<String> reqholdContractList = new ArrayList<>();
    public static ArrayList<String> reqholdContractList_cf = new ArrayList<>();
    public static ArrayList<String> reqStockholdContractList = new ArrayList<>();
    public static ArrayList<String> reqTraderMarketDataList = new ArrayList<>();
    /** 期权对应的期货合约 "EXCHANGE,CONTRACT", "" when none */
    public static String reqO2FContract = "";

    // contract names and numbers
    public static Map<String, String> contractCHSNameMap = new ConcurrentHashMap<>();
    /**
     * Lookups keyed by string, empty until filled; get on a missing key returns null.
     */
    public static Map<String, String> currencyCHSNameMap = new ConcurrentHashMap<>();
    public static Map<String, String> currencyCHSNameByExCodeMap = new ConcurrentHashMap<>();
    public static Map<String, String> currencyNoMap = new ConcurrentHashMap<>();
    /** exchange + code -> price decimals */
    public static Map<String, Integer> tickLengthhashMap = new ConcurrentHashMap<>();
    /**
     * The rate maps hold Double, so a missing entry comes back as null, and unboxing it into a
     * double throws NullPointerException.
     */
    public static Map<String, Double> currencyRateMap = new ConcurrentHashMap<>();
    public static Map<String, Double> frontCurrencyRateMap = new ConcurrentHashMap<>();
    public static Map<String, Double> stockCurrencyRateMap = new ConcurrentHashMap<>();
    public static Map<String, String> mortgagePercentMap = new ConcurrentHashMap<>();
    public static Map<String, Double> gSellRateMap = new ConcurrentHashMap<>();
    public static Map<String, String> upperTickCodeMap = new ConcurrentHashMap<>();
    public static Map<String, List<ExcComUpperTick>> excListMap = new ConcurrentHashMap<>();
    /**
     * A plain ArrayList, starting empty.
     */
    public static List<Double> stockPriceFromList = new ArrayList<>();
    /**
     * The exchange-name maps and SECURITIES_STOCK are HashMaps, which, unlike the concurrent maps
     * above, accept a null key or value.
     */
    public static HashMap<String, String> gExchangeNameMap = new HashMap<>();
    public static HashMap<String, String> gExchangeEnNameMap = new HashMap<>();
    /** 融资融券股票: exchange + code -> name */
    public static Map<String, String> SECURITIES_STOCK = new HashMap<>();
    /**
     * The exchange, locate and contract lists all start empty.
     */
    public static List<String> futuresExchangeNoList = new ArrayList<>();
    public static List<String> chinaFuturesExchangeNoList = new ArrayList<>();
    public static List<String> futuresLocateList = new ArrayList<>();
    public static List<ContractInfo> chosenContractList = new ArrayList<>();
    public static List<ContractInfo> newStockWarnList = new ArrayList<>();
    public static List<String> BorrowDays = new ArrayList<>();
    /** 预警: exchange + code -> remind */
    public static Map<String, RemindContractBean> remindMap = new ConcurrentHashMap<>();

    // ------------------------------------------------------------------ charts
    public static String gTimeCycle = MarketConst.TIME;
    /**
     * Cycle defaults come from MarketConst: the k-line cycle starts at DAY, the more-k-line cycle
     * at MIN01, and the time-k-line cycle at TIME, the same as gTimeCycle.
     */
    public static String gKlineCycle = MarketConst.DAY;
    public static String gMoreKlineCycle = MarketConst.MIN01;
    public static String gTimeKlineCycle = MarketConst.TIME;
    /**
     * Both indicator indexes start at 0.
     */
    public static int gKlineIndicator = 0;
    public static int gKlineSecondIndicator = 0;
    /** 0 实心阳线, 1 空心阳线 */
    public static int gRedKlineShowStyle = 0;
    /**
     * Moving-average display starts on.
     */
    public static boolean isMA = true;
    /**
     * A single LineTag built with 100, shared by every reader of this field.
     */
    public static LineTag gKBaseLineTag = new LineTag(100);
    /**
     * The chart data holders are null until a feed supplies them, so a reader must check for null
     * first.
     */
    public static MarketMinute gMarketMinute = null;
    public static StockMarketMinute gStockMarketMinute = null;
    public static MarketKLine gMarketKLine = null;
    public static StockMarketKLine gStockMarketKLine = null;
    /**
     * Both base-received flags start false; gHaveMoreKLine starts true, so more k-line history
     * counts as available until set false.
     */
    public static boolean hasReceiveTimeBase = false;
    public static boolean hasReceiveKlineBase = false;
    public static boolean gGettingMoreKLine = false;
    public static boolean gHaveMoreKLine = true;
    public static boolean gIsNeedReloadOldClose = false;
    /**
     * The page-location flags start false.
     */
    public static boolean isInTimeFragment = false;
    public static boolean isInKlineFragment = false;
    public static boolean isInContractDetailsActivity = false;
    /**
     * The DstInfo and trade-time lists start empty; tradeDay below stays null until set.
     */
    public static ArrayList<DstInfo> lstDstInfo = new ArrayList<>();
    public static ArrayList<CommodityTradeTimeInfo> lstTradeTimeInfo = new ArrayList<>();
    public static ArrayList<DstInfo> stockLstDstInfo = new ArrayList<>();
    public static ArrayList<CommodityTradeTimeInfo> stockLstTradeTimeInfo = new ArrayList<>();
    public static ArrayList<CommodityTradeTimeInfo> stockDarkMarketTradeTimeInfo = new ArrayList<>();
    public static Calendar tradeDay = null;
    /**
     * A CopyOnWriteArrayList: each write copies the backing array and each iteration walks a
     * snapshot, so a page can iterate while a feed appends.
     */
    public static List<TransactionDetailInfo> transactionList = new CopyOnWriteArrayList<>();
    /** 成交明细条数 */
    public static int gFillDetailNum = 50;
    /**
     * The deal-detail display starts off.
     */
    public static boolean gShowDealDetails = false;
    /** 0 明细, 1 其它 */
    public static int gBottomDetailTabIndex = 0;
    /**
     * The trade tab index starts at 2, while the detail tab index above starts at 0.
     */
    public static int gBottomTradeTabIndex = 2;
    /**
     * Null until a contract is chosen for the details page.
     */
    public static ContractInfo gDetailsContractInfo = null;
    /** 买卖档位 */
    public static final int gBSGradeOne = 1;
    public static final int gBSGradeFive = 5;
    public static final int gBSGradeTen = 10;
    /**
     * Starts at gBSGradeFive, which is 5; the three final constants name 1, 5 and 10.
     */
    public static int gBSGrade = gBSGradeFive;

    // ------------------------------------------------------------------ trading
    public static List<ContractInfo> gContractInfoList = new ArrayList<>();
    /**
     * An index into gContractInfoList that starts at 0; nothing here keeps it below the list's
     * size, so check the size before calling get.
     */
    public static int gContractInfoIndex = 0;
    /**
     * The order contract for each account kind, each null until chosen.
     */
    public static ContractInfo gContractInfoForOrder = null;
    public static ContractInfo gContractInfoForOrder_stock = null;
    public static ContractInfo gContractInfoForOrder_cf = null;
    public static ContractInfo gContractInfoForOrder_unifie = null;
    /**
     * The hold lists are CopyOnWriteArrayLists, so a trade thread can change entries while the UI
     * iterates a snapshot.
     */
    public static List<OrderStatusInfo> gChiCangList = new CopyOnWriteArrayList<>();
    public static List<UnifiedResponseInfoHold> gStockChiCangList = new CopyOnWriteArrayList<>();
    public static List<CfHoldResponceInfo.RequestDataBean> gCfChiCangList = new CopyOnWriteArrayList<>();
    /**
     * Every hold and fund init flag starts false.
     */
    public static boolean gChiCangInitIsOK = false;
    public static boolean gZiJinInitIsOK = false;
    public static boolean gStockChiCangInitIsOK = false;
    public static boolean gStockZiJinInitIsOK = false;
    public static boolean gCFChiCangInitIsOK = false;
    public static boolean gCFZiJinInitIsOK = false;
    public static boolean gTraderNeedReqMarket = false;
    public static boolean gStockTraderNeedReqMarket = false;
    /** "EXCHANGE,CONTRACT" of the hold whose close button was pressed, "" when none */
    public static String gClickChiCang = "";
    /**
     * Plain HashMaps keyed by string; a missing key gives null, and unboxing a null Boolean from
     * the serial-order maps throws NullPointerException.
     */
    public static Map<String, String> gOrderNumSaveMap = new HashMap<>();
    public static Map<String, String> gPointOrderNumSaveMap = new HashMap<>();
    public static Map<String, Boolean> gFutureSerialOrderMap = new HashMap<>();
    public static Map<String, Boolean> gStockSerialOrderMap = new HashMap<>();
    public static Map<String, Boolean> gCFutureSerialOrderMap = new HashMap<>();
    /**
     * Order confirmation starts on and fast-order mode starts off.
     */
    public static boolean gNeedOrderComfirm = true;
    public static boolean isFastOrderMode = false;
    /** true 盘口下单, false 点价下单 */
    public static boolean gPankouOrDianjiaOrder = true;
    /**
     * The order-pager flag starts false and the backhand selection starts at 0.
     */
    public static boolean gIsInOrderPager = false;
    public static int backhand_selected = 0;
    /**
     * Point-order defaults: 5 for pointOrderSubPrice and 1000 for gPointOrderRefreshRate.
     */
    public static int pointOrderSubPrice = 5;
    public static int gPointOrderRefreshRate = 1000;
    /** 0 美元, 1 港币, 2 人民币 */
    public static int chooseCurrency = 0;
    /** 0 none, 1 from the futures hold list, 2 cleared */
    public static int OUT_FUTURES = 0;
    /**
     * isShowGlobalFutures, the isNeed…TradeTip flags and isNeedOptionDialog start true;
     * canShowShanghaiEnergy and the window, highlight, filled-number, detail and profit-set flags
     * start false.
     */
    public static boolean isShowGlobalFutures = true;
    public static boolean canShowShanghaiEnergy = false;
    public static boolean isTradeCheckWindowShow = false;
    public static boolean isRiskWindowShow = false;
    public static boolean isOrderRiskWindowShow = false;
    public static boolean isNeedTradeTip = true;
    public static boolean isStockNeedTradeTip = true;
    public static boolean isCFNeedTradeTip = true;
    public static boolean isUnifiedNeedTradeTip = true;
    public static boolean isNeedOptionDialog = true;
    public static boolean isTradeOrderHighLight = false;
    public static boolean isTradeOrderPriceHighLight = false;
    public static boolean isTradeOrderCountHighLight = false;
    public static boolean isTradeOrderTriggerPriceHighLight = false;
    public static boolean isShowFilledNum = false;
    public static boolean isShowMingXi = false;
    public static boolean isShowMingXi_Stock = false;
    public static boolean isShowMingXi_Unified = false;
    public static boolean gYingSunHasSet = false;
    /** 0 from the trade page */
    public static int gWhereSetYingSun = 0;

    // ------------------------------------------------------------------ reminders
    public static boolean EntrustSound = false;
    /**
     * Each event pairs a sound flag that starts false with a vibrator flag that starts true;
     * isShowNotification and notice_openAccount also start true.
     */
    public static boolean EntrustVibrator = true;
    public static boolean DealSound = false;
    public static boolean DealVibrator = true;
    public static boolean CancleSound = false;
    public static boolean CancleVibrator = true;
    public static boolean isGuaDanSound = false;
    public static boolean isGuaDanVibrator = true;
    public static boolean isYujingSound = false;
    public static boolean isYujingVibrator = true;
    public static boolean isShowNotification = true;
    public static boolean notice_openAccount = true;

    // ------------------------------------------------------------------ display settings
    /** 0 light, 1 dark */
    public static int gThemeSelectValue = 0;
    /**
     * Colors are packed ARGB ints; Color.rgb always sets alpha to 0xFF, so both price colors are
     * opaque, and gMarketPriceBlack is Color.BLACK.
     */
    public static int gMarketPriceRed = Color.rgb(0xE8, 0x3C, 0x3C);
    public static int gMarketPriceGreen = Color.rgb(0x1A, 0xA0, 0x5A);
    public static int gMarketPriceBlack = Color.BLACK;
    /**
     * appUseUSLanguage, isScreenBright, gClearWebCache and gCanShowBitcoin start false;
     * isShowRose, isShowCode, isBeiJingTime and gIsUseDefaultWelcomeImg start true.
     */
    public static boolean appUseUSLanguage = false;
    public static boolean isShowRose = true;
    public static boolean isShowCode = true;
    public static boolean isBeiJingTime = true;
    public static boolean isScreenBright = false;
    public static boolean gClearWebCache = false;
    public static boolean gCanShowBitcoin = false;
    public static boolean gIsUseDefaultWelcomeImg = true;
    /**
     * The service phone and the privacy-policy URL stay empty until set.
     */
    public static String gCustomServicePhone = "";
    public static String PRIVACY_POLICY_URL = "";
    /** market tab name -> position */
    public static Map<String, Integer> fragmentSortMap = new HashMap<>();
    /**
     * The market, group, fragment, sort and calendar indexes all start at 0.
     */
    public static int CURRENT_MARKET_INDEX = 0;
    public static int CURRENT_OPTIONAL_GROUP_ID = 0;
    public static int gShowFragmentIndex = 0;
    public static int gLastShowFragmentIndex = 0;
    public static int searchSortFlag = 0;
    public static int gCalendarDateType = 0;
    /**
     * Every expand flag starts true, so each group opens expanded until set false.
     */
    public static boolean isGlobalFuturesExchangeExpand = true;
    public static boolean isGlobalFuturesPlateExpand = true;
    public static boolean isCFuturesExchangeExpand = true;
    public static boolean isStockDescriptiveExpand = true;
    public static boolean isStockFinancialExpand = true;
    public static boolean isStockTechnicalExpand = true;
    public static boolean isHKStockPlateExpand = true;
    public static boolean isUSStockPlateExpand = true;
    public static boolean isKRStockPlateExpand = true;
    public static boolean isSGStockPlateExpand = true;

    // ------------------------------------------------------------------ app
    public static String VERSION_NAME = "";
    /**
     * The version code and the previous version code both start at 0 until set.
     */
    public static int VERSION_CODE = 0;
    public static int PRE_VERSION_CODE = 0;
    public static String updatetUrl = "";
    /**
     * Both the entered-app flag and the background flag start false.
     */
    public static boolean hasEnterApp = false;
    public static boolean gIsInBackGround = false;
    /** server time minus device time, ms */
    public static long timeMinus = 0;
    /**
     * The log paths are fixed strings; only LOGFILEPATHDATE starts null.
     */
    public static String LOGFILEPATH = "/NewMtrader_zhida/commonLog";
    public static String LOGFILEPATHDATE = null;
    public static String LOGFILEPATH_ZIP = "/NewMtrader_zhida/commonLogZip";
    public static String TARDERLOGFILEPATH = "/NewMtrader/tarderLog";
    public static String UNIQUEIDFILEPATH = "/NewMtrader_zhida/";

    /**
     * True when the VIP right of that name is granted. The rights are boolean preferences under
     * the names in StoreConstants.MARKET_VIPS ("futureVipFlag", "stock HKEX", ...), written when
     * the member logs in and removed by MarketUtils.removeVips.
     */
    public static boolean isVipPermission(String name) {
        // Before GlobalBaseApp has an instance, or for a null name, the answer is false rather
        // than an exception.
        Context app = GlobalBaseApp.getInstance();
        if (name == null || app == null) {
            return false;
        }
        // The preference is read with a false default, and only a returned Boolean that is true
        // counts as granted; any other object, including null, gives false.
        Object granted = SharePrefUtil.get(app, name, false);
        return granted instanceof Boolean && (Boolean) granted;
    }

    /**
     * Quote cache keyed by exchange + contract. The feeds put MarketContract objects (created in
     * MarketDataFeed / DelayMarketDataFeed); get returns them as MarketContract so a caller may
     * read a quote either as MarketInfo or as MarketContract.
     */
    public static class QuoteMap extends ConcurrentHashMap<String, MarketInfo> {
        /** A plain MarketInfo is stored as a MarketContract holding the same quote. */
        @Override
        public MarketInfo put(String key, MarketInfo value) {
            // A MarketContract is stored as is. A null value goes straight to super.put, which
            // throws NullPointerException. Any other quote is copied through its string form
            // (MyToString, then MyReadString), and marketType and the four hide fields are copied
            // by hand after that.
            if (value != null && !(value instanceof MarketContract)) {
                MarketContract contract = new MarketContract();
                contract.MyReadString(value.MyToString());
                contract.marketType = value.marketType;
                contract.hideBuyPrice = value.hideBuyPrice;
                contract.hideBuyNumber = value.hideBuyNumber;
                contract.hideSalePrice = value.hideSalePrice;
                contract.hideSaleNumber = value.hideSaleNumber;
                value = contract;
            }
            // The converted contract is what gets stored; the return value is whatever was stored
            // under the key before, or null.
            return super.put(key, value);
        }

        @Override
        public MarketContract get(Object key) {
            // ConcurrentHashMap.get throws on a null key; this override returns null instead.
            if (key == null) {
                return null;
            }
            MarketInfo info = super.get(key);
            // Returns null both for a missing key and for a stored value that is not a
            // MarketContract.
            return info instanceof MarketContract ? (MarketContract) info : null;
        }

        @Override
        public boolean containsKey(Object key) {
            // A null key returns false rather than throwing, matching get.
            return key != null && super.containsKey(key);
        }
    }

    /** The member (App) login: token and user. */
    public static class MemberAccount {
        /**
         * Both fields are null until their setters run.
         */
        private String token;
        private MemberUser scUser;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public MemberUser getScUser() {
            return scUser;
        }

        public void setScUser(MemberUser scUser) {
            this.scUser = scUser;
        }
    }

    /** The member user shown on the "me" page. */
    public static class MemberUser {
        /**
         * Every field, money included, is a String that stays null until set, so a reader must
         * check for null before parsing or showing it.
         */
        private String userId;
        private String userName;
        private String mobile;
        private String levelName;
        private String money;
        private String image;

        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public String getLevelName() { return levelName; }
        public void setLevelName(String levelName) { this.levelName = levelName; }
        public String getMoney() { return money; }
        public void setMoney(String money) { this.money = money; }
        public String getImage() { return image; }
        public void setImage(String image) { this.image = image; }
    }
}
