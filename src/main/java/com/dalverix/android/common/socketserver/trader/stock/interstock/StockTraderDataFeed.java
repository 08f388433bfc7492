/*
 * Keeps one trading socket session for the stock account. It opens a TradingClient and sends the
 * login once the client reports a connection. A reader thread takes each framed reply from the
 * client's queue, parses it into a NetInfo and dispatches it by command code. The dispatcher keeps
 * in-memory maps of orders, fills, holds, account rows and margin-lending records, and reports
 * each change to registered Observers as a TraderTag. The public send methods write NetInfo
 * requests on the same client, and their answers come back later through that dispatcher. Session
 * state is split between these fields and static Global flags, which login success and loginOut
 * both reset.
 */
package com.dalverix.android.common.socketserver.trader.stock.interstock;

import android.content.Context;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.password.RemeberPasswordUtils;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.Log4jUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PhoneUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.UUIDUtils;
import com.drateren.Utils;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.BorrowFillInfo;
import com.drateren.beans.BorrowHoldInfo;
import com.drateren.beans.BorrowOrderStatusInfo;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.NetInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.QuestionInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.TradingClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import me.pqpo.librarylog4a.Log4a;

import org.apache.log4j.Logger;

import android.text.TextUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AccessDataQueueManager;
import com.dalverix.android.common.base.dialog.job.MarginExpiredDialogTask;
import com.dalverix.android.common.business.option.StockOptionDownloadUtil;
import com.dalverix.android.common.business.sortutils.SortByFilledCodeDeal;
import com.dalverix.android.common.business.sortutils.SortByFilledNoDeal;
import com.dalverix.android.common.business.sortutils.SortByOrderNo;
import com.dalverix.android.common.business.sortutils.SortByOrderNoFillSecuritites;
import com.dalverix.android.common.business.sortutils.SortByOrderNoHoldSecurities;
import com.dalverix.android.common.business.sortutils.SortByOrderNoSecurities;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.businessmodel.beans.RemeberPasswordBean;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockFeeDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.beandao.UpperTickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.BaseEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.jumper.provider.IBackdoorService;
import com.dalverix.android.common.socketserver.news.NewsDataFeedFactory;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.drateren.beans.AccountInfo;
import com.drateren.beans.BorrowCancelInfo;
import com.drateren.beans.BorrowHoldAggregationInfo;
import com.drateren.beans.BorrowHoldTotalResponseInfo;
import com.drateren.beans.BorrowInteRateInfo;
import com.drateren.beans.BorrowInterestProportion;
import com.drateren.beans.BorrowOrderInfo;
import com.drateren.beans.BorrowRepayConfirmInfo;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.CancelResponseInfo;
import com.drateren.beans.CommandCode;
import com.drateren.beans.Constants;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.FilledSearchInfo;
import com.drateren.beans.GroupSubCode;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.LoanModiyInfo;
import com.drateren.beans.LoginHistoryIpInfo;
import com.drateren.beans.LoginInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.ModifyClientPWS;
import com.drateren.beans.ModifyInfo;
import com.drateren.beans.OpenSearchInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderSearchInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.ShortSellingDeposit;
import com.drateren.beans.StockClientFeeInfo;
import com.drateren.beans.VerifyInfo;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class StockTraderDataFeed extends Observable implements Runnable, ConnectionStateListener {
    /**
     * Trade logger from Log4jUtils, set by start or by setTradeClient. Every send and receive log
     * line is guarded by a null check on it, so nulling it through cancelMarketClient turns this
     * logging off without affecting message handling.
     */
    private Logger stockLogger = null;
    /**
     * Prefix put in front of each log line and also used as the Log4a tag. start resets it to the
     * default text, setTradeClient replaces it with the caller's text, and cancelMarketClient sets
     * it to null.
     */
    private String SearchWord = "StockTraderDataFeed++++++ ";
    /**
     * Loop condition of run(). It is volatile because start and stop write it on the calling
     * thread while the reader thread reads it before each blocking take.
     */
    private volatile boolean isStockTraderStillRunning = false;
    /**
     * The single socket client. While it is non-null, start returns without connecting. Each send
     * method checks it and skips the write when it is null, but still writes its log line.
     */
    private TradingClient stockTradeClient = null;
    /**
     * Reader thread running this object's run(). stop uses a non-null value as the sign that start
     * created a session, and interrupts it to wake the blocking queue take.
     */
    private volatile Thread stockThread = null;
    /**
     * Set to true only by the first account-list reply after a connect, or by a successful
     * verification during first login. That change is what sends the logged-in notification, so
     * clearing it on reconnect lets the next account-list reply send it again.
     */
    private boolean isStockConnrcted = false;
    /**
     * Login reply rows keyed by FCurrencyNo. The map is rebuilt on each successful login and
     * cleared by loginOut. getLoginInfoMap creates it lazily.
     */
    private HashMap<String, LoginResponseInfo> stockLoginInfoMap;
    /**
     * isStockOptionHoldSuccess and isStockHoldSuccess pair the two hold list replies. Each reply
     * sets its own flag, and whichever arrives second clears both and sends one tag 315. The
     * refresh methods preset them to choose which replies must arrive before that tag goes out.
     */
    private boolean isStockOptionHoldSuccess;
    private boolean isStockHoldSuccess;
    /**
     * Verification question rows from the GetVerifyQuestionList reply. loadTraderDate requests the
     * list only when it already exists and is empty, and initDateList empties it at each login.
     */
    private ArrayList<QuestionInfo> stockQuestionList;
    /**
     * Sum of unfilled option quantity per exchangeCode+code+buySale, rebuilt from the GuaDan map
     * by updateGuadanWeituoNum. It stays null until the first rebuild, and getGuadanWeituoNum
     * treats that as 0.
     */
    private HashMap<String, Integer> guadanweituoNumMap;

    /**
     * A value of 0 lets the next connect failure be handled at once. After a handled failure,
     * later failures within 30 seconds of this stamp are ignored by onConnectStateChange.
     */
    private long endtime = 0;                    //异步连接market，记录断线时间
    /**
     * Mobile number from the last login reply. sendReqVerifyCode sends it as the target of the
     * code request.
     */
    private String stockUserMobile = "";
    /**
     * True when the login reply's hasSetQA field is "1". It can also be changed from outside
     * through setHasSetQA.
     */
    private boolean stockHasSetQA = false;
    // 获取设备的信息
    private String stockAndroidID = UUIDUtils.getUniquePsuedoID();
    /**
     * True while the first-login question flow runs. It decides whether the question-list reply is
     * reported as tag 329/300 (first login) or as tag 333 (plain fetch). initDateList resets it.
     */
    private boolean stockIsFirstLogin = false;
    private boolean stockExistMac = false;
    /**
     * Holds "1" and is not reassigned anywhere in this class. Most requests put it into clientNo,
     * todayCanUse or userType.
     */
    private String newServerConfig = "1";
    /**
     * Short-selling deposit per exchangeNo, or per exchangeNo+commodityNo for contract-level rows.
     * It is cleared and rebuilt from each GetShortSellingDeposit reply, and rows with a deposit of
     * zero or less are not stored.
     */
    private HashMap<String, Double> shortSellingDepositMap = new HashMap<>();
    /**
     * Fallback deposit parsed from the reply's todayCanUse field. getShortSellingDeposit returns
     * it when neither key is in the map.
     */
    private double defaultShortSellingDeposit = 0.0;


    /**
     * Android context used for string resources, shared preferences, the trade logger and error
     * text lookup.
     */
    private Context context;
    /**
     * Profit helper built in the constructor with a reference back to this feed. loginOut clears
     * its lists and stops its timer.
     */
    private StockTraderFloatingProfit stockFloatingProfit;
    /**
     * Cache of exchange+code to tick-table code, read by the setInfoDotnum variants. Only non-null
     * answers are stored, and unlike the other maps initDateList creates it but never clears it.
     */
    private HashMap<String, String> upperTickCodeMap;
    //融资融券
    private HashMap<String, BorrowHoldInfo> stockBorrowHoldMap;
    /**
     * Aggregated borrow holds keyed by commodityNo+direct. getSellCanUseNum reads the
     * commodityNo+"B" entry from this map.
     */
    private HashMap<String, BorrowHoldInfo> stockBorrowHoldTotalMap;
    /**
     * Borrow orders keyed by systemNo whose status is "2", "3", "8" or "9". It holds a subset of
     * the objects in stockBorrowWeituoMap.
     */
    private HashMap<String, BorrowOrderStatusInfo> stockBorrowGuadanMap;
    /**
     * Every known borrow order keyed by systemNo. Entries come from the status list, status
     * pushes, and the placeholder built for a rejected borrow order.
     */
    private HashMap<String, BorrowOrderStatusInfo> stockBorrowWeituoMap;
    /**
     * Borrow fills keyed by matchNo+matchTime, so two fills with one match number but different
     * times stay separate.
     */
    private HashMap<String, BorrowFillInfo> stockBorrowFillMap;
    /**
     * Per exchangeNo+commodityNo+period+direct totals. updateBorrowFillTotalInfo rebuilds this map
     * from stockBorrowFillMap each time.
     */
    private HashMap<String, BorrowFillInfo> stockBorrowFillTotalMap;

    /**
     * stockXiaDanInfoMap keys orders sent but not yet linked to a system number by their local
     * "NM" code. stockWeiTuoInfoMap keys every known order by systemNo. stockGuaDanInfoMap keeps
     * the subset in BUFEN or YIPAIDUI state with quantity left, and often shares objects with
     * stockWeiTuoInfoMap.
     */
    private HashMap<String, OrderResponseInfo> stockWeiTuoInfoMap, stockXiaDanInfoMap, stockGuaDanInfoMap;
    /**
     * stockChengJiaoInfoMap keys single fills by filledNo. stockChengjiaoTotalInfoMap merges fills
     * per exchangeCode+code+buySale. The two maps must not share objects, because merging changes
     * the stored total in place.
     */
    private HashMap<String, FilledResponseInfo> stockChengJiaoInfoMap, stockChengjiaoTotalInfoMap;
    /**
     * Stock holds keyed by FCommodityNo and option holds keyed by contractNo share this map.
     * TradeUtil.isStockOptionInfo on the key tells the two kinds apart, and the casts below depend
     * on that.
     */
    private HashMap<String, UnifiedResponseInfoHold> stockChiCangInfoMap;
    /**
     * Account rows keyed by accountNo, from the account list and updated by account pushes.
     */
    private HashMap<String, AccountResponseInfo> stockZiJinInfoMap;
    /**
     * Synthetic row that sums all account rows, each converted by its currencyRate.
     * updateBaseCurrenyByRate rebuilds it, and it is null until rows arrive or when there are
     * none.
     */
    private AccountResponseInfo stockJiBiInfo;

    /**
     * Builds the profit helper only; nothing connects until start is called. The data maps stay
     * null until the first successful login reaches initDateList, and the refresh methods lock on
     * them without null checks.
     */
    public StockTraderDataFeed(Context mContext) {
        setFloatingProfit(new StockTraderFloatingProfit(mContext, this));
        context = mContext;
    }

    //交易库存储数据的容器初始化
    private void initDateList() {
        // Each map is cleared in place rather than replaced when it already exists. Callers that
        // got it through the public getters then see it empty instead of keeping stale rows.
        if (stockWeiTuoInfoMap == null) {
            stockWeiTuoInfoMap = new HashMap<String, OrderResponseInfo>();
        } else {
            stockWeiTuoInfoMap.clear();
        }

        if (stockXiaDanInfoMap == null) {
            stockXiaDanInfoMap = new HashMap<String, OrderResponseInfo>();
        } else {
            stockXiaDanInfoMap.clear();
        }

        if (stockGuaDanInfoMap == null) {
            stockGuaDanInfoMap = new HashMap<String, OrderResponseInfo>();
        } else {
            stockGuaDanInfoMap.clear();
        }

        if (stockChiCangInfoMap == null) {
            stockChiCangInfoMap = new HashMap<String, UnifiedResponseInfoHold>();
        } else {
            stockChiCangInfoMap.clear();
        }

        if (stockChengJiaoInfoMap == null) {
            stockChengJiaoInfoMap = new HashMap<String, FilledResponseInfo>();
        } else {
            stockChengJiaoInfoMap.clear();
        }

        if (stockChengjiaoTotalInfoMap == null) {
            stockChengjiaoTotalInfoMap = new HashMap<String, FilledResponseInfo>();
        } else {
            stockChengjiaoTotalInfoMap.clear();
        }

        if (stockZiJinInfoMap == null) {
            stockZiJinInfoMap = new HashMap<String, AccountResponseInfo>();
        } else {
            stockZiJinInfoMap.clear();
        }

        // The tick-code cache is created if missing but kept across logins.
        if (upperTickCodeMap == null) {
            upperTickCodeMap = new HashMap<String, String>();
        }

        if (null == stockBorrowHoldMap)
            stockBorrowHoldMap = new HashMap<>();
        else
            stockBorrowHoldMap.clear();

        if (null == stockBorrowHoldTotalMap)
            stockBorrowHoldTotalMap = new HashMap<>();
        else
            stockBorrowHoldTotalMap.clear();

        if (null == stockBorrowGuadanMap)
            stockBorrowGuadanMap = new HashMap<>();
        else
            stockBorrowGuadanMap.clear();

        if (null == stockBorrowWeituoMap)
            stockBorrowWeituoMap = new HashMap<>();
        else
            stockBorrowWeituoMap.clear();

        if (null == stockBorrowFillMap)
            stockBorrowFillMap = new HashMap<>();
        else
            stockBorrowFillMap.clear();

        if (null == stockBorrowFillTotalMap)
            stockBorrowFillTotalMap = new HashMap<>();
        else
            stockBorrowFillTotalMap.clear();

        stockJiBiInfo = null;

        // Marks holds and funds as not yet loaded and requests market data again through shared
        // Global flags. The refresh methods and fill pushes set the same flags.
        Global.gStockChiCangInitIsOK = false;
        Global.gStockZiJinInitIsOK = false;
        Global.gStockTraderNeedReqMarket = true;

        // Emptied rather than dropped, so loadTraderDate's "exists and is empty" test will request
        // the list again.
        if (stockQuestionList == null)
            stockQuestionList = new ArrayList<QuestionInfo>();
        else
            stockQuestionList.clear();

        stockIsFirstLogin = false;
    }

    //异步开始
    public void start(boolean isLogin) {
        // Opens the session. It picks host and port, creates and starts the TradingClient with
        // this object as its listener, then starts the reader thread. The login itself is sent
        // later, when the client reports state 2. With isLogin and stored credentials, it records
        // a remember-password entry with an empty password; the password is filled in once login
        // succeeds.
        try {
            // Only one client at a time. stop() nulls the client, so stop then start reconnects. A
            // client injected through setTradeClient also makes this return.
            if (stockTradeClient != null) {
                return;
            }
            stockLogger = Log4jUtils.getTradeLogger(context);
            SearchWord = "StockTraderDataFeed++++++ ";
            // With cancelGateway set, host and port come from the best "host:port" string of the
            // simulated or real account list, and that string must contain a colon. For real
            // accounts non-empty temp_ overrides win. Without cancelGateway the current Global
            // values are used unchanged.
            if (AccessConfig.cancelGateway) {
                if (Global.isMoniAccount_stock) {
                    if (!CommonUtils.isEmpty(Global.gBestIpMoniStockTrade) && Global.gBestIpMoniStockTrade.contains(":")) {
                        Log4a.e(SearchWord, "Global.gBestIpMoniStockTrade = " + Global.gBestIpMoniStockTrade);
                        Global.gStockTraderIp = Global.gBestIpMoniStockTrade.split(":")[0].trim();
                        Global.gStockTraderPort = Global.gBestIpMoniStockTrade.split(":")[1].trim();
                    }
                } else {
                    if (!CommonUtils.isEmpty(Global.gBestIpStockTrade) && Global.gBestIpStockTrade.contains(":")) {
                        Log4a.e(SearchWord, "Global.gBestIpStockTrade = " + Global.gBestIpStockTrade);
                        Global.gStockTraderIp = StringUtils.isNotEmpty(Global.temp_gStockTraderIp) ? Global.temp_gStockTraderIp : Global.gBestIpStockTrade.split(":")[0].trim();
                        Global.gStockTraderPort = StringUtils.isNotEmpty(Global.temp_gStockTraderPort) ? Global.temp_gStockTraderPort : Global.gBestIpStockTrade.split(":")[1].trim();
                    }
                }

            }
            LogUtils.e("创建国际股票交易连接" + Global.gStockTraderIp + ":" + Global.gStockTraderPort);
            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "start " + Global.gStockTraderIp + ":" + Global.gStockTraderPort);
            }

            // Sets Global.gStockTraderAddress from the chosen IP. Two fixed addresses each get
            // their own region label, and any other address gets the third label.
            if (Global.gStockTraderIp.equals("203.0.113.1")) {
                Global.gStockTraderAddress = "香港:";
            } else if (Global.gStockTraderIp.equals("203.0.113.2")) {
                Global.gStockTraderAddress = "新加坡:";
            } else {
                Global.gStockTraderAddress = "上海:";
            }

            // The client is started before the reader thread, and the running flag is set before
            // that thread starts. Otherwise run() could read a false flag and exit at once.
            stockTradeClient = new TradingClient(Global.gStockTraderIp, Global.gStockTraderPort, null);
            stockTradeClient.setConnectionStateListener(this);
            stockTradeClient.start();
            isStockTraderStillRunning = true;

            // run() takes frames from stockTradeClient.dataQueue, so the thread must start only
            // after the client above is assigned.
            stockThread = new Thread(this);
            stockThread.start();
            PhoneUtils.getPhoneNetworkMsg(context);
            Log4a.i(SearchWord, "创建国际股票交易连接 " + Global.gStockTraderIp + ":" + Global.gStockTraderPort);
            // Only the account and login time are stored here. The password is added to an
            // existing entry by the login-success handler.
            if (isLogin && !CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(Global.stockUserPassWd)
            ) {
                RemeberPasswordUtils.INSTANCE.setRemeberPassword("S", Global.stockUserAccount, "", System.currentTimeMillis());
            }
        } catch (Exception e) {
            LogUtils.e("创建国际股票交易连接start异常:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Lets another component supply the client, logger and log prefix. No reader thread starts
     * here, and start returns early while this client is set. Incoming messages then have to be
     * passed in through unifiedTraderInfoHandler.
     */
    public void setTradeClient(TradingClient client, Logger logger, String childSearchWord) {
        stockTradeClient = client;
        stockLogger = logger;
        SearchWord = childSearchWord;
    }

    /**
     * Detaches the client without calling its stop. Sends are skipped afterwards, logger output
     * stops, and a later start may create a fresh client.
     */
    public void cancelMarketClient() {
        stockTradeClient = null;
        stockLogger = null;
        SearchWord = null;
    }

    //异步停止，销毁
    public void stop() {
        // Tears down in a fixed order. The run flag goes false first so the loop ends, the logout
        // is sent while the client still exists, the client is stopped and nulled, and the thread
        // is interrupted. The whole body is guarded by stockThread, so a session fed through
        // setTradeClient is not stopped here.
        try {
            if (stockThread != null) {
                isStockTraderStillRunning = false;
                // Must come before the client is stopped and nulled, because sendStockLoginOut
                // writes through it. It sends only while Global.isStockLogin is true.
                sendStockLoginOut();
                isStockConnrcted = false;
                if (stockLogger != null) {
                    stockLogger.info("\n" + SearchWord + "stock...stop");
                }

                if (stockTradeClient != null) {
                    LogUtils.e("国际股票交易线程停止");
                    stockTradeClient.stop();
                    stockTradeClient = null;
                }

                // The interrupt makes the blocking dataQueue.take throw InterruptedException,
                // which run() treats as the signal to leave its loop.
                stockThread.interrupt();
                stockThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "国际股票交易线程停止异常:\n" + e.getMessage());
            }
        }
    }


    @Override
    public void run() {
        // Reader loop. Each message is handled here, so every observer callback it triggers runs
        // on this thread.
        while (isStockTraderStillRunning) {
            try {
                byte[] data = stockTradeClient.dataQueue.take();
                // The payload length comes from Utils.byteArrayToInt on the frame and is used as
                // the byte count read after the header. new String uses the platform default
                // charset.
                int tLen = Utils.byteArrayToInt(data);
                // the payload follows an 8-byte header
                String rcvMsg = new String(data, 8, tLen);
                NetInfo netInfo = new NetInfo();
                netInfo.MyReadString(rcvMsg);
                if (stockLogger != null) {
                    // Password-change replies carry the new password, so for them only the code
                    // reaches the logger, LogUtils and the debug queue.
                    if ("MODIFYPW".equals(netInfo.code)) {
                        stockLogger.info("\n" + this.SearchWord + "ReciveMsg: MODIFYPW");
                    } else {
                        stockLogger.info("\n" + this.SearchWord + "ReciveMsg: " + rcvMsg);
                    }
                }
                String logMsg = "MODIFYPW".equals(netInfo.code) ? "MODIFYPW" : rcvMsg;
                LogUtils.e("StockTraderDataFeed run begin-----" + logMsg + "-----end");
                addMarketMessageToQueue("股票交易开始：" + logMsg + "-----end");
                traderInfoHandler(netInfo);
            } catch (InterruptedException e) {
                LogUtils.e("sky----------StockTraderDataFeed----------InterruptedException");
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Becomes true only when login has completed its first account load; an open socket alone does
     * not make it true.
     */
    public boolean isConnrcted() {
        return isStockConnrcted;
    }

    @Override
    public void onConnectStateChange(int state, String connectResult) {
        // TradingClient reports a numeric state. 2 means the socket is (re)connected and a login
        // is sent, 1 means the connection was lost, and 3 means a connect attempt failed and
        // another server may be tried. Any other value is ignored.
        if (state == 2) {
            Log4a.i(SearchWord, "国际股票交易已连接," + "开始登陆：" + Global.stockUserAccount);
            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "onConnectStateChange ConnectionStateListener.RECONNECTED");
            }
            // Cleared before logging in, so the next account-list reply sends the logged-in
            // notification again. No login is sent when the stored account or password is empty.
            isStockConnrcted = false;
            if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(Global.stockUserPassWd)
            ) {
                sendLogin(Global.stockUserAccount, Global.stockUserPassWd, stockAndroidID);
            }
            // Reset after a good connect, so a later failure can be handled at once instead of
            // waiting out the 30-second window.
            endtime = 0;
        } else if (state == 1) {
            Log4a.i(SearchWord, "国际股票交易已断开");
            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "onConnectStateChange ConnectionStateListener.CONNECTION_LOST");
            }
            isStockConnrcted = false;
            setChanged();
            notifyObservers(new TraderTag(326));
        } else if (state == 3) {
            Log4a.i(SearchWord, "国际股票交易连接创建失败");
            isStockConnrcted = false;
            // Failures within 30 seconds of the last handled one are dropped entirely,
            // notification included. Example: endtime 100000 ms, so a failure at 125000 ms is
            // ignored and one at 131000 ms is handled.
            if (System.currentTimeMillis() - endtime > 30 * 1000) {
                if (AccessConfig.cancelGateway) {
                    if (Global.isMoniAccount_stock) {
                        Log4a.e(SearchWord, "模拟国际股票交易连接创建失败,尝试重连Global.gReconnectCountMoniStockTrade = " + Global.gReconnectCountMoniStockTrade);
                        String gBestIpMoniStockTrade;
                        // Walks a numbered address list. The counter picks the entry, an empty
                        // answer wraps it to 1, and the client restarts only when that entry
                        // differs from the current best address. Example: counter 3 returns empty,
                        // it becomes 1, entry 1 is fetched, and after the block the counter is 2.
                        gBestIpMoniStockTrade = CommonUtils.getReconnectIPByTypeAndCount("MoniStockTrade", Global.gReconnectCountMoniStockTrade);
                        if (CommonUtils.isEmpty(gBestIpMoniStockTrade)) {
                            Global.gReconnectCountMoniStockTrade = 1;
                            gBestIpMoniStockTrade = CommonUtils.getReconnectIPByTypeAndCount("MoniStockTrade", Global.gReconnectCountMoniStockTrade);
                        }
                        if (!CommonUtils.isEmpty(gBestIpMoniStockTrade) && !gBestIpMoniStockTrade.equals(Global.gBestIpMoniStockTrade)) {
                            Global.gBestIpMoniStockTrade = gBestIpMoniStockTrade;
                            Log4a.e(SearchWord, "模拟国际股票交易连接创建失败,开始重连");
                            // stop comes first because start returns early while a client exists.
                            // Passing false keeps start away from the remember-password entry.
                            stop();
                            start(false);
                        }
                        // The counter advances after every handled failure, whether or not the
                        // client was restarted.
                        Global.gReconnectCountMoniStockTrade++;
                    } else {
                        Log4a.e(SearchWord, "国际股票交易连接创建失败,尝试重连Global.gReconnectCountStockTrade = " + Global.gReconnectCountStockTrade);
                        String gBestIpStockTrade;
                        gBestIpStockTrade = CommonUtils.getReconnectIPByTypeAndCount("StockTrade", Global.gReconnectCountStockTrade);
                        if (CommonUtils.isEmpty(gBestIpStockTrade)) {
                            Global.gReconnectCountStockTrade = 1;
                            gBestIpStockTrade = CommonUtils.getReconnectIPByTypeAndCount("StockTrade", Global.gReconnectCountStockTrade);
                        }
                        if (!CommonUtils.isEmpty(gBestIpStockTrade) && !gBestIpStockTrade.equals(Global.gBestIpStockTrade)) {
                            Global.gBestIpStockTrade = gBestIpStockTrade;
                            Log4a.e(SearchWord, "国际股票交易连接创建失败,开始重连");
                            stop();
                            start(false);
                        }
                        Global.gReconnectCountStockTrade++;
                    }
                }
                // Tag 327 is sent even when no restart happened. endtime is stamped only
                // afterwards, so the window counts from the end of this handling.
                setChanged();
                notifyObservers(new TraderTag(327));
                endtime = System.currentTimeMillis();
            }
        }
    }

    public void loadTraderDate() {
        // Fires the initial queries after login without waiting. Replies return in any order
        // through traderInfoHandler, and each branch works without the others. The order list is
        // capped at "50", and the question list is requested only when it exists and is empty.
        sendExpoCurrencyList();
        sendGetShortSellingDeposit();
        sendGetBorrowInterestProportion();
        sendHoldDetailSearch(Global.stockUserAccount);
        sendHoldStOptionLsSearch(Global.stockUserAccount);
        sendOrderSearch(Global.stockUserAccount, "50");

        sendFilledSearch(Global.stockUserAccount);
        sendAccountSearch(Global.stockUserAccount);

        // Null or non-empty lists are not requested again here.
        if (stockQuestionList != null && stockQuestionList.isEmpty())
            sendQuestionListSearch();
        sendPoundageCurrency();
        loadSecuritiesTraderDate();
    }

    public void loadSecuritiesTraderDate() {
        // Each of these four senders clears its target maps before sending, so the borrow lists
        // read empty until their replies arrive.
        sendBorrowHoldList();
        sendBorrowHoldTotalList();
        sendBorrowWeituoList();
        sendBorrowFillList();
    }

    public void refreshQueueList() {
        // Clears the GuaDan map and sends the queue query while holding the map's lock. The lock
        // covers only the clear and the send, not the reply.
        synchronized (stockGuaDanInfoMap) {
            stockGuaDanInfoMap.clear();
            sendQueueSearch(Global.stockUserAccount);
        }
    }

    public void refreshOrderList() {
        // Both order maps are cleared before the list is requested again with the same "50" cap.
        // The order-list reply clears and rebuilds them once more.
        synchronized (stockGuaDanInfoMap) {
            stockGuaDanInfoMap.clear();
        }
        synchronized (stockWeiTuoInfoMap) {
            stockWeiTuoInfoMap.clear();
            sendOrderSearch(Global.stockUserAccount, "50");
        }
    }

    public void refreshFilledList() {
        // Totals are cleared as well; otherwise the reply's merges would add onto the previous
        // totals.
        synchronized (stockChengjiaoTotalInfoMap) {
            stockChengjiaoTotalInfoMap.clear();
        }

        synchronized (stockChengJiaoInfoMap) {
            stockChengJiaoInfoMap.clear();
            sendFilledSearch(Global.stockUserAccount);
        }
    }

    public void refreshHoldTotalList() {
        // Both hold flags go false, so tag 315 waits for the stock reply and the option reply. The
        // map is not cleared here; each reply clears only its own half through clearHoldMap.
        synchronized (stockChiCangInfoMap) {
            Global.gStockChiCangInitIsOK = false;
            Global.gStockTraderNeedReqMarket = true;
            isStockOptionHoldSuccess = false;
            isStockHoldSuccess = false;
            sendHoldDetailSearch(Global.stockUserAccount);
            sendHoldStOptionLsSearch(Global.stockUserAccount);
        }
    }

    public void refreshHoldStockOptionList() {
        // Only option holds are requested, so the stock flag is preset to true. That lets the
        // option reply alone close the pair and send tag 315.
        isStockOptionHoldSuccess = false;
        isStockHoldSuccess = true;
        synchronized (stockChiCangInfoMap) {
            sendHoldStOptionLsSearch(Global.stockUserAccount);

        }
    }

    public void refreshAccountList() {
        // Marks funds as not loaded and requests market data again before asking for the account
        // list.
        synchronized (stockZiJinInfoMap) {
            Global.gStockZiJinInitIsOK = false;
            Global.gStockTraderNeedReqMarket = true;
            sendAccountSearch(Global.stockUserAccount);
        }
    }

    public void unifiedTraderInfoHandler(NetInfo netInfo) {
        // Public way into the dispatcher for a NetInfo that did not come through run(). It is
        // handled on the calling thread.
        traderInfoHandler(netInfo);
    }

    /**
     * Socket返回信息处理
     *
     * @param netInfo
     */
    private void traderInfoHandler(final NetInfo netInfo) {
        // 改密回执含新密码，不写入日志
        String logInfoT = "MODIFYPW".equals(netInfo.code) ? "" : netInfo.infoT;
        // Dispatches on netInfo.code through one if/else chain; each branch updates its maps and
        // then notifies observers with a TraderTag. Codes no branch matches fall to the last else,
        // which is silent on success and sends tag 300 on error. Logging and the debug queue hide
        // the payload of password-change replies.
        LogUtils.e("StockTraderDataFeed traderInfoHandler netInfo.code = " + netInfo.code + " netInfo.infoT = begin----+" + logInfoT
                + "+----end");
        addMarketMessageToQueue("股票交易返回数据：netInfo.code =" + netInfo.code + " netInfo.infoT = begin----+" + turnToDisplayMode(logInfoT)
                + "+----end");
        // Login reply. On success initDateList resets the session first, so data from an earlier
        // session cannot mix with the new one.
        if (CommandCode.LOGINHK.equals(netInfo.code)) {
            // 登录
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                initDateList();

                if (stockLoginInfoMap == null) {
                    stockLoginInfoMap = new HashMap<String, LoginResponseInfo>();
                } else {
                    stockLoginInfoMap.clear();
                }

                LoginResponseInfo info = null;
                // Each ^-separated record is one login row keyed by its currency. The Global
                // settings below are read from info, which after the loop holds the last row
                // parsed. An empty first record skips the whole block, but the remember-password
                // update still runs.
                String[] infoT = infoTSplit(netInfo.infoT);
                if (infoT.length > 0 && !infoT[0].equals("")) {
                    for (String s : infoT) {
                        info = new LoginResponseInfo();
                        info.MyReadString(s);
                        stockLoginInfoMap.put(info.FCurrencyNo, info);
                    }
                    // 全局变量信息赋值区
                    Global.stockUserAccount = info.userId;
                    // The pre-market risk notice is due unless the field is exactly "1".
                    Global.USPanQianRiskNeedShow = !info.FPreMarketRiskInfo.equals("1");
                    if (!CommonUtils.isEmpty(info.FCMEMarket)) {
                        // Three-way mapping to the two HK flags: "0" clears both, "3" sets only
                        // the notify flag, and any other value sets only the market flag. An empty
                        // field leaves both as they were.
                        switch (info.FCMEMarket) {
                            case "0":
                                Global.isStockHKMarket = false;
                                Global.isNeedNotifyStockHKEXMarket = false;// 港交所未购买行情
                                break;
                            case "3":
                                Global.isStockHKMarket = false;
                                Global.isNeedNotifyStockHKEXMarket = true;// 港交所有行情，未延时
                                break;
                            default:
                                Global.isStockHKMarket = true;
                                Global.isNeedNotifyStockHKEXMarket = false;// 港交所有行情
                                break;
                        }
                    }
                    // 美国市场是否可用
                    if (!CommonUtils.isEmpty(info.FCMECOMEXMarket)) {
                        Global.isStockUSMarket = info.FCMECOMEXMarket.equals("1");
                    }
                    // 韩国市场是否可用
                    if (!CommonUtils.isEmpty(info.FCMENYMEXMarket)) {
                        Global.isStockKRXMarket = info.FCMENYMEXMarket.equals("1");
                    }
                    // 上海市场是否可用
                    if (!CommonUtils.isEmpty(info.FSHStockMarket)) {
                        Global.isStockXSSCMarket = info.FSHStockMarket.equals("1");
                    }
                    // 深圳市场是否可用
                    if (!CommonUtils.isEmpty(info.FSZStockMarket)) {
                        Global.isStockXSECMarket = info.FSZStockMarket.equals("1");
                    }
                    // 是否是粉单行情账号
                    if (!CommonUtils.isEmpty(info.FPinkSheet)) {
                        Global.gIsPinkSheet = info.FPinkSheet.trim();
                    }
                    // 新加坡市场是否可用
                    if (!CommonUtils.isEmpty(info.FCMECBTMarket)) {
                        // Unlike the HK field, an empty value here resets both SGX flags to false.
                        // "2" sets only the notify flag.
                        switch (info.FCMECBTMarket) {
                            case "0":// 新加坡交易所未购买行情
                                Global.isStockSGXQMarket = false;
                                Global.isNeedNotifyStockSGXQMarket = false;
                                break;
                            case "2":// 购买行情，未延时
                                Global.isStockSGXQMarket = false;
                                Global.isNeedNotifyStockSGXQMarket = true;
                                break;
                            default:
                                Global.isStockSGXQMarket = true;// 新加坡交易所购买了行情
                                Global.isNeedNotifyStockSGXQMarket = false;// 不延时
                                break;
                        }
                    } else {
                        Global.isStockSGXQMarket = false;
                        Global.isNeedNotifyStockSGXQMarket = false;
                    }
                    // 判断客户是否是港股期权账号
                    if (!CommonUtils.isEmpty(info.FStockOptionMarket)) {
                        // "0" and "3" both disable the option market. Any other non-empty value
                        // enables it, and an empty value disables it.
                        switch (info.FStockOptionMarket) {
                            case "0":
                            case "3":
                                Global.isStockOptionMarket = false;
                                break;
                            default:
                                Global.isStockOptionMarket = true;
                                break;
                        }
                    } else {
                        Global.isStockOptionMarket = false;
                    }
                    // 判断是否是港股期权的最大投入
                    if (!CommonUtils.isEmpty(info.HKEXIsOverMaxTerminal)) {
                        // Over the limit needs both a flag other than "0" and an amount that
                        // isCurrPriceEmpty does not treat as empty. Otherwise the stored amount
                        // resets to "0".
                        if (!info.HKEXIsOverMaxTerminal.equals("0")
                                && !CommonUtils.isCurrPriceEmpty(info.HKEXOverMoney)) {
                            Global.isStockOptionOverMaxTerminal = true;
                            Global.StockOptionOverMoney = info.HKEXOverMoney;
                        } else {
                            Global.isStockOptionOverMaxTerminal = false;
                            Global.StockOptionOverMoney = "0";
                        }
                    }
                    // 判断是否是美股的最大投入
                    if (!CommonUtils.isEmpty(info.NASDIsOverMaxTerminal)) {
                        // NASDOverMoney has the form "amount,currency", and the currency part is
                        // optional. Example: "120.5, USD" gives amount "120.5" and currency "USD".
                        // Being over the limit also clears the US market flag set a few checks
                        // earlier, so this block must stay after that one.
                        if (!info.NASDIsOverMaxTerminal.trim().equals("0")) {
                            Global.isNASDIsOverMaxTerminal = true;
                            String[] NASDOverMoney = info.NASDOverMoney.split(",");
                            Global.NASDOverMoney = NASDOverMoney[0].trim();
                            if (NASDOverMoney.length > 1) {
                                Global.NASDOverCurrency = NASDOverMoney[1].trim();
                            }
                            //美股行情不可用
                            Global.isStockUSMarket = false;
                        } else {
                            Global.isNASDIsOverMaxTerminal = false;
                            Global.NASDOverMoney = "0";
                        }
                    }

                    // 密码是否过期
                    if (!CommonUtils.isEmpty(info.frontendPort)) {
                        Global.isStockpasswdOverdue = info.frontendPort.equals("1");
                    }
                    // 判断是否需要显示重新声明本人账户和联名用户
                    if (!CommonUtils.isEmpty(info.FIsDeclaration)) {
                        Global.isNeedShowTraderId = info.FIsDeclaration.trim().equals("0");
                    }
                    // Trade permissions become booleans by comparing with "1". The borrow and loan
                    // flags stay as trimmed strings, which loginOut later resets to "0".
                    Global.stockAccountType = info.userType;
                    Global.RiskAssessmentLevel = info.FRiskLevel;
                    Global.FCanTradeStockOptionHK = info.FCanTradeStockOptionHK.equals("1");
                    Global.FCanTradeStockOptionAM = info.FCanTradeStockOptionAM.equals("1");
                    Global.isFIsTradeStockOption = info.FIsTradeOption.equals("1");
                    Global.gIsTradeBorrow = info.FIsTradeBorrow.trim();
                    Global.gIsTradeLoan = info.FIsTradeLoan.trim();
                    stockUserMobile = info.userMobile;
                    stockHasSetQA = info.hasSetQA.equals("1");
                    stockExistMac = info.existMac.equals("1");
                    // During a unified login neither the question flow nor the data load starts
                    // here. A first login (isFirstLogin "1" while not logged in) requests the
                    // question list and returns before the remember-password update; any other
                    // login loads the account data.
                    if (!Global.isClickUnifiedLoginFlag) {
                        if (info.isFirstLogin.equals("1") && !Global.isStockLogin) {
                            stockIsFirstLogin = true;
                            sendQuestionListSearch();
                            return;
                        } else {
                            loadTraderDate();
                        }
                    }
                }
                // Only an existing remember-password entry is updated, keeping its stored login
                // time and writing the current password.
                RemeberPasswordBean remeberPassword = RemeberPasswordUtils.INSTANCE.getRemeberPassword("S", Global.stockUserAccount);
                if (remeberPassword != null) {
                    RemeberPasswordUtils.INSTANCE.setRemeberPassword("S", Global.stockUserAccount, Global.stockUserPassWd,remeberPassword.getLoginTime());
                }
            } else {
                // Credentials are cleared after loginOut, so its logout still carries the account
                // and nothing that runs afterwards can reuse them.
                loginOut();
                Global.stockUserAccount = "";
                Global.stockUserPassWd = "";
                Global.stockAccountType = "";
                // failMsg stays empty for ERR_LOGIN_0001, whose raw code goes to observers instead
                // of text. Every other error is translated, logged and queued for the debug log.
                String failMsg = "";
                TraderTag traderTag = new TraderTag(302);
                if (netInfo.errorCode.equals(ErrorCode.ERR_LOGIN_0001)) {
                    traderTag.STOCK_TRADER_TYPE_ERROR_MSG = netInfo.errorCode;
                } else {
                    failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
                    LogUtils.e("StockTraderDataFeed Login failmsg = begin-----" + failMsg + "-----end");
                    addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
                    traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
                }
                setChanged();
                notifyObservers(traderTag);
            }
        } else if ("LOGIN002".equals(netInfo.code)) {
            // 退出登录
            loginOut();
            // LOGIN002 ends the session from the server side. loginOut tears it down, then
            // eventMultiport sets Global.isOtherLogin and posts event "10".
            eventMultiport();
        } else if ("LOGIN003".equals(netInfo.code)) {
            // 不做处理
        } else if (CommandCode.GetLoginHistoryList.equals(netInfo.code)) {
            // 登录历史记录
            String[] info = infoTSplit(netInfo.infoT);
            // An empty reply keeps the previous list. Rows are scanned in order: rows of another
            // LoginType go into the same-IP list until the first LoginType "1" row, whose IpPort
            // becomes the last-login info and ends the scan.
            if (CommonUtils.isEmpty(info[0])) {
                return;
            }
            ;
            Global.stockLoginSameIpList.clear();
            for (String aInfo : info) {
                LoginHistoryIpInfo loihi = new LoginHistoryIpInfo();
                loihi.MyReadString(aInfo);
                if (loihi.LoginType.equals("1")) {
                    Global.stockLastLoginInfo = "";
                    Global.stockLastLoginInfo = loihi.IpPort;
                    if (Global.isStockNeedTradeTip) {
                        setChanged();
                        notifyObservers(new TraderTag(323));
                    }
                    break;
                } else {
                    Global.stockLoginSameIpList.add(loihi);
                }
            }
        } else if (CommandCode.SystemNoStockHK.equals(netInfo.code)) {
            // 港股交易请求系统编号成功后返回
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                // Links a sent order to its system number: the XiaDan entry under localSystemCode
                // moves into the WeiTuo map under systemCode. Nothing moves if the system number
                // is already known or the local entry is gone. Tag 314 goes out even on error.
                if (!stockWeiTuoInfoMap.containsKey(netInfo.systemCode)
                        && stockXiaDanInfoMap.containsKey(netInfo.localSystemCode)) {
                    OrderResponseInfo info = stockXiaDanInfoMap.remove(netInfo.localSystemCode);
                    info.systemNo = netInfo.systemCode;
                    info.localNo = netInfo.localSystemCode;
                    info.accountNo = netInfo.accountNo;
                    info.exchangeCode = netInfo.exchangeCode;
                    stockWeiTuoInfoMap.put(netInfo.systemCode, info);
                }
            }
            setChanged();
            notifyObservers(new TraderTag(314));

        } else if (CommandCode.OrderStockHK.equals(netInfo.code)) {
            // 港股交易委托下单回执
            String failMsg = "";
            // Order reply. Success either creates the WeiTuo entry or merges the reply into it,
            // and failure records a failure state. Both paths end with tag 303 carrying failMsg,
            // which is empty on a plain success.
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
                OrderResponseInfo info = new OrderResponseInfo();
                info.MyReadString(netInfo.infoT);
                // Raw state "B" is passed to observers through failMsg even though the order
                // succeeded.
                if ("B".equals(info.orderState)) {// 融券中状态
                    failMsg = "rongquanzhong";
                }
                // New order: raw "8", "9" and "B" map to their own states. Any other raw state
                // counts as YIPAIDUI, and only that case also enters the GuaDan map.
                if (!stockWeiTuoInfoMap.containsKey(info.systemNo)) {
                    if ("8".equals(info.orderState)) {
                        info.orderState = Constants.TRADE_STATUS_DAISONGCHU;
                    } else if ("9".equals(info.orderState)) {
                        info.orderState = Constants.TRADE_STATUS_DAIGENGGAI;
                    } else if ("B".equals(info.orderState)) {
                        info.orderState = Constants.TRADE_STATUS_RONGQUANZHONG;
                    } else {
                        info.orderState = Constants.TRADE_STATUS_YIPAIDUI;// 已排队
                        stockGuaDanInfoMap.put(info.systemNo, info);
                    }
                    stockWeiTuoInfoMap.put(info.systemNo, info);
                } else {
                    // Existing order: the descriptive fields are copied from the reply, but
                    // orderNumber, filledNumber and filledPrice keep their stored values.
                    OrderResponseInfo info2 = stockWeiTuoInfoMap.get(info.systemNo);
                    info2.userId = info.userId;
                    info2.systemNo = info.systemNo;
                    info2.localNo = info.localNo;
                    info2.origOrderNo = info.origOrderNo;
                    info2.orderMethod = info.orderMethod;
                    info2.acceptType = info.acceptType;
                    info2.exchangeCode = info.exchangeCode;
                    info2.buySale = info.buySale;
                    info2.orderPrice = info.orderPrice;
                    info2.tradeType = info.tradeType;
                    info2.priceType = info.priceType;
                    info2.htsType = info.htsType;
                    info2.orderDate = info.orderDate;
                    info2.orderTime = info.orderTime;
                    info2.errorCode = info.errorCode;
                    info2.FIsRiskOrder = info.FIsRiskOrder;
                    info2.cancelUserId = info.cancelUserId;
                    info2.triggerPrice = info.triggerPrice;
                    info2.validDate = info.validDate;
                    info2.addReduce = info.addReduce;
                    info2.strategyId = info.strategyId;
                    info2.cancelTime = info.cancelTime;
                    info2.MaxShow = info.MaxShow;
                    info2.MinQty = info.MinQty;
                    // A stored WANQUAN, BUFEN, YICHEDAN, YICHEYUDAN, ZIJIN_LESS or ZHILING_FAIL
                    // state is kept, so a late order reply cannot overwrite it. Any other state is
                    // rewritten from the raw reply state.
                    if (!info2.orderState.equals(Constants.TRADE_STATUS_WANQUAN)
                            && !info2.orderState.equals(Constants.TRADE_STATUS_BUFEN)
                            && !info2.orderState.equals(Constants.TRADE_STATUS_YICHEDAN)
                            && !info2.orderState.equals(Constants.TRADE_STATUS_YICHEYUDAN)
                            && !info2.orderState.equals(Constants.TRADE_STATUS_ZIJIN_LESS)
                            && !info2.orderState.equals(Constants.TRADE_STATUS_ZHILING_FAIL)) {
                        if ("8".equals(info.orderState)) {
                            info2.orderState = Constants.TRADE_STATUS_DAISONGCHU;
                        } else if ("9".equals(info.orderState)) {
                            info2.orderState = Constants.TRADE_STATUS_DAIGENGGAI;
                        } else if ("B".equals(info.orderState)) {
                            info2.orderState = Constants.TRADE_STATUS_RONGQUANZHONG;
                        } else {
                            info2.orderState = Constants.TRADE_STATUS_YIPAIDUI;
                        }
                    }
                    stockWeiTuoInfoMap.put(info.systemNo, info2);
                    // The entry enters the GuaDan map only while filledNumber is below
                    // orderNumber. Example: order 1000 with 400 filled goes in; 1000 filled does
                    // not.
                    if (Constants.TRADE_STATUS_BUFEN.equals(info2.orderState)
                            || Constants.TRADE_STATUS_YIPAIDUI.equals(info2.orderState)) {
                        if (DataCastUtil.stringToInt(info2.filledNumber) < DataCastUtil
                                .stringToInt(info2.orderNumber)) {
                            stockGuaDanInfoMap.put(info.systemNo, info2);
                        }
                    }
                    updateGuadanWeituoNum();
                }
                setChanged();
                notifyObservers(new TraderTag(340));
            } else {
                failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
                // Error 20037 gets a more specific text from the order's own fields, tested in
                // order: priceType "2", then addReduce "1" or "2", then buy or sell side. The
                // lookup tries the local code first, since a rejected order may not yet have a
                // system number.
                if (netInfo.errorCode.equals("20037")) {
                    OrderResponseInfo info = stockXiaDanInfoMap.get(netInfo.localSystemCode);
                    if (info == null) {
                        info = stockWeiTuoInfoMap.get(netInfo.systemCode);
                    }
                    if (info != null) {
                        if (info.priceType.equals("2")) {
                            failMsg = ErrorCode.getErrorMsgByCode(context, "20037_1", netInfo.errorMsg);
                        } else if (info.addReduce.equals("1")) {
                            failMsg = ErrorCode.getErrorMsgByCode(context, "20037_2", netInfo.errorMsg);
                        } else if (info.addReduce.equals("2")) {
                            failMsg = ErrorCode.getErrorMsgByCode(context, "20037_3", netInfo.errorMsg);
                        } else if (info.buySale.equals(Constants.TRADE_BUYSALE_BUY)) {
                            failMsg = ErrorCode.getErrorMsgByCode(context, "20037_4", netInfo.errorMsg);
                        } else if (info.buySale.equals(Constants.TRADE_BUYSALE_SALE)) {
                            failMsg = ErrorCode.getErrorMsgByCode(context, "20037_5", netInfo.errorMsg);
                        }
                    }
                }
                addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));

                // A failed order still ends up in the WeiTuo map. A local-only entry is moved
                // there under systemCode, and an existing one is updated in place. ERR_ORDER_0001
                // selects ZIJIN_LESS, and any other code selects ZHILING_FAIL.
                if (!stockWeiTuoInfoMap.containsKey(netInfo.systemCode)) {
                    if (stockXiaDanInfoMap.containsKey(netInfo.localSystemCode)) {
                        OrderResponseInfo info = stockXiaDanInfoMap.get(netInfo.localSystemCode);
                        if (ErrorCode.ERR_ORDER_0001.equals(netInfo.errorCode)) {
                            info.orderState = Constants.TRADE_STATUS_ZIJIN_LESS;
                        } else {
                            info.orderState = Constants.TRADE_STATUS_ZHILING_FAIL;
                        }
                        stockWeiTuoInfoMap.put(netInfo.systemCode, stockXiaDanInfoMap.remove(netInfo.localSystemCode));
                    }
                } else {
                    OrderResponseInfo info = stockWeiTuoInfoMap.get(netInfo.systemCode);
                    if (ErrorCode.ERR_ORDER_0001.equals(netInfo.errorCode)) {
                        info.orderState = Constants.TRADE_STATUS_ZIJIN_LESS;
                    } else {
                        info.orderState = Constants.TRADE_STATUS_ZHILING_FAIL;
                    }
                }
                stockGuaDanInfoMap.remove(netInfo.systemCode);
                updateGuadanWeituoNum();
                // When no translation exists, the message is the error_code resource followed by
                // the raw code.
                if (failMsg.equals("")) {
                    failMsg = context.getString(R.string.error_code) + netInfo.errorCode;
                }
            }

            TraderTag traderTag = new TraderTag(303);
            traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
            setChanged();
            notifyObservers(traderTag);
        } else if (CommandCode.GetHoldListStock.equals(netInfo.code) && netInfo.clientNo.equals("1")) {
            // 获取股票实时持仓信息
            String[] info = infoTSplit(netInfo.infoT);
            // Stock hold list, taken only when clientNo is "1"; other replies with this code reach
            // the final else. Rows replace only the stock half of the shared map, under its lock,
            // and an empty reply changes nothing.
            if (!CommonUtils.isEmpty(info[0])) {
                synchronized (stockChiCangInfoMap) {
                    clearHoldMap(false);
                    for (String aInfo : info) {
                        HoldResponseInfoStock hri = new HoldResponseInfoStock();
                        hri.MyReadString(aInfo);
                        updateChicangTotalByOrderStatusInfo(hri);
                    }
                }
            }
            // Pairs with the option-list branch: the second reply of the two clears both flags and
            // sends a single tag 315.
            isStockHoldSuccess = true;
            if (isStockOptionHoldSuccess) {
                isStockHoldSuccess = false;
                isStockOptionHoldSuccess = false;
                setChanged();
                notifyObservers(new TraderTag(315));
            }
        } else if (CommandCode.HoldStOptionLs.equals(netInfo.code)) {
            // 港股期权现持仓推送
            String[] info = infoTSplit(netInfo.infoT);
            // Option hold list. clearHoldMap(true) drops only option keys, so stock rows survive.
            if (info.length > 0 && !CommonUtils.isEmpty(info[0])) {
                synchronized (stockChiCangInfoMap) {
                    clearHoldMap(true);
                    for (String aInfo : info) {
                        OrderStatusInfo osi = new OrderStatusInfo();
                        osi.MyReadString(aInfo);
                        updateOptionChicangTotalByOrderStatusInfo(osi);
                    }
                }
            }
            isStockOptionHoldSuccess = true;
            if (isStockHoldSuccess) {
                isStockHoldSuccess = false;
                isStockOptionHoldSuccess = false;
                setChanged();
                notifyObservers(new TraderTag(315));
            }

        } else if (CommandCode.GetOrderListStock.equals(netInfo.code)) {
            // 获取委托列表信息
            String[] info = infoTSplit(netInfo.infoT);
            // Full order list. Both maps are cleared and rebuilt, raw numeric states are
            // translated by Constants.tradeStatusByNum, and BUFEN or YIPAIDUI rows also enter the
            // GuaDan map. Unlike the push path, no filled-versus-ordered test is made here.
            synchronized (stockWeiTuoInfoMap) {
                stockWeiTuoInfoMap.clear();
                stockGuaDanInfoMap.clear();
                if (!CommonUtils.isEmpty(info[0])) {
                    for (String aInfo : info) {
                        OrderResponseInfo ori = new OrderResponseInfo();
                        ori.MyReadString(aInfo);
                        ori.orderState = Constants.tradeStatusByNum(context, ori.orderState);
                        stockWeiTuoInfoMap.put(ori.systemNo, ori);
                        if (Constants.TRADE_STATUS_BUFEN.equals(ori.orderState)
                                || Constants.TRADE_STATUS_YIPAIDUI.equals(ori.orderState)) {
                            stockGuaDanInfoMap.put(ori.systemNo, ori);
                        }
                    }
                }
            }
            // Tag 340 goes out only for a non-empty list. The option download check and tag 310
            // follow in every case.
            if (!CommonUtils.isEmpty(info[0])) {
                updateGuadanWeituoNum();
                setChanged();
                notifyObservers(new TraderTag(340));
            }
            StockOptionDownloadUtil.checkEntrustStockOption(context, getWeituoInfoList());
            setChanged();
            notifyObservers(new TraderTag(310));

        } else if (CommandCode.GetFilledListStock.equals(netInfo.code)) {
            // 获取成交列表信息
            String[] info = infoTSplit(netInfo.infoT);
            // The total map is not cleared in this branch; refreshFilledList and initDateList
            // empty it before a fresh list.
            stockChengJiaoInfoMap.clear();
            if (!CommonUtils.isEmpty(info[0])) {
                for (String aInfo : info) {
                    FilledResponseInfo fri = new FilledResponseInfo();
                    fri.MyReadString(aInfo);
                    stockChengJiaoInfoMap.put(fri.filledNo, fri);
                    // Each row is parsed a second time so the total map gets its own object.
                    // updateStockChengjiaoTotalInfo stores the first object for a key and changes
                    // it on later merges, which would otherwise change the single-fill row too.
                    FilledResponseInfo mFilledResponseInfo = new FilledResponseInfo();
                    mFilledResponseInfo.MyReadString(aInfo);
                    updateStockChengjiaoTotalInfo(mFilledResponseInfo);
                }
            }
            StockOptionDownloadUtil.checkFilledStockOption(context, getChengjiaoInfoList(true));
            setChanged();
            notifyObservers(new TraderTag(311));
        } else if (CommandCode.GetAccountListStock.equals(netInfo.code) && netInfo.clientNo.equals("1")) {
            // 获取账号资金信息
            String[] info = infoTSplit(netInfo.infoT);
            // Account list, taken only when clientNo is "1". Rows are keyed by accountNo and the
            // combined row is rebuilt from them.
            stockZiJinInfoMap.clear();
            if (!CommonUtils.isEmpty(info[0])) {
                synchronized (stockZiJinInfoMap) {
                    stockZiJinInfoMap.clear();
                    for (String aInfo : info) {
                        AccountResponseInfo ari = new AccountResponseInfo();
                        ari.MyReadString(aInfo);
                        stockZiJinInfoMap.put(ari.accountNo, ari);
                    }
                    updateBaseCurrenyByRate();
                }
            }
            setChanged();
            notifyObservers(new TraderTag(316));
            // The first account list after a connect marks the session connected. With the
            // trade-tip flag on it registers with the news feed and sends 301; otherwise it sends
            // 325.
            if (!isStockConnrcted) {
                isStockConnrcted = true;
                if (Global.isStockNeedTradeTip) {
                    if (!Global.isClickUnifiedLoginFlag) {
                        Global.isStockLogin = true;
                    }
                    // Simulated accounts register with the news feed under an empty account.
                    Global.stockNotificationAccount = Global.isMoniAccount_stock ? "" : Global.stockUserAccount;
                    NewsDataFeedFactory.getInstances().sendStockLogin(Global.stockNotificationAccount);
                    setChanged();
                    notifyObservers(new TraderTag(301));
                } else {
                    setChanged();
                    notifyObservers(new TraderTag(325));
                }
            }

        } else if (CommandCode.StatusStockHK.equals(netInfo.code)) {
            // 港股交易实时委托回执推送
            updateWeituoInfoByOrderStatusInfo(netInfo);
            // Order status push. The first call creates or updates the WeiTuo entry under
            // systemCode. This call then adds, refreshes or drops the matching GuaDan entry from
            // that result.
            updateGuadanByWeituoInfo(stockWeiTuoInfoMap.get(netInfo.systemCode));
            TraderTag traderTag = new TraderTag(312);
            setChanged();
            notifyObservers(traderTag);
        } else if (CommandCode.FilledStockHK.equals(netInfo.code)) {
            // 港股交易实时成交回执推送
            Global.gStockChiCangInitIsOK = false;
            // Fill push. Holds and funds are marked not loaded and market data is requested again.
            Global.gStockZiJinInitIsOK = false;
            Global.gStockTraderNeedReqMarket = true;
            FilledResponseInfo info = new FilledResponseInfo();
            info.MyReadString(netInfo.infoT);
            stockChengJiaoInfoMap.put(info.filledNo, info);

            // Parsed a second time for the total map, for the same reason as in the fill-list
            // branch.
            FilledResponseInfo filledInfo = new FilledResponseInfo();
            filledInfo.MyReadString(netInfo.infoT);
            updateStockChengjiaoTotalInfo(filledInfo);
            // 更新界面
            setChanged();
            notifyObservers(new TraderTag(306));

        } else if (CommandCode.HoldStockHK.equals(netInfo.code)) {
            // 港股交易实时持仓信息推送
            HoldResponseInfoStock info = new HoldResponseInfoStock();
            info.MyReadString(netInfo.infoT);
            // Stock hold push, merged under the hold map's lock.
            synchronized (stockChiCangInfoMap) {
                updateChicangTotalByOrderStatusInfo(info);
            }
            TraderTag traderTag = new TraderTag(315);
            // This field carries FExchangeNo+FCommodityNo rather than an error text.
            traderTag.TRADER_TYPE_ERROR_MSG = info.FExchangeNo + info.FCommodityNo;
            setChanged();
            notifyObservers(traderTag);
        } else if (CommandCode.HoldStOp.equals(netInfo.code)) {
            // 港股期权实时持仓信息推送
            StockOptionDownloadUtil.isHoldDownload = false;
            // Option hold push. It clears isHoldDownload, then merges, and the tag carries
            // exchangeNo+contractNo.
            OrderStatusInfo info = new OrderStatusInfo();
            info.MyReadString(netInfo.infoT);
            updateOptionChicangTotalByOrderStatusInfo(info);
            TraderTag traderTag = new TraderTag(315);
            traderTag.TRADER_TYPE_ERROR_MSG = info.exchangeNo + info.contractNo;
            setChanged();
            notifyObservers(traderTag);
        } else if (CommandCode.AccountStockHK.equals(netInfo.code)) {
            // 港股交易实时账户资金信息推送
            AccountInfo info = new AccountInfo();
            info.MyReadString(netInfo.infoT);
            // Account push. Only an existing row with a newer status is updated, and the combined
            // row is rebuilt afterwards.
            synchronized (stockZiJinInfoMap) {
                updateLastAccountByAccountInfo(info);
                updateBaseCurrenyByRate();
            }
            setChanged();
            notifyObservers(new TraderTag(316));
        } else if (CommandCode.CancelStockHK.equals(netInfo.code)) {
            // 港股交易撤单信息
            String failMsg = "";
            // Cancel reply. On success both order maps are updated from the cancel record, and tag
            // 308 carries failMsg, empty on success.
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
                CancelResponseInfo cri = new CancelResponseInfo();
                cri.MyReadString(netInfo.infoT);
                updateGuadanWeituoByCancelInfo(cri);
            } else {
                failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
                addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
            }
            TraderTag traderTag = new TraderTag(308);
            traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
            setChanged();
            notifyObservers(traderTag);
        } else if (CommandCode.ModifyStockHK.equals(netInfo.code)) {
            // 港股交易改单信息
            String failMsg = "";
            // Modify reply. The new quantity, price and trigger price go into the WeiTuo and
            // GuaDan entries when present. The two are often the same object, so the second copy
            // then writes equal values.
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
                OrderResponseInfo ori = new OrderResponseInfo();
                ori.MyReadString(netInfo.infoT);
                if (stockWeiTuoInfoMap.containsKey(ori.systemNo)) {
                    OrderResponseInfo info = stockWeiTuoInfoMap.get(ori.systemNo);
                    info.orderNumber = ori.orderNumber;
                    info.orderPrice = ori.orderPrice;
                    info.triggerPrice = ori.triggerPrice;
                }
                // Counts are recomputed only when a GuaDan entry exists.
                if (stockGuaDanInfoMap.containsKey(ori.systemNo)) {
                    OrderResponseInfo info = stockGuaDanInfoMap.get(ori.systemNo);
                    info.orderNumber = ori.orderNumber;
                    info.orderPrice = ori.orderPrice;
                    info.triggerPrice = ori.triggerPrice;
                    updateGuadanWeituoNum();
                }
            } else {
                failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
                addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
            }
            TraderTag traderTag = new TraderTag(309);
            traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
            setChanged();
            notifyObservers(traderTag);
        } else if ("MODIFYPW".equals(netInfo.code)) {
            // 修改密码
            ModifyClientPWS modifyClientPws = new ModifyClientPWS();
            // The reply echoes the request body. On success its newPws replaces the stored
            // password and any remember entry's password.
            modifyClientPws.MyReadString(netInfo.infoT);
            TraderTag traderTag1 = new TraderTag(322);
            // On success the tag carries the raw success code; on failure it carries translated
            // text.
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                Global.stockUserPassWd = modifyClientPws.newPws;
                RemeberPasswordBean rActid = RemeberPasswordUtils.INSTANCE.getRemeberPassword("S", Global.stockUserAccount);
                if (rActid != null) {
                    RemeberPasswordUtils.INSTANCE.setRemeberPassword("S", Global.stockUserAccount, Global.stockUserPassWd, rActid.getLoginTime());
                }
                traderTag1.STOCK_TRADER_TYPE_ERROR_MSG = netInfo.errorCode;
            } else {
                traderTag1.STOCK_TRADER_TYPE_ERROR_MSG = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
            }
            addMarketMessageToQueue("Error Code："
                    + StringUtils.combineString(netInfo.errorCode, traderTag1.STOCK_TRADER_TYPE_ERROR_MSG, "#"));
            setChanged();
            notifyObservers(traderTag1);
        } else if (CommandCode.GetVerifyQuestionList.equals(netInfo.code)) {
            // 获取风险问题列表
            TraderTag traderTag;
            String failMsg = "";
            // Question-list reply. The list is rebuilt only on success; a failure keeps the old
            // rows.
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                if (stockQuestionList == null) {
                    stockQuestionList = new ArrayList<QuestionInfo>();
                } else {
                    stockQuestionList.clear();
                }
                String[] info = infoTSplit(netInfo.infoT);
                if (!CommonUtils.isEmpty(info[0])) {
                    for (String mInfo : info) {
                        QuestionInfo qi = new QuestionInfo();
                        qi.MyReadString(mInfo);
                        stockQuestionList.add(qi);
                    }
                }
                // During first login, success sends 329 and failure sends 300 with the message.
                // Otherwise the result goes out as 333 in its own field.
                if (stockIsFirstLogin) {
                    traderTag = new TraderTag(329);
                } else {
                    traderTag = new TraderTag(333);
                    traderTag.STOCK_TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG = ErrorCode.SUCCESS;
                }
            } else {
                failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
                addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
                if (stockIsFirstLogin) {
                    traderTag = new TraderTag(300);
                    traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
                } else {
                    traderTag = new TraderTag(333);
                    traderTag.STOCK_TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG = failMsg;
                }
            }
            setChanged();
            notifyObservers(traderTag);
        } else if (CommandCode.ReqVerifyCode.equals(netInfo.code)) {
            // 获取风险问题短信验证码
            TraderTag traderTag = new TraderTag(330);
            // Verification-code reply. The tag field holds the success code or translated text.
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                traderTag.STOCK_TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG = ErrorCode.SUCCESS;
            } else {
                traderTag.STOCK_TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG =
                        ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
                addMarketMessageToQueue("Error Code："
                        + StringUtils.combineString(netInfo.errorCode, traderTag.STOCK_TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG, "#"));
            }
            setChanged();
            notifyObservers(traderTag);
        } else if (CommandCode.SafeVerify.equals(netInfo.code)) {
            // 验证风险问题短信验证码接口
            TraderTag traderTag = new TraderTag(331);
            // Verification reply. Only success with ten or more "@"-separated fields in the first
            // record and no login yet completes the first-login path. Fewer fields or an empty
            // record send 331, and success while already logged in sends nothing.
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                traderTag.STOCK_TRADER_SOCKET_SAFEVERIFY_ERROR_MSG = ErrorCode.SUCCESS;
                // -----------返回数据处理----------
                String[] info = infoTSplit(netInfo.infoT);
                if (info.length > 0 && !info[0].equals("")) {
                    String[] aString = info[0].split("@");
                    if (aString.length < 10) {
                        setChanged();
                        notifyObservers(traderTag);
                        return;
                    }
                    // loadTraderDate sends its queries before initDateList clears the maps.
                    // Replies handled later on the reader thread refill them, and initDateList
                    // also ends the first-login flow.
                    if (!Global.isStockLogin) {
                        if (!Global.isClickUnifiedLoginFlag) {
                            loadTraderDate();
                            isStockConnrcted = true;
                            Global.isStockLogin = true;
                        }
                        initDateList();
                        // 是否是模拟账号
                        Global.stockNotificationAccount = Global.isMoniAccount_stock ? "" : Global.stockUserAccount;
                        NewsDataFeedFactory
                                .getInstances()
                                .sendStockLogin(Global.stockNotificationAccount);
                        TraderTag traderTag1 = new TraderTag(301);
                        setChanged();
                        notifyObservers(traderTag1);
                    }
                } else {
                    setChanged();
                    notifyObservers(traderTag);
                }
                // -----------返回数据处理----------
            } else {
                traderTag.STOCK_TRADER_SOCKET_SAFEVERIFY_ERROR_MSG = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
                addMarketMessageToQueue("Error Code："
                        + StringUtils.combineString(netInfo.errorCode, traderTag.STOCK_TRADER_SOCKET_SAFEVERIFY_ERROR_MSG, "#"));
                setChanged();
                notifyObservers(traderTag);
            }
        } else if (CommandCode.SetVerifyQA.equals(netInfo.code)) {
            // 风险评测信息返回结果
            TraderTag traderTag = new TraderTag(332);
            // Result of setting the verification question; always reported as tag 332 and queued
            // for the debug log.
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                traderTag.STOCK_TRADER_SOCKET_SETVERIFYQA_ERROR_MSG = ErrorCode.SUCCESS;
            } else {
                traderTag.STOCK_TRADER_SOCKET_SETVERIFYQA_ERROR_MSG =
                        ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
            }
            addMarketMessageToQueue("Error Code："
                    + StringUtils.combineString(netInfo.errorCode, traderTag.STOCK_TRADER_SOCKET_SETVERIFYQA_ERROR_MSG, "#"));
            setChanged();
            notifyObservers(traderTag);
        } else if ("GetFeeStLs".equals(netInfo.code)) {
            // 获取股票手续费信息并保存
            if (netInfo.infoT != null) {
                // Fee list stored in StockFeeDao. Old rows are deleted first, for one client when
                // clientNo is set and all of them otherwise. A null body only deletes that
                // client's rows.
                if (netInfo.infoT.contains("^")) {
                    String[] stockClientFeeInfos = netInfo.infoT.split("\\^");
                    List<StockClientFeeInfo> mStockClientFeeInfoList = new ArrayList<StockClientFeeInfo>();
                    for (String stockClientFeeInfo : stockClientFeeInfos) {
                        StockClientFeeInfo mStockClientFeeInfo = new StockClientFeeInfo();
                        mStockClientFeeInfo.MyReadString(stockClientFeeInfo);
                        mStockClientFeeInfoList.add(mStockClientFeeInfo);
                    }
                    List<StockClientFeeInfo> streamStockClientFeeInfoList =
                            new ArrayList<StockClientFeeInfo>();
                    Map<String, Integer> streamMap = new HashMap<String, Integer>();
                    for (StockClientFeeInfo mStockClientFeeInfo : mStockClientFeeInfoList) {
                        // Rows are de-duplicated by exchangeNo+type, keeping the first; the map
                        // only counts repeats. Example: rows A+1, A+1, A+2 keep one A+1 and A+2,
                        // and the counts end at 2 and 1.
                        if (streamMap.containsKey(mStockClientFeeInfo.exchangeNo + mStockClientFeeInfo.type)) {
                            Integer val = streamMap.get(mStockClientFeeInfo.exchangeNo + mStockClientFeeInfo.type);
                            streamMap.put(mStockClientFeeInfo.exchangeNo + mStockClientFeeInfo.type, val + 1);
                        } else {
                            streamStockClientFeeInfoList.add(mStockClientFeeInfo);
                            streamMap.put(mStockClientFeeInfo.exchangeNo + mStockClientFeeInfo.type, 1);
                        }
                    }
                    if (!TextUtils.isEmpty(netInfo.clientNo)) {
                        AccessDbManager.create(StockFeeDao.class).delete(netInfo.clientNo);
                    } else {
                        AccessDbManager.create(StockFeeDao.class).delete();
                    }
                    AccessDbManager.create(StockFeeDao.class).add(streamStockClientFeeInfoList, netInfo.clientNo);
                } else {
                    StockClientFeeInfo mStockClientFeeInfo = new StockClientFeeInfo();
                    mStockClientFeeInfo.MyReadString(netInfo.infoT);
                    if (!TextUtils.isEmpty(netInfo.clientNo)) {
                        AccessDbManager.create(StockFeeDao.class).delete(netInfo.clientNo);
                    } else {
                        AccessDbManager.create(StockFeeDao.class).delete();
                    }
                    AccessDbManager.create(StockFeeDao.class).add(mStockClientFeeInfo, netInfo.clientNo);
                }
            } else {
                if (!TextUtils.isEmpty(netInfo.clientNo)) {
                    AccessDbManager.create(StockFeeDao.class).delete(netInfo.clientNo);
                }
            }
            // A reply without clientNo triggers a second request. sendPoundageCurrency has already
            // stored today's date, so that request carries the account and the fees for that
            // client follow.
            if (TextUtils.isEmpty(netInfo.clientNo)) {
                sendPoundageCurrency();
            }
        } else if (netInfo.code.equals(CommandCode.StockOverTeminal)) {
            // 美股行情购买插口回执
            TraderTag traderTag;
            // "00000" enables the US market and sends 334; any other code disables it and sends
            // 335.
            if (netInfo.errorCode.equals("00000")) {
                // 美国行情有了
                Global.isStockUSMarket = true;
                traderTag = new TraderTag(334);
            } else {
                Global.isStockUSMarket = false;
                traderTag = new TraderTag(335);//美股行情ErrorCode不为"00000"，表示没购买美股行情
            }
            setChanged();
            notifyObservers(traderTag);
        } else if (netInfo.code.equals(CommandCode.OverTeminal)) {
            // 港股期权延时行情购买插口回执
            TraderTag traderTag;
            // Success also clears the option over-limit flag set at login.
            if (netInfo.errorCode.equals("00000")) {
                // 港股期权延时行情有了
                Global.isStockOptionMarket = true;
                Global.isStockOptionOverMaxTerminal = false;// 未超过最大投入

                traderTag = new TraderTag(334);
            } else {
                Global.isStockOptionMarket = false;
                traderTag = new TraderTag(335);
            }
            setChanged();
            notifyObservers(traderTag);
        } else if (netInfo.code.equals(CommandCode.UpdStIsTradeOption)) {
            // 修改股票期权开通使用权限
            Global.isFIsTradeStockOption = true;
        } else if (netInfo.code.equals(CommandCode.REQUEST_EXPO_CURRENCY)) {
            // 基础数据，取分组501的可融资倍数
            LogUtils.e("基础数据" + netInfo.infoT);
            // Only rows with group code "501" are used. A blank sub-name counts as 0, and a later
            // 501 row overwrites an earlier one.
            String[] info = infoTSplit(netInfo.infoT);
            if (CommonUtils.isEmpty(info[0])) {
                return;
            }
            for (String aInfo : info) {
                GroupSubCode groupSubCode = new GroupSubCode();
                groupSubCode.MyReadString(aInfo);
                if (groupSubCode.FGroupCode.trim().equals("501")) {
                    Global.gCanLoanMoneyX = Double
                            .parseDouble(groupSubCode.FGroupSubName.trim().equals("") ? "0"
                                    : groupSubCode.FGroupSubName.trim());
                }
            }
        } else if (netInfo.code.equals(CommandCode.GetShortSellingDeposit)) {
            // 融券保证金信息
            LogUtils.e("融券保证金" + netInfo.infoT);
            // The default is read before the empty check and the map is cleared before it too. An
            // empty reply therefore leaves only the default.
            defaultShortSellingDeposit = Double.parseDouble(netInfo.todayCanUse.trim().equals("") ? "0" : netInfo.todayCanUse.trim());
            shortSellingDepositMap.clear();
            String[] info = infoTSplit(netInfo.infoT);
            if (CommonUtils.isEmpty(info[0])) {
                return;
            }
            for (String aInfo : info) {
                ShortSellingDeposit shortSellingDeposit = new ShortSellingDeposit();
                shortSellingDeposit.MyReadString(aInfo);
                // Rows without exchangeNo or with a deposit of zero or less are dropped. Rows
                // without commodityNo become exchange-level entries.
                if (!CommonUtils.isEmpty(shortSellingDeposit.exchangeNo) && shortSellingDeposit.deposit > 0) {
                    if (!CommonUtils.isEmpty(shortSellingDeposit.commodityNo)) {
                        shortSellingDepositMap.put((shortSellingDeposit.exchangeNo + shortSellingDeposit.commodityNo), shortSellingDeposit.deposit);
                    } else {
                        shortSellingDepositMap.put(shortSellingDeposit.exchangeNo, shortSellingDeposit.deposit);
                    }
                }
            }
        } else if (netInfo.code.equals(CommandCode.GetBorrowInterestProportion)) {
            // 融券分成比例和最小分成额度
            LogUtils.e("融券分成比例和最小分成额度" + netInfo.infoT);
            // Stores the lender share and minimum into Global.
            BorrowInterestProportion bp = new BorrowInterestProportion();
            bp.MyReadString(netInfo.infoT);
            Global.gBorrowPlatformProportion = bp.LenderProportion;
            Global.gBorrowMinLimit = bp.LenderMinLimit;
        } else if (netInfo.code.equals(CommandCode.ChangeBorrowLimit)) {
            LogUtils.e("加入或者取消计划" + netInfo.errorCode);
        } else if (netInfo.code.equals(CommandCode.BorrowOrderStatusList)) {
            LogUtils.e("查询委托状态" + netInfo.errorCode);
            // Full borrow order list; both borrow maps are rebuilt. Tag 622 goes out only when
            // rows exist, and 613 goes out every time.
            String[] info = infoTSplit(netInfo.infoT);
            stockBorrowWeituoMap.clear();
            stockBorrowGuadanMap.clear();
            if (!CommonUtils.isEmpty(info[0])) {
                for (String aInfo : info) {
                    BorrowOrderStatusInfo orderInfo = new BorrowOrderStatusInfo();
                    orderInfo.MyReadString(aInfo);
                    orderInfo.commodityName = getContract(orderInfo.exchangeNo, orderInfo.commodityNo);
                    stockBorrowWeituoMap.put(orderInfo.systemNo, orderInfo);
                    // Rows with status "P" and direct "B" are also queued for
                    // MarginExpiredDialogTask's user.
                    if ("P".equals(orderInfo.status.trim()) && ("B").equals(orderInfo.direct.trim())) {
                        //融资融券 Datamanager
                        AccessDataQueueManager.get().createStatusInfoQueue(MarginExpiredDialogTask.userName).offer(orderInfo);
                    }
                    if ("2".equals(orderInfo.status) ||
                            "3".equals(orderInfo.status) ||
                            "8".equals(orderInfo.status) ||
                            "9".equals(orderInfo.status)) {

                        stockBorrowGuadanMap.put(orderInfo.systemNo, orderInfo);
                    }
                }
                // Statuses "2", "3", "8" and "9" have entered the GuaDan subset above.
                setChanged();
                notifyObservers(new TraderTag(622));
            }
            setChanged();
            notifyObservers(new TraderTag(613));
        } else if (netInfo.code.equals(CommandCode.BorrowFillList)) {
            // Borrow fill list; totals are rebuilt from the whole map after the rows are stored.
            String[] info = infoTSplit(netInfo.infoT);
            LogUtils.e("查询融券成交记录" + netInfo.errorCode + "----" + info.length);
            stockBorrowFillMap.clear();
            if (!CommonUtils.isEmpty(info[0])) {
                for (String aInfo : info) {
                    BorrowFillInfo fillInfo = new BorrowFillInfo();
                    fillInfo.MyReadString(aInfo);
                    stockBorrowFillMap.put(fillInfo.matchNo + fillInfo.matchTime, fillInfo);
                }
                updateBorrowFillTotalInfo();
            }
            setChanged();
            notifyObservers(new TraderTag(615));

        } else if (netInfo.code.equals(CommandCode.BorrowHoldList)) {
            LogUtils.e("查询融券持仓数据" + netInfo.infoT);
            // Borrow detail list. Rows without commodityNo are skipped.
            String[] info = infoTSplit(netInfo.infoT);
            stockBorrowHoldMap.clear();
            if (!CommonUtils.isEmpty(info[0])) {
                synchronized (stockBorrowHoldMap) {
                    // Rows whose expiryDate equals today in DateUtils.getCurrentDate2 format are
                    // also queued for MarginExpiredDialogTask.
                    String systemDate = DateUtils.getCurrentDate2();
                    for (String aInfo : info) {
                        BorrowHoldTotalResponseInfo holdInfo = new BorrowHoldTotalResponseInfo();
                        holdInfo.MyReadString(aInfo);
                        if (CommonUtils.isEmpty(holdInfo.commodityNo)) {
                            continue;
                        }
                        BorrowHoldInfo holdInfo2 = getBorrowHoldFromResponse(holdInfo);
                        holdInfo2.commodityName = getContract(holdInfo2.exchangeNo, holdInfo2.commodityNo);
                        stockBorrowHoldMap.put(holdInfo2.commodityNo + holdInfo2.direct + holdInfo2.period + holdInfo2.expiryDate, holdInfo2);
                        if (!CommonUtils.isEmpty(holdInfo.expiryDate) && holdInfo.expiryDate.trim().equals(systemDate)) {
                            //融资融券 Datamanager -持仓通知
                            AccessDataQueueManager.get().createHoldInfoQueue(MarginExpiredDialogTask
                                    .userName)
                                    .offer(holdInfo2);
                        }
                    }
                }
                // Both steps write onto stock hold rows, so they have effect only for commodities
                // already in the hold map.
                updateHoldAllCashGuaranty();
                updateBorrowInOutDate();
            }
            setChanged();
            notifyObservers(new TraderTag(614));
        } else if (netInfo.code.equals(CommandCode.BorrowHold)) {
            LogUtils.e("融券持仓推送 NetInfo" + netInfo.infoT);
            // Single borrow detail push upserted under the same composite key. The hold-row values
            // are recomputed even when the row is skipped.
            BorrowHoldTotalResponseInfo holdInfo = new BorrowHoldTotalResponseInfo();
            holdInfo.MyReadString(netInfo.infoT);
            if (!CommonUtils.isEmpty(holdInfo.commodityNo)) {
                BorrowHoldInfo holdInfo2 = getBorrowHoldFromResponse(holdInfo);
                holdInfo2.commodityName = getContract(holdInfo2.exchangeNo, holdInfo2.commodityNo);
                stockBorrowHoldMap.put(holdInfo2.commodityNo + holdInfo2.direct + holdInfo2.period + holdInfo2.expiryDate, holdInfo2);
            }
            updateHoldAllCashGuaranty();
            updateBorrowInOutDate();
            setChanged();
            notifyObservers(new TraderTag(618));
        } else if (netInfo.code.equals(CommandCode.BorrowHoldAggregationList)) {
            LogUtils.e("查询融券持仓合计数据" + netInfo.infoT);
            // Aggregated borrow list keyed by commodityNo+direct. After it, each detail row's
            // repayable volume is capped by its aggregate.
            String[] info = infoTSplit(netInfo.infoT);
            stockBorrowHoldTotalMap.clear();
            if (!CommonUtils.isEmpty(info[0])) {
                synchronized (stockBorrowHoldTotalMap) {
                    for (String aInfo : info) {
                        BorrowHoldAggregationInfo holdInfo = new BorrowHoldAggregationInfo();
                        holdInfo.MyReadString(aInfo);
                        if (CommonUtils.isEmpty(holdInfo.commodityNo)) {
                            continue;
                        }
                        BorrowHoldInfo holdInfo2 = getBorrowHoldFromHoldAggregation(holdInfo);
                        stockBorrowHoldTotalMap.put(
                                holdInfo2.commodityNo + holdInfo2.direct,
                                holdInfo2);
                    }
                }
            }
            updateBorrowDetailCanRepayVol();
            setChanged();
            notifyObservers(new TraderTag(621));

        } else if (netInfo.code.equals(CommandCode.BorrowHoldAggregation)) {
            LogUtils.e("融券持仓合计推送 NetInfo" + netInfo.infoT);
            // Aggregate push upserted under commodityNo+direct, followed by the same cap pass.
            BorrowHoldAggregationInfo holdInfo = new BorrowHoldAggregationInfo();
            holdInfo.MyReadString(netInfo.infoT);
            if (!CommonUtils.isEmpty(holdInfo.commodityNo)) {
                BorrowHoldInfo holdInfo2 = getBorrowHoldFromHoldAggregation(holdInfo);
                stockBorrowHoldTotalMap.put(holdInfo2.commodityNo + holdInfo2.direct, holdInfo2);
            }
            updateBorrowDetailCanRepayVol();
            setChanged();
            notifyObservers(new TraderTag(621));
        } else if (netInfo.code.equals(CommandCode.BorrowFill)) {
            LogUtils.e("融券成交推送 NetInfo" + netInfo.infoT);
            // Borrow fill push; the totals are rebuilt from all fills.
            BorrowFillInfo borrowFillInfo = new BorrowFillInfo();
            borrowFillInfo.MyReadString(netInfo.infoT);
            stockBorrowFillMap.put(borrowFillInfo.matchNo + borrowFillInfo.matchTime,
                    borrowFillInfo);
            updateBorrowFillTotalInfo();
            setChanged();
            notifyObservers(new TraderTag(617));
        } else if (netInfo.code.equals(CommandCode.BorrowOrderStatus)) {
            // Borrow order status push. A push whose statusNo is below the stored one is stale and
            // dropped. Example: stored 5 with push 4 returns; push 5 or 6 is applied.
            BorrowOrderStatusInfo orderInfo = new BorrowOrderStatusInfo();
            orderInfo.MyReadString(netInfo.infoT);
            BorrowOrderStatusInfo orderStatusInfo = null;
            if (stockBorrowWeituoMap.containsKey(orderInfo.systemNo)) {
                orderStatusInfo = stockBorrowWeituoMap.get(orderInfo.systemNo);
            }
            if (orderStatusInfo != null) {
                if (Integer.parseInt(orderStatusInfo.statusNo) > Integer.parseInt(orderInfo.statusNo)) {
                    return;
                }
            }
            orderInfo.commodityName = getContract(orderInfo.exchangeNo, orderInfo.commodityNo);
            stockBorrowWeituoMap.put(orderInfo.systemNo, orderInfo);

            // "2", "3", "8" and "9" put the order in the GuaDan subset, "4", "5" and "6" take it
            // out, and other statuses leave the subset unchanged.
            if ("2".equals(orderInfo.status) || "3".equals(orderInfo.status)
                    || "8".equals(orderInfo.status) || "9".equals(orderInfo.status)) {
                stockBorrowGuadanMap.put(orderInfo.systemNo, orderInfo);
            } else if ("6".equals(orderInfo.status)||"5".equals(orderInfo.status)||"4".equals(orderInfo.status)) {
                stockBorrowGuadanMap.remove(orderInfo.systemNo);
            }
            setChanged();
            notifyObservers(new TraderTag(622));
            LogUtils.e("借出请求返回3-订单状态信息返回 NetInfo" + "    " + orderInfo.toString());
            setChanged();
            notifyObservers(new TraderTag(616));
            // After tags 622 and 616, a 300 carries either the success text or the translated
            // error.
            String failMsg = "";
            if (!netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
                failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
            } else {
                failMsg = context.getString(R.string.pingcang_success_msg);
            }
            addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
            TraderTag traderTag = new TraderTag(300);
            traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
            setChanged();
            notifyObservers(traderTag);
        } else if (netInfo.code.equals(CommandCode.BorrowOrder)) {
            LogUtils.e("融券借出返回1-借出请求返回" + netInfo.infoT);
            // Borrow order reply. Success only reports a text. Failure also stores a placeholder
            // order record so the rejected order shows up in the borrow order map.
            String failMsg = "";
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
                failMsg = context.getString(R.string.stock_place_pool_msg);
            } else {
                failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
                addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode,
                        failMsg, "#"));
                // The placeholder comes from the echoed request, with status "7", no matched
                // volume and the device's current time. validateType "gtc" becomes "2" and
                // anything else becomes "1".
                BorrowOrderInfo borrowOrderInfo = new BorrowOrderInfo();
                borrowOrderInfo.MyReadString(netInfo.infoT);
                BorrowOrderStatusInfo statusInfo = new BorrowOrderStatusInfo();
                statusInfo.systemNo = borrowOrderInfo.systemNo;
                statusInfo.exchangeNo = borrowOrderInfo.exchangeNo;
                statusInfo.commodityNo = borrowOrderInfo.commodityNo;
                statusInfo.status = "7";
                statusInfo.period = Integer.parseInt(borrowOrderInfo.period);
                statusInfo.interestRate = borrowOrderInfo.interestRate;
                statusInfo.orderVol = borrowOrderInfo.loanVol;
                statusInfo.matchVol = 0;
                statusInfo.orderTime = DateUtils.parseLongToDate(System.currentTimeMillis());
                if ("gtc".equals(borrowOrderInfo.validateType.trim())) {
                    statusInfo.validateType = "2";
                } else {
                    statusInfo.validateType = "1";
                }
                statusInfo.commodityName = getContract(statusInfo.exchangeNo, statusInfo.commodityNo);
                stockBorrowWeituoMap.put(statusInfo.systemNo, statusInfo);
                TraderTag traderTag = new TraderTag(620);
                traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
                setChanged();
                notifyObservers(traderTag);
            }
            TraderTag traderTag1 = new TraderTag(300);
            traderTag1.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
            setChanged();
            notifyObservers(traderTag1);
        } else if (netInfo.code.equals(CommandCode.LoanModify)) {//融券改单
            LogUtils.e("融券改单返回1-改单请求返回" + netInfo.infoT);
        } else if (netInfo.code.equals(CommandCode.RepayStock)) {//融券收回
            LogUtils.e("收回股票返回2-收回请求返回" + netInfo.infoT);
            // Repay reply; success and failure both go out as tag 300 with text.
            String failMsg = "";
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
                failMsg = context.getString(R.string.pingcang_success_msg);
            } else {
                failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
            }
            addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
            TraderTag traderTag = new TraderTag(300);
            traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
            setChanged();
            notifyObservers(traderTag);
        } else if (netInfo.code.equals(CommandCode.BORROW_INTE_RATE)) {//默认利率
            LogUtils.e("默认利率" + netInfo.infoT);
            BorrowInteRateInfo borrowInteRateInfo = new BorrowInteRateInfo();
            borrowInteRateInfo.MyReadString(netInfo.infoT);
        } else if (netInfo.code.equals(CommandCode.BorrowCancel)) {
            String failMsg = "";
            LogUtils.e("融券撤单返回1-撤单请求返回" + netInfo.infoT);
            // Borrow cancel reply. Success marks the order through updateBorrowGuadanWeituo and
            // sends 619 with an empty message; failure sends 300 with the error.
            TraderTag traderTag = new TraderTag(619);
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
                BorrowCancelInfo cancelInfo = new BorrowCancelInfo();
                cancelInfo.MyReadString(netInfo.infoT);
                updateBorrowGuadanWeituo(cancelInfo);
            } else {
                traderTag = new TraderTag(300);
                failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
                addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode,
                        failMsg, "#"));
            }
            traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
            setChanged();
            notifyObservers(traderTag);
        } else {
            //成功时无需提示信息
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
                return;
            }
            // Every unmatched code ends here. Errors are translated, queued for the debug log and
            // sent as tag 300.
            String failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
            LogUtils.e("StockTraderDataFeed traderInfoHandler failMsg = " + failMsg);
            addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
            TraderTag traderTag = new TraderTag(300);
            traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
            setChanged();
            notifyObservers(traderTag);
        }
    }

    private String turnToDisplayMode(String infoT) {
        // Puts each ^-separated record on its own line for the debug queue; text without ^ is
        // returned unchanged. Example: "a^b" gives "a\nb\n", and trailing empty records are
        // dropped by split.
        if (StringUtils.isEmpty(infoT)) {
            return "";
        }

        if (!infoT.contains("^")) {
            return infoT;
        } else {
            String[] stringArray = infoT.split("\\^");

            //拼接成最后的字符串
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < stringArray.length; i++) {
                sb.append(stringArray[i]);
                sb.append("\n");
            }
            return sb.toString();
        }
    }

    public void eventMultiport() {
        // Marks the account as logged in elsewhere and posts a BaseEvent with object "10" on the
        // default EventBus, with this class as sender.
        Global.isOtherLogin = true;
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.setSendName(getClass().getName());
        baseEvent.setObject("10");
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * 根据汇率获取账户的信息
     */
    private void updateBaseCurrenyByRate() {

        // Builds the combined row by multiplying each account row's amounts by its currencyRate
        // and summing them. Example: 1000 at rate 1 and 500 at rate 7.8 give todayCanUse 1000 +
        // 3900 = 4900. No rows means a null combined row.
        if (stockZiJinInfoMap.size() == 0) {
            stockJiBiInfo = null;
            return;
        }

        try {
            // A new object is built on each call, so a caller holding the previous combined row
            // keeps its values.
            stockJiBiInfo = new AccountResponseInfo();
            stockJiBiInfo.accountNo = context.getString(R.string.orderpage_jibi);
            stockJiBiInfo.currencyName = context.getString(R.string.orderpage_jibi);
            for (Map.Entry<String, AccountResponseInfo> entry : stockZiJinInfoMap.entrySet()) {
                AccountResponseInfo accountResponseInfo = entry.getValue();
                // A blank rate counts as 0 and drops that row from the sums. The label's currency
                // is taken from the first row met with rate exactly 1, in HashMap order.
                double rate = Double.parseDouble(CommonUtils.isEmpty(accountResponseInfo.currencyRate) ? "0" : accountResponseInfo.currencyRate);

                //取兑换比例为1的币别
                if (CommonUtils.isEmpty(stockJiBiInfo.currencyNo) && rate == 1) {
                    stockJiBiInfo.currencyNo = context.getString(R.string.orderpage_jibi) + "-" + accountResponseInfo.currencyNo;
                }

                stockJiBiInfo.todayCanUse += ArithDecimal.mul(accountResponseInfo.todayCanUse, rate);

                //资金信息
                stockJiBiInfo.margin += ArithDecimal.mul(accountResponseInfo.margin, rate);
                stockJiBiInfo.floatingProfit += ArithDecimal.mul(accountResponseInfo.floatingProfit, rate);
                stockJiBiInfo.inMoney += ArithDecimal.mul(accountResponseInfo.inMoney, rate);
                stockJiBiInfo.outMoney += ArithDecimal.mul(accountResponseInfo.outMoney, rate);

                stockJiBiInfo.riskRate += ArithDecimal.mul(accountResponseInfo.riskRate, rate);

                stockJiBiInfo.keepDeposit += ArithDecimal.mul(accountResponseInfo.keepDeposit, rate);
                stockJiBiInfo.FKeepDeposit2 += ArithDecimal.mul(accountResponseInfo.FKeepDeposit2, rate);
                stockJiBiInfo.oldCanUse += ArithDecimal.mul(accountResponseInfo.oldCanUse, rate);
                stockJiBiInfo.oldBalance += ArithDecimal.mul(accountResponseInfo.oldBalance, rate);
                stockJiBiInfo.oldAmount += ArithDecimal.mul(accountResponseInfo.oldAmount, rate);

                stockJiBiInfo.todayAmount += ArithDecimal.mul(accountResponseInfo.todayAmount, rate);
                stockJiBiInfo.freezenMoney += ArithDecimal.mul(accountResponseInfo.freezenMoney, rate);
                stockJiBiInfo.profitRate += ArithDecimal.mul(accountResponseInfo.profitRate, rate);
                stockJiBiInfo.unexpiredProfit += ArithDecimal.mul(accountResponseInfo.unexpiredProfit, rate);
                stockJiBiInfo.unaccountProfit += ArithDecimal.mul(accountResponseInfo.unaccountProfit, rate);

                stockJiBiInfo.royalty += ArithDecimal.mul(accountResponseInfo.royalty, rate);

                stockJiBiInfo.netProfit += ArithDecimal.mul(accountResponseInfo.netProfit, rate);
                stockJiBiInfo.balance += ArithDecimal.mul(accountResponseInfo.balance, rate);
                stockJiBiInfo.dynamicBalance += ArithDecimal.mul(accountResponseInfo.dynamicBalance, rate);
                stockJiBiInfo.T1 += ArithDecimal.mul(accountResponseInfo.T1, rate);
                stockJiBiInfo.T2 += ArithDecimal.mul(accountResponseInfo.T2, rate);
                stockJiBiInfo.T3 += ArithDecimal.mul(accountResponseInfo.T3, rate);
                stockJiBiInfo.SellInterest += ArithDecimal.mul(accountResponseInfo.SellInterest, rate);
                stockJiBiInfo.FAccruedDrInt += ArithDecimal.mul(accountResponseInfo.FAccruedDrInt, rate);
                stockJiBiInfo.FAccruedCrInt += ArithDecimal.mul(accountResponseInfo.FAccruedCrInt, rate);
                stockJiBiInfo.loanInterest += ArithDecimal.mul(accountResponseInfo.loanInterest, rate);

                stockJiBiInfo.fundTotalReferenceVal += ArithDecimal.mul(accountResponseInfo.fundTotalReferenceVal, rate);
                stockJiBiInfo.ipoTotalReferenceVal += ArithDecimal.mul(accountResponseInfo.ipoTotalReferenceVal, rate);

                stockJiBiInfo.borrowGatherBreakMoney += ArithDecimal.mul(accountResponseInfo.borrowGatherBreakMoney, rate);
                stockJiBiInfo.borrowPayBreakMoney += ArithDecimal.mul(accountResponseInfo.borrowPayBreakMoney, rate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到取消订单后根据CancelResponseInfo更新委托和挂单列表。
     */
    private void updateGuadanWeituoByCancelInfo(CancelResponseInfo cancelResponseInfo) {

        //委托中
        if (stockWeiTuoInfoMap.containsKey(cancelResponseInfo.systemNo)) {
            // The state after a cancel depends on fills: some but not all filled gives YICHEYUDAN,
            // and none or all gives YICHEDAN. Example: order 1000 with 300 filled gives
            // YICHEYUDAN; 0 filled gives YICHEDAN.
            OrderResponseInfo orderResponseInfo = stockWeiTuoInfoMap.get(cancelResponseInfo.systemNo);
            int nFilledNumber = CommonUtils.isEmpty(orderResponseInfo.filledNumber) ? 0 : Integer.parseInt(orderResponseInfo.filledNumber);
            int nOrderNumber = CommonUtils.isEmpty(orderResponseInfo.orderNumber) ? 0 : Integer.parseInt(orderResponseInfo.orderNumber);

            if (nFilledNumber != 0 && nFilledNumber < nOrderNumber) {
                orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEYUDAN;
            } else {
                orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEDAN;
            }
            // Cancel code "A" overrides the computed state with DAICHEDAN.
            if ("A".equals(cancelResponseInfo.errorCode)) {
                orderResponseInfo.orderState = Constants.TRADE_STATUS_DAICHEDAN;
            }

            orderResponseInfo.cancelTime = cancelResponseInfo.cancelTime;
        }

        //挂单
        if (stockGuaDanInfoMap.containsKey(cancelResponseInfo.systemNo)) {
            // With code "A" the GuaDan entry stays and only its state changes. Otherwise it is
            // removed and the counts are recomputed.
            OrderResponseInfo orderResponseInfo = stockGuaDanInfoMap.get(cancelResponseInfo.systemNo);
            if ("A".equals(cancelResponseInfo.errorCode)) {
                orderResponseInfo.orderState = Constants.TRADE_STATUS_DAICHEDAN;
            } else {
                stockGuaDanInfoMap.remove(cancelResponseInfo.systemNo);
                updateGuadanWeituoNum();
            }
        }

    }

    /**
     * 更新委托列表
     */
    private void updateWeituoInfoByOrderStatusInfo(NetInfo netInfo) {

        // Merges one status push into the WeiTuo entry under netInfo.systemCode. The push's status
        // works as a sequence number, and fill counts are not allowed to go down.
        OrderStatusInfo orderStatusInfo = new OrderStatusInfo();
        orderStatusInfo.MyReadString(netInfo.infoT);

        OrderResponseInfo orderResponseInfo = stockWeiTuoInfoMap.get(netInfo.systemCode);
        if (orderResponseInfo != null) {
            // An existing entry without orderNo takes orderNo, average price and sequence from
            // this push. Copying the sequence makes the sequence test below pass for this same
            // push.
            if (CommonUtils.isEmpty(orderResponseInfo.orderNo)) {
                orderResponseInfo.orderNo = orderStatusInfo.orderNo;
                orderResponseInfo.filledPrice = orderStatusInfo.filledAdvPrice;
                orderResponseInfo.statusSeq = orderStatusInfo.status;
            }
        } else {
            // Unknown system number: a new entry is built from the push alone. State "B" also
            // stamps the current order date and time, and this is the only case that sends tag 340
            // here.
            orderResponseInfo = new OrderResponseInfo();
            orderResponseInfo.code = orderStatusInfo.contractNo;
            orderResponseInfo.orderNo = orderStatusInfo.orderNo;
            orderResponseInfo.orderNumber = orderStatusInfo.orderNumber;
            orderResponseInfo.filledNumber = orderStatusInfo.filledNumber;
            orderResponseInfo.filledPrice = orderStatusInfo.filledAdvPrice;
            orderResponseInfo.statusSeq = orderStatusInfo.status;
            orderResponseInfo.accountNo = orderStatusInfo.accountNo;
            orderResponseInfo.exchangeCode = orderStatusInfo.exchangeNo;
            if ("B".equals(orderStatusInfo.state.trim())) {
                orderResponseInfo.orderState = Constants.TRADE_STATUS_RONGQUANZHONG;
                orderResponseInfo.orderTime = DateUtils.getOrderTime();
                orderResponseInfo.orderDate = DateUtils.getOrderDate();
            }
            stockWeiTuoInfoMap.put(netInfo.systemCode, orderResponseInfo);

            //只有新增委托时再通知
            setChanged();
            notifyObservers(new TraderTag(340));
        }

        // Quantities parse with blanks as 0.
        int nOrderNumber = Integer.parseInt(CommonUtils.isEmpty(orderResponseInfo.orderNumber) ? "0" : orderResponseInfo.orderNumber);
        int nOrderNumber1 = Integer.parseInt(CommonUtils.isEmpty(orderStatusInfo.orderNumber) ? "0" : orderStatusInfo.orderNumber);
        int nOldFilledNumber = Integer.parseInt(CommonUtils.isEmpty(orderResponseInfo.filledNumber) ? "0" : orderResponseInfo.filledNumber);
        int nFilledNumber = Integer.parseInt(CommonUtils.isEmpty(orderStatusInfo.filledNumber) ? "0" : orderStatusInfo.filledNumber);

        // A stored order quantity of 0 is filled in from the push.
        if (nOrderNumber == 0 && nOrderNumber1 != 0) {
            orderResponseInfo.orderNumber = orderStatusInfo.orderNumber;
        }

        // A push reporting fewer fills than stored is dropped. Example: stored 500 and push 300
        // return here.
        if (nOldFilledNumber > nFilledNumber) {
            return;
        }

        // A push status of -1 is always applied. Otherwise the stored sequence must be set (not
        // -1) and not above the push's value.
        if (orderStatusInfo.status == -1 || orderResponseInfo.statusSeq != -1 && orderResponseInfo.statusSeq <= orderStatusInfo.status) {
            orderResponseInfo.statusSeq = orderStatusInfo.status;

            // Same fill count: the state comes from the counts and isCanceled. Zero fills changes
            // state only when cancelled, full fills give WANQUAN, and otherwise cancelled gives
            // YICHEYUDAN and an open remainder gives BUFEN.
            if (nOldFilledNumber == nFilledNumber) {
                if (nFilledNumber == 0) {//说明是废单
                    if ("1".equals(orderStatusInfo.isCanceled)) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEDAN;//全部废单
                    }
                } else if (nOldFilledNumber == nOrderNumber) {
                    orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;//全部成交
                } else {
                    if ("1".equals(orderStatusInfo.isCanceled)) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEYUDAN;//部分成交也等于废单
                    } else if (nOldFilledNumber < nOrderNumber) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_BUFEN;//部分成交
                    }
                }
            } else {
                // New fills: count and average price come from the push, and the next state
                // depends on the current one. Example: order 1000 in YICHEDAN with 1000 filled
                // gives WANQUAN, and with 400 filled gives YICHEYUDAN. From an open state 400
                // gives BUFEN unless the push is cancelled.
                orderResponseInfo.filledPrice = orderStatusInfo.filledAdvPrice;
                orderResponseInfo.filledNumber = orderStatusInfo.filledNumber;

                int newFilledNumber = Integer.parseInt(CommonUtils.isEmpty(orderResponseInfo.filledNumber) ? "0" : orderResponseInfo.filledNumber);
                if (orderResponseInfo.orderState.equals(Constants.TRADE_STATUS_YICHEYUDAN)) {
                    if (newFilledNumber == nOrderNumber) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;
                    }
                } else if (orderResponseInfo.orderState.equals(Constants.TRADE_STATUS_YICHEDAN)) {
                    if (newFilledNumber == nOrderNumber) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;
                    } else if (nFilledNumber > 0) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEYUDAN;
                    }
                } else {
                    if (orderStatusInfo.isCanceled.equals("1")) {
                        if (newFilledNumber == nOrderNumber) {
                            orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;
                        } else if (nFilledNumber > 0) {
                            orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEYUDAN;
                        } else {
                            orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEDAN;
                        }
                    } else {
                        if (newFilledNumber == nOrderNumber) {
                            orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;
                        } else {
                            orderResponseInfo.orderState = Constants.TRADE_STATUS_BUFEN;
                        }
                    }
                }
            }
        }
    }


    /**
     * 根据委托请求更新挂单列表。
     */
    private void updateGuadanByWeituoInfo(OrderResponseInfo orderResponseInfo) {
        // Keeps the GuaDan map in line with one WeiTuo entry. An entry belongs there only while it
        // is BUFEN or YIPAIDUI and orderNumber exceeds filledNumber. Example: order 1000 with 1000
        // filled in BUFEN is removed.
        if (orderResponseInfo == null || CommonUtils.isEmpty(orderResponseInfo.systemNo)) {
            return;
        }

        OrderResponseInfo guadanInfo = stockGuaDanInfoMap.get(orderResponseInfo.systemNo);
        int nOrderNumber = Integer.parseInt((CommonUtils.isEmpty(orderResponseInfo.orderNumber) ? "0" : orderResponseInfo.orderNumber.trim()));
        int nOldFilledNumber = Integer.parseInt((CommonUtils.isEmpty(orderResponseInfo.filledNumber) ? "0" : orderResponseInfo.filledNumber.trim()));

        // A missing entry that qualifies is added as the same object; an existing one is refreshed
        // field by field or removed. Counts and tag 340 follow every time.
        if (guadanInfo == null) {
            if ((Constants.TRADE_STATUS_BUFEN.equals(orderResponseInfo.orderState)
                    || Constants.TRADE_STATUS_YIPAIDUI.equals(orderResponseInfo.orderState))
                    && nOrderNumber > nOldFilledNumber) {
                stockGuaDanInfoMap.put(orderResponseInfo.systemNo, orderResponseInfo);
            }
        } else {
            if ((Constants.TRADE_STATUS_BUFEN.equals(orderResponseInfo.orderState) || Constants.TRADE_STATUS_YIPAIDUI.equals(orderResponseInfo.orderState)) && nOrderNumber > nOldFilledNumber) {
                guadanInfo.orderState = orderResponseInfo.orderState;
                guadanInfo.filledPrice = orderResponseInfo.filledPrice;
                guadanInfo.filledNumber = orderResponseInfo.filledNumber;
                guadanInfo.triggerPrice = orderResponseInfo.triggerPrice;
            } else {
                stockGuaDanInfoMap.remove(orderResponseInfo.systemNo);
            }
        }
        updateGuadanWeituoNum();
        setChanged();
        notifyObservers(new TraderTag(340));
    }

    /**
     * 更新持仓。
     */
    private void updateChicangTotalByOrderStatusInfo(HoldResponseInfoStock hsInfo) {
        // Upserts a stock hold keyed by FCommodityNo. FStatus acts as a sequence, so an update
        // older than the stored one is ignored. The cast expects stock keys to hold
        // HoldResponseInfoStock, and any exception is caught and printed.
        try {
            HoldResponseInfoStock oldInfo = (HoldResponseInfoStock) stockChiCangInfoMap.get(hsInfo.FCommodityNo);
            if (oldInfo != null) {
                // An equal FStatus is still applied.
                if (oldInfo.FStatus > hsInfo.FStatus) {
                    return;
                } else {
                    //收到过新的持仓情况
                    oldInfo.FStatus = hsInfo.FStatus;
                    int nTodayBuyVolume = CommonUtils.isEmpty(hsInfo.FTotalBuyVol.trim()) ? 0 : Integer.parseInt(hsInfo.FTotalBuyVol.trim()); //必须用FTotalBuyVol
                    int nTodaySellVolume = CommonUtils.isEmpty(hsInfo.FTotalSellVol.trim()) ? 0 : Integer.parseInt(hsInfo.FTotalSellVol.trim());

                    // FTotalBuyVol and FTotalSellVol both 0 (blank counts as 0) removes the stored
                    // row. Otherwise fields are copied into the stored object, which keeps its
                    // currPrice and the borrow values written onto it elsewhere.
                    if (nTodayBuyVolume == 0 && nTodaySellVolume == 0) {
                        //算起来是0，移除了
                        stockChiCangInfoMap.remove(hsInfo.FCommodityNo);
                    } else {
                        //更新对象
                        oldInfo.FCanTradeVol = hsInfo.FCanTradeVol;
                        oldInfo.FClientNo = hsInfo.FClientNo;
                        oldInfo.FCommodityNo = hsInfo.FCommodityNo;
                        oldInfo.FDirect = hsInfo.FDirect;
                        oldInfo.FExchangeNo = hsInfo.FExchangeNo;
                        oldInfo.FFlatProfit = hsInfo.FFlatProfit;
                        oldInfo.FFrozenVol = hsInfo.FFrozenVol;
                        oldInfo.FHkexT1 = hsInfo.FHkexT1;
                        oldInfo.FHkexT2 = hsInfo.FHkexT2;
                        oldInfo.FHoldPrice = hsInfo.FHoldPrice;
                        oldInfo.FOpenDate = hsInfo.FOpenDate;
                        oldInfo.FTodayBuyVol = hsInfo.FTodayBuyVol;
                        oldInfo.FTotalBuyMoney = hsInfo.FTotalBuyMoney;
                        oldInfo.FTotalBuyVol = hsInfo.FTotalBuyVol;
                        oldInfo.FTotalSellMoney = hsInfo.FTotalSellMoney;
                        oldInfo.FTotalSellVol = hsInfo.FTotalSellVol;
                        oldInfo.FHkexT3 = hsInfo.FHkexT3;
                        oldInfo.FUnsettleVol = hsInfo.FUnsettleVol;
                        oldInfo.FSettledVol = hsInfo.FSettledVol;
                        oldInfo.FHoldVol = hsInfo.FHoldVol;
                        oldInfo.FTodaySaleVol = hsInfo.FTodaySaleVol;
                        oldInfo.FSellFrozenMoney = hsInfo.FSellFrozenMoney;
                        oldInfo.FOpenPrice = hsInfo.FOpenPrice;
                        oldInfo.loanedVol = hsInfo.loanedVol;
                        oldInfo.expriryDate = hsInfo.expriryDate;
                    }
                }
            } else {
                // A new row with both totals 0 is not added.
                int nTodayBuyVolume = CommonUtils.isEmpty(hsInfo.FTotalBuyVol.trim()) ? 0 : Integer.parseInt(hsInfo.FTotalBuyVol.trim()); //必须用FTotalBuyVol
                int nTodaySellVolume = CommonUtils.isEmpty(hsInfo.FTotalSellVol.trim()) ? 0 : Integer.parseInt(hsInfo.FTotalSellVol.trim());

                if (nTodayBuyVolume == 0 && nTodaySellVolume == 0) {
                    return;
                }

                //没有收到过新的
                HoldResponseInfoStock holdResponseInfo = new HoldResponseInfoStock();
                holdResponseInfo.FCanTradeVol = hsInfo.FCanTradeVol;
                holdResponseInfo.FClientNo = hsInfo.FClientNo;
                holdResponseInfo.FCommodityNo = hsInfo.FCommodityNo;
                holdResponseInfo.FDirect = hsInfo.FDirect;
                holdResponseInfo.FExchangeNo = hsInfo.FExchangeNo;
                holdResponseInfo.FFlatProfit = hsInfo.FFlatProfit;
                holdResponseInfo.FFrozenVol = hsInfo.FFrozenVol;
                holdResponseInfo.FHkexT1 = hsInfo.FHkexT1;
                holdResponseInfo.FHkexT2 = hsInfo.FHkexT2;
                holdResponseInfo.FHoldPrice = hsInfo.FHoldPrice;
                holdResponseInfo.FOpenDate = hsInfo.FOpenDate;
                holdResponseInfo.FTodayBuyVol = hsInfo.FTodayBuyVol;
                holdResponseInfo.FTotalBuyMoney = hsInfo.FTotalBuyMoney;
                holdResponseInfo.FTotalBuyVol = hsInfo.FTotalBuyVol;
                holdResponseInfo.FTotalSellMoney = hsInfo.FTotalSellMoney;
                holdResponseInfo.FTotalSellVol = hsInfo.FTotalSellVol;
                holdResponseInfo.FHkexT3 = hsInfo.FHkexT3;
                holdResponseInfo.FUnsettleVol = hsInfo.FUnsettleVol;
                holdResponseInfo.FSettledVol = hsInfo.FSettledVol;
                holdResponseInfo.FHoldVol = hsInfo.FHoldVol;
                holdResponseInfo.FTodaySaleVol = hsInfo.FTodaySaleVol;
                holdResponseInfo.FSellFrozenMoney = hsInfo.FSellFrozenMoney;
                holdResponseInfo.FOpenPrice = hsInfo.FOpenPrice;
                holdResponseInfo.FStatus = hsInfo.FStatus;
                // The price is carried over only when positive.
                if (hsInfo.currPrice > 0) {
                    holdResponseInfo.currPrice = hsInfo.currPrice;
                }
                holdResponseInfo.infoType = "1";
                holdResponseInfo.setSuperMsg();
                holdResponseInfo.loanedVol = hsInfo.loanedVol;
                holdResponseInfo.expriryDate = hsInfo.expriryDate;
                stockChiCangInfoMap.put(hsInfo.FCommodityNo, holdResponseInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新内存中持仓数据
     */
    private void updateOptionChicangTotalByOrderStatusInfo(OrderStatusInfo rcInfo) {
        // Same upsert rules for option holds keyed by contractNo, with status as the sequence and
        // buyHoldNumber/saleHoldNumber as the emptiness test.
        try {
            OrderStatusInfo oldInfo = (OrderStatusInfo) stockChiCangInfoMap.get(rcInfo.contractNo);
            if (oldInfo != null) {
                if (oldInfo.status > rcInfo.status) {
                    return;
                }
                oldInfo.status = rcInfo.status;
                int buyNumber = CommonUtils.isEmpty(rcInfo.buyHoldNumber) ? 0 : Integer.parseInt(rcInfo.buyHoldNumber);
                int saleNumber = CommonUtils.isEmpty(rcInfo.saleHoldNumber) ? 0 : Integer.parseInt(rcInfo.saleHoldNumber);
                if (buyNumber == 0 && saleNumber == 0) {
                    stockChiCangInfoMap.remove(rcInfo.contractNo);
                } else {
                    oldInfo.buyHoldPrice = rcInfo.buyHoldPrice;
                    oldInfo.buyHoldNumber = rcInfo.buyHoldNumber;
                    oldInfo.saleHoldPrice = rcInfo.saleHoldPrice;
                    oldInfo.saleHoldNumber = rcInfo.saleHoldNumber;
                    if (buyNumber > 0) {
                        oldInfo.buySale = Constants.TRADE_BUYSALE_BUY;
                        oldInfo.buyHoldOpenPrice = rcInfo.buyHoldOpenPrice;
                        oldInfo.holdMarginBuy = rcInfo.holdMarginBuy;
                    }
                    // When both sides are non-zero, buySale ends as sale because this check runs
                    // second.
                    if (saleNumber > 0) {
                        oldInfo.buySale = Constants.TRADE_BUYSALE_SALE;
                        oldInfo.saleHoldOpenPrice = rcInfo.saleHoldOpenPrice;
                        oldInfo.holdMarginSale = rcInfo.holdMarginSale;
                    }
                }
            } else {  //第一次更新该持仓
                int buyNumber = DataCastUtil.stringToInt(rcInfo.buyHoldNumber);
                int saleNumber = DataCastUtil.stringToInt(rcInfo.saleHoldNumber);
                if (buyNumber == 0 && saleNumber == 0) {
                    return;
                }
                OrderStatusInfo newInfo = new OrderStatusInfo();
                newInfo.contractNo = rcInfo.contractNo;
                newInfo.exchangeNo = rcInfo.exchangeNo;
                newInfo.accountNo = rcInfo.accountNo;
                newInfo.buyHoldPrice = rcInfo.buyHoldPrice;
                newInfo.buyHoldNumber = rcInfo.buyHoldNumber;
                newInfo.saleHoldPrice = rcInfo.saleHoldPrice;
                newInfo.saleHoldNumber = rcInfo.saleHoldNumber;
                if (buyNumber > 0) {
                    newInfo.buySale = Constants.TRADE_BUYSALE_BUY;
                    newInfo.buyHoldOpenPrice = rcInfo.buyHoldOpenPrice;
                    newInfo.holdMarginBuy = rcInfo.holdMarginBuy;
                }
                if (saleNumber > 0) {
                    newInfo.buySale = Constants.TRADE_BUYSALE_SALE;
                    newInfo.saleHoldOpenPrice = rcInfo.saleHoldOpenPrice;
                    newInfo.holdMarginSale = rcInfo.holdMarginSale;
                }

                newInfo.status = rcInfo.status;
                if (rcInfo.currPrice > 0) {
                    newInfo.currPrice = rcInfo.currPrice;
                }
                newInfo.infoType = "1";
                newInfo.setSuperMsg();
                stockChiCangInfoMap.put(rcInfo.contractNo, newInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 更新内存中账号资金数据
     */
    private void updateLastAccountByAccountInfo(AccountInfo rcInfo) {
        // Applies an account push to the stored row for its accountNo. Pushes for unknown
        // accounts, with status 0, or with a status not above the stored one are ignored. Amounts
        // are converted with DataCastUtil.stringToDouble.
        try {
            AccountResponseInfo oldInfo = stockZiJinInfoMap.get(rcInfo.accountNo);
            if (oldInfo != null) {
                if (rcInfo.status != 0) {
                    if (rcInfo.status > oldInfo.status) {
                        oldInfo.status = rcInfo.status;
                        oldInfo.freezenMoney = DataCastUtil.stringToDouble(rcInfo.frozenDeposit);// 账户冻结资金
                        oldInfo.FFrozenDeposit2 = DataCastUtil.stringToDouble(rcInfo.frozenDeposit2); //账户冻结保证金2 二币种
                        oldInfo.FDeposit2 = DataCastUtil.stringToDouble(rcInfo.deposit2);//占用保证金2
                        oldInfo.inMoney = DataCastUtil.stringToDouble(rcInfo.inMoney);
                        oldInfo.outMoney = DataCastUtil.stringToDouble(rcInfo.outMoney);
                        oldInfo.commission = DataCastUtil.stringToDouble(rcInfo.fee);//commission 手续费
                        oldInfo.floatingProfit = DataCastUtil.stringToDouble(rcInfo.expiredProfit);//平仓盈亏
                        oldInfo.margin = DataCastUtil.stringToDouble(rcInfo.deposit);    //占用保证金
                        oldInfo.todayAmount = DataCastUtil.stringToDouble(rcInfo.money);
                        oldInfo.keepDeposit = DataCastUtil.stringToDouble(rcInfo.keepDeposit);//占用维持保证金
                        oldInfo.FKeepDeposit2 = DataCastUtil.stringToDouble(rcInfo.keepDeposit2);//占用维持保证金2
                        oldInfo.unaccountProfit = DataCastUtil.stringToDouble(rcInfo.unaccountProfit);//分户估算未到期平仓盈亏
                        oldInfo.unexpiredProfit = DataCastUtil.stringToDouble(rcInfo.unexpiredProfit);//估算未到期平仓盈亏
                        oldInfo.royalty = DataCastUtil.stringToDouble(rcInfo.royalty);
                        oldInfo.todayCanUse = DataCastUtil.stringToDouble(rcInfo.available);
                        oldInfo.BorrowValue = DataCastUtil.stringToDouble(rcInfo.BorrowValue);
                        oldInfo.MarginLimit = DataCastUtil.stringToDouble(rcInfo.MarginLimit);

                        oldInfo.todayBalance = DataCastUtil.stringToDouble(rcInfo.todayTotal);
                        oldInfo.T1 = DataCastUtil.stringToDouble(rcInfo.T1);//T1交收
                        oldInfo.T2 = DataCastUtil.stringToDouble(rcInfo.T2);//T2交收
                        oldInfo.tradeLimit = DataCastUtil.stringToDouble(rcInfo.tradeLimit);
                        oldInfo.SellFreezenMoney = DataCastUtil.stringToDouble(rcInfo.SellFreezenMoney);//卖出冻结资金

                        // The front-side sell-frozen copy is reset to the server value on every
                        // applied push.
                        oldInfo.frontSellFreezenMoney = oldInfo.SellFreezenMoney;

                        oldInfo.FCanCashOut = DataCastUtil.stringToDouble(rcInfo.canCashOut);//可提资金
                        oldInfo.loanInterest = DataCastUtil.stringToDouble(rcInfo.loanInterest);//贷款利息
                        oldInfo.fundTotalReferenceVal = DataCastUtil.stringToDouble(rcInfo.fundTotalReferenceVal);
                        oldInfo.ipoTotalReferenceVal = DataCastUtil.stringToDouble(rcInfo.ipoTotalReferenceVal);
                        oldInfo.borrowGatherBreakMoney = DataCastUtil.stringToDouble(rcInfo.borrowGatherBreakMoney);
                        oldInfo.borrowPayBreakMoney = DataCastUtil.stringToDouble(rcInfo.borrowPayBreakMoney);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //退出登录 or 掉线登陆退出
    public void loginOut() {
        // Ends the session and wipes account state, returning at once when there is no client.
        // Observers get tag 317 last, after the maps are cleared.
        if (stockTradeClient == null) return;
        // stop runs while Global.isStockLogin is still true, so the logout message is actually
        // sent.
        stop();
        Global.isStockLogin = false;
        Global.isMoniAccount_stock = false;
        Global.isStockHKMarket = false;
        Global.isStockUSMarket = false;
        Global.isStockKRXMarket = false;
        Global.isStockXSECMarket = false;
        Global.isStockXSSCMarket = false;
        Global.isNeedNotifyStockHKEXMarket = false;
        Global.isStockSGXQMarket = false;
        Global.isNeedNotifyStockSGXQMarket = false;
        Global.stockUserPassWd = "";
        Global.isShowMingXi_Stock = false;
        Global.isStockOptionMutilLoginAlertShow = false;
        isStockHoldSuccess = false;
        isStockOptionHoldSuccess = false;
        Global.gStockChiCangList.clear();
        stockJiBiInfo = null;
        stockFloatingProfit.setJibiInfo(null);
        Global.currencyCHSNameByExCodeMap.clear();
        // Sent before the account is blanked a few steps later, so the news feed logout carries
        // it.
        NewsDataFeedFactory.getInstances().sendStockLoginOut(Global.stockUserAccount);
        StockOptionDownloadUtil.isFilledDownload = false;  //当前是否正在下载已成交记录
        StockOptionDownloadUtil.isHoldDownload = false;  //当前是否正在下载持仓
        StockOptionDownloadUtil.isEntrustDownload = false;  //当前是否正在下载委托
        Global.stockUserAccount = "";
        Global.stockAccountType = "";
        Global.gIsTradeBorrow = "0";
        Global.gIsTradeLoan = "0";
        Global.isNASDIsOverMaxTerminal = false;   //美股终端连接是否超出
        Global.stockCurrencyRateMap.clear();  //港股中存储的外汇数据
        if (null == stockLoginInfoMap) {
            stockLoginInfoMap = new HashMap<>();
        } else {
            stockLoginInfoMap.clear();
        }
        // Clears the session maps in place, so holders of the returned references see them empty.
        initDateList();
        stockFloatingProfit.getChicangList2().clear();
        stockFloatingProfit.getZijinList().clear();
        // Stops the profit helper's timer after its lists are cleared.
        stockFloatingProfit.stopProfitDisposable();
        EventBus.getDefault().post(new EventBusUtil.TradeQuitLogin(1)); //退出登陆发送通知
        TraderTag returnTag = new TraderTag(317);
        setChanged();
        notifyObservers(returnTag);
    }

    @Deprecated
    public void sendMsg(String msg) {
        // Sends a raw string with no logging.
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(msg);
        }
    }

    //退出登录
    private void sendStockLoginOut() {
        // UNLOGIN1 is sent only while logged in. Without a client it is logged but not written.
        if (Global.isStockLogin == true) {
            NetInfo sendInfo = new NetInfo();
            sendInfo.code = "UNLOGIN1";
            sendInfo.clientNo = Global.stockUserAccount;
            sendInfo.todayCanUse = "1";

            if (stockTradeClient != null) {
                stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
            }

            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "SendMsg: " + sendInfo.MyToString());
            }
        }
    }

    //查询期权交易权限
    public void sendStockOption(String userId) {
        // Sent only while logged in, either in this session or through unified login.
        if (Global.isStockLogin == true || Global.isUnifiedLogin) {
            NetInfo sendInfo = new NetInfo();
            sendInfo.code = CommandCode.UpdStIsTradeOption;
            sendInfo.clientNo = "1";
            sendInfo.accountNo = userId;

            if (stockTradeClient != null) {
                stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
            }

            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "SendMsg: " + sendInfo.MyToString());
            }
        }
    }

    //发送下单
    public void sendOrder(OrderInfo orderInfo) {
        // Sends a new order and records it locally under the generated local code. Codes ending in
        // ".US" go out with exchange NASD while the body's exchangeCode is blanked, so the XiaDan
        // entry also keeps a blank exchange.
        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.OrderStockHK;
        sendInfo.localSystemCode = getLocalSystemCode();
        sendInfo.clientNo = orderInfo.userId;
        sendInfo.accountNo = orderInfo.accountNo;
        sendInfo.exchangeCode = orderInfo.exchangeCode;
        String temparyExCode = orderInfo.exchangeCode;
        if (orderInfo.code.endsWith(".US")) {
            sendInfo.exchangeCode = "NASD";
            orderInfo.exchangeCode = "";
            temparyExCode = "NASD";
        }
        // The market snapshot key uses NASD+code for US codes and the order's exchange otherwise.
        sendInfo.todayCanUse = newServerConfig;

        // Box1字段：本地行情快照（最新价、买卖盘及行情时间）。
        String localKey = temparyExCode + orderInfo.code;
        // Box1 is left unset when the contract has no entry in Global.contractMarketMap. Example:
        // price 10.5, volume 200, bid 10.4×300, ask 10.6×100 at time t gives
        // "10.5,200,10.4,300,10.6,100,t".
        if (Global.contractMarketMap.containsKey(localKey)) {
            MarketInfo marketInfo = Global.contractMarketMap.get(localKey);
            String mark1 = marketInfo.currPrice + "," + marketInfo.currNumber + "," +
                    marketInfo.buyPrice + "," + marketInfo.buyNumber + "," + marketInfo.salePrice
                    + "," + marketInfo.saleNumber + "," + marketInfo.time;
            orderInfo.Box1 = mark1;
        }
        sendInfo.infoT = orderInfo.MyToString();

        // Saved before the send, so the reply handled on the reader thread finds the XiaDan entry.
        saveOrderInfo(orderInfo, sendInfo.localSystemCode);

        addMarketMessageToQueue("下单传参：" + sendInfo.MyToString());
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg: " + sendInfo.MyToString());
        }
    }

    //发送改单
    public void sendModify(ModifyInfo modifyInfo, String localSystemCode, String systemCode) {
        // Same NASD rewrite and Box1 snapshot as sendOrder. Nothing is stored locally; the reply
        // updates entries by systemNo.
        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.ModifyStockHK;
        sendInfo.accountNo = modifyInfo.accountNo;
        sendInfo.exchangeCode = modifyInfo.exchangeCode;
        String temparyExCode = modifyInfo.exchangeCode;

        if (modifyInfo.code.endsWith(".US")) {
            sendInfo.exchangeCode = "NASD";
            modifyInfo.exchangeCode = "";
            temparyExCode = "NASD";
        }

        sendInfo.clientNo = modifyInfo.userId;
        sendInfo.localSystemCode = localSystemCode;
        sendInfo.systemCode = systemCode;
        sendInfo.todayCanUse = newServerConfig;

        // Box1字段：本地行情快照（最新价、买卖盘及行情时间）。
        String localKey = temparyExCode + modifyInfo.code;
        if (Global.contractMarketMap.containsKey(localKey)) {
            MarketInfo marketInfo = Global.contractMarketMap.get(localKey);
            String mark1 = marketInfo.currPrice + "," + marketInfo.currNumber + "," +
                    marketInfo.buyPrice + "," + marketInfo.buyNumber + "," + marketInfo.salePrice
                    + "," + marketInfo.saleNumber + "," + marketInfo.time;
            modifyInfo.Box1 = mark1;
        }
        sendInfo.infoT = modifyInfo.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + sendInfo.MyToString());
        }
    }

    //发送删单
    public void sendCancel(CancelInfo cancelInfo) {
        // Same NASD rewrite and Box1 snapshot as sendOrder. The reply is matched to the order maps
        // by systemNo.
        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.CancelStockHK;
        sendInfo.accountNo = cancelInfo.accountNo;
        sendInfo.systemCode = cancelInfo.systemNo;
        sendInfo.exchangeCode = cancelInfo.exchangeCode;
        String temparyExCode = cancelInfo.exchangeCode;

        if (cancelInfo.code.endsWith(".US")) {
            sendInfo.exchangeCode = "NASD";
            cancelInfo.exchangeCode = "";
            temparyExCode = "NASD";
        }
        sendInfo.clientNo = cancelInfo.userId;
        sendInfo.todayCanUse = newServerConfig;
        // Box1字段：本地行情快照（最新价、买卖盘及行情时间）。
        String localKey = temparyExCode + cancelInfo.code;
        if (Global.contractMarketMap.containsKey(localKey)) {
            MarketInfo marketInfo = Global.contractMarketMap.get(localKey);
            String mark1 = marketInfo.currPrice + "," + marketInfo.currNumber + "," +
                    marketInfo.buyPrice + "," + marketInfo.buyNumber + "," + marketInfo.salePrice
                    + "," + marketInfo.saleNumber + "," + marketInfo.time;
            cancelInfo.Box1 = mark1;
        }
        sendInfo.infoT = cancelInfo.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg: "
                    + sendInfo.MyToString());
        }
    }

    //发送资金查询
    private void sendAccountSearch(String userId) {
        // Account list request; clientNo "1" is what lets the reply pass the account-list branch's
        // clientNo test.
        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.GetAccountListStock;
        sendInfo.accountNo = userId;
        sendInfo.clientNo = newServerConfig;
        sendInfo.todayCanUse = newServerConfig;

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg: "
                    + sendInfo.MyToString());
        }
    }

    private void sendPoundageCurrency() {
        NetInfo sendInfo = new NetInfo();
        sendInfo.code = "GetFeeStLs";
        // The stored value is an integer date from DateUtils.getCurrentDate1. The first call of a
        // day stores today and sends no clientNo, and later calls that day send the account.
        // Example: stored d and today d+1 give a request without clientNo; a second call the same
        // day sends clientNo.
        int lastQueryTime = (int) SharePrefUtil.get(context,"stock_currency_time", 0);
        int currTime = Integer.parseInt(DateUtils.getCurrentDate1());
        if (lastQueryTime < currTime) {
            SharePrefUtil.put(context,"stock_currency_time", currTime);
        } else {
            sendInfo.clientNo = Global.stockUserAccount;
        }
        sendInfo.todayCanUse = "";

        LogUtils.e("手续费", "发送：" + sendInfo.MyToString());
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg: " + sendInfo.MyToString());
        }
    }

    //发送持仓查询
    private void sendHoldDetailSearch(String userId) {
        // clientNo "1" is what lets the reply pass the hold-list branch's clientNo test.
        OpenSearchInfo rInfo = new OpenSearchInfo();
        rInfo.accountNo = userId;

        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.GetHoldListStock;
        sendInfo.accountNo = userId;
        sendInfo.clientNo = newServerConfig;
        sendInfo.todayCanUse = newServerConfig;

        sendInfo.infoT = rInfo.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + sendInfo.MyToString());
        }
    }

    //发送队列查询
    private void sendQueueSearch(String userId) {
        // SEARCHGD query, sent by refreshQueueList.
        OrderSearchInfo rInfo = new OrderSearchInfo();
        rInfo.userId = userId;

        NetInfo sendInfo = new NetInfo();
        sendInfo.code = "SEARCHGD";
        sendInfo.accountNo = rInfo.userId;
        sendInfo.clientNo = newServerConfig;
        sendInfo.todayCanUse = newServerConfig;

        sendInfo.infoT = rInfo.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg: "
                    + sendInfo.MyToString());
        }
    }

    //发送成交查询
    private void sendFilledSearch(String userId) {
        // Fill list request; its reply rebuilds the single-fill map and merges into the totals.
        FilledSearchInfo rInfo = new FilledSearchInfo();
        rInfo.userId = userId;

        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.GetFilledListStock;
        sendInfo.accountNo = userId;
        sendInfo.clientNo = newServerConfig;
        sendInfo.todayCanUse = newServerConfig;

        sendInfo.infoT = rInfo.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + sendInfo.MyToString());
        }
    }

    //发送订单查询
    private void sendOrderSearch(String userId, String MaxLoadOrderDataQuantity) {
        // A non-null cap sets todayCanUse to "L" and sends the cap in systemCode. With null,
        // todayCanUse stays unset.
        OrderSearchInfo rInfo = new OrderSearchInfo();
        rInfo.userId = userId;

        NetInfo sendInfo = new NetInfo();
        sendInfo.code = CommandCode.GetOrderListStock;
        sendInfo.accountNo = rInfo.userId;
        sendInfo.clientNo = newServerConfig;
        sendInfo.infoT = rInfo.MyToString();
        if (MaxLoadOrderDataQuantity != null) {
            sendInfo.todayCanUse="L";
            sendInfo.systemCode = MaxLoadOrderDataQuantity;
        }
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(sendInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + sendInfo.MyToString());
        }
    }

    /**
     * Option hold list request; its reply is the HoldStOptionLs branch.
     */
    private void sendHoldStOptionLsSearch(String userId) {
        FilledSearchInfo info = new FilledSearchInfo();
        info.userId = userId;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.HoldStOptionLs;
        netInfo.accountNo = userId;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = info.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    private void sendOPENStDETLSearch(String userId) {
        FilledSearchInfo info = new FilledSearchInfo();
        info.userId = userId;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.OPENStDETL;
        netInfo.accountNo = userId;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = info.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    /**
     * Both passwords travel in the body, and only the command code is logged. The reply handler
     * reads the new password back from the echoed body.
     */
    public void sendModifyPWDMessage(String oldPws, String newPws) {
        ModifyClientPWS pws = new ModifyClientPWS();
        pws.userCode = Global.stockUserAccount;
        pws.oldPws = oldPws;
        pws.newPws = newPws;

        NetInfo netInfo = new NetInfo();
        netInfo.code = "MODIFYPW";
        netInfo.todayCanUse = "1";
        netInfo.infoT = pws.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            // the message body carries passwords, so only the command code is logged
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.code);
        }
    }

    /**
     * Builds the login body with the device id as macAddress and fixed markers. Exceptions are
     * printed and the login is simply not sent.
     */
    public void sendLogin(String userid, String userpw, String androidid) {
        try {
            LoginInfo info = new LoginInfo();
            info.userId = userid;
            info.userPwd = userpw;
            info.macAddress = androidid;
            info.computerName = "android";

            NetInfo netInfo = new NetInfo();
            netInfo.code = CommandCode.LOGINHK;
            netInfo.clientNo = newServerConfig;
            info.userType = newServerConfig;
            netInfo.todayCanUse = "C";
            netInfo.localSystemCode = "M";
            netInfo.systemCode = "android_nm";
            netInfo.infoT = info.MyToString();

            // marks a re-login
            if (Global.isStockLogin) {
                // A re-login turns the trade-tip flag off, so the account-list reply after it
                // sends tag 325 instead of 301.
                netInfo.errorMsg = "R";
                Global.isStockNeedTradeTip = false;
            }

            if (stockTradeClient != null) {
                stockTradeClient.sendAsciiMsg(netInfo.MyToString());
            }
            if (stockLogger != null) {
                // the message body carries the password, so only the command code is logged
                stockLogger.info("\n" + SearchWord + "SendMsg: " + netInfo.code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Question list request; the reply is reported as the first-login step while stockIsFirstLogin
     * is set.
     */
    public void sendQuestionListSearch() {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.GetVerifyQuestionList;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    /**
     * Requests a code of type "2" for the mobile number from the last login reply. The stored
     * password goes in the body, so only the code is logged.
     */
    public void sendReqVerifyCode() {
        VerifyInfo info = new VerifyInfo();
        info.UserId = Global.stockUserAccount;
        info.UserPwd = Global.stockUserPassWd;
        info.type = "2";
        info.mobile = stockUserMobile;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.ReqVerifyCode;
        netInfo.systemCode = stockAndroidID;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = info.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            // the message body carries the password, so only the command code is logged
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.code);
        }
    }

    /**
     * Sent with sendUTF8Msg rather than sendAsciiMsg, which matters for question and answer text
     * outside ASCII.
     */
    public void sendSafeVerify(String type, String question, String answer, String mobile, String verifycode,
            String savemac) {
        VerifyInfo info = new VerifyInfo();
        info.UserId = Global.stockUserAccount;
        info.UserPwd = Global.stockUserPassWd;
        info.type = type;
        info.QA = question;
        info.answer = answer;
        info.mobile = mobile;
        info.verifyCode = verifycode;
        info.saveMac = savemac;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.SafeVerify;
        netInfo.systemCode = stockAndroidID;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = info.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendUTF8Msg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            // the message body carries credentials, so only the command code is logged
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.code);
        }
    }

    /**
     * Type "1" with the caller's password, also sent with sendUTF8Msg.
     */
    public void sendSetVerifyQA(String password, String question, String answer) {
        VerifyInfo info = new VerifyInfo();
        info.UserId = Global.stockUserAccount;
        info.UserPwd = password;
        info.type = "1";
        info.QA = question;
        info.answer = answer;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.SetVerifyQA;
        netInfo.systemCode = stockAndroidID;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = info.MyToString();

        if (stockTradeClient != null) {
            stockTradeClient.sendUTF8Msg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            // the message body carries credentials, so only the command code is logged
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.code);
        }
    }

    /**
     * Reuses LoginResponseInfo as the body, carrying the HKEX flag and over-limit amount. The
     * reply is handled in the OverTeminal branch.
     */
    public void sendStockOptionMarketCharge() {
        try {
            LoginResponseInfo info = new LoginResponseInfo();
            info.userId = Global.stockUserAccount;
            info.FHKEXMarket = Global.isHKEXMarket ? "1" : "0";
            info.HKEXOverMoney = Global.StockOptionOverMoney;

            NetInfo netInfo = new NetInfo();
            netInfo.code = CommandCode.OverTeminal;
            netInfo.localSystemCode = "M";
            netInfo.systemCode = "android_nm";
            netInfo.clientNo = Global.stockUserAccount;
            netInfo.todayCanUse = "1";
            netInfo.infoT = info.MyToString();

            if (stockTradeClient != null) {
                System.out.println("netInfo.MyToString()->sendHKEXMarketCharge==" + netInfo.MyToString());
                stockTradeClient.sendAsciiMsg(netInfo.MyToString());
            }
            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "SendMsg: " + netInfo.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the "amount,currency" string that the login handler split apart. The reply is the
     * StockOverTeminal branch.
     */
    public void sendNASDMarketCharge() {
        try {
            LoginResponseInfo info = new LoginResponseInfo();
            info.userId = Global.stockUserAccount;
            info.NASDIsOverMaxTerminal = "1";
            info.NASDOverMoney = Global.NASDOverMoney + "," + Global.NASDOverCurrency;

            NetInfo netInfo = new NetInfo();
            netInfo.code = CommandCode.StockOverTeminal;
            netInfo.localSystemCode = "M";
            netInfo.systemCode = "android_nm";
            netInfo.clientNo = Global.stockUserAccount;
            netInfo.accountNo = Global.stockUserAccount;
            netInfo.exchangeCode = "NASD";
            netInfo.todayCanUse = newServerConfig;
            netInfo.infoT = info.MyToString();

            if (stockTradeClient != null) {
                System.out.println("netInfo.MyToString()->sendNASDMarketCharge==" + netInfo.MyToString());
                stockTradeClient.sendAsciiMsg(netInfo.MyToString());
            }
            if (stockLogger != null) {
                stockLogger.info("\n" + SearchWord + "SendMsg: " + netInfo.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存下单信息
     */
    private void saveOrderInfo(OrderInfo info, String localSystemCode) {
        // Local placeholder keyed by the local code, in state YIQINGQIU and stamped with the
        // device's current date and time. SystemNoStockHK or a failed order reply later moves it
        // into the WeiTuo map.
        OrderResponseInfo orderInfo = new OrderResponseInfo();
        orderInfo.localNo = localSystemCode;
        orderInfo.accountNo = info.accountNo;
        orderInfo.userId = info.userId;
        orderInfo.FIsRiskOrder = info.FIsRiskOrder;
        orderInfo.exchangeCode = info.exchangeCode;
        orderInfo.code = info.code;
        orderInfo.addReduce = info.addReduce;
        orderInfo.orderNumber = info.orderNumber;
        orderInfo.orderPrice = info.orderPrice;
        orderInfo.buySale = info.buySale;
        orderInfo.tradeType = info.tradeType;
        orderInfo.priceType = info.priceType;
        orderInfo.htsType = info.htsType;
        orderInfo.triggerPrice = info.triggerPrice;
        orderInfo.validDate = info.validDate;
        orderInfo.strategyId = info.strategyId;
        orderInfo.orderState = Constants.TRADE_STATUS_YIQINGQIU;
        orderInfo.orderTime = DateUtils.getOrderTime();
        orderInfo.orderDate = DateUtils.getOrderDate();

        stockXiaDanInfoMap.put(localSystemCode, orderInfo);
    }

    /**
     * Local code is "NM" followed by System.currentTimeMillis.
     */
    private String getLocalSystemCode() {
        return "NM" + System.currentTimeMillis();
    }

    /**
     * Limit -1 keeps trailing empty fields. An empty string gives one empty element, which is why
     * callers test info[0] rather than the length. Example: "a^b^" gives "a", "b", "".
     */
    private String[] infoTSplit(String infoT) {
        return infoT.split("\\^", -1);
    }

    /**
     * Created lazily, so callers never get null.
     */
    public HashMap<String, LoginResponseInfo> getLoginInfoMap() {
        if (stockLoginInfoMap == null) {
            stockLoginInfoMap = new HashMap<String, LoginResponseInfo>();
        }
        return stockLoginInfoMap;
    }

    /**
     * 获取委托单
     */
    public ArrayList<OrderResponseInfo> getWeituoInfoList() {
        // Returns a new sorted list holding the live WeiTuo objects themselves. Each entry gets
        // contractName, dotNum and commodityType "10" set on the shared object. Errors are printed
        // and a partial list is returned.
        ArrayList<OrderResponseInfo> resultList = new ArrayList<OrderResponseInfo>();

        try {
            synchronized (stockWeiTuoInfoMap) {
                Iterator<OrderResponseInfo> it = stockWeiTuoInfoMap.values().iterator();

                while (it.hasNext()) {
                    OrderResponseInfo info = it.next();

                    // Name lookup: Global cache first, then StockOptionContractDao for options or
                    // StockDao then TurbineDao for stocks. Only non-empty names are cached.
                    if (!Global.contractCHSNameMap.containsKey(info.exchangeCode + info.code)) {
                        if (TradeUtil.isStockOptionInfo(info.code)) {
                            StockOptionContractDao stockOptionContractDao = AccessDbManager.create(StockOptionContractDao.class);
                            info.contractName = stockOptionContractDao.getStockNameByContractNo(info.code);
                        } else {
                            StockDao stockDao = AccessDbManager.create(StockDao.class);
                            info.contractName = stockDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);

                            if (info.contractName == null) {
                                TurbineDao turbineDao = AccessDbManager.create(TurbineDao.class);
                                info.contractName = turbineDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);
                            }
                        }

                        if (!CommonUtils.isEmpty(info.contractName)) {
                            Global.contractCHSNameMap.put(info.exchangeCode + info.code, info.contractName);
                        }
                    } else {
                        info.contractName = Global.contractCHSNameMap.get(info.exchangeCode + info.code);
                    }

                    this.setInfoDotnum(info);

                    info.commodityType = "10";

                    resultList.add(info);
                }

                // Sorted with SortByOrderNo while still holding the map's lock.
                Collections.sort(resultList, new SortByOrderNo());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * 获取挂单
     */
    public ArrayList<OrderResponseInfo> getGuadanInfoList() {
        // Same enrichment and sort as getWeituoInfoList, over the GuaDan map.
        ArrayList<OrderResponseInfo> resultList = new ArrayList<OrderResponseInfo>();

        try {
            synchronized (stockGuaDanInfoMap) {
                Iterator<OrderResponseInfo> it = stockGuaDanInfoMap.values().iterator();

                while (it.hasNext()) {
                    OrderResponseInfo info = it.next();

                    if (!Global.contractCHSNameMap.containsKey(info.exchangeCode + info.code)) {
                        if (TradeUtil.isStockOptionInfo(info.code)) {
                            StockOptionContractDao stockOptionContractDao = AccessDbManager.create(StockOptionContractDao.class);
                            info.contractName = stockOptionContractDao.getStockNameByContractNo(info.code);
                        } else {
                            StockDao stockDao = AccessDbManager.create(StockDao.class);
                            info.contractName = stockDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);

                            if (info.contractName == null) {
                                TurbineDao turbineDao = AccessDbManager.create(TurbineDao.class);
                                info.contractName = turbineDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);
                            }
                        }

                        if (!CommonUtils.isEmpty(info.contractName)) {
                            Global.contractCHSNameMap.put(info.exchangeCode + info.code, info.contractName);
                        }
                    } else {
                        info.contractName = Global.contractCHSNameMap.get(info.exchangeCode + info.code);
                    }

                    this.setInfoDotnum(info);

                    info.commodityType = "10";
                    resultList.add(info);
                }

                Collections.sort(resultList, new SortByOrderNo());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Returns the live map, not a copy. This class locks on the map object itself when it
     * iterates.
     */
    public HashMap<String, OrderResponseInfo> getGuaDanInfoMap() {
        return stockGuaDanInfoMap;
    }

    public HashMap<String, OrderResponseInfo> getWeiTuoInfoMap() {
        return stockWeiTuoInfoMap;
    }

    public HashMap<String, UnifiedResponseInfoHold> getChicangInfoMap() {
        return stockChiCangInfoMap;
    }

    /**
     * 按交易所、合约和买卖方向累计成交：数量与手续费相加，价格按数量加权平均
     */
    private void updateStockChengjiaoTotalInfo(FilledResponseInfo info) {
        // The first fill for a key is stored as the total itself, and later merges change it in
        // place. Example: 100 at 10 then 300 at 12 give 400 at (1000 + 3600) / 400 = 11.5, with
        // commissions added.
        if (info != null) {
            if (stockChengjiaoTotalInfoMap.containsKey(info.exchangeCode + info.code + info.buySale)) {
                FilledResponseInfo totalInfo = stockChengjiaoTotalInfoMap.get(info.exchangeCode + info.code + info.buySale);

                int number1 = CommonUtils.isEmpty(totalInfo.filledNumber) ? 0 : Integer.parseInt(totalInfo.filledNumber);
                double price1 = CommonUtils.isEmpty(totalInfo.filledPrice) ? 0 : Double.parseDouble(totalInfo.filledPrice);
                double commission1 = CommonUtils.isEmpty(totalInfo.commsion) ? 0 : Double.parseDouble(totalInfo.commsion);

                int number2 = CommonUtils.isEmpty(info.filledNumber) ? 0 : Integer.parseInt(info.filledNumber);
                double price2 = CommonUtils.isEmpty(info.filledPrice) ? 0 : Double.parseDouble(info.filledPrice);
                double commission2 = CommonUtils.isEmpty(info.commsion) ? 0 : Double.parseDouble(info.commsion);

                totalInfo.filledNumber = String.valueOf(number1 + number2);
                totalInfo.filledPrice = String.valueOf(ArithDecimal.div(ArithDecimal.add(ArithDecimal.mul(price1, (double) number1), ArithDecimal.mul(price2, (double) number2)), ArithDecimal.add((double) number1, (double) number2)));
                totalInfo.commsion = String.valueOf(commission1 + commission2);

                stockChengjiaoTotalInfoMap.put(info.exchangeCode + info.code + info.buySale, totalInfo);
            } else {
                stockChengjiaoTotalInfoMap.put(info.exchangeCode + info.code + info.buySale, info);
            }
        }
    }

    /**
     * With ifIsTotal false, returns single fills sorted by SortByFilledNoDeal. With true, single
     * fills are still enriched, but only the totals are returned, sorted by SortByFilledCodeDeal.
     */
    public ArrayList<FilledResponseInfo> getChengjiaoInfoList(boolean ifIsTotal) {
        ArrayList<FilledResponseInfo> resultList = new ArrayList<FilledResponseInfo>();

        try {
            synchronized (stockChengJiaoInfoMap) {
                Iterator<FilledResponseInfo> it = stockChengJiaoInfoMap.values().iterator();

                while (it.hasNext()) {
                    FilledResponseInfo info = it.next();

                    if (!Global.contractCHSNameMap.containsKey(info.exchangeCode + info.code)) {
                        if (TradeUtil.isStockOptionInfo(info.code)) {
                            StockOptionContractDao stockOptionContractDao = AccessDbManager.create(StockOptionContractDao.class);
                            info.contractName = stockOptionContractDao.getStockNameByContractNo(info.code);
                        } else {
                            StockDao stockDao = AccessDbManager.create(StockDao.class);
                            info.contractName = stockDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);

                            if (info.contractName == null) {
                                TurbineDao turbineDao = AccessDbManager.create(TurbineDao.class);
                                info.contractName = turbineDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);
                            }
                        }

                        if (!CommonUtils.isEmpty(info.contractName)) {
                            Global.contractCHSNameMap.put(info.exchangeCode + info.code, info.contractName);
                        }
                    } else {
                        info.contractName = Global.contractCHSNameMap.get(info.exchangeCode + info.code);
                    }

                    this.setInfoDotnum(info);

                    info.commodityType = "10";

                    if (!ifIsTotal) {
                        resultList.add(info);
                    }
                }

                // Totals are read under the single-fill map's lock; the total map's own lock is
                // not taken.
                if (ifIsTotal) {
                    Iterator<FilledResponseInfo> itTemp = stockChengjiaoTotalInfoMap.values().iterator();

                    while (itTemp.hasNext()) {
                        FilledResponseInfo info = itTemp.next();

                        if (info != null) {
                            if (!Global.contractCHSNameMap.containsKey(info.exchangeCode + info.code)) {
                                if (TradeUtil.isStockOptionInfo(info.code)) {
                                    StockOptionContractDao stockOptionContractDao = AccessDbManager.create(StockOptionContractDao.class);
                                    info.contractName = stockOptionContractDao.getStockNameByContractNo(info.code);
                                } else {
                                    StockDao stockDao = AccessDbManager.create(StockDao.class);
                                    info.contractName = stockDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);

                                    if (info.contractName == null) {
                                        TurbineDao turbineDao = AccessDbManager.create(TurbineDao.class);
                                        info.contractName = turbineDao.getStockNameByPrimaryKey(info.exchangeCode + info.code);
                                    }
                                }

                                if (!CommonUtils.isEmpty(info.contractName)) {
                                    Global.contractCHSNameMap.put(info.exchangeCode + info.code, info.contractName);
                                }
                            } else {
                                info.contractName = Global.contractCHSNameMap.get(info.exchangeCode + info.code);
                            }

                            // Totals use setTotalInfoDotnum, not the setInfoDotnum applied to single
                            // fills.
                            this.setTotalInfoDotnum(info);

                            info.commodityType = "10";

                            resultList.add(info);
                        }
                    }

                    Collections.sort(resultList, new SortByFilledCodeDeal());
                } else {
                    Collections.sort(resultList, new SortByFilledNoDeal());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public HashMap<String, AccountResponseInfo> getZijinInfoMap() {
        return stockZiJinInfoMap;
    }

    /**
     * May be null before account rows arrive or after loginOut.
     */
    public AccountResponseInfo getJibiInfo() {
        return stockJiBiInfo;
    }

    public StockTraderFloatingProfit getFloatingProfit() {
        return stockFloatingProfit;
    }

    private void setFloatingProfit(StockTraderFloatingProfit floatingProfit) {
        stockFloatingProfit = floatingProfit;
    }

    /**
     * Sets the display decimal places. Options use the contract's dotnum, cached in
     * Global.tickLengthhashMap unless it is -1. Stocks go from exchange+code to a tick-table code,
     * to tick rows cached in Global.excListMap, to the row matching the price, and take its
     * FDotNum.
     */
    private void setInfoDotnum(OrderResponseInfo info) {
        try {
            if (TradeUtil.isStockOptionInfo(info.code)) {
                // 期权
                if (!Global.tickLengthhashMap.containsKey(info.exchangeCode
                        + info.code)) {
                    try {
                        int dotnum = AccessDbManager.create(
                                StockOptionContractDao.class)
                                .getDotnumByContractNo(info.code);
                        info.dotNum = dotnum;
                        if (dotnum != -1) {
                            Global.tickLengthhashMap.put(info.exchangeCode
                                    + info.code, info.dotNum);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    info.dotNum = Global.tickLengthhashMap.get(info.exchangeCode
                            + info.code);
                }
            } else {
                String upperTickCode = null;
                // With no tick-table code, dotNum is left unchanged.
                if (upperTickCodeMap.containsKey(info.exchangeCode + info.code)) {
                    upperTickCode = upperTickCodeMap.get(info.exchangeCode + info.code);
                } else {
                    upperTickCode = AccessDbManager.create(StockDao.class)
                            .getUpperTickCodeByPrimaryKey(info.exchangeCode + info.code);
                    if (upperTickCode != null) {// 有结果才会缓存起来
                        upperTickCodeMap.put(info.exchangeCode + info.code, upperTickCode);
                    }
                }
                if (upperTickCode == null) {
                    return;
                }
                List<ExcComUpperTick> listUpperTick = null;
                if (Global.excListMap.containsKey(upperTickCode)) {
                    listUpperTick = Global.excListMap.get(upperTickCode);
                } else {
                    listUpperTick = AccessDbManager
                            .create(UpperTickDao.class)
                            .getExcListByupperTickCode(
                                    upperTickCode);
                    Global.excListMap.put(upperTickCode, listUpperTick);
                }
                LogUtils.e(listUpperTick.size() + "---" + info.orderPrice + "*----"
                        + info.filledPrice + "**---" + info.orderPrice);
                // The order price is used, or the fill price when the order price is empty.
                ExcComUpperTick excTemp = UpperTickUtil
                        .getExcComUpperTickByList(
                                listUpperTick,
                                DataCastUtil.stringToDouble(CommonUtils.isCurrPriceEmpty(info.orderPrice) ? info.filledPrice : info.orderPrice));
                info.dotNum = excTemp.getFDotNum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup chain as the order variant, keyed by the fill price.
     */
    private void setInfoDotnum(FilledResponseInfo info) {
        try {
            // 获取小数位位数
            if (TradeUtil.isStockOptionInfo(info.code)) {
                // 期权
                if (!Global.tickLengthhashMap.containsKey(info.exchangeCode
                        + info.code)) {
                    try {
                        int dotnum = AccessDbManager.create(
                                StockOptionContractDao.class)
                                .getDotnumByContractNo(info.code);
                        info.dotNum = dotnum;
                        if (dotnum != -1) {
                            Global.tickLengthhashMap.put(info.exchangeCode
                                    + info.code, info.dotNum);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    info.dotNum = Global.tickLengthhashMap.get(info.exchangeCode
                            + info.code);
                }
            } else {
                String upperTickCode = null;
                if (upperTickCodeMap.containsKey(info.exchangeCode + info.code)) {
                    upperTickCode = upperTickCodeMap.get(info.exchangeCode + info.code);
                } else {
                    upperTickCode = AccessDbManager.create(StockDao.class)
                            .getUpperTickCodeByPrimaryKey(info.exchangeCode + info.code);
                    if (upperTickCode != null) {// 有结果才会缓存起来
                        upperTickCodeMap.put(info.exchangeCode + info.code, upperTickCode);
                    }
                }
                if (upperTickCode == null) {
                    return;
                }
                List<ExcComUpperTick> listUpperTick = null;
                if (Global.excListMap.containsKey(upperTickCode)) {
                    listUpperTick = Global.excListMap.get(upperTickCode);
                } else {
                    listUpperTick = AccessDbManager
                            .create(UpperTickDao.class)
                            .getExcListByupperTickCode(
                                    upperTickCode);
                    Global.excListMap.put(upperTickCode, listUpperTick);
                }
                ExcComUpperTick excTemp = UpperTickUtil
                        .getExcComUpperTickByList(
                                listUpperTick,
                                DataCastUtil.stringToDouble(info.filledPrice));
                info.dotNum = excTemp.getFDotNum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same chain for totals, except that the price passed to the tick lookup is filledPrice
     * divided by filledNumber.
     */
    private void setTotalInfoDotnum(FilledResponseInfo info) {
        try {
            if (TradeUtil.isStockOptionInfo(info.code)) {
                // 期权
                if (!Global.tickLengthhashMap.containsKey(info.exchangeCode
                        + info.code)) {
                    try {
                        int dotnum = AccessDbManager.create(
                                StockOptionContractDao.class)
                                .getDotnumByContractNo(info.code);
                        info.dotNum = dotnum;
                        if (dotnum != -1) {
                            Global.tickLengthhashMap.put(info.exchangeCode
                                    + info.code, info.dotNum);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    info.dotNum = Global.tickLengthhashMap.get(info.exchangeCode
                            + info.code);
                }
            } else {
                String upperTickCode = null;
                if (upperTickCodeMap.containsKey(info.exchangeCode + info.code)) {
                    upperTickCode = upperTickCodeMap.get(info.exchangeCode + info.code);
                } else {
                    upperTickCode = AccessDbManager.create(StockDao.class)
                            .getUpperTickCodeByPrimaryKey(info.exchangeCode + info.code);
                    if (upperTickCode != null) {// 有结果才会缓存起来
                        upperTickCodeMap.put(info.exchangeCode + info.code, upperTickCode);
                    }
                }
                if (upperTickCode == null) {
                    return;
                }
                List<ExcComUpperTick> listUpperTick = null;
                if (Global.excListMap.containsKey(upperTickCode)) {
                    listUpperTick = Global.excListMap.get(upperTickCode);
                } else {
                    listUpperTick = AccessDbManager
                            .create(UpperTickDao.class)
                            .getExcListByupperTickCode(
                                    upperTickCode);
                    Global.excListMap.put(upperTickCode, listUpperTick);
                }
                ExcComUpperTick excTemp = UpperTickUtil
                        .getExcComUpperTickByList(
                                listUpperTick,
                                ArithDecimal.div(DataCastUtil.stringToDouble(info.filledPrice), DataCastUtil.stringToDouble(info.filledNumber)));
                info.dotNum = excTemp.getFDotNum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUserMobile() {
        return stockUserMobile;
    }

    public boolean getHasSetQA() {
        return stockHasSetQA;
    }

    public void setHasSetQA(boolean hasSetQA) {
        stockHasSetQA = hasSetQA;
    }

    public boolean getExistMac() {
        return stockExistMac;
    }

    /**
     * The live list is returned, which can be null before the first login.
     */
    public ArrayList<QuestionInfo> getQuestionList() {
        return stockQuestionList;
    }

    /**
     * Removes only one kind of hold, chosen by TradeUtil.isStockOptionInfo on the key: option keys
     * when isOption is true, others otherwise. Keys are gathered first and removed after the loop,
     * since removing through the map while iterating its entries would throw
     * ConcurrentModificationException.
     */
    private void clearHoldMap(boolean isOption) {
        if (stockChiCangInfoMap.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, UnifiedResponseInfoHold>> it = stockChiCangInfoMap
                .entrySet().iterator();
        List<String> needDeleteList = new ArrayList<String>();
        while (it.hasNext()) {
            Map.Entry<String, UnifiedResponseInfoHold> entry = (Map.Entry<String, UnifiedResponseInfoHold>) it
                    .next();
            if (TradeUtil.isStockOptionInfo(entry.getKey()) && isOption) {
                // 是期权，且要清空期权数据，则删除
                needDeleteList.add(entry.getKey());
            } else if (!TradeUtil.isStockOptionInfo(entry.getKey()) && !isOption) {
                // 非期权，不要求删除期权数据，则删除
                needDeleteList.add(entry.getKey());
            }
        }
        for (int i = 0; i < needDeleteList.size(); i++) {
            stockChiCangInfoMap.remove(needDeleteList.get(i));
        }
    }

    /**
     * Unknown keys and a map never built both give 0. The key is exchangeCode+code+buySale.
     */
    public int getGuadanWeituoNum(String key) {
        if (guadanweituoNumMap != null && guadanweituoNumMap.containsKey(key)) {
            Integer num = guadanweituoNumMap.get(key);
            if (num != null) {
                return num;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Rebuilds the counts from scratch under the GuaDan lock.
     */
    private void updateGuadanWeituoNum() {
        try {
            synchronized (stockGuaDanInfoMap) {
                if (guadanweituoNumMap == null) {
                    guadanweituoNumMap = new HashMap<String, Integer>();
                } else {
                    guadanweituoNumMap.clear();
                }
                Iterator<OrderResponseInfo> it = stockGuaDanInfoMap.values()
                        .iterator();
                while (it.hasNext()) {
                    OrderResponseInfo info = it.next();
                    // Only option entries whose addReduce is not "1" count. Example: two sell
                    // entries for one contract, 5 ordered with 2 filled and 4 ordered with 0
                    // filled, give 3 + 4 = 7.
                    if (TradeUtil.isStockOptionInfo(info.code)
                            && !info.addReduce.equals("1")) {
                        // 合约代码+买卖，个人委托
                        String mapKey = info.exchangeCode + info.code
                                + info.buySale;
                        int combo = DataCastUtil.stringToInt(info.orderNumber)
                                - DataCastUtil.stringToInt(info.filledNumber);
                        if (guadanweituoNumMap.containsKey(mapKey)) {
                            Integer num = guadanweituoNumMap.get(mapKey);
                            guadanweituoNumMap.put(mapKey, num + combo);
                        } else {
                            guadanweituoNumMap.put(mapKey, combo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null checks let this public method run before the first login has created the maps. Both
     * borrow order maps read empty until the reply arrives.
     */
    public void sendBorrowWeituoList() {

        if (stockBorrowWeituoMap != null) {
            stockBorrowWeituoMap.clear();
        }
        if (stockBorrowGuadanMap != null) {
            stockBorrowGuadanMap.clear();
        }
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.GetBorrowStatus;
        netInfo.clientNo = Global.stockUserAccount;
        addMarketMessageToQueue("查询融券委托记录传参：" + netInfo.MyToString());
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + netInfo.MyToString());
        }
    }

    /**
     * Clears fills and totals before requesting; the reply rebuilds both.
     */
    public void sendBorrowFillList() {
        if (stockBorrowFillMap != null) {
            stockBorrowFillMap.clear();
        }
        if (stockBorrowFillTotalMap != null) {
            stockBorrowFillTotalMap.clear();
        }

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.GetBorrowFillList;
        netInfo.clientNo = Global.stockUserAccount;
        addMarketMessageToQueue("查询融券成交纪律传参：" + netInfo.MyToString());
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + netInfo.MyToString());
        }
    }

    /**
     * Clears the detail map; the reply then recomputes the hold-row values.
     */
    public void sendBorrowHoldList() {

        if (stockBorrowHoldMap != null) {
            stockBorrowHoldMap.clear();
        }
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.GetBorrowHoldList;
        netInfo.clientNo = Global.stockUserAccount;
        addMarketMessageToQueue("查询融券持仓明细记录传参：" + netInfo.MyToString());
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + netInfo.MyToString());
        }
    }

    /**
     * Clears the aggregate map; the reply then recomputes each detail row's repayable volume.
     */
    public void sendBorrowHoldTotalList() {

        if (stockBorrowHoldTotalMap != null) {
            stockBorrowHoldTotalMap.clear();
        }

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.GetBorrowHoldAggregationList;
        netInfo.clientNo = Global.stockUserAccount;
        addMarketMessageToQueue("查询融券持仓合计记录传参：" + netInfo.MyToString());
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + netInfo.MyToString());
        }
    }

    /**
     * Carries a local code like orders do, but nothing is stored locally. Borrow order entries
     * come only from status pushes, the status list, or the failure placeholder.
     */
    public void sendBorrowOrder(BorrowOrderInfo info) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.BorrowOrder;
        netInfo.localSystemCode = getLocalSystemCode();
        netInfo.todayCanUse = newServerConfig;
        netInfo.clientNo = info.clientNo;
        netInfo.accountNo = info.accountNo;
        netInfo.exchangeCode = info.exchangeNo;
        netInfo.infoT = info.MyToString();
        addMarketMessageToQueue("融入融出股票传参：" + netInfo.MyToString());
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + netInfo.MyToString());
        }
    }

    /**
     * Repay request; the reply is reported as tag 300 with text.
     */
    public void sendRepayStock(BorrowOrderInfo info) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.RepayStock;
        netInfo.accountNo = info.accountNo;
        netInfo.exchangeCode = info.exchangeNo;
        netInfo.clientNo = info.clientNo;
        netInfo.infoT = info.MyToString();
        addMarketMessageToQueue("收回还券传参：" + netInfo.MyToString());
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + netInfo.MyToString());
        }
    }

    /**
     * Confirms a repay for systemNo. No reply branch handles this code, so errors reach the final
     * else.
     */
    public void sendRepayStockConfirm(BorrowRepayConfirmInfo info) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.RepayStockConfirm;
        netInfo.exchangeCode = info.exchangeNo;
        netInfo.clientNo = info.clientNo;
        netInfo.systemCode = info.systemNo;
        netInfo.accountNo = info.accountNo;
        netInfo.todayCanUse = "1";
        netInfo.infoT = info.MyToString();
        addMarketMessageToQueue("同意还券传参：" + netInfo.MyToString());
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + netInfo.MyToString());
        }
    }

    /**
     * Sends the new volume, rate and period for systemNo; the reply is only logged.
     */
    public void sendLoanModify(String accountNo, String systemNo,
            String modifyVol, String modifyInterestRate, String modifyPeriod) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.LoanModify;
        netInfo.clientNo = Global.stockUserAccount;
        netInfo.accountNo = accountNo;
        LoanModiyInfo info = new LoanModiyInfo();
        info.clientNo = Global.stockUserAccount;
        info.systemNo = systemNo;
        info.modifyVol = modifyVol;
        info.modifyInterestRate = modifyInterestRate;
        info.modifyPeriod = modifyPeriod;
        netInfo.infoT = info.MyToString();
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + netInfo.MyToString());
        }
    }

    /**
     * The account, exchange and commodity arguments are trimmed, so none of them may be null.
     */
    public void sendBorrowCancel(String accountNo, String systemNo,
            String orderLocalCode, String exchangeCode, String commodityCode) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.BorrowCancel;
        netInfo.clientNo = Global.stockUserAccount;
        netInfo.accountNo = accountNo.trim();
        netInfo.exchangeCode = exchangeCode.trim();
        BorrowCancelInfo info = new BorrowCancelInfo();
        info.clientNo = Global.stockUserAccount;
        info.commodityNo = commodityCode.trim();
        info.systemNo = systemNo;
        info.orderNo = orderLocalCode;
        netInfo.infoT = info.MyToString();
        addMarketMessageToQueue("融券撤单传参：" + netInfo.MyToString());
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + netInfo.MyToString());
        }
    }

    /**
     * 查询货币列表
     */
    public void sendExpoCurrencyList() {
        // Its reply is read only for group "501".
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.REQUEST_EXPO_CURRENCY;
        netInfo.clientNo = Global.stockUserAccount;
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:"
                    + netInfo.MyToString());
        }
    }

    /**
     * Each call resolves the service through ARouter and adds the message under "log_stock_trade".
     */
    private void addMarketMessageToQueue(String msg) {
        IBackdoorService service = (IBackdoorService) ARouter.getInstance().build("/backdoor/BackdoorImlService").navigation();
        service.addMsg("log_stock_trade", msg);
    }

    /**
     * Its reply rebuilds the deposit map and the default deposit.
     */
    public void sendGetShortSellingDeposit() {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.GetShortSellingDeposit;
        netInfo.clientNo = Global.stockUserAccount;
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    /**
     * Its reply sets the lender share and minimum in Global.
     */
    public void sendGetBorrowInterestProportion() {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.GetBorrowInterestProportion;
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    /**
     * Its reply is parsed but nothing is stored.
     */
    public void sendborrowInteRate() {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.BORROW_INTE_RATE;
        netInfo.clientNo = Global.stockUserAccount;
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    /**
     * Sends "2" as the body for the given account.
     */
    public void sendJoinHkplan(String accountNo) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.REQUEST_JOIN_HKPLAN;
        netInfo.clientNo = Global.stockUserAccount;
        netInfo.accountNo = accountNo;
        netInfo.infoT = "2";
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    /**
     * Sends "2" as the body for the given account.
     */
    public void sendSellAuthority(String accountNo) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.REQUEST_SELL_AUTHORITY;
        netInfo.clientNo = Global.stockUserAccount;
        netInfo.accountNo = accountNo;
        netInfo.infoT = "2";
        if (stockTradeClient != null) {
            stockTradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (stockLogger != null) {
            stockLogger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    /**
     * Returns the live borrow GuaDan objects with contractName refreshed, sorted by
     * SortByOrderNoSecurities.
     */
    public ArrayList<BorrowOrderStatusInfo> getSecuritiesGuadanInfoList() {
        ArrayList<BorrowOrderStatusInfo> result = new ArrayList<BorrowOrderStatusInfo>();
        try {
            synchronized (stockBorrowGuadanMap) {
                for (BorrowOrderStatusInfo info : stockBorrowGuadanMap.values()) {
                    info.commodityName = getContract(info.exchangeNo, info.commodityNo);
                    result.add(info);
                }
                Collections.sort(result, new SortByOrderNoSecurities());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as the GuaDan variant, over every borrow order.
     */
    public ArrayList<BorrowOrderStatusInfo> getSecuritiesWeituoInfoList() {
        ArrayList<BorrowOrderStatusInfo> result = new ArrayList<BorrowOrderStatusInfo>();
        try {
            synchronized (stockBorrowWeituoMap) {
                for (BorrowOrderStatusInfo info : stockBorrowWeituoMap.values()) {
                    info.commodityName = getContract(info.exchangeNo, info.commodityNo);
                    result.add(info);
                }
                Collections.sort(result, new SortByOrderNoSecurities());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * isDetail chooses the detail map or the aggregate map; both are sorted by
     * SortByOrderNoHoldSecurities after the lock is released.
     */
    public ArrayList<BorrowHoldInfo> getSecuritiesHoldInfoList(boolean isDetail) {
        ArrayList<BorrowHoldInfo> result = new ArrayList<BorrowHoldInfo>();
        try {
            if (isDetail) {
                synchronized (stockBorrowHoldMap) {
                    for (BorrowHoldInfo info : stockBorrowHoldMap.values()) {
                        info.commodityName = getContract(info.exchangeNo, info.commodityNo);
                        result.add(info);
                    }
                }
            } else {
                synchronized (stockBorrowHoldTotalMap) {
                    for (BorrowHoldInfo info : stockBorrowHoldTotalMap.values()) {
                        info.commodityName = getContract(info.exchangeNo, info.commodityNo);
                        result.add(info);
                    }
                }
            }

            Collections.sort(result, new SortByOrderNoHoldSecurities());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Single borrow fills with names set, sorted by SortByOrderNoFillSecuritites.
     */
    public ArrayList<BorrowFillInfo> getSecuritiesFillInfoList() {
        ArrayList<BorrowFillInfo> result = new ArrayList<BorrowFillInfo>();
        try {

            synchronized (stockBorrowFillMap) {
                for (BorrowFillInfo info : stockBorrowFillMap.values()) {
                    info.commodityName = getContract(info.exchangeNo, info.commodityNo);
                    result.add(info);
                }
                Collections.sort(result, new SortByOrderNoFillSecuritites());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Borrow fill totals with names set, sorted the same way as single fills.
     */
    public ArrayList<BorrowFillInfo> getSecuritiesFillTotalInfoList() {
        ArrayList<BorrowFillInfo> result = new ArrayList<BorrowFillInfo>();
        try {

            synchronized (stockBorrowFillTotalMap) {
                for (BorrowFillInfo info : stockBorrowFillTotalMap.values()) {
                    info.commodityName = getContract(info.exchangeNo, info.commodityNo);
                    result.add(info);
                }
                Collections.sort(result, new SortByOrderNoFillSecuritites());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rebuilds totals from every fill, so calling it again does not double count. The first fill
     * of a key is stored as the total itself.
     */
    private void updateBorrowFillTotalInfo() {
        stockBorrowFillTotalMap.clear();
        for (BorrowFillInfo item : stockBorrowFillMap.values()) {
            if (stockBorrowFillTotalMap.containsKey(item.exchangeNo + item.commodityNo + item.period + item.direct)) {
                // Merge into the existing total: sum the volumes and volume-weight the interest rate
                BorrowFillInfo old = stockBorrowFillTotalMap.get(item.exchangeNo + item.commodityNo + item.period + item.direct);

                // The merged total is a new object built from the old total and keeps the later
                // matchTime of the two.
                BorrowFillInfo info = new BorrowFillInfo(old);
                if (DateUtils.parseStringToLong(item.matchTime) > DateUtils.parseStringToLong(info.matchTime)) {
                    info.matchTime = item.matchTime;
                }

                info.matchVol = (int) ArithDecimal.add(old.matchVol, item.matchVol);
                // Example: 100 at rate 2.0 plus 300 at 4.0 gives 400 at (200 + 1200) / 400 = 3.5.
                info.interestRate = ArithDecimal.div(
                        ArithDecimal.add(
                                ArithDecimal.mul(old.interestRate, old.matchVol),
                                ArithDecimal.mul(item.interestRate, item.matchVol)
                        ),
                        ArithDecimal.add(old.matchVol, item.matchVol));
                stockBorrowFillTotalMap.put(item.exchangeNo + item.commodityNo + item.period + item.direct, info);

                LogUtils.e("合计---" + info.exchangeNo + info.commodityNo + info.period + info.direct + "-----" + info.matchVol + "-----" + info.interestRate + "-----" + item.matchTime);

            } else {
                stockBorrowFillTotalMap.put(item.exchangeNo + item.commodityNo + item.period + item.direct, item);
                LogUtils.e("合计" + item.exchangeNo + item.commodityNo + item.period + item.direct + "-----" + item.matchVol + "-----" + item.interestRate + "-----" + item.matchTime);

            }
        }
    }

    /**
     * These three return the live margin maps, not copies.
     */
    public HashMap<String, BorrowOrderStatusInfo> getMarginGuaDanInfoMap() {
        return stockBorrowGuadanMap;
    }

    public HashMap<String, BorrowOrderStatusInfo> getMarginWeiTuoInfoMap() {
        return stockBorrowWeituoMap;
    }

    public HashMap<String, BorrowHoldInfo> getMarginHoldTotalInfoMap() {
        return stockBorrowHoldTotalMap;
    }

    /**
     * 获取卖空保证金：合约级设置优先，其次交易所级设置，否则取默认值
     */
    public double getShortSellingDeposit(String exchangeNo, String commodityNo) {
        // Example: default 0.5, exchange A set to 0.6, A+X set to 0.8. Then (A, X) gives 0.8, (A,
        // Y) gives 0.6, and (B, X) gives 0.5.
        double exchangeDeposit = defaultShortSellingDeposit;
        if (shortSellingDepositMap.containsKey(exchangeNo)) {
            exchangeDeposit = shortSellingDepositMap.get(exchangeNo);
        }

        double contractDeposit = exchangeDeposit;
        if (shortSellingDepositMap.containsKey(exchangeNo + commodityNo)) {
            contractDeposit = shortSellingDepositMap.get(exchangeNo + commodityNo);
        }

        return contractDeposit;
    }

    public double getDefaultShortSellingDeposit() {
        return defaultShortSellingDeposit;
    }

    /**
     * Same name lookup as the list getters. The result can be null when no DAO knows the contract,
     * and only non-empty names are cached.
     */
    private String getContract(String exchangeNo, String contractNo) {
        String contract = "";
        if (!Global.contractCHSNameMap.containsKey(exchangeNo + contractNo)) {
            if (TradeUtil.isStockOptionInfo(contractNo)) {
                contract =
                        AccessDbManager.create(StockOptionContractDao.class).getStockNameByContractNo(contractNo);
            } else {
                contract =
                        AccessDbManager.create(StockDao.class).getStockNameByPrimaryKey(exchangeNo + contractNo);
                if (contract == null) {
                    contract =
                            AccessDbManager.create(TurbineDao.class).getStockNameByPrimaryKey(exchangeNo + contractNo);
                }
            }

            if (!CommonUtils.isEmpty(contract)) {
                Global.contractCHSNameMap.put(exchangeNo + contractNo, contract);
            }
        } else {
            contract = Global.contractCHSNameMap.get(exchangeNo + contractNo);
        }
        return contract;
    }

    /**
     * Recomputes allCashGuaranty on stock holds: all non-option holds are zeroed, then each borrow
     * detail row with direct "L" adds its cashGuaranty. Example: two L rows of 100 and 50 on one
     * stock give 150.
     */
    private void updateHoldAllCashGuaranty() {
        Iterator<UnifiedResponseInfoHold> ite = stockChiCangInfoMap.values().iterator();
        while (ite.hasNext()) {
            UnifiedResponseInfoHold info = ite.next();
            if (!TradeUtil.isStockOptionInfo(info.contractNo)) {
                ((HoldResponseInfoStock) info).allCashGuaranty = 0;
            }
        }

        // Borrow rows whose commodity has no stock hold are skipped.
        Iterator<BorrowHoldInfo> iteBorrowHold = stockBorrowHoldMap.values().iterator();
        while (iteBorrowHold.hasNext()) {
            BorrowHoldInfo info = iteBorrowHold.next();
            HoldResponseInfoStock holdStock = (HoldResponseInfoStock) stockChiCangInfoMap.get(info.commodityNo);
            if (holdStock != null && info != null && info.direct != null && info.direct.trim().equals("L")) {
                holdStock.allCashGuaranty = holdStock.allCashGuaranty + info.cashGuaranty;
            }
        }
    }

    /**
     * Keeps, per stock hold, the earliest openDate among its borrow rows: "L" rows feed
     * borrowOutOpenDate and "B" rows feed borrowInOpenDate.
     */
    private void updateBorrowInOutDate() {
        Iterator<BorrowHoldInfo> iteBorrowHold = stockBorrowHoldMap.values().iterator();
        while (iteBorrowHold.hasNext()) {
            BorrowHoldInfo info = iteBorrowHold.next();
            HoldResponseInfoStock holdStock = (HoldResponseInfoStock) stockChiCangInfoMap.get(info.commodityNo);
            if (holdStock != null && info != null && info.direct != null && info.direct.trim().equals("L")) {
                if (CommonUtils.isEmpty(holdStock.borrowOutOpenDate)) {
                    holdStock.borrowOutOpenDate = info.openDate.trim();
                } else {
                    // Dates compare as strings, which orders them correctly only when every
                    // openDate uses the same fixed-width format.
                    if (info.openDate.trim().compareTo(holdStock.borrowOutOpenDate) < 0) {
                        holdStock.borrowOutOpenDate = info.openDate.trim();
                    }
                }
            }
            if (holdStock != null && info != null && info.direct != null && info.direct.trim().equals("B")) {
                if (CommonUtils.isEmpty(holdStock.borrowInOpenDate)) {
                    holdStock.borrowInOpenDate = info.openDate.trim();
                } else {
                    if (info.openDate.trim().compareTo(holdStock.borrowInOpenDate) < 0) {
                        holdStock.borrowInOpenDate = info.openDate.trim();
                    }
                }
            }
        }
    }

    private String getRealOffset(String direct, String offset) {
        String res = offset;

        if (!CommonUtils.isEmpty(direct) && !CommonUtils.isEmpty(offset)) {
            if ("L".equals(direct.trim())) {
                if ("2".equals(offset.trim())) {
                    res = "3";
                }
            }
        }
        return res;
    }

    /**
     * Copies the detail fields into a new BorrowHoldInfo; the caller sets commodityName.
     */
    private BorrowHoldInfo getBorrowHoldFromResponse(BorrowHoldTotalResponseInfo infoHoldResponse) {
        BorrowHoldInfo info = new BorrowHoldInfo();

        info.exchangeNo = infoHoldResponse.exchangeNo;
        info.commodityNo = infoHoldResponse.commodityNo;
        info.direct = infoHoldResponse.direct;
        info.interestRate = infoHoldResponse.interestRate;
        info.holdVol = infoHoldResponse.holdVol;
        info.period = infoHoldResponse.period;
        info.expiryDate = infoHoldResponse.expiryDate;
        info.openDate = infoHoldResponse.openDate;
        info.cashGuaranty = infoHoldResponse.cashGuaranty;
        info.yHoldEarnings = infoHoldResponse.yHoldEarnings;
        info.totalEarnings = infoHoldResponse.totalEarnings;
        info.canTradeVol = infoHoldResponse.canTradeVol;
        info.T0PendingVol = infoHoldResponse.T0PendingVol;
        info.T1PendingVol = infoHoldResponse.T1PendingVol;

        return info;
    }

    /**
     * Copies the aggregate fields into a new BorrowHoldInfo, taking currPrice only when positive.
     */
    private BorrowHoldInfo getBorrowHoldFromHoldAggregation(BorrowHoldAggregationInfo infoHoldResponse) {
        BorrowHoldInfo info = new BorrowHoldInfo();

        info.clientNo = infoHoldResponse.clientNo;
        info.exchangeNo = infoHoldResponse.exchangeNo;
        info.commodityNo = infoHoldResponse.commodityNo;
        info.direct = infoHoldResponse.direct;
        info.borrowHoldVol = infoHoldResponse.borrowHoldVol;
        info.canRepayVol = infoHoldResponse.canRepayVol;
        info.borrowFrozenVol = infoHoldResponse.borrowFrozenVol;
        info.shortSellHoldVol = infoHoldResponse.shortSellHoldVol;
        info.shortSellOrderVol = infoHoldResponse.shortSellOrderVol;
        info.T0PendingVol = infoHoldResponse.T0PendingVol;
        info.T1PendingVol = infoHoldResponse.T1PendingVol;

        if (infoHoldResponse.currPrice > 0) {
            info.currPrice = infoHoldResponse.currPrice;
        }

        return info;
    }

    /**
     * After a successful borrow cancel the status becomes "6" when some but not all volume
     * matched, and "5" otherwise. Example: order 1000 matched 200 gives "6"; matched 0 or 1000
     * gives "5". The entry also leaves the GuaDan subset.
     */
    private void updateBorrowGuadanWeituo(BorrowCancelInfo cancelResponseInfo) {
        if (stockBorrowWeituoMap.containsKey(cancelResponseInfo.systemNo)) {
            BorrowOrderStatusInfo weituoInfo = stockBorrowWeituoMap.get(cancelResponseInfo.systemNo);

            int matchVol = weituoInfo.matchVol;
            int orderVol = weituoInfo.orderVol;

            if (matchVol == 0) {
                weituoInfo.status = "5";
            } else {
                if (matchVol < orderVol) {
                    weituoInfo.status = "6";
                } else {
                    weituoInfo.status = "5";
                }
            }
        }

        if (stockBorrowGuadanMap.containsKey(cancelResponseInfo.systemNo)) {
            stockBorrowGuadanMap.remove(cancelResponseInfo.systemNo);
        }
    }

    /**
     * Skips "L" rows. For the rest, detailCanRepayVol starts at canTradeVol and is capped by the
     * commodity's "B" aggregate when one exists. Example: 800 with aggregate 500 gives 500;
     * aggregate 900 keeps 800.
     */
    private void updateBorrowDetailCanRepayVol() {
        Iterator<BorrowHoldInfo> ite = stockBorrowHoldMap.values().iterator();
        while (ite.hasNext()) {
            BorrowHoldInfo borrowHoldInfo = ite.next();

            if ("L".equals(borrowHoldInfo.direct.trim())) {
                continue;
            } else {
                borrowHoldInfo.detailCanRepayVol = borrowHoldInfo.canTradeVol;

                if (stockBorrowHoldTotalMap.containsKey(borrowHoldInfo.commodityNo + "B")) {
                    int totalCan = getSellCanUseNum(borrowHoldInfo.commodityNo);
                    if (totalCan < borrowHoldInfo.canTradeVol) {
                        borrowHoldInfo.detailCanRepayVol = totalCan;
                    }
                }
            }
        }
    }

    /**
     * Returns 0 when no "B" aggregate exists for the commodity.
     */
    public int getSellCanUseNum(String commodityNo) {
        int result = 0;
        BorrowHoldInfo info = stockBorrowHoldTotalMap.get(commodityNo + "B");
        if (info != null) {
            result = info.canRepayVol;
        }

        return result;
    }

    /**
     * Divides the combined row's todayBalance2 by the HKD rate, and returns 0 unless both are
     * positive. It needs an HKD entry in Global.stockCurrencyRateMap and a combined row. Example:
     * 7800 at rate 7.8 gives 1000.
     */
    public double getHKEXBaseTodayBalance() {
        double res = 0;
        double hkdRate = Global.stockCurrencyRateMap.get("HKD");

        if (hkdRate > 0) {
            if (stockJiBiInfo.todayBalance2 > 0) {
                res = ArithDecimal.div(stockJiBiInfo.todayBalance2, hkdRate);
            }
        }

        return res;
    }

    public void updateTotalHoldMap() {}

}
