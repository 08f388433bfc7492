/*
 * Keeps one session with a futures trade server. start() opens a TradingClient and a reader
 * thread, and run() parses each framed message into a NetInfo for traderInfoHandler, which
 * dispatches on the message code. The handlers rebuild or patch in-memory maps of orders (weituo),
 * working orders (guadan), orders awaiting a system number (xiadan), positions (chicang), fills,
 * fill totals, accounts (zijin), currencies, yingsun stop-profit/stop-loss settings and
 * conditional orders, and they write session flags into Global. Observers of this Observable then
 * receive a TraderTag, and the send methods build the outgoing NetInfo requests. A successful
 * login clears the maps, and loadTraderDate then sends the batch queries whose replies refill
 * them.
 */
package com.dalverix.android.common.socketserver.trader.future.interfuture;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.option.OptionAUtils;
import com.dalverix.android.common.business.password.RemeberPasswordUtils;
import com.dalverix.android.common.business.sortutils.SortByFilledCodeDeal;
import com.dalverix.android.common.business.sortutils.SortByFilledNoDeal;
import com.dalverix.android.common.business.sortutils.SortByOrderNo;
import com.dalverix.android.common.business.sortutils.SortByYingSunNo;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.RemeberPasswordBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.FuturesFeeDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.BaseEvent;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.jumper.provider.IBackdoorService;
import com.dalverix.android.common.socketserver.news.NewsDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.Log4jUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PhoneUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.UUIDUtils;
import com.dalverix.android.common.utils.languageUtil.ConstantLanguages;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drateren.Utils;
import com.drateren.beans.AccountInfo;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.CancelResponseInfo;
import com.drateren.beans.CommandCode;
import com.drateren.beans.ConditionDelRequestInfo;
import com.drateren.beans.ConditionDelResponseInfo;
import com.drateren.beans.ConditionResponseInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.CurrencyInfo;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.FilledSearchInfo;
import com.drateren.beans.FuturesClientFeeInfo;
import com.drateren.beans.LoginHistoryIpInfo;
import com.drateren.beans.LoginInfo;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.ModifyClientPWS;
import com.drateren.beans.ModifyInfo;
import com.drateren.beans.NetInfo;
import com.drateren.beans.OpenSearchInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderSearchInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.QuestionInfo;
import com.drateren.beans.VerifyInfo;
import com.drateren.beans.YingSunDelRequestInfo;
import com.drateren.beans.YingSunDelResponseInfo;
import com.drateren.beans.YingSunListRequestInfo;
import com.drateren.beans.YingSunListResponseInfo;
import com.drateren.beans.YingSunRequestInfo;
import com.drateren.beans.YingSunResponseInfo;
import com.drateren.beans.YingSunSetStatusInfo;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.TradingClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;

import me.pqpo.librarylog4a.Log4a;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;

/**
 * Runs the receive loop as a Runnable on its own thread and receives connection changes as the
 * TradingClient's ConnectionStateListener. Handlers report to Observable observers by calling
 * setChanged() and then notifyObservers(TraderTag), because Observable.notifyObservers does
 * nothing unless setChanged was called first. Each handler keeps that pair together.
 */
public class TraderDataFeed extends Observable implements Runnable, ConnectionStateListener {
    /**
     * Loop condition for run(). It is volatile so that a write by the thread calling stop() is
     * seen by the reader thread between frames.
     */
    private volatile boolean isStillRunning = false;
    private TradingClient tradeClient = null;
    /**
     * Non-null only between start() and stop(). stop() uses it as its "running" test and
     * interrupts it to wake the reader from its blocking take on the client's queue.
     */
    private volatile Thread thread = null;//线程

    /**
     * Cleared on every connection state change and in stop(). It is set to true only by the first
     * successful TJLIST01 reply after it was cleared, or by a full SafeVerify success. Only the
     * TJLIST01 reply that sets it sends the session-ready tags.
     */
    private boolean isConnrcted = false;//是否已经连接成功

    //挂单委托
    private HashMap<String, OrderResponseInfo> guadanInfoMap;

    //委托单
    private HashMap<String, OrderResponseInfo> weituoInfoMap;

    //等待回报
    private HashMap<String, OrderResponseInfo> xiadanInfoMap;

    /**
     * Positions keyed by contractNo. Both SearchHoldTotal batch replies and HOLDSTAT single
     * updates go through updateChicangTotalByOrderStatusInfo, and the handlers hold this map's
     * monitor while they merge.
     */
    private HashMap<String, OrderStatusInfo> chicangInfoMap;
    /**
     * Yingsun settings keyed by yingsunNo. YSLIST01 rebuilds the map; YSSET001, YSDEL001 and the
     * states of orders whose localNo carries the settings prefix patch single entries.
     */
    private HashMap<String, YingSunListResponseInfo> yingsunListMap;
    /**
     * Holds YSSET001 status "6" replies for numbers that are not yet in yingsunListMap. When the
     * full record for that number arrives, updateYingSunData applies the held status and removes
     * the entry.
     */
    private HashMap<String, YingSunResponseInfo> yingsunSetFailList;
    //挂单委托单数量Map  key=exchangeno+contractno+buysale
    private HashMap<String, Integer> guadanweituoNumMap;

    /**
     * Conditional orders keyed by tjSequence. TJLIST01 rebuilds the map, TJSETREQ adds or replaces
     * one entry, and TJDELREQ changes one entry's tjStatus in place.
     */
    private HashMap<String, ConditionResponseInfo> conditionInfoMap;
    //最后一笔成交
    private HashMap<String, FilledResponseInfo> chengjiaoInfoMap;
    //成交合计
    private HashMap<String, FilledResponseInfo> chengjiaoTotalInfoMap;
    //币种信息
    private HashMap<String, CurrencyInfo> bizhongInfoMap = new HashMap<String, CurrencyInfo>();
    //折合币种信息
    private CurrencyInfo jibibizhong = new CurrencyInfo();

    //资金信息
    private HashMap<String, AccountResponseInfo> zijinInfoMap;
    /**
     * Totals of all non-China-exchange accounts, each converted by its account's rate, rebuilt by
     * updateBaseCurrenyByRate. It is null while no account is known, after initDateList and after
     * logout.
     */
    private AccountResponseInfo jibiInfo;
    /**
     * Created alongside jibiInfo with the "-NY" labels, and reset to null together with it.
     */
    private AccountResponseInfo jibiInfo_INE;

    /**
     * Login reply records keyed by FCurrencyNo, one per '^'-separated record of a successful
     * LOGIN001. The map is rebuilt on each successful login and cleared on logout.
     */
    private HashMap<String, LoginResponseInfo> loginInfoMap;
    /**
     * Trade log writer obtained from Log4jUtils in start(). It is null before start() and after
     * stop(), which is why every use checks it first.
     */
    private Logger logger;
    /**
     * Prefix written before every trade-log line. start() resets it and cancelMarketClient() nulls
     * it.
     */
    private String SearchWord = "FuturesTraderDataFeed++++++ ";
    /**
     * Time at which the last connection failure was handled. onConnectStateChange ignores failures
     * within 30 s of it and resets it to 0 on a successful connection.
     */
    private long endtime = 0;

    /**
     * Floating-profit helper, built with a reference back to this feed. Logout clears its
     * base-currency records and its two lists and calls its stopProfitDisposable.
     */
    private TraderFloatingProfit floatingProfit;

    /**
     * Context used for string resources, error-text lookup, shared preferences and the trade
     * logger.
     */
    private Context mContext;

    /**
     * Mobile number taken from the last login reply. sendReqVerifyCode sends it as the target of
     * the verification code.
     */
    private String userMobile = "";//用户注册手机号
    /**
     * True when the last login reply carried hasSetQA "1". setHasSetQA can also change it.
     */
    private boolean hasSetQA = false;//是否设置了问题答案
    /**
     * Device identifier computed once per instance. It is sent as the login macAddress and as
     * systemCode in the verification requests.
     */
    private String androidID = UUIDUtils.getUniquePsuedoID();//获取unionID
    /**
     * Set when a login reply marks a first login. It makes the question-list reply go out with tag
     * 229 instead of tag 233, and initDateList clears it.
     */
    private boolean isFirstLogin = false;//是否第一次登陆
    /**
     * True when the last login reply carried existMac "1".
     */
    private boolean existMac = false;
    /**
     * Security questions from GetVerifyQuestionList replies. Each reply appends to the list and
     * only initDateList empties it, so loadTraderDate asks for questions only while the list is
     * empty.
     */
    private ArrayList<QuestionInfo> questionList;
    /**
     * Constant "0" that most requests copy into clientNo, todayCanUse or userType.
     */
    private String newServerConfig = "0";

    /**
     * Only the context and the floating-profit helper are set here. Apart from bizhongInfoMap, the
     * maps stay null until initDateList runs on the first successful LOGIN001 or SafeVerify, and
     * the handlers and getters that touch those maps run after that point.
     */
    public TraderDataFeed(Context context) {
        mContext = context;
        // 浮动盈亏计算
        floatingProfit = new TraderFloatingProfit(context, this);
    }

    /**
     * Puts every session collection into an empty state and resets the init flags. Existing maps
     * are cleared instead of replaced, so references returned by getters such as
     * getChicangInfoMap, and any monitor another thread holds on a map, still refer to the same
     * objects.
     */
    private void initDateList() {
        if (weituoInfoMap == null) {
            weituoInfoMap = new HashMap<>();
        } else {
            weituoInfoMap.clear();
        }
        if (xiadanInfoMap == null) {
            xiadanInfoMap = new HashMap<>();
        } else {
            xiadanInfoMap.clear();
        }

        if (guadanInfoMap == null) {
            guadanInfoMap = new HashMap<>();
        } else {
            guadanInfoMap.clear();
        }


        if (chicangInfoMap == null) {
            chicangInfoMap = new HashMap<>();
        } else {
            chicangInfoMap.clear();
        }
        if (chengjiaoInfoMap == null) {
            chengjiaoInfoMap = new HashMap<>();
        } else {
            chengjiaoInfoMap.clear();
        }
        if (chengjiaoTotalInfoMap == null) {
            chengjiaoTotalInfoMap = new HashMap<>();
        } else {
            chengjiaoTotalInfoMap.clear();
        }

        if (zijinInfoMap == null) {
            zijinInfoMap = new HashMap<>();
        } else {
            zijinInfoMap.clear();
        }


        if (yingsunListMap == null) {
            yingsunListMap = new HashMap<>();
        } else {
            yingsunListMap.clear();
        }

        if (yingsunSetFailList == null) {
            yingsunSetFailList = new HashMap<>();
        } else {
            yingsunSetFailList.clear();
        }


        if (guadanweituoNumMap == null) {
            guadanweituoNumMap = new HashMap<>();
        } else {
            guadanweituoNumMap.clear();
        }

        if (conditionInfoMap == null) {
            conditionInfoMap = new HashMap<>();
        } else {
            conditionInfoMap.clear();
        }

        if (bizhongInfoMap == null) {
            bizhongInfoMap = new HashMap<>();
        } else {
            bizhongInfoMap.clear();
        }
        // The base-currency totals are dropped together with the account map they are computed
        // from.
        jibiInfo = null;
        jibiInfo_INE = null;

        // Marks positions and accounts as not yet initialised and sets the flag that asks for
        // market data to be requested again.
        Global.gChiCangInitIsOK = false;
        Global.gZiJinInitIsOK = false;
        Global.gTraderNeedReqMarket = true;

        if (questionList == null) {
            questionList = new ArrayList<>();
        } else {
            questionList.clear();
        }
        isFirstLogin = false;

    }

    /**
     * 连接全球期货交易服务器
     *
     * @param needWarning 为true时记住账号
     */
    public void start(boolean needWarning) {
        // Returns at once while a client exists, so repeated calls never open a second connection.
        // stop() and cancelMarketClient() set tradeClient to null, which allows a new start.
        try {
            if (tradeClient != null) {
                return;
            }

            logger = Log4jUtils.getTradeLogger(mContext);
            SearchWord = "FuturesTraderDataFeed++++++ ";

            // With cancelGateway, host and port are split from the account type's best-IP string
            // in "host:port" form; "host:7001" gives gTraderIp "host" and gTraderPort "7001". A
            // string without a colon keeps the previous Global values. For a real account, a
            // non-empty temp_gTraderIp or temp_gTraderPort takes precedence over its split part.
            if (AccessConfig.cancelGateway) {
                if (Global.isMoniAccount) {
                    if (!CommonUtils.isEmpty(Global.gBestIpMoniFutureTrade) && Global.gBestIpMoniFutureTrade.contains(":")) {
                        Log4a.e(SearchWord, "Global.gBestIpMoniFutureTrade = " + Global.gBestIpMoniFutureTrade);
                        Global.gTraderIp = Global.gBestIpMoniFutureTrade.split(":")[0].trim();
                        Global.gTraderPort = Global.gBestIpMoniFutureTrade.split(":")[1].trim();
                    }
                } else {
                    if (!CommonUtils.isEmpty(Global.gBestIpFutureTrade) && Global.gBestIpFutureTrade.contains(":")) {
                        Log4a.e(SearchWord, "Global.gBestIpFutureTrade = " + Global.gBestIpFutureTrade);
                        Global.gTraderIp = StringUtils.isNotEmpty(Global.temp_gTraderIp) ? Global.temp_gTraderIp : Global.gBestIpFutureTrade.split(":")[0].trim();
                        Global.gTraderPort = StringUtils.isNotEmpty(Global.temp_gTraderPort) ? Global.temp_gTraderPort : Global.gBestIpFutureTrade.split(":")[1].trim();
                    }
                }
            }

            LogUtils.e("创建国际期货交易连接  " + Global.gTraderIp + ":" + Global.gTraderPort);
            if (logger != null) {
                logger.info("\n" + SearchWord + "start " + Global.gTraderIp + ":" + Global.gTraderPort);

            }
            // gTraderAddress gets one label for each of two fixed addresses and a third label for
            // any other address.
            if (Global.gTraderIp.equals("203.0.113.10")) {
                Global.gTraderAddress = "香港:";
            } else if (Global.gTraderIp.equals("203.0.113.11")) {
                Global.gTraderAddress = "新加坡:";
            } else {
                Global.gTraderAddress = "上海:";
            }
            // The listener is attached before start(), so callbacks raised by starting the client
            // reach onConnectStateChange. isStillRunning is set before the reader thread starts,
            // so its loop is entered.
            tradeClient = new TradingClient(Global.gTraderIp, Global.gTraderPort, null);
            tradeClient.setConnectionStateListener(this);
            tradeClient.start();
            isStillRunning = true;
            thread = new Thread(this);
            thread.start();

            PhoneUtils.getPhoneNetworkMsg(mContext);
            Log4a.i(SearchWord, "创建国际期货交易连接 " + Global.gTraderIp + ":" + Global.gTraderPort);

            // 保存密码
            if (needWarning && !CommonUtils.isEmpty(Global.userAccount) && !CommonUtils.isEmpty(Global.userPassWd)) {
                // Creates a remembered-account entry with an empty password. The LOGIN001 success
                // branch later stores the password, but only when such an entry exists.
                RemeberPasswordUtils.INSTANCE.setRemeberPassword("F", Global.userAccount, "", System.currentTimeMillis());
            }

        } catch (Exception e) {
            // Failures are only logged. The caller gets no result, and fields assigned before the
            // failure keep their new values.
            LogUtils.e("创建国际期货交易连接异常");
            e.printStackTrace();
        }
    }

    /**
     * Takes over an existing client, logger and log prefix without registering the listener or
     * starting the reader thread. Because tradeClient is now set, start() returns early.
     */
    public void setTradeClient(TradingClient client, Logger logger, String searchWord) {
        this.tradeClient = client;
        this.logger = logger;
        this.SearchWord = searchWord;
    }

    /**
     * Drops the three references without stopping the client. After this call start() may create a
     * new client.
     */
    public void cancelMarketClient() {
        this.tradeClient = null;
        this.logger = null;
        this.SearchWord = null;
    }


    /**
     * Does nothing unless the reader thread exists. The loop flag is cleared first. UNLOGIN1 is
     * sent while tradeClient is still set, because sendLoginOut needs the client. The client is
     * then stopped and set to null, and the thread is interrupted so a blocked take() ends through
     * the InterruptedException branch of run().
     */
    public void stop() {
        try {
            if (thread != null) {
                LogUtils.e("devlog", ">>>>>>>>>>>>>>>>>>>切到后台 ");
                isStillRunning = false;
                sendLoginOut();

                isConnrcted = false;
                if (logger != null) {
                    logger.info("\n" + SearchWord + "futures...stop");
                    logger = null;
                }

                if (tradeClient != null) {
                    LogUtils.e("国际期货交易线程停止  " + Global.gTraderIp + ":" + Global.gTraderPort);
                    tradeClient.stop();
                    tradeClient = null;
                }
                thread.interrupt();
                thread = null;
            }
        } catch (Exception e) {
            // A failure skips the remaining shutdown steps; the exception is printed and written
            // to the trade log if the logger is still present.
            e.printStackTrace();
            if (logger != null) {
                logger.info("\n" + SearchWord + "国际期货交易线程停止异常：\n" + e.getMessage());
            }
        }
    }

    /**
     * Takes frames one at a time from the client's queue. Every handler, and every observer
     * notification caused by received data, therefore runs on this thread in arrival order.
     */
    public void run() {
        while (isStillRunning) {
            try {
                NetInfo netInfo;
                String msgReceived;
                int intMsgReceivedLength;
                // Utils.byteArrayToInt reads the payload length from the start of the frame, and
                // the text begins at offset 8. A length of 120 takes bytes 8 to 127 as the
                // message.
                byte[] rcvByte = this.tradeClient.dataQueue.take();
                intMsgReceivedLength = Utils.byteArrayToInt(rcvByte);
                msgReceived = new String(rcvByte, 8, intMsgReceivedLength);
                netInfo = new NetInfo();
                netInfo.MyReadString(msgReceived);
                // For MODIFYPW only the code is written to the debug log, the trade log and the
                // operation log, so the password-change payload is never logged.
                String logMsg = "MODIFYPW".equals(netInfo.code) ? netInfo.code : msgReceived;
                LogUtils.d("TraderDataFeed", "strNetData->=" + logMsg);
                if (logger != null) {
                    if ("MODIFYPW".equals(netInfo.code)) {
                        logger.info("\n" + SearchWord + "ReciveMsg: MODIFYPW");
                    } else {
                        logger.info("\n" + SearchWord + "ReciveMsg: " + msgReceived);
                    }
                }
                LogUtils.bigData("TraderDataFeed", " run begin:" + logMsg);
                addMessageToQueue("国际期货交易返回数据：" + logMsg);
                traderInfoHandler(netInfo);
            } catch (InterruptedException e) {
                //中断异常
                LogUtils.e("dev----------TraderDataFeed----------InterruptedException");
                // An interrupt from stop() ends the loop immediately, even before the flag check
                // runs again.
                break;
            } catch (Exception e) {
                // A frame that fails to parse, or a handler that throws, affects only the current
                // frame; the loop continues with the next one.
                e.printStackTrace();
            }
        }
    }

    public boolean isConnrcted() {
        return isConnrcted;
    }

    /**
     * State 2 starts an automatic login when an account and a password are stored. State 1 and
     * state 3 report to observers. All three states mark the session as not connected until login
     * completes again.
     */
    @Override
    public void onConnectStateChange(int state, String message) {
        if (state == 2) {
            Log4a.i(SearchWord, "国际期货交易已连接,开始登陆：" + Global.userAccount);
            addMessageToQueue("国际期货交易已连接,开始登陆：" + Global.userAccount);
            if (logger != null) {
                logger.info("\n" + SearchWord + "onConnectStateChange ConnectionStateListener.RECONNECTED");
            }
            // Only a later TJLIST01 or SafeVerify reply sets connected again, after the login
            // handshake.
            isConnrcted = false;

            //判断是否自动登录
            if (!CommonUtils.isEmpty(Global.userAccount) && !CommonUtils.isEmpty(Global.userPassWd)) {
                sendLogin(Global.userAccount, Global.userPassWd, androidID);
            }
            // Resetting endtime lets the next failure be handled at once instead of waiting out
            // the 30 s window.
            endtime = 0;

        } else if (state == 1) {
            Log4a.i(SearchWord, "国际期货交易已断开");
            addMessageToQueue("国际期货交易已断开");
            if (logger != null) {
                logger.info("\n" + SearchWord + "onConnectStateChange ConnectionStateListener.CONNECTION_LOST");
            }
            isConnrcted = false;
            setChanged();
            notifyObservers(new TraderTag(226));
        } else if (state == 3) {
            Log4a.i(SearchWord, "国际期货交易连接创建失败");
            addMessageToQueue("国际期货交易连接创建失败");
            isConnrcted = false;
            // A failure within 30 s of the last handled one is ignored completely: no restart, no
            // observer notification, and endtime stays unchanged.
            if (System.currentTimeMillis() - endtime > 30000) {
                if (AccessConfig.cancelGateway) {
                    if (Global.isMoniAccount) {
                        Log4a.e(SearchWord, "模拟国际期货交易连接创建失败,尝试重连Global.gReconnectCountMoniFutureTrade = " + Global.gReconnectCountMoniFutureTrade);
                        addMessageToQueue("模拟国际期货交易连接创建失败,尝试重连 = " + Global.gReconnectCountMoniFutureTrade);
                        // The reconnect counter selects the next address for the simulated account
                        // type. An empty result resets the counter to 1 and looks up again. The
                        // client is rebuilt only when the address differs from the current best
                        // one, and the counter advances in either case; for example, an empty
                        // result for counter 3 resets it to 1, and if address 1 is already the
                        // best one nothing restarts and the counter ends at 2.
                        String futureTradeIP = CommonUtils.getReconnectIPByTypeAndCount("MoniFutureTrade", Global.gReconnectCountMoniFutureTrade);
                        if (CommonUtils.isEmpty(futureTradeIP)) {
                            Global.gReconnectCountMoniFutureTrade = 1;
                            futureTradeIP = CommonUtils.getReconnectIPByTypeAndCount("MoniFutureTrade", Global.gReconnectCountMoniFutureTrade);
                        }
                        if (!CommonUtils.isEmpty(futureTradeIP) && !futureTradeIP.equals(Global.gBestIpMoniFutureTrade)) {
                            Global.gBestIpMoniFutureTrade = futureTradeIP;
                            Log4a.e(SearchWord, "模拟国际期货交易连接创建失败,开始重连");
                            addMessageToQueue("模拟国际期货交易连接创建失败,开始重连");
                            // stop() and then start(false) rebuild the client. start reads the
                            // updated best-IP string, and needWarning false means the account is
                            // not remembered again.
                            stop();
                            start(false);
                        }
                        Global.gReconnectCountMoniFutureTrade++;
                    } else {
                        Log4a.e(SearchWord, "国际期货交易连接创建失败,尝试重连Global.gReconnectCountFutureTrade = " + Global.gReconnectCountFutureTrade);
                        addMessageToQueue("国际期货交易连接创建失败,尝试重连 = " + Global.gReconnectCountFutureTrade);
                        // Same rotation for a real account. start() still prefers temp_gTraderIp
                        // and temp_gTraderPort when they are set, so the new best IP takes effect
                        // only when those overrides are empty.
                        String futureTradeIP = CommonUtils.getReconnectIPByTypeAndCount("FutureTrade", Global.gReconnectCountFutureTrade);
                        if (CommonUtils.isEmpty(futureTradeIP)) {
                            Global.gReconnectCountFutureTrade = 1;
                            futureTradeIP = CommonUtils.getReconnectIPByTypeAndCount("FutureTrade", Global.gReconnectCountFutureTrade);
                        }
                        if (!CommonUtils.isEmpty(futureTradeIP) && !futureTradeIP.equals(Global.gBestIpFutureTrade)) {
                            Global.gBestIpFutureTrade = futureTradeIP;
                            Log4a.e(SearchWord, "国际期货交易连接创建失败,开始重连");
                            addMessageToQueue("国际期货交易连接创建失败,开始重连");
                            stop();
                            start(false);
                        }
                        Global.gReconnectCountFutureTrade++;
                    }
                }
                // Observers hear of the failure whether or not a restart was attempted.
                setChanged();
                notifyObservers(new TraderTag(227));
                endtime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Sends the batch queries that fill the session maps: positions, currency rates, accounts,
     * working orders, the latest 50 orders, fill totals, the latest 50 fills, yingsun settings,
     * security questions (only while none are held), conditional orders and fees. The replies are
     * handled one by one on the reader thread. The TJLIST01 reply marks the session connected.
     */
    public void loadTraderDate() {
        sendHoldTotalSearch(Global.userAccount);
        sendRate();
        sendAccountSearch(Global.userAccount);
        sendQueueSearch(Global.userAccount);
        //重新拉单时请求50条数据
        sendOrderSearch(Global.userAccount, "50");
        sendFilledTotalSearch(Global.userAccount);
        //重新拉单时请求50条数据
        sendFilledSearch(Global.userAccount, "50", "");
        sendYingSunSetListRequestMessage(Global.userAccount);
        if (questionList != null && questionList.isEmpty()) {
            sendQuestionListSearch();
        }
        sendGetConditionList(Global.userAccount);
        //获取手续费
        sendPoundageCurrency();
    }


    /**
     * Empties guadanInfoMap and asks for the working orders again; the SEARCHGD reply refills the
     * map.
     */
    public void refreshQueueList() {
        synchronized (guadanInfoMap) {
            guadanInfoMap.clear();
            sendQueueSearch(Global.userAccount);
        }
    }

    /**
     * Empties weituoInfoMap and requests the latest 50 orders; the ORDERSEARCH reply rebuilds both
     * weituoInfoMap and guadanInfoMap.
     */
    public void refreshOrderList() {
        synchronized (weituoInfoMap) {
            weituoInfoMap.clear();
            //重新拉单时请求50条数据
            sendOrderSearch(Global.userAccount, "50");
        }
    }

    /**
     * Empties the latest-fill map and requests the latest 50 fills, which the FILLEDSEARCH reply
     * stores.
     */
    public void refreshFilledList() {
        synchronized (this) {
            chengjiaoInfoMap.clear();
        }
        synchronized (chengjiaoInfoMap) {
            chengjiaoInfoMap.clear();
            //重新拉单时请求50条数据
            sendFilledSearch(Global.userAccount, "50", "");
        }
    }

    /**
     * Empties the fill totals and requests them again; the TFLLINFO reply rebuilds the map.
     */
    public void refreshFilledTotalList() {
        synchronized (this) {
            chengjiaoTotalInfoMap.clear();
        }
        synchronized (chengjiaoTotalInfoMap) {
            chengjiaoTotalInfoMap.clear();
            sendFilledTotalSearch(Global.userAccount);
        }
    }

    /**
     * Leaves the current positions in place while the SearchHoldTotal request is pending. Only the
     * init flag and the market-request flag are reset.
     */
    public void refreshHoldTotalList() {
        synchronized (chicangInfoMap) {
            Global.gChiCangInitIsOK = false;
            Global.gTraderNeedReqMarket = true;
            sendHoldTotalSearch(Global.userAccount);
        }
    }

    /**
     * Leaves the current accounts in place while the DEPOSTAT request is pending. Only the init
     * flag and the market-request flag are reset.
     */
    public void refreshAccountList() {
        synchronized (zijinInfoMap) {
            Global.gZiJinInitIsOK = false;
            Global.gTraderNeedReqMarket = true;
            sendAccountSearch(Global.userAccount);
        }
    }

    /**
     * Called when ORDER004 reports ERR_COMMON_0001. The settings map is emptied and fetched again
     * with YSLIST01.
     */
    private void refreshYingSunList() {
        synchronized (yingsunListMap) {
            yingsunListMap.clear();
            sendYingSunSetListRequestMessage(Global.userAccount);
        }
    }

    /**
     * Lets a caller pass a NetInfo parsed elsewhere through the same dispatch that frames read by
     * run() go through.
     */
    public void unifiedTraderInfoHandler(NetInfo netInfo) {
        traderInfoHandler(netInfo);
    }

    /**
     * Dispatches one server message on netInfo.code. Batch replies replace a whole map, single
     * updates patch one entry, and most branches end by notifying observers with a TraderTag. That
     * tag carries the localized error text on failure and often an empty text on success.
     */
    private void traderInfoHandler(NetInfo netInfo) {
        LogUtils.e("TraderDataFeed traderInfoHandler netInfo.code = begin-----" + netInfo.code + "-----end");

        // On success the session is rebuilt from the reply. On failure the stored credentials are
        // cleared and the session is torn down.
        if ("LOGIN001".equals(netInfo.code)) {// 登陆平台
            // A successful login clears every collection first, so data from an earlier session or
            // account never mixes with the replies to the queries sent further down.
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {// 登录成功
                initDateList();

                if (loginInfoMap == null) {
                    loginInfoMap = new HashMap<>();
                } else {
                    loginInfoMap.clear();
                }
                // Each '^'-separated record becomes a LoginResponseInfo keyed by its currency. Any
                // China-exchange currency among them sets Global.canShowShanghaiEnergy.
                String[] loginResonseList = infoTSplit(netInfo.infoT);
                LoginResponseInfo loginResonse = null;
                // A reply without records skips everything below, which leaves the maps cleared
                // and notifies no observer.
                if (loginResonseList.length > 0 && !loginResonseList[0].equals("")) {
                    for (String msg : loginResonseList) {
                        loginResonse = new LoginResponseInfo();
                        loginResonse.MyReadString(msg);

                        if (TradeUtil.isChinaExchangeCurrency(loginResonse.FCurrencyNo)) {
                            Global.canShowShanghaiEnergy = true;
                        }
                        loginInfoMap.put(loginResonse.FCurrencyNo, loginResonse);
                    }

                    // The account-wide values below are read from the last record the loop parsed.
                    Global.userAccount = loginResonse.userId;
                    Global.subClientType = loginResonse.isSubClient;
                    //判断是否有CME行情权限
                    if (!CommonUtils.isEmpty(loginResonse.FCMEMarket)) {
                        // Each market permission flag becomes true only for "1". An empty field
                        // leaves the flag as it was, so a value from an earlier login remains
                        // until loginOut resets it.
                        Global.isCMEMarket = loginResonse.FCMEMarket.equals("1");
                    }

                    //判断是否有CME_COMEX行情权限
                    if (!CommonUtils.isEmpty(loginResonse.FCMECOMEXMarket)) {
                        Global.isCMECOMEXMarket = loginResonse.FCMECOMEXMarket.equals("1");
                    }
                    //判断是否有CMENY_NYMEX行情权限
                    if (!CommonUtils.isEmpty(loginResonse.FCMENYMEXMarket)) {
                        Global.isCMENYMEXMarket = loginResonse.FCMENYMEXMarket.equals("1");
                    }
                    //判断是否有CME_CBT行情权限
                    if (!CommonUtils.isEmpty(loginResonse.FCMECBTMarket)) {
                        Global.isCMECBTMarket = loginResonse.FCMECBTMarket.equals("1");
                    }
                    //判断是否有ICE_US行情权限
                    if (!CommonUtils.isEmpty(loginResonse.ICEUSMarket)) {
                        Global.isICEUSMarket = loginResonse.ICEUSMarket.equals("1");
                    }
                    //判断是否有ICE_EC行情权限
                    if (!CommonUtils.isEmpty(loginResonse.ICEECMarket)) {
                        Global.isICEECMarket = loginResonse.ICEECMarket.equals("1");
                    }
                    //判断是否有ICE_EF行情权限
                    if (!CommonUtils.isEmpty(loginResonse.ICEEFMarket)) {
                        Global.isICEEFMarket = loginResonse.ICEEFMarket.equals("1");
                    }
                    //判断是否有EUREX行情权限
                    if (!CommonUtils.isEmpty(loginResonse.EurexMarket)) {
                        // EUREX codes "1" to "3" grant the market, "4" withholds it but sets the
                        // notify flag, and any other value clears both flags.
                        switch (loginResonse.EurexMarket) {
                            case "1":
                            case "2":
                            case "3":
                                Global.isEurexMarket = true;
                                Global.isNeedNotifyEurexMarket = false;
                                break;

                            case "4":
                                Global.isEurexMarket = false;
                                Global.isNeedNotifyEurexMarket = true;
                                break;

                            default:
                                Global.isEurexMarket = false;
                                Global.isNeedNotifyEurexMarket = false;
                                break;
                        }
                    }


                    //判断是否有HKEX行情权限
                    if (!CommonUtils.isEmpty(loginResonse.FHKEXMarket)) {
                        // HKEX "0" clears both flags, "3" withholds the market but sets the notify
                        // flag, and any other value grants the market.
                        switch (loginResonse.FHKEXMarket) {
                            case "0":
                                Global.isHKEXMarket = false;
                                Global.isNeedNotifyHKEXMarket = false;
                                break;

                            case "3":
                                Global.isHKEXMarket = false;
                                Global.isNeedNotifyHKEXMarket = true;
                                break;

                            default:
                                Global.isHKEXMarket = true;
                                Global.isNeedNotifyHKEXMarket = false;
                                System.out.println("loginResonse.HKEXIsOverMaxTerminal->=" + loginResonse.HKEXIsOverMaxTerminal);
                                System.out.println("loginResonse.HKEXOverMoney->=" + loginResonse.HKEXOverMoney);
                                break;

                        }
                    }

                    //是否需要允许超终端权限收费
                    if (!CommonUtils.isEmpty(loginResonse.HKEXIsOverMaxTerminal)) {
                        // Runs after the HKEX switch, so a terminal charge overrides it. A code
                        // other than "0" together with a non-empty HKEXOverMoney records the
                        // charge and clears both HKEX market flags. Otherwise the charge flag is
                        // cleared and the amount is set to "0".
                        if (!loginResonse.HKEXIsOverMaxTerminal.equals("0") && !CommonUtils.isCurrPriceEmpty(loginResonse.HKEXOverMoney)) {
                            Global.isHKEXIsOverMaxTerminal = true;
                            Global.HKEXOverMoney = loginResonse.HKEXOverMoney;
                            //终端收费，不展示行情权限收费
                            Global.isHKEXMarket = false;
                            Global.isNeedNotifyHKEXMarket = false;

                        } else {
                            Global.isHKEXIsOverMaxTerminal = false;
                            Global.HKEXOverMoney = "0";
                        }
                    }

                    // 是否需要改密
                    if (!CommonUtils.isEmpty(loginResonse.frontendPort)) {
                        // A frontendPort of "1" marks the password as overdue; an empty field
                        // leaves the flag unchanged.
                        Global.ispasswdOverdue = loginResonse.frontendPort.equals("1");
                    }
                    if (!CommonUtils.isEmpty(loginResonse.FUseSpan)) {
                        Global.gUseSpan = loginResonse.FUseSpan.trim().equals("1");
                    }
                    if (!CommonUtils.isEmpty(loginResonse.IsAutoSwap)) {
                        Global.gIsAutoSwap = loginResonse.IsAutoSwap.trim();
                    }
                    if (!CommonUtils.isEmpty(loginResonse.IsAutoAllocate)) {
                        Global.gIsAutoAllocate = loginResonse.IsAutoAllocate.trim();
                    }

                    userMobile = loginResonse.userMobile;
                    hasSetQA = loginResonse.hasSetQA.equals("1");
                    existMac = loginResonse.existMac.equals("1");


                    // Under unified login this branch loads no data. Otherwise a first login by a
                    // user not yet logged in only fetches the security questions and returns,
                    // skipping the news login and the password save below. Loading then waits for
                    // a full SafeVerify success.
                    if (!Global.isClickUnifiedLoginFlag) {
                        if (loginResonse.isFirstLogin.equals("1") && !Global.isLogin) {// 是否第一次登陆，第一次登陆并且不是点击统一登录进来的要进行安全验证。
                            isFirstLogin = true;
                            sendQuestionListSearch();
                            return;
                        } else {
                            loadTraderDate();
                        }
                    }


                    // A simulated account logs into the news service with an empty account.
                    if (Global.isMoniAccount) {
                        Global.notificationAccount = "";
                    } else {
                        Global.notificationAccount = Global.userAccount;
                    }
                    NewsDataFeedFactory.getInstances().sendLogin(Global.notificationAccount);//登陆新闻服务;

                    // The password is stored only for an account already remembered through
                    // start(true), and the entry keeps its original login time.
                    RemeberPasswordBean loginPWBean = RemeberPasswordUtils.INSTANCE.getRemeberPassword("F", Global.userAccount);
                    if (loginPWBean != null) {
                        RemeberPasswordUtils.INSTANCE.setRemeberPassword("F", Global.userAccount, Global.userPassWd, loginPWBean.getLoginTime());
                    }
                }

            } else {// 登录失败
                // Credentials are cleared before loginOut, and loginOut runs before observers are
                // told about the failure.
                Global.userAccount = "";
                Global.userPassWd = "";
                loginOut();
                TraderTag traderTag = new TraderTag(202);
                // For ERR_LOGIN_0001 the raw code is passed instead of text, so observers can
                // match it. Any other code becomes a localized message, which is also written to
                // the operation log.
                if (netInfo.errorCode.equals(ErrorCode.ERR_LOGIN_0001)) {
                    traderTag.TRADER_TYPE_ERROR_MSG = netInfo.errorCode;
                } else {
                    String failmsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                    LogUtils.e("TraderDataFeed Login failmsg = begin-----" + failmsg + "-----end");
                    addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, failmsg, "#"));
                    traderTag.TRADER_TYPE_ERROR_MSG = failmsg;
                }
                setChanged();
                notifyObservers(traderTag);
            }
        } else if ("LOGIN002".equals(netInfo.code)) {// 其他设备登陆
            // Closes the session and posts an event with object "00" on EventBus.
            loginOut();
            eventMultiport();
        } else if ("LOGIN003".equals(netInfo.code)) {// 登陆状态失败
        } else if (CommandCode.SYSTEMNOGET.equals(netInfo.code)) {
            TraderTag traderTag;
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                // 更新委托单，挂单中的系统号
                if (!weituoInfoMap.containsKey(netInfo.systemCode) && xiadanInfoMap.containsKey(netInfo.localSystemCode)) {

                    // Moves the order from xiadanInfoMap, keyed by local code, into weituoInfoMap
                    // under its new system number. The move happens only once: if that system
                    // number is already present, the xiadan entry stays where it is.
                    OrderResponseInfo info = xiadanInfoMap.remove(netInfo.localSystemCode);
                    info.systemNo = netInfo.systemCode;
                    info.localNo = netInfo.localSystemCode;
                    info.accountNo = netInfo.accountNo;
                    weituoInfoMap.put(netInfo.systemCode, info);
                }
                traderTag = new TraderTag(214);
            } else {
                LogUtils.e("CommandCode.SYSTEMNOGET netInfo.errorCode = " + netInfo.errorCode);
                addMessageToQueue("订单系统号netInfo.errorCode = " + netInfo.errorCode);
                String failmsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, failmsg, "#"));
                traderTag = new TraderTag(200);
                traderTag.TRADER_TYPE_ERROR_MSG = failmsg;
            }
            setChanged();
            notifyObservers(traderTag);
        } else if ("ORDER001".equals(netInfo.code)) {// 下单结果返回

            String failmsg = "";
            // On success the same object is stored in both weituoInfoMap and guadanInfoMap, so a
            // change made through either map shows in the other until a batch reply replaces them.
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {// 下单成功
                OrderResponseInfo orderResponse = new OrderResponseInfo();
                orderResponse.MyReadString(netInfo.infoT);
                orderResponse.orderState = Constants.TRADE_STATUS_YIPAIDUI;
                weituoInfoMap.put(orderResponse.systemNo, orderResponse);//同时存入挂单用以显示信息

                guadanInfoMap.put(orderResponse.systemNo, orderResponse);
                //同时更新止盈止损的状态
                YingSunSetStatusInfo yingSunSetStatusInfo = updateYingSunStatus(orderResponse.localNo, orderResponse.orderState);
                // Orders created by a yingsun setting carry its number in localNo. Their queued
                // state updates that setting, and observers receive tag 221 with the change.
                if (yingSunSetStatusInfo != null) {
                    TraderTag traderTag = new TraderTag(221);
                    traderTag.TRADER_TYPE_YINGSUN_STATUS = yingSunSetStatusInfo;
                    setChanged();
                    notifyObservers(traderTag);
                }
            } else {// 下单失败
                // On failure the order is found by system number, or moved out of xiadanInfoMap by
                // local code. Its state becomes TRADE_STATUS_ZIJIN_LESS when the error text equals
                // Constants.getTradeStatusZijinLess, and TRADE_STATUS_ZHILING_FAIL otherwise.
                failmsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                if (!weituoInfoMap.containsKey(netInfo.systemCode)) {
                    if (xiadanInfoMap.containsKey(netInfo.localSystemCode)) {
                        OrderResponseInfo info = xiadanInfoMap.get(netInfo.localSystemCode);
                        if (Constants.getTradeStatusZijinLess(mContext).equals(failmsg)) {
                            info.orderState = Constants.TRADE_STATUS_ZIJIN_LESS;
                        } else {
                            info.orderState = Constants.TRADE_STATUS_ZHILING_FAIL;
                        }

                        OrderResponseInfo weituoInfo = xiadanInfoMap.remove(netInfo.localSystemCode);
                        weituoInfoMap.put(netInfo.systemCode, weituoInfo);
                    }
                } else {
                    OrderResponseInfo info = weituoInfoMap.get(netInfo.systemCode);
                    if (Constants.getTradeStatusZijinLess(mContext).equals(failmsg)) {
                        info.orderState = Constants.TRADE_STATUS_ZIJIN_LESS;
                    } else {
                        info.orderState = Constants.TRADE_STATUS_ZHILING_FAIL;
                    }
                }
                // Removed from guadanInfoMap by system number whether or not either lookup above
                // found it.
                guadanInfoMap.remove(netInfo.systemCode);

            }

            // The existing comment marks "TJ" local codes as conditional orders; sendOrder itself
            // uses "NM". Their result refreshes the conditional list and is also posted on
            // EventBus.
            if (netInfo.localSystemCode.startsWith("TJ")) {//是否为条件单的本地系统编号
                sendGetConditionList(Global.userAccount);
                EventBus.getDefault().post(new EventBusUtil.ConditionFilledEvent(netInfo, failmsg));
            }

            // Written to the operation log on success too, with an empty message.
            addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, failmsg, "#"));
            TraderTag traderTag = new TraderTag(203);
            traderTag.TRADER_TYPE_ERROR_MSG = failmsg;
            setChanged();
            notifyObservers(traderTag);
        } else if ("ORDERSTA".equals(netInfo.code)) {// 更新委托单資訊
            // Applies the status report to weituoInfoMap, brings guadanInfoMap in line with it and
            // recounts the unfilled quantities before notifying.
            updateWeituoInfoByOrderStatusInfo(netInfo);
            OrderResponseInfo orderResponseInfo = weituoInfoMap.get(netInfo.systemCode);
            updateGuadanByWeituoInfo(orderResponseInfo);
            updateGuadanWeituoNum();
            TraderTag orderStatusTag = new TraderTag(212);
            setChanged();
            notifyObservers(orderStatusTag);
            // Uses the state that updateWeituoInfoByOrderStatusInfo has just written, so the
            // linked yingsun setting follows the order's latest state.
            YingSunSetStatusInfo yingSunSetStatusInfo = updateYingSunStatus(orderResponseInfo.localNo, orderResponseInfo.orderState);
            //状态为8和3时不通知
            if (yingSunSetStatusInfo != null && !yingSunSetStatusInfo.status.equals("8") && !yingSunSetStatusInfo.status.equals("3")) {
                TraderTag traderTag = new TraderTag(221);
                traderTag.TRADER_TYPE_YINGSUN_STATUS = yingSunSetStatusInfo;
                setChanged();
                notifyObservers(traderTag);
            }
        } else if ("FILCST01".equals(netInfo.code)) {// 单笔成交数据返回
            //重新拉取市场数据
            Global.gTraderNeedReqMarket = true;
            // The single fill is parsed twice into separate objects. One is stored as the latest
            // fill; the other goes into the totals, where it may become the stored total that
            // later fills change. The latest-fill entry is therefore never altered by that merge.
            FilledResponseInfo filledResponseInfo = new FilledResponseInfo();
            filledResponseInfo.MyReadString(netInfo.infoT);
            LogUtils.i("单个成交数据返回...", filledResponseInfo.filledNo + "  " + filledResponseInfo.filledNumber);
            addMessageToQueue("单个成交数据返回..." + filledResponseInfo.filledNo + "  " + filledResponseInfo.filledNumber);
            // The currency comes from the futures table, keyed by exchange code plus contract
            // code.
            filledResponseInfo.currencyNo = AccessDbManager.create(FuturesDao.class).getCurrencyNoByKey(filledResponseInfo.exchangeCode + filledResponseInfo.code);
            chengjiaoInfoMap.put(filledResponseInfo.filledNo, filledResponseInfo);

            FilledResponseInfo filledInfo = new FilledResponseInfo();
            filledInfo.MyReadString(netInfo.infoT);
            filledInfo.currencyNo = filledResponseInfo.currencyNo;
            updateChengjiaoTotalMap(filledInfo);

            TraderTag orderFilledTag = new TraderTag(206);
            setChanged();
            notifyObservers(orderFilledTag);

        } else if ("HOLDSTAT".equals(netInfo.code)) {// 单笔持仓数据返回
            OrderStatusInfo orderStatusInfo = new OrderStatusInfo();
            orderStatusInfo.MyReadString(netInfo.infoT);

            // Holding the position map's monitor makes this merge wait for, and exclude, other
            // code that locks the map.
            synchronized (chicangInfoMap) {
                updateChicangTotalByOrderStatusInfo(orderStatusInfo);
            }

            TraderTag statusInfoTag = new TraderTag(215);
            setChanged();
            notifyObservers(statusInfoTag);

        } else if ("ACNTLAST".equals(netInfo.code)) {// 单笔资金变动数据返回
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.MyReadString(netInfo.infoT);

            // The account and the base-currency totals computed from it are updated under the same
            // lock, so code that locks zijinInfoMap sees them change together.
            synchronized (zijinInfoMap) {
                updateLastAccountByAccountInfo(accountInfo);
                updateBaseCurrenyByRate();
            }

            TraderTag accountInfoTag = new TraderTag(216);
            setChanged();
            notifyObservers(accountInfoTag);

        } else if ("CANCST01".equals(netInfo.code)) {// 单笔撤单数据返回

            String failmsg = "";
            // A confirmed cancel sets the order's cancel state, removes it from guadanInfoMap,
            // updates any linked yingsun setting and recounts the unfilled quantities. A failure
            // only produces the message.
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {// 撤单成功
                CancelResponseInfo cancelResponseInfo = new CancelResponseInfo();
                cancelResponseInfo.MyReadString(netInfo.infoT);
                updateGuadanWeituoByCancelInfo(cancelResponseInfo);

                OrderResponseInfo weituoInfo = weituoInfoMap.get(cancelResponseInfo.systemNo);
                // The order is read after updateGuadanWeituoByCancelInfo has set its cancel state,
                // so the linked setting receives that state.
                YingSunSetStatusInfo yingSunSetStatusInfo = weituoInfo == null ? null : updateYingSunStatus(weituoInfo.localNo, weituoInfo.orderState);
                if (yingSunSetStatusInfo != null) {
                    TraderTag traderTag = new TraderTag(221);
                    traderTag.TRADER_TYPE_YINGSUN_STATUS = yingSunSetStatusInfo;
                    setChanged();
                    notifyObservers(traderTag);
                }

                updateGuadanWeituoNum();

            } else {// 撤单失败
                failmsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, failmsg, "#"));
            }
            TraderTag traderTag = new TraderTag(208);
            traderTag.TRADER_TYPE_ERROR_MSG = failmsg;
            setChanged();
            notifyObservers(traderTag);
        } else if ("MODIFY01".equals(netInfo.code)) {// 单笔改单数据返回

            String failmsg = "";
            // A confirmed change copies quantity, price and trigger price into whichever maps hold
            // the order; both maps may hold the same object.
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {// 改单成功
                OrderResponseInfo modifyResponseInfo = new OrderResponseInfo();
                modifyResponseInfo.MyReadString(netInfo.infoT);

                if (weituoInfoMap.containsKey(modifyResponseInfo.systemNo)) {
                    OrderResponseInfo weituoInfo = weituoInfoMap.get(modifyResponseInfo.systemNo);
                    weituoInfo.orderNumber = modifyResponseInfo.orderNumber;
                    weituoInfo.orderPrice = modifyResponseInfo.orderPrice;
                    weituoInfo.triggerPrice = modifyResponseInfo.triggerPrice;
                }

                if (guadanInfoMap.containsKey(modifyResponseInfo.systemNo)) {
                    OrderResponseInfo guadanInfo = guadanInfoMap.get(modifyResponseInfo.systemNo);
                    guadanInfo.orderNumber = modifyResponseInfo.orderNumber;
                    guadanInfo.orderPrice = modifyResponseInfo.orderPrice;
                    guadanInfo.triggerPrice = modifyResponseInfo.triggerPrice;
                }
                updateGuadanWeituoNum();
            } else {// 改单失败
                failmsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, failmsg, "#"));
            }
            TraderTag traderTag = new TraderTag(209);
            traderTag.TRADER_TYPE_ERROR_MSG = failmsg;
            setChanged();
            notifyObservers(traderTag);
        } else if (CommandCode.ORDERSEARCH.equals(netInfo.code)) {// 委托单批量请求数据返回
            String[] weituoInfoList = infoTSplit(netInfo.infoT);

            // Both order maps are replaced while holding both monitors, taken in the order
            // weituoInfoMap then guadanInfoMap; any code that takes both must keep this order to
            // avoid deadlock. Numeric states are converted to status names. Only
            // TRADE_STATUS_BUFEN and TRADE_STATUS_YIPAIDUI orders go into guadanInfoMap. An empty
            // reply splits to a single empty string, which leaves both maps empty.
            synchronized (weituoInfoMap) {
                synchronized (guadanInfoMap) {
                    weituoInfoMap.clear();
                    guadanInfoMap.clear();
                    if (!CommonUtils.isEmpty(weituoInfoList[0])) {
                        for (String msg : weituoInfoList) {
                            OrderResponseInfo weituoInfo = new OrderResponseInfo();
                            weituoInfo.MyReadString(msg);
                            weituoInfo.orderState = Constants.tradeStatusByNum(mContext, weituoInfo.orderState);
                            weituoInfoMap.put(weituoInfo.systemNo, weituoInfo);
                            if (Constants.TRADE_STATUS_BUFEN.equals(weituoInfo.orderState) || Constants.TRADE_STATUS_YIPAIDUI.equals(weituoInfo.orderState)) {
                                guadanInfoMap.put(weituoInfo.systemNo, weituoInfo);
                            }
                        }
                        // Linked yingsun settings take their statuses from the fresh order states.
                        updateYingSunStatusByWeiTuo();
                        updateGuadanWeituoNum();
                    }
                }
            }
            TraderTag orderTag = new TraderTag(210);
            setChanged();
            notifyObservers(orderTag);
        } else if ("SEARCHGD".equals(netInfo.code)) {// 挂单批量请求数据返回
            String[] queueInfoList = infoTSplit(netInfo.infoT);

            // The map is replaced as a whole. An empty reply leaves it empty and skips the
            // recount, so guadanweituoNumMap keeps its previous totals.
            guadanInfoMap.clear();
            if (!CommonUtils.isEmpty(queueInfoList[0])) {
                for (String msg : queueInfoList) {
                    OrderResponseInfo queueRequest = new OrderResponseInfo();
                    queueRequest.MyReadString(msg);
                    guadanInfoMap.put(queueRequest.systemNo, queueRequest);
                }
                updateGuadanWeituoNum();
            }
            TraderTag orderTag = new TraderTag(213);
            setChanged();
            notifyObservers(orderTag);
        } else if (CommandCode.SearchHoldTotal.equals(netInfo.code)) {// 持仓总单数据返回
            String[] chicangInfoList = infoTSplit(netInfo.infoT);

            // The map is cleared and rebuilt only for a non-empty reply; an empty reply leaves the
            // current positions unchanged. Records for the same contract merge through
            // updateChicangTotalByOrderStatusInfo, which is how the today and yestoday records of
            // China-exchange contracts combine.
            if (chicangInfoList.length > 0 && !CommonUtils.isEmpty(chicangInfoList[0])) {
                synchronized (chicangInfoMap) {

                    chicangInfoMap.clear();
                    for (String msg : chicangInfoList) {
                        OrderStatusInfo orderStatusInfo = new OrderStatusInfo();
                        orderStatusInfo.MyReadString(msg);
                        updateChicangTotalByOrderStatusInfo(orderStatusInfo);

                    }
                }
            }
            TraderTag hold = new TraderTag(215);
            setChanged();
            notifyObservers(hold);
        } else if (CommandCode.FILLEDSEARCH.equals(netInfo.code)) {// 最后一笔成交数据返回
            String[] chengjiaoInfoList = infoTSplit(netInfo.infoT);

            // Latest fills keyed by filledNo. An empty reply leaves the map empty.
            chengjiaoInfoMap.clear();
            if (!CommonUtils.isEmpty(chengjiaoInfoList[0])) {
                for (String msg : chengjiaoInfoList) {
                    FilledResponseInfo filledResponseInfo = new FilledResponseInfo();
                    filledResponseInfo.MyReadString(msg);

                    chengjiaoInfoMap.put(filledResponseInfo.filledNo, filledResponseInfo);
                }
            }

            TraderTag filled = new TraderTag(211);
            setChanged();
            notifyObservers(filled);
        } else if ("TFLLINFO".equals(netInfo.code)) {// 成交合计数据返回
            String[] chengjiaoTotalInfoList = infoTSplit(netInfo.infoT);

            chengjiaoTotalInfoMap.clear();
            if (!CommonUtils.isEmpty(chengjiaoTotalInfoList[0])) {
                for (String msg : chengjiaoTotalInfoList) {
                    FilledResponseInfo filledResponseInfo = new FilledResponseInfo();
                    filledResponseInfo.MyReadStringForTotal(msg);

                    // Totals are keyed by exchange code, contract, buySale and addReduce.
                    // updateChengjiaoTotalMap uses the same key, so later single fills merge into
                    // these records.
                    chengjiaoTotalInfoMap.put(filledResponseInfo.exchangeCode + filledResponseInfo.code + filledResponseInfo.buySale + filledResponseInfo.addReduce, filledResponseInfo);
                }
            }

            TraderTag filled = new TraderTag(211);
            setChanged();
            notifyObservers(filled);
        } else if ("DEPOSTAT".equals(netInfo.code)) {// 资金批量请求数据返回
            // An empty reply leaves zijinInfoMap empty and skips the recompute, so jibiInfo keeps
            // its previous totals.
            zijinInfoMap.clear();
            String[] zijinInfoList = infoTSplit(netInfo.infoT);
            if (!CommonUtils.isEmpty(zijinInfoList[0])) {
                synchronized (zijinInfoMap) {
                    for (String msg : zijinInfoList) {
                        AccountResponseInfo accountResponseInfo = new AccountResponseInfo();
                        accountResponseInfo.MyReadString(msg);
                        zijinInfoMap.put(accountResponseInfo.accountNo, accountResponseInfo);
                    }
                    // The base-currency totals are recomputed once, after every account has been
                    // stored.
                    updateBaseCurrenyByRate();
                }
            }
            TraderTag account = new TraderTag(216);
            setChanged();
            notifyObservers(account);

        } else if ("CRNYLIST".equals(netInfo.code)) {// 币种请求数据返回
            // Currency replies replace bizhongInfoMap and both Global rate maps. An empty reply
            // stops right after the clearing, and this branch notifies no observer. When several
            // records have isBase 1, the last one parsed becomes jibibizhong.
            String[] bizhongList = infoTSplit(netInfo.infoT);
            bizhongInfoMap.clear();
            Global.frontCurrencyRateMap.clear();
            Global.currencyRateMap.clear();
            if (bizhongList.length == 1 && bizhongList[0].isEmpty()) {
                return;
            }
            for (String s : bizhongList) {
                CurrencyInfo currencyInfo = new CurrencyInfo();
                currencyInfo.MyReadString(s);
                if (currencyInfo.isBase == 1) {//设置基本币种
                    jibibizhong = currencyInfo;
                }
                bizhongInfoMap.put(currencyInfo.currencyNo, currencyInfo);
                Global.frontCurrencyRateMap.put(currencyInfo.currencyNo, currencyInfo.rate);
                Global.currencyRateMap.put(currencyInfo.currencyNo, currencyInfo.rate);
            }
        } else if ("YSLIST01".equals(netInfo.code)) {// 止盈止损 批量请求数据返回
            // The map is rebuilt as a whole; the statuses are then refreshed from the current
            // order states before notifying.
            String[] yingsunListInfo = infoTSplit(netInfo.infoT);

            yingsunListMap.clear();
            if (!CommonUtils.isEmpty(yingsunListInfo[0])) {
                for (String msg : yingsunListInfo) {
                    YingSunListResponseInfo yingsunResponseInfo = new YingSunListResponseInfo();
                    yingsunResponseInfo.MyReadString(msg);
                    yingsunListMap.put(yingsunResponseInfo.yingsunNo, yingsunResponseInfo);
                }
            }

            // Also runs for an empty reply, where there are no settings left to update.
            updateYingSunStatusByWeiTuo();

            TraderTag ysTag = new TraderTag(218);
            setChanged();
            notifyObservers(ysTag);

        } else if ("YSSET001".equals(netInfo.code)) {// 止盈止损 设置单请求数据返回
            String failmsg = "";
            TraderTag yingsunTag = new TraderTag(219);

            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {// 设置单成功
                YingSunResponseInfo yingsunResponseInfo = new YingSunResponseInfo();
                yingsunResponseInfo.MyReadString(netInfo.infoT);

                // Replies with traceFlag "1" are dropped without notifying anyone.
                if (yingsunResponseInfo.traceFlag.equals("1")) {
                    return;
                }

                // A status "6" reply carries the win_loss_orders_clear text as its message.
                // updateYingSunData returns null for it, so the tag has no status record.
                if (yingsunResponseInfo.status.equals("6")) {
                    failmsg = mContext.getString(R.string.win_loss_orders_clear);
                }
                YingSunSetStatusInfo statusInfo = updateYingSunData(yingsunResponseInfo);

                if (statusInfo != null) {
                    yingsunTag.TRADER_TYPE_YINGSUN_STATUS = statusInfo;
                }
            } else {// 设置单失败
                failmsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, failmsg, "#"));
            }
            yingsunTag.TRADER_TYPE_ERROR_MSG = failmsg;
            setChanged();
            notifyObservers(yingsunTag);
        } else if ("YSDEL001".equals(netInfo.code)) {// 止盈止损 删除单请求数据返回
            String failmsg = "";
            TraderTag traderTag = new TraderTag(220);

            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {// 删除单成功
                YingSunDelResponseInfo yingsunDelResponseInfo = new YingSunDelResponseInfo();
                yingsunDelResponseInfo.MyReadString(netInfo.infoT);

                YingSunSetStatusInfo statusInfo = delYingSunData(yingsunDelResponseInfo);
                if (statusInfo != null) {
                    traderTag.TRADER_TYPE_YINGSUN_STATUS = statusInfo;
                }
            } else {// 删除单失败
                failmsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, failmsg, "#"));
            }
            traderTag.TRADER_TYPE_ERROR_MSG = failmsg;
            setChanged();
            notifyObservers(traderTag);
        } else if ("ORDER004".equals(netInfo.code)) {
            // ERR_COMMON_0001 reloads the yingsun list. A failure on a "TJ" conditional order
            // reloads the conditional list and posts the error on EventBus. No observer is
            // notified in this branch.
            if (netInfo.errorCode.equals(ErrorCode.ERR_COMMON_0001)) {
                refreshYingSunList();
            }

            if (!netInfo.errorCode.equals(ErrorCode.SUCCESS) && netInfo.localSystemCode.startsWith("TJ")) {//是否为条件单的本地系统编号
                sendGetConditionList(Global.userAccount);
                String failmsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, failmsg, "#"));
                EventBus.getDefault().post(new EventBusUtil.ConditionFilledEvent(netInfo, failmsg));
            }

        } else if ("MODIFYPW".equals(netInfo.code)) {// 修改密码返回
            ModifyClientPWS modifyResponeInfo = new ModifyClientPWS();
            modifyResponeInfo.MyReadString(netInfo.infoT);

            TraderTag traderTag = new TraderTag(222);
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {// 修改成功

                // The new password replaces Global.userPassWd, which automatic login on reconnect
                // uses, and updates any remembered entry. The tag carries the success code itself
                // instead of text.
                Global.userPassWd = modifyResponeInfo.newPws;


                RemeberPasswordBean loginPWBean = RemeberPasswordUtils.INSTANCE.getRemeberPassword("F", Global.userAccount);
                if (loginPWBean != null) {
                    RemeberPasswordUtils.INSTANCE.setRemeberPassword("F", Global.userAccount, Global.userPassWd, loginPWBean.getLoginTime());
                }
                traderTag.TRADER_TYPE_ERROR_MSG = netInfo.errorCode;

            } else {// 修改失败
                traderTag.TRADER_TYPE_ERROR_MSG = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, traderTag.TRADER_TYPE_ERROR_MSG, "#"));
            }
            setChanged();
            notifyObservers(traderTag);
        } else if (CommandCode.GetLoginHistoryList.equals(netInfo.code)) {// 登录历史IP列表
            String[] loginHistoryInfo = infoTSplit(netInfo.infoT);
            // Records before the first LoginType "1" record are added to LoginSameIpList. At that
            // record its IpPort is stored and the handler returns, so later records are skipped.
            // The list is cleared only for a non-empty reply, and tag 223 is sent only when
            // isNeedTradeTip is set.
            if (!CommonUtils.isEmpty(loginHistoryInfo[0])) {
                Global.LoginSameIpList.clear();
                for (String msg : loginHistoryInfo) {
                    LoginHistoryIpInfo info = new LoginHistoryIpInfo();
                    info.MyReadString(msg);
                    if (info.LoginType.equals("1")) {//1为本次登陆的IP

                        Global.LastLoginInfo = "";
                        Global.LastLoginInfo = info.IpPort;

                        if (Global.isNeedTradeTip) {
                            TraderTag loginHistory = new TraderTag(223);
                            setChanged();
                            notifyObservers(loginHistory);
                        }
                        return;
                    } else {
                        Global.LoginSameIpList.add(info);
                    }
                }

            }
        } else if (CommandCode.GetVerifyQuestionList.equals(netInfo.code)) {
            TraderTag traderTag;
            // Questions are appended, not replaced; only initDateList empties the list.
            // isFirstLogin chooses between tag 229 and tag 233. For tag 233 the extra field holds
            // ErrorCode.SUCCESS or the error text.
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                String[] list = infoTSplit(netInfo.infoT);
                if (!CommonUtils.isEmpty(list[0])) {
                    for (String msg : list) {
                        QuestionInfo info = new QuestionInfo();
                        info.MyReadString(msg);
                        questionList.add(info);
                    }
                }
                if (isFirstLogin) {
                    traderTag = new TraderTag(229);
                } else {
                    traderTag = new TraderTag(233);
                    traderTag.TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG = ErrorCode.SUCCESS;
                }
            } else {
                String errorMsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, errorMsg, "#"));
                if (isFirstLogin) {
                    traderTag = new TraderTag(200);
                    traderTag.TRADER_TYPE_ERROR_MSG = errorMsg;
                } else {
                    traderTag = new TraderTag(233);
                    traderTag.TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG = errorMsg;
                }
            }
            setChanged();
            notifyObservers(traderTag);
        } else if (CommandCode.ReqVerifyCode.equals(netInfo.code)) {
            TraderTag traderTag = new TraderTag(230);
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                traderTag.TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG = ErrorCode.SUCCESS;
            } else {
                traderTag.TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, traderTag.TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG, "#"));
            }
            setChanged();
            notifyObservers(traderTag);
        } else if (CommandCode.SafeVerify.equals(netInfo.code)) {
            TraderTag traderTag = new TraderTag(231);
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                traderTag.TRADER_SOCKET_SAFEVERIFY_ERROR_MSG = ErrorCode.SUCCESS;
                // A success whose first record has fewer than 10 '@' fields is only reported. A
                // longer record, while not logged in, completes the login: unless unified login is
                // in progress the queries are sent, the session is marked connected and logged in,
                // and tag 201 is sent; initDateList then clears the maps and this path sends no
                // tag 231. When this runs on the reader thread, the replies to those queries are
                // handled only after this handler returns, so the clear cannot drop them.
                String[] loginResonseList = infoTSplit(netInfo.infoT);
                if (loginResonseList.length > 0 && !loginResonseList[0].equals("")) {
                    if (loginResonseList[0].split("@").length < 10) {
                        setChanged();
                        notifyObservers(traderTag);
                    } else {
                        if (!Global.isLogin) {
                            if (!Global.isClickUnifiedLoginFlag) {
                                loadTraderDate();
                                isConnrcted = true;
                                Global.isLogin = true;

                                TraderTag traderTag1 = new TraderTag(201);
                                setChanged();
                                notifyObservers(traderTag1);

                            }
                            initDateList();
                        }

                    }
                } else {
                    setChanged();
                    notifyObservers(traderTag);
                }
            } else {
                traderTag.TRADER_SOCKET_SAFEVERIFY_ERROR_MSG = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, traderTag.TRADER_SOCKET_SAFEVERIFY_ERROR_MSG, "#"));
                setChanged();
                notifyObservers(traderTag);
            }
        } else if (CommandCode.SetVerifyQA.equals(netInfo.code)) {
            TraderTag traderTag = new TraderTag(232);
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                traderTag.TRADER_SOCKET_SETVERIFYQA_ERROR_MSG = ErrorCode.SUCCESS;
                // A successful question setup logs into the news service, with an empty account
                // for simulated accounts.
                if (Global.isMoniAccount) {
                    Global.notificationAccount = "";
                } else {
                    Global.notificationAccount = Global.userAccount;
                }
                NewsDataFeedFactory.getInstances().sendLogin(Global.notificationAccount);//登陆新闻服务;
            } else {
                traderTag.TRADER_SOCKET_SETVERIFYQA_ERROR_MSG = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, traderTag.TRADER_SOCKET_SETVERIFYQA_ERROR_MSG, "#"));
            }
            setChanged();
            notifyObservers(traderTag);
        } else if (netInfo.code.equals(CommandCode.OverTeminal)) {
            //超终端收费结果
            TraderTag traderTag = null;
            // Compared with the literal "00000". Success sets the HKEX market flag and sends tag
            // 334; failure clears it and sends tag 335.
            if (netInfo.errorCode.equals("00000")) {//收费成功
                Global.isHKEXMarket = true;
                traderTag = new TraderTag(334);
            } else {
                Global.isHKEXMarket = false;
                traderTag = new TraderTag(335);
            }
            setChanged();
            notifyObservers(traderTag);
        } else if (netInfo.code.equals("TJLIST01")) {
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
                String[] loginResonseList = infoTSplit(netInfo.infoT);
                // The map is rebuilt only for a non-empty reply, and tag 336 is sent either way.
                if (!CommonUtils.isEmpty(loginResonseList[0])) {
                    synchronized (conditionInfoMap) {
                        conditionInfoMap.clear();
                        for (String msg : loginResonseList) {
                            ConditionResponseInfo responseInfo = new ConditionResponseInfo();
                            responseInfo.MyReadString(msg);
                            conditionInfoMap.put(responseInfo.tjSequence, responseInfo);
                        }
                    }
                }
                TraderTag traderTag = new TraderTag(336);
                setChanged();
                notifyObservers(traderTag);

                // The first successful reply after a connection change marks the session
                // connected. With isNeedTradeTip it sends tag 201, and sets isLogin unless unified
                // login is in progress; otherwise it sends tag 225. sendLogin clears
                // isNeedTradeTip when a login is already active, so those logins end with tag 225.
                if (!isConnrcted) {
                    isConnrcted = true;
                    if (Global.isNeedTradeTip) {
                        if (!Global.isClickUnifiedLoginFlag) {
                            Global.isLogin = true;
                        }
                        TraderTag traderTag1 = new TraderTag(201);
                        setChanged();
                        notifyObservers(traderTag1);
                    } else {
                        TraderTag traderTag1 = new TraderTag(225);
                        setChanged();
                        notifyObservers(traderTag1);
                    }

                }
            } else {
                TraderTag traderTag = new TraderTag(337);
                traderTag.CONDITION_ORDER_GET_LIST_FAIL_MSG = netInfo.errorMsg;
                setChanged();
                notifyObservers(traderTag);
            }

        } else if (netInfo.code.equals("TJSETREQ")) {
            TraderTag traderTag = new TraderTag(338);
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
                ConditionResponseInfo responseInfo = new ConditionResponseInfo();
                responseInfo.MyReadString(netInfo.infoT);
                // The message reports an update when the tjSequence was already known and a new
                // setting otherwise. The check runs before the record is stored.
                if (conditionInfoMap.containsKey(responseInfo.tjSequence)) {
                    traderTag.CONDITION_ORDER_SET_MSG = mContext.getString(R.string.condition_order_update);
                } else {
                    traderTag.CONDITION_ORDER_SET_MSG = mContext.getString(R.string.condition_order_set);
                }
                synchronized (conditionInfoMap) {
                    conditionInfoMap.put(responseInfo.tjSequence, responseInfo);
                }
            } else {
                traderTag.CONDITION_ORDER_SET_MSG = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, traderTag.CONDITION_ORDER_SET_MSG, "#"));
            }
            setChanged();
            notifyObservers(traderTag);

        } else if (netInfo.code.equals("TJDELREQ")) {
            TraderTag traderTag = new TraderTag(339);
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
                ConditionDelResponseInfo responseInfo = new ConditionDelResponseInfo();
                responseInfo.MyReadString(netInfo.infoT);
                // The record stays in the map with tjStatus "4" instead of being removed. A null
                // or unknown conditionNo gets the condition_order_code_not message. A failure
                // passes the server's raw errorMsg through.
                if (responseInfo.conditionNo != null && conditionInfoMap.containsKey(responseInfo.conditionNo)) {
                    ConditionResponseInfo info = conditionInfoMap.get(responseInfo.conditionNo);
                    info.tjStatus = "4";//已删除
                    conditionInfoMap.put(info.tjSequence, info);
                    traderTag.CONDITION_ORDER_DEL_MSG = mContext.getString(R.string.condition_order_del);
                } else {
                    traderTag.CONDITION_ORDER_DEL_MSG = mContext.getString(R.string.condition_order_code_not);
                }

            } else {
                traderTag.CONDITION_ORDER_DEL_MSG = netInfo.errorMsg;
            }
            setChanged();
            notifyObservers(traderTag);

        } else if (netInfo.code.equals("GetFeeList")) {
            LogUtils.e("手续费", netInfo.toString());

            // A fee reply rewrites the fee table. Records are split on '^', the rows for
            // netInfo.clientNo are deleted (all rows when clientNo is empty), and the new rows are
            // added. A null infoT only deletes the rows of the given client. A reply without
            // clientNo calls sendPoundageCurrency again, and on the same day that call carries the
            // account number.
            if (netInfo.infoT != null) {
                if (netInfo.infoT.contains("^")) {
                    String[] feeInfo = netInfo.infoT.split("\\^");
                    List<FuturesClientFeeInfo> feeInfoList = new ArrayList<>();
                    for (String it : feeInfo) {
                        FuturesClientFeeInfo data = new FuturesClientFeeInfo();
                        data.MyReadString(it);
                        feeInfoList.add(data);
                    }
                    if (!TextUtils.isEmpty(netInfo.clientNo)) {
                        AccessDbManager.create(FuturesFeeDao.class).delete(netInfo.clientNo);
                    } else {
                        AccessDbManager.create(FuturesFeeDao.class).delete();
                    }

                    AccessDbManager.create(FuturesFeeDao.class).add(feeInfoList, netInfo.clientNo);
                } else {
                    FuturesClientFeeInfo data = new FuturesClientFeeInfo();
                    data.MyReadString(netInfo.infoT);
                    if (!TextUtils.isEmpty(netInfo.clientNo)) {
                        AccessDbManager.create(FuturesFeeDao.class).delete(netInfo.clientNo);
                    } else {
                        AccessDbManager.create(FuturesFeeDao.class).delete();
                    }
                    AccessDbManager.create(FuturesFeeDao.class).add(data, netInfo.clientNo);
                }
            } else {
                if (!TextUtils.isEmpty(netInfo.clientNo)) {
                    AccessDbManager.create(FuturesFeeDao.class).delete(netInfo.clientNo);
                }
            }
            if (TextUtils.isEmpty(netInfo.clientNo)) {
                sendPoundageCurrency();
            }
        } else {
            // Codes with no branch of their own are ignored on success. On failure they are logged
            // and reported with tag 200.
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
                return;
            }
            String failmsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
            addMessageToQueue("Error Code:" + StringUtils.combineString(netInfo.errorCode, failmsg, "#"));
            LogUtils.e("TraderDataFeed traderInfoHandler failMsg = " + failmsg);
            TraderTag traderTag = new TraderTag(200);
            traderTag.TRADER_TYPE_ERROR_MSG = failmsg;
            setChanged();
            notifyObservers(traderTag);
        }

    }

    /**
     * Sets Global.isOtherLogin and posts a BaseEvent whose object is "00" and whose sender is this
     * class's name.
     */
    public void eventMultiport() {
        Global.isOtherLogin = true;
        BaseEvent cf = new BaseEvent();
        cf.setSendName(getClass().getName());
        cf.setObject("00");
        EventBus.getDefault().post(cf);
    }

    /********************************************************
     * 计算折合币种
     ********************************************************/
    private void updateBaseCurrenyByRate() {
        // With no accounts there are no totals, and both records become null.
        if (zijinInfoMap.size() == 0) {
            jibiInfo = null;
            jibiInfo_INE = null;
            return;
        }

        try {
            // 基币
            jibiInfo = new AccountResponseInfo();
            jibiInfo_INE = new AccountResponseInfo();
            // Both records take their labels from the orderpage_jibi string; jibiInfo_INE adds the
            // "-NY" suffix to each label.
            jibiInfo.accountNo = mContext.getString(R.string.orderpage_jibi);
            jibiInfo.currencyName = mContext.getString(R.string.orderpage_jibi);
            jibiInfo_INE.accountNo = mContext.getString(R.string.orderpage_jibi) + "-NY";
            jibiInfo_INE.currencyName = mContext.getString(R.string.orderpage_jibi) + "-NY";
            // The currency label uses jibibizhong when a base currency was marked. Otherwise any
            // account with a rate of exactly 1.0 sets it, and the last such account in map
            // iteration order wins.
            if (!CommonUtils.isEmpty(jibibizhong.currencyNo)) {
                jibiInfo.currencyNo = mContext.getString(R.string.orderpage_jibi) + "-" + jibibizhong.currencyNo;
            }
            jibiInfo_INE.currencyNo = mContext.getString(R.string.orderpage_jibi) + "-NY";
            for (Map.Entry<String, AccountResponseInfo> entry : zijinInfoMap.entrySet()) {
                AccountResponseInfo info = entry.getValue();
                // An empty rate counts as 0, so that account adds nothing.
                double rate = Double.parseDouble(CommonUtils.isEmpty(info.currencyRate) ? "0" : info.currencyRate);

                if (CommonUtils.isEmpty(jibibizhong.currencyNo) && rate == 1.0) {
                    jibiInfo.currencyNo = mContext.getString(R.string.orderpage_jibi) + "-" + info.currencyNo;
                }

                // China-exchange currencies add nothing to jibiInfo; for them only
                // ConstantLanguages.getRateNY is called.
                if (TradeUtil.isChinaExchangeCurrency(info.currencyNo)) {
                    ConstantLanguages.getRateNY(info.currencyNo);
                } else {
                    // Each field adds value × rate. Balances of 1000 at rate 1.0 and 500 at rate
                    // 0.2 give 1000 + 100 = 1100. riskRate and profitRate are summed the same way.
                    jibiInfo.todayBalance += ArithDecimal.mul(info.todayBalance, rate);
                    jibiInfo.balance += ArithDecimal.mul(info.balance, rate);
                    jibiInfo.dynamicBalance += ArithDecimal.mul(info.dynamicBalance, rate);
                    jibiInfo.todayCanUse += ArithDecimal.mul(info.todayCanUse, rate);
                    jibiInfo.margin += ArithDecimal.mul(info.margin, rate);
                    jibiInfo.floatingProfit += ArithDecimal.mul(info.floatingProfit, rate);
                    jibiInfo.inMoney += ArithDecimal.mul(info.inMoney, rate);
                    jibiInfo.outMoney += ArithDecimal.mul(info.outMoney, rate);
                    jibiInfo.riskRate += ArithDecimal.mul(info.riskRate, rate);
                    jibiInfo.keepDeposit += ArithDecimal.mul(info.keepDeposit, rate);
                    jibiInfo.oldCanUse += ArithDecimal.mul(info.oldCanUse, rate);
                    jibiInfo.oldBalance += ArithDecimal.mul(info.oldBalance, rate);
                    jibiInfo.oldAmount += ArithDecimal.mul(info.oldAmount, rate);
                    jibiInfo.todayAmount += ArithDecimal.mul(info.todayAmount, rate);
                    jibiInfo.freezenMoney += ArithDecimal.mul(info.freezenMoney, rate);
                    jibiInfo.profitRate += ArithDecimal.mul(info.profitRate, rate);
                    jibiInfo.unexpiredProfit += ArithDecimal.mul(info.unexpiredProfit, rate);
                    jibiInfo.unaccountProfit += ArithDecimal.mul(info.unaccountProfit, rate);
                    jibiInfo.royalty += ArithDecimal.mul(info.royalty, rate);
                    jibiInfo.netProfit += ArithDecimal.mul(info.netProfit, rate);
                    jibiInfo.credit += ArithDecimal.mul(info.credit, rate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a known order's cancel state. With 5 ordered and 0 filled, or with filled ≥ ordered, it
     * becomes TRADE_STATUS_YICHEDAN; with 2 of 5 filled it becomes TRADE_STATUS_YICHEYUDAN.
     */
    private void updateGuadanWeituoByCancelInfo(CancelResponseInfo cancelInfo) {

        if (weituoInfoMap.containsKey(cancelInfo.systemNo)) {
            OrderResponseInfo orderResponseInfo = weituoInfoMap.get(cancelInfo.systemNo);

            int filledNum = 0;
            int orderNum = 0;

            if (!CommonUtils.isEmpty(orderResponseInfo.filledNumber)) {
                filledNum = Integer.parseInt(orderResponseInfo.filledNumber);
            }
            if (!CommonUtils.isEmpty(orderResponseInfo.orderNumber)) {
                orderNum = Integer.parseInt(orderResponseInfo.orderNumber);
            }
            if (filledNum == 0 || filledNum >= orderNum) {
                orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEDAN;
            } else {
                orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEYUDAN;
            }

            orderResponseInfo.cancelTime = cancelInfo.cancelTime;
        }

        // The order leaves guadanInfoMap even when weituoInfoMap did not hold it.
        guadanInfoMap.remove(cancelInfo.systemNo);
    }

    /**
     * Merges an ORDERSTA report into weituoInfoMap and creates the order when its system code is
     * unknown. The stored counts (sOrderNumber, sFiledNumber) are compared with the reported ones
     * (sPreOrderNumber, sPreFiledNumber).
     */
    private void updateWeituoInfoByOrderStatusInfo(NetInfo netInfo) {

        OrderStatusInfo responseInfo = new OrderStatusInfo();
        responseInfo.MyReadString(netInfo.infoT);
        OrderResponseInfo orderResponseInfo = weituoInfoMap.get(netInfo.systemCode);
        if (orderResponseInfo != null) {
            // A known order takes orderNo, fill price and status sequence only while it has no
            // orderNo, which means from its first report.
            if (CommonUtils.isEmpty(orderResponseInfo.orderNo)) {
                orderResponseInfo.orderNo = responseInfo.orderNo;
                orderResponseInfo.filledPrice = responseInfo.filledAdvPrice;
                orderResponseInfo.statusSeq = responseInfo.status;
            }
        } else {
            orderResponseInfo = new OrderResponseInfo();
            orderResponseInfo.code = responseInfo.contractNo;
            orderResponseInfo.orderNo = responseInfo.orderNo;
            orderResponseInfo.orderNumber = responseInfo.orderNumber;
            orderResponseInfo.filledNumber = responseInfo.filledNumber;
            orderResponseInfo.filledPrice = responseInfo.filledAdvPrice;
            orderResponseInfo.statusSeq = responseInfo.status;
            orderResponseInfo.accountNo = responseInfo.accountNo;

            // A new entry copies its fill count from the report, so its stored and reported fills
            // are equal in the checks below.
            weituoInfoMap.put(netInfo.systemCode, orderResponseInfo);
        }

        int sOrderNumber = 0;
        int sPreOrderNumber = 0;
        int sFiledNumber = 0;
        int sPreFiledNumber = 0;

        if (CommonUtils.isEmpty(orderResponseInfo.orderNumber)) {
            sOrderNumber = 0;
        } else {
            sOrderNumber = Integer.parseInt(orderResponseInfo.orderNumber);
        }
        if (CommonUtils.isEmpty(responseInfo.orderNumber)) {
            sPreOrderNumber = 0;
        } else {
            sPreOrderNumber = Integer.parseInt(responseInfo.orderNumber);
        }

        if (CommonUtils.isEmpty(orderResponseInfo.filledNumber)) {
            sFiledNumber = 0;
        } else {
            sFiledNumber = Integer.parseInt(orderResponseInfo.filledNumber);
        }
        if (CommonUtils.isEmpty(responseInfo.filledNumber)) {
            sPreFiledNumber = 0;
        } else {
            sPreFiledNumber = Integer.parseInt(responseInfo.filledNumber);
        }

        // A missing stored quantity is filled in from the report.
        if (sOrderNumber == 0 && sPreOrderNumber != 0) {
            orderResponseInfo.orderNumber = responseInfo.orderNumber;
        }

        // A report with fewer fills than are already stored is older, and it is ignored.
        if (sFiledNumber > sPreFiledNumber) {
            return;
        }

        // Applied when the reported status is -1, or when the stored sequence is not -1 and not
        // above the reported one. Stored 4 with reported 3 is skipped, and stored -1 with reported
        // 3 is skipped too.
        if (responseInfo.status == -1 || (orderResponseInfo.statusSeq != -1 && orderResponseInfo.statusSeq <= responseInfo.status)) {
            orderResponseInfo.statusSeq = responseInfo.status;
            // Fills unchanged. With none filled the state becomes TRADE_STATUS_YICHEDAN if
            // isCanceled is "1" and TRADE_STATUS_YIPAIDUI otherwise. With all filled it becomes
            // TRADE_STATUS_WANQUAN. A partial fill becomes TRADE_STATUS_YICHEYUDAN if canceled and
            // TRADE_STATUS_BUFEN otherwise; 2 of 5 filled and not canceled gives BUFEN.
            if (sFiledNumber == sPreFiledNumber) {
                if (sFiledNumber == 0) {
                    if ("1".equals(responseInfo.isCanceled)) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEDAN;
                    } else {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_YIPAIDUI;
                    }
                } else if (sFiledNumber == sOrderNumber) {
                    orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;
                } else {
                    if ("1".equals(responseInfo.isCanceled)) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEYUDAN;
                    } else if (sFiledNumber < sOrderNumber) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_BUFEN;
                    }
                }
            } else {
                // New fills. Price and count are taken from the report, and the state then depends
                // on the previous state. With 5 ordered and 2 stored as BUFEN, a report of 5 gives
                // WANQUAN, and a report of 3 gives BUFEN, or YICHEYUDAN if isCanceled is "1".
                orderResponseInfo.filledPrice = responseInfo.filledAdvPrice;
                orderResponseInfo.filledNumber = responseInfo.filledNumber;

                int chengJiaoNum = Integer.parseInt(!CommonUtils.isEmpty(orderResponseInfo.filledNumber) ? orderResponseInfo.filledNumber : "0");

                // A YICHEYUDAN order changes only once it is fully filled. A YICHEDAN order that
                // gains fills becomes YICHEYUDAN, or WANQUAN when complete.
                if (orderResponseInfo.orderState.equals(Constants.TRADE_STATUS_YICHEYUDAN)) {
                    if (chengJiaoNum == sOrderNumber) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;
                    }
                } else if (orderResponseInfo.orderState.equals(Constants.TRADE_STATUS_YICHEDAN)) {
                    if (chengJiaoNum == sOrderNumber) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;
                    } else if (sPreFiledNumber > 0) {
                        orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEYUDAN;
                    }
                } else {
                    if (responseInfo.isCanceled.equals("1")) {
                        if (chengJiaoNum == sOrderNumber) {
                            orderResponseInfo.orderState = Constants.TRADE_STATUS_WANQUAN;
                        } else {
                            if (sPreFiledNumber > 0) {
                                orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEYUDAN;
                            } else {
                                orderResponseInfo.orderState = Constants.TRADE_STATUS_YICHEDAN;
                            }
                        }
                    } else {
                        if (chengJiaoNum == sOrderNumber) {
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
     * Keeps guadanInfoMap in line with one order. A TRADE_STATUS_YIPAIDUI or TRADE_STATUS_BUFEN
     * order is added, or has its state, fill and trigger fields copied; any other state removes
     * it. A null order or a blank systemNo is ignored.
     */
    private void updateGuadanByWeituoInfo(OrderResponseInfo weituoInfo) {

        if (weituoInfo == null || CommonUtils.isEmpty(weituoInfo.systemNo)) {
            return;
        }

        OrderResponseInfo guadanInfo = guadanInfoMap.get(weituoInfo.systemNo);

        if (guadanInfo == null) {
            if (weituoInfo.orderState.equals(Constants.TRADE_STATUS_YIPAIDUI) || weituoInfo.orderState.equals(Constants.TRADE_STATUS_BUFEN)) {
                guadanInfoMap.put(weituoInfo.systemNo, weituoInfo);
            }

        } else {
            if (weituoInfo.orderState.equals(Constants.TRADE_STATUS_YIPAIDUI) || weituoInfo.orderState.equals(Constants.TRADE_STATUS_BUFEN)) {
                guadanInfo.orderState = weituoInfo.orderState;
                guadanInfo.filledPrice = weituoInfo.filledPrice;
                guadanInfo.filledNumber = weituoInfo.filledNumber;
                guadanInfo.triggerPrice = weituoInfo.triggerPrice;
            } else {
                guadanInfoMap.remove(weituoInfo.systemNo);
            }

        }
    }

    /**
     * Merges one position record for a contract into chicangInfoMap. Exchanges other than
     * Constant.CF_NY_INE, CF_DLDCE and CF_ZZCZCE keep a single record per contract. For those
     * three the record is split into yestoday and today parts, chosen by holdType, and the totals
     * are recomputed from both parts. Parse errors are logged and end the merge.
     */
    private void updateChicangTotalByOrderStatusInfo(OrderStatusInfo responseInfo) {
        OrderStatusInfo orderStatusInfo;
        int buyHoldNum = 0;
        int saleHoldNum = 0;

        try {
            orderStatusInfo = chicangInfoMap.get(responseInfo.contractNo);

            boolean isChinaExchange = responseInfo.exchangeNo.equals(Constant.CF_NY_INE) || responseInfo.exchangeNo.equals(Constant.CF_DLDCE) || responseInfo.exchangeNo.equals(Constant.CF_ZZCZCE);

            if (!isChinaExchange) {
                if (orderStatusInfo != null) {
                    // Records with a lower status sequence than the stored one are stale and
                    // ignored; equal sequences are applied.
                    if (orderStatusInfo.status > responseInfo.status) {
                        return;
                    }
                    orderStatusInfo.status = responseInfo.status;

                    if (CommonUtils.isEmpty(responseInfo.buyHoldNumber)) {
                        buyHoldNum = 0;
                    } else {
                        buyHoldNum = Integer.parseInt(responseInfo.buyHoldNumber);
                    }
                    if (CommonUtils.isEmpty(responseInfo.saleHoldNumber)) {
                        saleHoldNum = 0;
                    } else {
                        saleHoldNum = Integer.parseInt(responseInfo.saleHoldNumber);
                    }

                    // Zero on both sides means the position is closed, and the record is removed.
                    if (buyHoldNum == 0 && saleHoldNum == 0) {
                        chicangInfoMap.remove(responseInfo.contractNo);
                        return;
                    }

                    orderStatusInfo.buyHoldPrice = responseInfo.buyHoldPrice;
                    orderStatusInfo.buyHoldNumber = responseInfo.buyHoldNumber;
                    orderStatusInfo.saleHoldPrice = responseInfo.saleHoldPrice;
                    orderStatusInfo.saleHoldNumber = responseInfo.saleHoldNumber;

                    // When both sides are open, buySale ends as TRADE_BUYSALE_SALE because the
                    // sell check runs second.
                    if (buyHoldNum > 0) {
                        orderStatusInfo.buySale = Constants.TRADE_BUYSALE_BUY;
                        orderStatusInfo.buyHoldOpenPrice = responseInfo.buyHoldOpenPrice;
                        orderStatusInfo.holdMarginBuy = responseInfo.holdMarginBuy;
                    }

                    if (saleHoldNum > 0) {
                        orderStatusInfo.buySale = Constants.TRADE_BUYSALE_SALE;
                        orderStatusInfo.saleHoldOpenPrice = responseInfo.saleHoldOpenPrice;
                        orderStatusInfo.holdMarginSale = responseInfo.holdMarginSale;
                    }
                } else {
                    // A new contract with no open quantity on either side is not stored.
                    buyHoldNum = DataCastUtil.stringToInt(responseInfo.buyHoldNumber);
                    saleHoldNum = DataCastUtil.stringToInt(responseInfo.saleHoldNumber);
                    if (buyHoldNum == 0 && saleHoldNum == 0) {
                        return;
                    }
                    orderStatusInfo = new OrderStatusInfo();
                    orderStatusInfo.contractNo = responseInfo.contractNo;
                    orderStatusInfo.exchangeNo = responseInfo.exchangeNo;
                    orderStatusInfo.accountNo = responseInfo.accountNo;
                    orderStatusInfo.buyHoldPrice = responseInfo.buyHoldPrice;
                    orderStatusInfo.buyHoldNumber = responseInfo.buyHoldNumber;
                    orderStatusInfo.saleHoldPrice = responseInfo.saleHoldPrice;
                    orderStatusInfo.saleHoldNumber = responseInfo.saleHoldNumber;

                    if (buyHoldNum > 0) {
                        orderStatusInfo.buySale = Constants.TRADE_BUYSALE_BUY;
                        orderStatusInfo.buyHoldOpenPrice = responseInfo.buyHoldOpenPrice;
                        orderStatusInfo.holdMarginBuy = responseInfo.holdMarginBuy;
                    }

                    if (saleHoldNum > 0) {
                        orderStatusInfo.buySale = Constants.TRADE_BUYSALE_SALE;
                        orderStatusInfo.saleHoldOpenPrice = responseInfo.saleHoldOpenPrice;
                        orderStatusInfo.holdMarginSale = responseInfo.holdMarginSale;
                    }

                    orderStatusInfo.status = responseInfo.status;
                    orderStatusInfo.currPrice = responseInfo.currPrice;

                    chicangInfoMap.put(responseInfo.contractNo, orderStatusInfo);
                }
            } else {
                if (orderStatusInfo != null) {
                    if (orderStatusInfo.status > responseInfo.status) {
                        return;
                    }
                    orderStatusInfo.status = responseInfo.status;

                    if (CommonUtils.isEmpty(responseInfo.buyHoldNumber)) {
                        buyHoldNum = 0;
                    } else {
                        buyHoldNum = Integer.parseInt(responseInfo.buyHoldNumber);
                    }
                    if (CommonUtils.isEmpty(responseInfo.saleHoldNumber)) {
                        saleHoldNum = 0;
                    } else {
                        saleHoldNum = Integer.parseInt(responseInfo.saleHoldNumber);
                    }

                    // A zero report removes the record only when the other part is already zero.
                    // holdType "0" is checked against the today counts and fills the yestoday
                    // fields; any other value is checked against the yestoday counts and fills the
                    // today fields.
                    if (buyHoldNum == 0 && saleHoldNum == 0) {
                        if ("0".equals(responseInfo.holdType)) {
                            if (orderStatusInfo.todayBuyHoldNumber == 0 && orderStatusInfo.todaySaleHoldNumber == 0) {
                                chicangInfoMap.remove(responseInfo.contractNo);
                                return;
                            }
                        } else {
                            if (orderStatusInfo.yestodayBuyHoldNumber == 0 && orderStatusInfo.yestodaySaleHoldNumber == 0) {
                                chicangInfoMap.remove(responseInfo.contractNo);
                                return;
                            }
                        }
                    }

                    orderStatusInfo.buyHoldPrice = responseInfo.buyHoldPrice;
                    orderStatusInfo.saleHoldPrice = responseInfo.saleHoldPrice;

                    if ("0".equals(responseInfo.holdType)) {
                        orderStatusInfo.yestodayBuyHoldNumber = buyHoldNum;
                        orderStatusInfo.yestodaySaleHoldNumber = saleHoldNum;
                        orderStatusInfo.yestodayBuyHoldOpenPrice = responseInfo.buyHoldOpenPrice;
                        orderStatusInfo.yestodaySaleHoldOpenPrice = responseInfo.saleHoldOpenPrice;
                        orderStatusInfo.yestodayBuyHoldPrice = responseInfo.buyHoldPrice;
                        orderStatusInfo.yestodaySaleHoldPrice = responseInfo.saleHoldPrice;
                        orderStatusInfo.yestodayHoldMarginBuy = responseInfo.holdMarginBuy;
                        orderStatusInfo.yestodayHoldMarginSale = responseInfo.holdMarginSale;
                    } else {
                        orderStatusInfo.todayBuyHoldNumber = buyHoldNum;
                        orderStatusInfo.todaySaleHoldNumber = saleHoldNum;
                        orderStatusInfo.todayBuyHoldOpenPrice = responseInfo.buyHoldOpenPrice;
                        orderStatusInfo.todaySaleHoldOpenPrice = responseInfo.saleHoldOpenPrice;
                        orderStatusInfo.todayBuyHoldPrice = responseInfo.buyHoldPrice;
                        orderStatusInfo.todaySaleHoldPrice = responseInfo.saleHoldPrice;
                        orderStatusInfo.todayHoldMarginBuy = responseInfo.holdMarginBuy;
                        orderStatusInfo.todayHoldMarginSale = responseInfo.holdMarginSale;
                    }

                    // Totals add both parts; 3 yestoday buys and 2 today buys give buyHoldNumber
                    // "5".
                    int buyHoldNumAll = orderStatusInfo.yestodayBuyHoldNumber + orderStatusInfo.todayBuyHoldNumber;
                    int saleHoldNumAll = orderStatusInfo.yestodaySaleHoldNumber + orderStatusInfo.todaySaleHoldNumber;

                    if (buyHoldNumAll == 0 && saleHoldNumAll == 0) {
                        chicangInfoMap.remove(responseInfo.contractNo);
                        return;
                    }

                    orderStatusInfo.buyHoldNumber = "" + buyHoldNumAll;
                    orderStatusInfo.saleHoldNumber = "" + saleHoldNumAll;

                    // Blank price and margin strings count as 0 in the sums below.
                    double todayBuyOpenPrice = Double.parseDouble(orderStatusInfo.todayBuyHoldOpenPrice.trim().equals("") ? "0" : orderStatusInfo.todayBuyHoldOpenPrice);
                    double todaySaleOpenPrice = Double.parseDouble(orderStatusInfo.todaySaleHoldOpenPrice.trim().equals("") ? "0" : orderStatusInfo.todaySaleHoldOpenPrice);

                    double yestodayBuyOpenPrice = Double.parseDouble(orderStatusInfo.yestodayBuyHoldPrice.trim().equals("") ? "0" : orderStatusInfo.yestodayBuyHoldPrice);
                    double yestodaySaleOpenPrice = Double.parseDouble(orderStatusInfo.yestodaySaleHoldPrice.trim().equals("") ? "0" : orderStatusInfo.yestodaySaleHoldPrice);

                    // holdMarginBuy
                    double todayHoldMarginBuy = Double.parseDouble(orderStatusInfo.todayHoldMarginBuy.trim().equals("") ? "0" : orderStatusInfo.todayHoldMarginBuy);
                    double yestodayHoldMarginBuy = Double.parseDouble(orderStatusInfo.yestodayHoldMarginBuy.trim().equals("") ? "0" : orderStatusInfo.yestodayHoldMarginBuy);

                    // holdMarginSale
                    double todayHoldMarginSale = Double.parseDouble(orderStatusInfo.todayHoldMarginSale.trim().equals("") ? "0" : orderStatusInfo.todayHoldMarginSale);
                    double yestodayHoldMarginSale = Double.parseDouble(orderStatusInfo.yestodayHoldMarginSale.trim().equals("") ? "0" : orderStatusInfo.yestodayHoldMarginSale);

                    // The buy open price is the count-weighted average of both parts, where the
                    // yestoday part is priced by yestodayBuyHoldPrice: 2 today at 100 and 3
                    // yestoday at 110 give (200 + 330) / 5 = 106. The margins of both parts add
                    // up, and the sell side works the same way.
                    if (buyHoldNumAll > 0) {
                        orderStatusInfo.buySale = Constants.TRADE_BUYSALE_BUY;
                        orderStatusInfo.buyHoldOpenPrice = "" + ArithDecimal.div(ArithDecimal.add(ArithDecimal.mul(orderStatusInfo.todayBuyHoldNumber, todayBuyOpenPrice), ArithDecimal.mul(orderStatusInfo.yestodayBuyHoldNumber, yestodayBuyOpenPrice)), buyHoldNumAll);
                        orderStatusInfo.buyHoldPrice = orderStatusInfo.buyHoldOpenPrice;
                        orderStatusInfo.holdMarginBuy = "" + ArithDecimal.add(todayHoldMarginBuy, yestodayHoldMarginBuy);
                    }

                    if (saleHoldNumAll > 0) {
                        orderStatusInfo.buySale = Constants.TRADE_BUYSALE_SALE;
                        orderStatusInfo.saleHoldOpenPrice = "" + ArithDecimal.div(ArithDecimal.add(ArithDecimal.mul(orderStatusInfo.todaySaleHoldNumber, todaySaleOpenPrice), ArithDecimal.mul(orderStatusInfo.yestodaySaleHoldNumber, yestodaySaleOpenPrice)), saleHoldNumAll);
                        orderStatusInfo.saleHoldPrice = orderStatusInfo.saleHoldOpenPrice;
                        orderStatusInfo.holdMarginSale = "" + ArithDecimal.add(todayHoldMarginSale, yestodayHoldMarginSale);
                    }

                } else {
                    // New China-exchange record. A yestoday report (holdType "0") takes its open
                    // price from the hold price; a today report takes it from the open price.
                    if (CommonUtils.isEmpty(responseInfo.buyHoldNumber)) {
                        buyHoldNum = 0;
                    } else {
                        buyHoldNum = Integer.parseInt(responseInfo.buyHoldNumber);
                    }
                    if (CommonUtils.isEmpty(responseInfo.saleHoldNumber)) {
                        saleHoldNum = 0;
                    } else {
                        saleHoldNum = Integer.parseInt(responseInfo.saleHoldNumber);
                    }

                    if (buyHoldNum == 0 && saleHoldNum == 0) {
                        return;
                    }

                    orderStatusInfo = new OrderStatusInfo();
                    orderStatusInfo.contractNo = responseInfo.contractNo;
                    orderStatusInfo.exchangeNo = responseInfo.exchangeNo;
                    orderStatusInfo.accountNo = responseInfo.accountNo;
                    orderStatusInfo.buyHoldPrice = responseInfo.buyHoldPrice;
                    orderStatusInfo.saleHoldPrice = responseInfo.saleHoldPrice;
                    orderStatusInfo.buyHoldNumber = responseInfo.buyHoldNumber;
                    orderStatusInfo.saleHoldNumber = responseInfo.saleHoldNumber;

                    if ("0".equals(responseInfo.holdType)) {
                        orderStatusInfo.yestodayBuyHoldNumber = buyHoldNum;
                        orderStatusInfo.yestodaySaleHoldNumber = saleHoldNum;
                        orderStatusInfo.yestodayBuyHoldOpenPrice = responseInfo.buyHoldOpenPrice;
                        orderStatusInfo.yestodaySaleHoldOpenPrice = responseInfo.saleHoldOpenPrice;
                        orderStatusInfo.yestodayBuyHoldPrice = responseInfo.buyHoldPrice;
                        orderStatusInfo.yestodaySaleHoldPrice = responseInfo.saleHoldPrice;
                        orderStatusInfo.yestodayHoldMarginBuy = responseInfo.holdMarginBuy;
                        orderStatusInfo.yestodayHoldMarginSale = responseInfo.holdMarginSale;
                    } else {
                        orderStatusInfo.todayBuyHoldNumber = buyHoldNum;
                        orderStatusInfo.todaySaleHoldNumber = saleHoldNum;
                        orderStatusInfo.todayBuyHoldOpenPrice = responseInfo.buyHoldOpenPrice;
                        orderStatusInfo.todaySaleHoldOpenPrice = responseInfo.saleHoldOpenPrice;
                        orderStatusInfo.todayBuyHoldPrice = responseInfo.buyHoldPrice;
                        orderStatusInfo.todaySaleHoldPrice = responseInfo.saleHoldPrice;
                        orderStatusInfo.todayHoldMarginBuy = responseInfo.holdMarginBuy;
                        orderStatusInfo.todayHoldMarginSale = responseInfo.holdMarginSale;
                    }


                    if (buyHoldNum > 0) {
                        orderStatusInfo.buySale = Constants.TRADE_BUYSALE_BUY;
                        if ("0".equals(responseInfo.holdType)) {
                            orderStatusInfo.buyHoldOpenPrice = responseInfo.buyHoldPrice;
                        } else {
                            orderStatusInfo.buyHoldOpenPrice = responseInfo.buyHoldOpenPrice;
                        }
                        orderStatusInfo.holdMarginBuy = responseInfo.holdMarginBuy;
                    }

                    if (saleHoldNum > 0) {
                        orderStatusInfo.buySale = Constants.TRADE_BUYSALE_SALE;
                        if ("0".equals(responseInfo.holdType)) {
                            orderStatusInfo.saleHoldOpenPrice = responseInfo.saleHoldPrice;
                        } else {
                            orderStatusInfo.saleHoldOpenPrice = responseInfo.saleHoldOpenPrice;
                        }
                        orderStatusInfo.holdMarginSale = responseInfo.holdMarginSale;
                    }

                    orderStatusInfo.status = responseInfo.status;
                    orderStatusInfo.currPrice = responseInfo.currPrice;

                    chicangInfoMap.put(responseInfo.contractNo, orderStatusInfo);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新资金
     */
    private void updateLastAccountByAccountInfo(AccountInfo responseInfo) {
        // Updates only accounts already known from DEPOSTAT; other accounts are ignored. A status
        // of 0, or one not above the stored value (stored 5, reported 5), is dropped, so only
        // newer reports apply. Blank text fields become 0.
        try {
            AccountResponseInfo accountResponseInfo = zijinInfoMap.get(responseInfo.accountNo);
            if (accountResponseInfo != null) {
                if (responseInfo.status == 0 || responseInfo.status <= accountResponseInfo.status) {
                    return;
                }

                accountResponseInfo.status = responseInfo.status;
                accountResponseInfo.todayCanUse = Double.parseDouble(CommonUtils.isEmpty(responseInfo.available.trim()) ? "0" : responseInfo.available); // 可用资金
                accountResponseInfo.freezenMoney = Double.parseDouble(CommonUtils.isEmpty(responseInfo.frozenDeposit.trim()) ? "0" : responseInfo.frozenDeposit); // 冻结保证金
                accountResponseInfo.inMoney = Double.parseDouble(CommonUtils.isEmpty(responseInfo.inMoney.trim()) ? "0" : responseInfo.inMoney); // 入金
                accountResponseInfo.outMoney = Double.parseDouble(CommonUtils.isEmpty(responseInfo.outMoney.trim()) ? "0" : responseInfo.outMoney); // 出金
                accountResponseInfo.commission = Double.parseDouble(CommonUtils.isEmpty(responseInfo.fee.trim()) ? "0" : responseInfo.fee); // 手续费
                accountResponseInfo.floatingProfit = Double.parseDouble(CommonUtils.isEmpty(responseInfo.expiredProfit.trim()) ? "0" : responseInfo.expiredProfit); // 持仓盈亏
                accountResponseInfo.margin = Double.parseDouble(CommonUtils.isEmpty(responseInfo.deposit.trim()) ? "0" : responseInfo.deposit); // 保证金
                accountResponseInfo.todayAmount = Double.parseDouble(CommonUtils.isEmpty(responseInfo.money.trim()) ? "0" : responseInfo.money); // 成本价(总市值)
                accountResponseInfo.keepDeposit = Double.parseDouble(CommonUtils.isEmpty(responseInfo.keepDeposit.trim()) ? "0" : responseInfo.keepDeposit); // 维持保障金(平仓盈亏)
                accountResponseInfo.unaccountProfit = Double.parseDouble(CommonUtils.isEmpty(responseInfo.unaccountProfit.trim()) ? "0" : responseInfo.unaccountProfit); // 未入账盈亏
                accountResponseInfo.royalty = Double.parseDouble(CommonUtils.isEmpty(responseInfo.royalty.trim()) ? "0" : responseInfo.royalty); // 提成
                accountResponseInfo.todayBalance = Double.parseDouble(CommonUtils.isEmpty(responseInfo.todayTotal.trim()) ? "0" : responseInfo.todayTotal); // 今日结存
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新止盈止损状态
     */

    private YingSunSetStatusInfo updateYingSunData(YingSunResponseInfo responseInfo) {
        // Merges a YSSET001 reply into yingsunListMap and builds the status record for observers.
        // Status "6" replies return null.
        try {
            YingSunSetStatusInfo statusInfo = null;
            if (responseInfo.status.equals("6")) {// 状态6：更新列表中的状态，不在列表中则先记下
                YingSunListResponseInfo yingsunListInfo = yingsunListMap.get(responseInfo.yingsunNo);

                if (yingsunListInfo != null) {
                    yingsunListInfo.status = responseInfo.status;
                } else {
                    yingsunSetFailList.put(responseInfo.yingsunNo, responseInfo);
                }
            } else {
                statusInfo = new YingSunSetStatusInfo();
                YingSunListResponseInfo yingsunListInfo = yingsunListMap.get(responseInfo.yingsunNo);
                // isModify is 1 when the setting already existed and 0 when it is new.
                if (yingsunListInfo == null) {
                    yingsunListInfo = new YingSunListResponseInfo();
                    statusInfo.isModify = 0;
                } else {
                    statusInfo.isModify = 1;
                }

                yingsunListInfo.yingsunNo = responseInfo.yingsunNo;
                yingsunListInfo.status = responseInfo.status;
                yingsunListInfo.localNo = responseInfo.localNo;
                yingsunListInfo.userId = responseInfo.userId;
                yingsunListInfo.exchangeNo = responseInfo.exchangeNo;
                yingsunListInfo.contractNo = responseInfo.contractNo;
                yingsunListInfo.buySale = responseInfo.buySale;
                yingsunListInfo.stopLossDot = responseInfo.stopLossDot;
                yingsunListInfo.stopProfitDot = responseInfo.stopProfitDot;
                yingsunListInfo.stopLossPrice = responseInfo.stopLossPrice;
                yingsunListInfo.stopProfitPrice = responseInfo.stopProfitPrice;
                yingsunListInfo.stopLossOrderPrice = responseInfo.stopLossOrderPrice;
                yingsunListInfo.stopProfitOrderPrice = responseInfo.stopProfitOrderPrice;
                yingsunListInfo.triggerType = responseInfo.triggerType;
                yingsunListInfo.orderQuantity = responseInfo.orderQuantity;
                yingsunListInfo.isPermanent = responseInfo.isPermanent;
                yingsunListInfo.orderType = responseInfo.orderType;
                yingsunListInfo.closeFlag = responseInfo.closeFlag;
                yingsunListInfo.traceFlag = responseInfo.traceFlag;
                yingsunListInfo.openPrice = responseInfo.openPrice;
                yingsunListInfo.tracePriceDiff = responseInfo.tracePriceDiff;
                yingsunListInfo.activeDateTime = responseInfo.activeDateTime;

                // A triggerCondition of 0 or less is stored as "1". A non-numeric value fails the
                // parse, and the method returns null.
                if (Integer.parseInt(responseInfo.triggerCondition) > 0) {
                    yingsunListInfo.triggerCondition = responseInfo.triggerCondition;
                } else {
                    yingsunListInfo.triggerCondition = "1";
                }

                // With traceFlag "1" the stop-profit fields are cleared.
                if ("1".equals(yingsunListInfo.traceFlag)) {
                    yingsunListInfo.stopProfitPrice = "";
                    yingsunListInfo.stopProfitDot = "";
                    yingsunListInfo.stopProfitOrderPrice = "";
                }

                // A held status "6" for this number replaces the reply's status and is then
                // removed.
                if (!yingsunSetFailList.isEmpty()) {
                    YingSunResponseInfo failYingSunResponse = yingsunSetFailList.get(responseInfo.yingsunNo);
                    if (failYingSunResponse != null) {
                        yingsunListInfo.status = failYingSunResponse.status;
                        yingsunSetFailList.remove(responseInfo.yingsunNo);
                    }
                }

                yingsunListMap.put(responseInfo.yingsunNo, yingsunListInfo);

                statusInfo.yingsunNo = yingsunListInfo.yingsunNo;
                statusInfo.contractNo = yingsunListInfo.contractNo;
                statusInfo.exchangeNo = yingsunListInfo.exchangeNo;
                statusInfo.status = yingsunListInfo.status;
                statusInfo.statusCHS = Constants.getYingSunSetStatusNameByCode(mContext, yingsunListInfo.status);

                // Contract names are cached in Global.contractCHSNameMap. The futures table is
                // tried first and the options table when it returns null; only non-empty names are
                // cached.
                if (!Global.contractCHSNameMap.containsKey(statusInfo.exchangeNo + statusInfo.contractNo)) {
                    statusInfo.contractName = AccessDbManager.create(FuturesDao.class).getContractNameByKey(statusInfo.exchangeNo + statusInfo.contractNo);
                    if (statusInfo.contractName == null) {
                        statusInfo.contractName = AccessDbManager.create(OptionsDao.class).getContractNameByKey(statusInfo.exchangeNo + statusInfo.contractNo);
                    }
                    if (!CommonUtils.isEmpty(statusInfo.contractName)) {
                        Global.contractCHSNameMap.put(statusInfo.exchangeNo + statusInfo.contractNo, statusInfo.contractName);
                    }
                } else {
                    statusInfo.contractName = Global.contractCHSNameMap.get(statusInfo.exchangeNo + statusInfo.contractNo);
                }
            }
            return statusInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps an order's state onto the yingsun setting whose number follows the settings prefix in
     * localNo, for settings with traceFlag "0". YIQINGQIU and YIPAIDUI give "8", BUFEN gives "4",
     * WANQUAN "5", YICHEYUDAN and YICHEDAN "3", and ZHILING_FAIL "9"; other states keep the
     * status. Returns null for other local numbers and unknown settings, and for a null localNo,
     * which ends in the catch.
     */
    private YingSunSetStatusInfo updateYingSunStatus(String localNo, String state) {

        try {
            YingSunSetStatusInfo statusInfo = null;
            if (localNo.startsWith(Constants.YINGSUN_ORDER_LOCALNO_START)) {
                String no = localNo.replace(Constants.YINGSUN_ORDER_LOCALNO_START, "");

                YingSunListResponseInfo yingsunListInfo = yingsunListMap.get(no);
                if (yingsunListInfo != null && yingsunListInfo.traceFlag.equals("0")) {
                    if (Constants.TRADE_STATUS_YIQINGQIU.equals(state)) {
                        yingsunListInfo.status = "8";
                    } else if (Constants.TRADE_STATUS_YIPAIDUI.equals(state)) {
                        yingsunListInfo.status = "8";
                    } else if (Constants.TRADE_STATUS_BUFEN.equals(state)) {
                        yingsunListInfo.status = "4";
                    } else if (Constants.TRADE_STATUS_WANQUAN.equals(state)) {
                        yingsunListInfo.status = "5";
                    } else if (Constants.TRADE_STATUS_YICHEYUDAN.equals(state)) {
                        yingsunListInfo.status = "3";
                    } else if (Constants.TRADE_STATUS_YICHEDAN.equals(state)) {
                        yingsunListInfo.status = "3";
                    } else if (Constants.TRADE_STATUS_ZHILING_FAIL.equals(state)) {
                        yingsunListInfo.status = "9";
                    }

                    // A record is returned whenever a setting matched, even when the state left
                    // its status unchanged.
                    statusInfo = new YingSunSetStatusInfo();
                    statusInfo.yingsunNo = no;
                    statusInfo.contractNo = yingsunListInfo.contractNo;
                    statusInfo.exchangeNo = yingsunListInfo.exchangeNo;
                    statusInfo.status = yingsunListInfo.status;
                    statusInfo.statusCHS = Constants.getYingSunSetStatusNameByCode(mContext, yingsunListInfo.status);
                    statusInfo.isModify = 0;

                    if (!Global.contractCHSNameMap.containsKey(statusInfo.exchangeNo + statusInfo.contractNo)) {
                        statusInfo.contractName = AccessDbManager.create(FuturesDao.class).getContractNameByKey(statusInfo.exchangeNo + statusInfo.contractNo);
                        if (statusInfo.contractName == null) {
                            statusInfo.contractName = AccessDbManager.create(OptionsDao.class).getContractNameByKey(statusInfo.exchangeNo + statusInfo.contractNo);
                        }
                        if (!CommonUtils.isEmpty(statusInfo.contractName)) {
                            Global.contractCHSNameMap.put(statusInfo.exchangeNo + statusInfo.contractNo, statusInfo.contractName);
                        }
                    } else {
                        statusInfo.contractName = Global.contractCHSNameMap.get(statusInfo.exchangeNo + statusInfo.contractNo);
                    }

                }
            }
            return statusInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Goes through getWeituoInfoList, so the orders also get contract names and tick lengths
     * filled in. The returned status records are discarded.
     */
    private void updateYingSunStatusByWeiTuo() {
        ArrayList<OrderResponseInfo> orderList = getWeituoInfoList();
        for (OrderResponseInfo info : orderList) {
            updateYingSunStatus(info.localNo, info.orderState);
        }
    }

    /**
     * Applies the status from a YSDEL001 reply to a known setting, which stays in the map, and
     * returns the record for observers. Returns null when the number is unknown.
     */
    private YingSunSetStatusInfo delYingSunData(YingSunDelResponseInfo responseInfo) {
        if (yingsunListMap.containsKey(responseInfo.yingsunNo)) {
            YingSunListResponseInfo yingsunListInfo = yingsunListMap.get(responseInfo.yingsunNo);
            yingsunListInfo.status = responseInfo.status;

            YingSunSetStatusInfo statusInfo = new YingSunSetStatusInfo();
            statusInfo.yingsunNo = yingsunListInfo.yingsunNo;
            statusInfo.contractNo = yingsunListInfo.contractNo;
            statusInfo.exchangeNo = yingsunListInfo.exchangeNo;
            statusInfo.status = yingsunListInfo.status;
            statusInfo.statusCHS = Constants.getYingSunSetStatusNameByCode(mContext, yingsunListInfo.status);
            statusInfo.isModify = 0;

            if (!Global.contractCHSNameMap.containsKey(statusInfo.exchangeNo + statusInfo.contractNo)) {
                statusInfo.contractName = AccessDbManager.create(FuturesDao.class).getContractNameByKey(statusInfo.exchangeNo + statusInfo.contractNo);
                if (statusInfo.contractName == null) {
                    statusInfo.contractName = AccessDbManager.create(OptionsDao.class).getContractNameByKey(statusInfo.exchangeNo + statusInfo.contractNo);
                }
                if (!CommonUtils.isEmpty(statusInfo.contractName)) {
                    Global.contractCHSNameMap.put(statusInfo.exchangeNo + statusInfo.contractNo, statusInfo.contractName);
                }
            } else {
                statusInfo.contractName = Global.contractCHSNameMap.get(statusInfo.exchangeNo + statusInfo.contractNo);
            }

            return statusInfo;
        }
        return null;
    }

    /**
     * 退出
     */
    public void loginOut() {

        // Does nothing once tradeClient is null, so a repeated logout has no further effect.
        if (tradeClient == null) {
            return;
        }
        // Closes the connection first, then resets market permissions, flags, the password and all
        // session data, and announces the logout on EventBus and to observers. Global.userAccount
        // is not reset here, and the news-service logout uses it.
        stop();

        Global.isLogin = false;
        Global.isMoniAccount = false;
        Global.isCMEMarket = false;
        Global.isCMECOMEXMarket = false;
        Global.isCMENYMEXMarket = false;
        Global.isCMECBTMarket = false;
        Global.isICEECMarket = false;
        Global.isICEEFMarket = false;
        Global.isICEUSMarket = false;
        Global.isHKEXMarket = false;
        Global.isNeedNotifyHKEXMarket = false;
        Global.isEurexMarket = false;
        Global.isNeedNotifyEurexMarket = false;
        Global.canShowShanghaiEnergy = false;
        Global.isHKEXIsOverMaxTerminal = false;
        Global.HKEXOverMoney = "0";
        Global.isNeedOptionDialog = true;
        OptionAUtils.isHoldDownLoad = false;
        OptionAUtils.isEntrustDownLoad = false;
        OptionAUtils.isFilledDownLoad = false;
        Global.userPassWd = "";
        Global.isShowMingXi = false;//重置期货显示明细开关
        Global.gYingSunHasSet = false;
        jibiInfo = null;
        jibiInfo_INE = null;
        floatingProfit.setJibiInfo(null);
        floatingProfit.setINEJibiInfo(null);
        Global.currencyRateMap.clear();
        Global.gChiCangList.clear();
        Global.currencyCHSNameByExCodeMap.clear();//重置返回币种
        NewsDataFeedFactory.getInstances().sendLoginOut(Global.userAccount);
        if (loginInfoMap == null) {
            loginInfoMap = new HashMap<>();
        } else {
            loginInfoMap.clear();
        }
        // initDateList runs after loginInfoMap is cleared, so isFirstLogin, questionList and every
        // session map are empty again.
        initDateList();

        floatingProfit.getChicangList().clear();
        floatingProfit.getZijinList().clear();
        floatingProfit.stopProfitDisposable();
        EventBus.getDefault().post(new EventBusUtil.TradeQuitLogin(0));

        TraderTag traderTag = new TraderTag(217);

        setChanged();
        notifyObservers(traderTag);

        LogUtils.i(SearchWord, "loginOut..............");
    }

    /**
     * Sends a raw string as ASCII, without writing it to the trade log.
     */
    @Deprecated
    public void sendMsg(String msg) {
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(msg);
        }
    }

    /**
     * Sends UNLOGIN1 for the current account. stop() calls it before the client is closed.
     */
    private void sendLoginOut() {
        NetInfo netInfo = new NetInfo();
        netInfo.code = "UNLOGIN1";
        netInfo.clientNo = Global.userAccount;
        netInfo.todayCanUse = "0";

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /**
     * Places an order. A local code "NM" plus the current milliseconds identifies the order until
     * the server assigns a system number. When market data for the contract is cached, Box1 gets
     * currPrice, currNumber, buyPrice, buyNumber, salePrice, saleNumber and time as
     * comma-separated values.
     */
    public void sendOrder(OrderInfo orderInfo) {

        NetInfo info = new NetInfo();
        info.code = "ORDER001";
        info.localSystemCode = getLocalSystemCode();
        info.accountNo = orderInfo.accountNo;
        info.exchangeCode = orderInfo.exchangeCode;
        info.clientNo = orderInfo.userId;
        orderInfo.userType = newServerConfig;
        if (Global.contractMarketMap.containsKey(orderInfo.exchangeCode + orderInfo.code)) {
            MarketInfo mInfo = Global.contractMarketMap.get(orderInfo.exchangeCode + orderInfo.code);
            orderInfo.Box1 = mInfo.currPrice + "," + mInfo.currNumber + "," + mInfo.buyPrice + "," + mInfo.buyNumber + "," + mInfo.salePrice + "," + mInfo.saleNumber + "," + mInfo.time;
        }
        info.infoT = orderInfo.MyToString();
        // The order is recorded in xiadanInfoMap before the request goes out, so a fast reply
        // still finds it.
        saveOrderInfo(orderInfo, info.localSystemCode);

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(info.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + info.MyToString());
        }
    }


    /**
     * 获取手续费币种
     */
    public void sendPoundageCurrency() {

        NetInfo info = new NetInfo();
        info.code = "GetFeeList";

        // The value stored under future_currency_time is compared with today's value from
        // DateUtils. A larger value is stored and the request goes out without clientNo; an equal
        // one puts the account in clientNo. With stored 0 and today 5, 5 is stored and no clientNo
        // is sent; on the next call 5 < 5 is false, so clientNo is the account.
        int time = (int) SharePrefUtil.get(mContext, "future_currency_time", 0);
        int currentTime = Integer.parseInt(DateUtils.getCurrentDate1());

        if (time < currentTime) {
            SharePrefUtil.put(mContext, "future_currency_time", currentTime);
        } else {
            info.clientNo = Global.userAccount;
        }
        info.todayCanUse = "";

        LogUtils.e("手续费", "发送：" + info.MyToString());
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(info.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + info.MyToString());
        }
    }

    /**
     * Sends MODIFY01 for a local and system order number pair, with the same optional Box1 market
     * snapshot as sendOrder. The MODIFY01 reply applies the result.
     */
    public void sendModify(ModifyInfo modifyInfo, String localNo, String orderNo) {

        NetInfo info = new NetInfo();
        info.code = "MODIFY01";
        info.accountNo = modifyInfo.accountNo;
        info.exchangeCode = modifyInfo.exchangeCode;
        info.clientNo = modifyInfo.userId;
        info.localSystemCode = localNo;
        info.systemCode = orderNo;
        info.todayCanUse = newServerConfig;
        if (Global.contractMarketMap.containsKey(modifyInfo.exchangeCode + modifyInfo.code)) {
            MarketInfo mInfo = Global.contractMarketMap.get(modifyInfo.exchangeCode + modifyInfo.code);
            modifyInfo.Box1 = mInfo.currPrice + "," + mInfo.currNumber + "," + mInfo.buyPrice + "," + mInfo.buyNumber + "," + mInfo.salePrice + "," + mInfo.saleNumber + "," + mInfo.time;
        }
        info.infoT = modifyInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(info.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + info.MyToString());
        }
    }

    /**
     * Sends CANCEL01 for the order's system number, with the optional Box1 snapshot. The result
     * comes back as CANCST01.
     */
    public void sendCancel(CancelInfo cancelInfo) {

        NetInfo info = new NetInfo();
        info.code = "CANCEL01";
        info.accountNo = cancelInfo.accountNo;
        info.systemCode = cancelInfo.systemNo;
        info.exchangeCode = cancelInfo.exchangeCode;
        info.clientNo = cancelInfo.userId;
        info.todayCanUse = newServerConfig;
        if (Global.contractMarketMap.containsKey(cancelInfo.exchangeCode + cancelInfo.code)) {
            MarketInfo mInfo = Global.contractMarketMap.get(cancelInfo.exchangeCode + cancelInfo.code);
            cancelInfo.Box1 = mInfo.currPrice + "," + mInfo.currNumber + "," + mInfo.buyPrice + "," + mInfo.buyNumber + "," + mInfo.salePrice + "," + mInfo.saleNumber + "," + mInfo.time;
        }
        info.infoT = cancelInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(info.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + info.MyToString());
        }
    }

    /**************************************************************************************************
     * 以上为下单 改單 撤單
     **************************************************************************************************/
    private void sendQueueSearch(String userId) {

        // Requests the working orders; the SEARCHGD reply replaces guadanInfoMap.
        OrderSearchInfo info = new OrderSearchInfo();
        info.userId = userId;

        NetInfo netInfo = new NetInfo();
        netInfo.code = "SEARCHGD";
        netInfo.accountNo = info.userId;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = info.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /**************************************************************************************************
     * 以下是查询相关
     **************************************************************************************************/
    private void sendAccountSearch(String userId) {

        // Requests all funds accounts; the DEPOSTAT reply rebuilds zijinInfoMap.
        NetInfo info = new NetInfo();
        info.code = "DEPOSTAT";
        info.accountNo = userId;
        info.clientNo = newServerConfig;
        info.todayCanUse = newServerConfig;

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(info.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + info.MyToString());
        }
    }

    /**
     * Sends OPENDETL with the account both in the OpenSearchInfo body and in accountNo.
     */
    public void sendHoldDetailSearch(String userId) {

        OpenSearchInfo openSearchInfo = new OpenSearchInfo();
        openSearchInfo.accountNo = userId;

        NetInfo netInfo = new NetInfo();
        netInfo.code = "OPENDETL";
        netInfo.accountNo = userId;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = openSearchInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }

    }

    /**
     * Requests the position totals; the SearchHoldTotal branch merges the reply.
     */
    private void sendHoldTotalSearch(String userId) {

        OpenSearchInfo openSearchInfo = new OpenSearchInfo();
        openSearchInfo.accountNo = userId;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.SearchHoldTotal;
        netInfo.accountNo = userId;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = openSearchInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }

    }

    /**
     * Single-argument variant. It sends FILLEDSEARCH with only the user in the body and sets no
     * accountNo and no count.
     */
    public void sendFilledSearch(String userId) {

        FilledSearchInfo filledSearchInfo = new FilledSearchInfo();
        filledSearchInfo.userId = userId;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.FILLEDSEARCH;
        netInfo.infoT = filledSearchInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /*
    重新拉单批量请求数据
    userId:交易账号
    MaxLoadOrderDataQuantity:请求的数量
    filledNo:成交号
     */
    public void sendFilledSearch(String userId, String MaxLoadOrderDataQuantity, String filledNo) {
        // todayCanUse carries the number of records wanted ("50" on the refresh paths), and
        // filledNo a fill number that is empty for the latest fills. clientNo ends as
        // newServerConfig.
        FilledSearchInfo filledSearchInfo = new FilledSearchInfo();
        filledSearchInfo.userId = userId;
        filledSearchInfo.filledNo = filledNo;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.FILLEDSEARCH;
        netInfo.accountNo = userId;

        netInfo.clientNo = "0";

        netInfo.todayCanUse = MaxLoadOrderDataQuantity;
        netInfo.clientNo = newServerConfig;
        netInfo.infoT = filledSearchInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "sendFilledSearch SendMsg: " + netInfo.MyToString());
        }

    }

    /**
     * Requests the fill totals (TFLLINFO) with an empty body. clientNo and todayCanUse end as
     * newServerConfig.
     */
    private void sendFilledTotalSearch(String userId) {

        NetInfo netInfo = new NetInfo();
        netInfo.code = "TFLLINFO";
        netInfo.clientNo = "0";
        netInfo.todayCanUse = "0";
        netInfo.accountNo = userId;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = "";

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "sendFilledTotalSearch SendMsg: " + netInfo.MyToString());
        }
    }

    /**
     * With a count, todayCanUse is "L" and systemCode holds the count, such as "50". A null count
     * sets neither field.
     */
    private void sendOrderSearch(String userId, String MaxLoadOrderDataQuantity) {

        OrderSearchInfo info = new OrderSearchInfo();
        info.userId = userId;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.ORDERSEARCH;
        netInfo.accountNo = info.userId;
        netInfo.clientNo = newServerConfig;
        netInfo.infoT = info.MyToString();

        if (MaxLoadOrderDataQuantity != null) {
            netInfo.todayCanUse = "L";
            netInfo.systemCode = MaxLoadOrderDataQuantity;
        }

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /**
     * Requests the currency list; the CRNYLIST reply fills bizhongInfoMap and both rate maps.
     */
    private void sendRate() {

        NetInfo info = new NetInfo();
        info.code = "CRNYLIST";
        info.clientNo = newServerConfig;
        info.todayCanUse = newServerConfig;
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(info.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + info.MyToString());
        }
    }

    /**
     * Requests the yingsun list with errorCode "R". The YSLIST01 reply rebuilds yingsunListMap.
     */
    private void sendYingSunSetListRequestMessage(String accountNo) {

        NetInfo netInfo = new NetInfo();
        netInfo.code = "YSLIST01";

        YingSunListRequestInfo requestInfo = new YingSunListRequestInfo();
        requestInfo.userId = accountNo;

        netInfo.infoT = requestInfo.MyToString();
        netInfo.accountNo = accountNo;
        netInfo.errorCode = "R";
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /**
     * Sends a yingsun setting; updateYingSunData merges the YSSET001 reply.
     */
    public void sendYingSunSetOrderRequestMessage(String accountNo, YingSunRequestInfo requestInfo) {

        NetInfo info = new NetInfo();
        info.code = "YSSET001";
        info.accountNo = accountNo;
        info.clientNo = newServerConfig;
        info.todayCanUse = newServerConfig;
        info.infoT = requestInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(info.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + info.MyToString());
        }
    }

    /**
     * Asks for a yingsun setting to be deleted by number. The YSDEL001 branch applies the result.
     */
    public void sendYingSunDelRequestMessage(String accountNo, String yingsunNo) {
        YingSunDelRequestInfo delRequestInfo = new YingSunDelRequestInfo();
        delRequestInfo.yingsunNo = yingsunNo;

        NetInfo info = new NetInfo();
        info.code = "YSDEL001";
        info.accountNo = accountNo;
        info.clientNo = newServerConfig;
        info.todayCanUse = newServerConfig;
        info.infoT = delRequestInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(info.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + info.MyToString());
        }
    }

    /**
     * Uses CommandCode.ModifyPW under unified login and "MODIFYPW" otherwise. Only the log text
     * "MODIFYPW" is written, so the passwords stay out of the trade log.
     */
    public void sendModifyPWDMessage(String oldPass, String newPass) {

        ModifyClientPWS modifyRequestInfo = new ModifyClientPWS();
        modifyRequestInfo.userCode = Global.userAccount;
        modifyRequestInfo.oldPws = oldPass;
        modifyRequestInfo.newPws = newPass;

        NetInfo info = new NetInfo();
        info.code = Global.isUnifiedLogin ? CommandCode.ModifyPW : "MODIFYPW";
        info.todayCanUse = newServerConfig;
        info.infoT = modifyRequestInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(info.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: MODIFYPW");
        }
    }


    /**
     * Sends LOGIN001 with the device id as macAddress. When a login is already active, errorMsg is
     * set to "R" and isNeedTradeTip is cleared, so the next TJLIST01 reply sends tag 225 instead
     * of tag 201.
     */
    public void sendLogin(final String user, final String pw, String androidId) {
        try {
            if (logger != null) {
                logger.info("\n" + SearchWord + "sendLogin : " + androidId);
            }

            LoginInfo login = new LoginInfo();
            login.userId = user;
            login.userPwd = pw;
            login.macAddress = androidId;
            login.computerName = "android";
            login.userType = newServerConfig;

            NetInfo netInfo = new NetInfo();
            netInfo.code = "LOGIN001";
            netInfo.todayCanUse = "C";

            netInfo.localSystemCode = "M";
            netInfo.systemCode = "android_nm";
            netInfo.clientNo = newServerConfig;
            netInfo.infoT = login.MyToString();

            if (Global.isLogin) {
                netInfo.errorMsg = "R";
                Global.isNeedTradeTip = false;
            }
            LogUtils.i("netInfo.errorMsg:" + netInfo.errorMsg);

            if (tradeClient != null) {
                tradeClient.sendAsciiMsg(netInfo.MyToString());
            }

            if (logger != null) {
                logger.info("\n" + SearchWord + "SendMsg: " + netInfo.code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the security questions; the reply is appended to questionList.
     */
    public void sendQuestionListSearch() {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.GetVerifyQuestionList;
        netInfo.clientNo = newServerConfig;

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    /**
     * Asks for a verification code (type "2") for the mobile number from the last login reply,
     * using the stored account and password.
     */
    public void sendReqVerifyCode() {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.UserId = Global.userAccount;
        verifyInfo.UserPwd = Global.userPassWd;
        verifyInfo.type = "2";
        verifyInfo.mobile = userMobile;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.ReqVerifyCode;
        netInfo.systemCode = androidID;
        netInfo.clientNo = newServerConfig;
        netInfo.infoT = verifyInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg:" + netInfo.code);
        }
    }


    /**
     * Sent with sendUTF8Msg instead of sendAsciiMsg, as sendSetVerifyQA is; these are the two
     * requests that carry question and answer text. In the SafeVerify branch, the length of the
     * first reply record decides whether the login completes.
     */
    public void sendSafeVerify(String type, String QA, String answer, String mobile, String verifyCode, String saveMac) {
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.UserId = Global.userAccount;
        verifyInfo.UserPwd = Global.userPassWd;
        verifyInfo.type = type;
        verifyInfo.QA = QA;
        verifyInfo.answer = answer;
        verifyInfo.mobile = mobile;//用户选择直接输入手机号
        verifyInfo.verifyCode = verifyCode;
        verifyInfo.saveMac = saveMac;//是否保存mac地址

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.SafeVerify;
        netInfo.systemCode = androidID;
        netInfo.clientNo = newServerConfig;
        netInfo.infoT = verifyInfo.MyToString();
        if (tradeClient != null) {
            tradeClient.sendUTF8Msg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "sendSafeVerify SendMsg:" + netInfo.code);
        }
    }

    /**
     * @param pw       当前密码
     * @param QA       问题
     * @param answer   答案
     */
    public void sendSetVerifyQA(String pw, String QA, String answer) {
        // Sets a security question and its answer (type "1") with the password the caller passes
        // in.
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.UserId = Global.userAccount;
        verifyInfo.UserPwd = pw;
        verifyInfo.type = "1";
        verifyInfo.QA = QA;
        verifyInfo.answer = answer;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.SetVerifyQA;
        netInfo.systemCode = androidID;
        netInfo.clientNo = newServerConfig;
        netInfo.infoT = verifyInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendUTF8Msg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg:" + netInfo.code);
        }

    }

    /**
     * Builds the record kept in xiadanInfoMap under the local code until SYSTEMNOGET or a failed
     * ORDER001 moves it into weituoInfoMap. Its state starts as TRADE_STATUS_YIQINGQIU, with the
     * current order date and time.
     */
    private void saveOrderInfo(OrderInfo info, String localNo) {
        OrderResponseInfo orderRequest = new OrderResponseInfo();
        orderRequest.localNo = localNo;
        orderRequest.accountNo = info.accountNo;
        orderRequest.userId = info.userId;
        orderRequest.FIsRiskOrder = info.FIsRiskOrder;
        orderRequest.exchangeCode = info.exchangeCode;
        orderRequest.code = info.code;
        orderRequest.addReduce = info.addReduce;
        orderRequest.orderNumber = info.orderNumber;
        orderRequest.orderPrice = info.orderPrice;
        orderRequest.buySale = info.buySale;
        orderRequest.tradeType = info.tradeType;
        orderRequest.priceType = info.priceType;
        orderRequest.htsType = info.htsType;
        orderRequest.triggerPrice = info.triggerPrice;
        orderRequest.validDate = info.validDate;
        orderRequest.strategyId = info.strategyId;
        orderRequest.orderState = Constants.TRADE_STATUS_YIQINGQIU;
        orderRequest.orderTime = DateUtils.getOrderTime();
        orderRequest.orderDate = DateUtils.getOrderDate();

        xiadanInfoMap.put(localNo, orderRequest);
    }

    /**
     * Sends BTBCONFM with the caller's check value in todayCanUse and the given account.
     */
    public void sendBitcoinIsCheck(String isCheckStr, String accountNo) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = "BTBCONFM";
        netInfo.todayCanUse = isCheckStr;
        netInfo.accountNo = accountNo;

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /**
     * 设置自动拨码/平衡账号
     */
    public void sendAutoExchange() {
        // Sends the current gIsAutoSwap and gIsAutoAllocate values in infoT as
        // account@swap@allocate.
        NetInfo netInfo = new NetInfo();
        netInfo.code = "AutoExchange";
        netInfo.clientNo = Global.userAccount;
        netInfo.infoT = Global.userAccount + "@" + Global.gIsAutoSwap + "@" + Global.gIsAutoAllocate;

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /**
     * 接口网关名称：OverTeminal
     * 接口简要说明：是否开启超终端收费
     **/
    public void sendHKEXMarketCharge() {
        // Sends OverTeminal with the current HKEX flag as "1" or "0" and the charge amount. The
        // OverTeminal branch then sets the flag from the result.
        try {
            if (logger != null) {
                logger.info("\n" + SearchWord + "sendHKEXMarketCharge ");
            }

            LoginResponseInfo loginInfo = new LoginResponseInfo();
            loginInfo.userId = Global.userAccount;
            loginInfo.FHKEXMarket = Global.isHKEXMarket ? "1" : "0";
            loginInfo.HKEXOverMoney = Global.HKEXOverMoney;

            NetInfo netInfo = new NetInfo();
            netInfo.code = CommandCode.OverTeminal;

            netInfo.localSystemCode = "M";
            netInfo.systemCode = "android_nm";
            netInfo.clientNo = Global.userAccount;
            netInfo.todayCanUse = newServerConfig;
            netInfo.infoT = loginInfo.MyToString();
            if (tradeClient != null) {
                System.out.println("netInfo.MyToString()->sendHKEXMarketCharge==" + netInfo.MyToString());
                tradeClient.sendAsciiMsg(netInfo.MyToString());
            }

            if (logger != null) {
                logger.info("\n" + SearchWord + "SendMsg: " + CommandCode.OverTeminal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the conditional-order list. The first successful reply after a connection change
     * also marks the session connected.
     */
    public void sendGetConditionList(String accountNo) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = "TJLIST01";
        netInfo.accountNo = accountNo;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /**
     * Saves a conditional order; the TJSETREQ branch stores the record the server returns.
     */
    public void sendConditionOrderInfo(ConditionResponseInfo orderRequest, String accountNo) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = "TJSETREQ";
        netInfo.accountNo = accountNo;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = orderRequest.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /**
     * Deletes a conditional order; the TJDELREQ branch sets the record's tjStatus.
     */
    public void sendDelConditionOrderInfo(ConditionDelRequestInfo delRequest, String accountNo) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = "TJDELREQ";
        netInfo.accountNo = accountNo;
        netInfo.clientNo = newServerConfig;
        netInfo.todayCanUse = newServerConfig;
        netInfo.infoT = delRequest.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /**
     * A time of 1000 ms gives "NM1000".
     */
    private String getLocalSystemCode() {
        return "NM" + System.currentTimeMillis();
    }

    /**
     * Splits batch payloads on '^'. The -1 limit keeps trailing empty fields, so "a^b^" gives
     * ["a", "b", ""] and "" gives [""]; that is why callers test element 0 for emptiness. A null
     * infoT throws.
     */
    private String[] infoTSplit(String infoT) {
        return infoT.split("\\^", -1);
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, LoginResponseInfo> getLoginInfoMap() {
        return loginInfoMap;
    }

    /**************************************************************************************************
     * 以下是View的提供主要是放回APP中的item相关的List
     **************************************************************************************************/
    public ArrayList<OrderResponseInfo> getWeituoInfoList() {
        // Returns a new list of the live order objects, sorted by SortByOrderNo. Each object gets
        // its contract name, cached as in updateYingSunData, and commodityType "00".
        // getDotNumByKey is tried on the futures table and then on the options table when it
        // returns -1, and any result other than -1 is cached in Global.tickLengthhashMap.
        ArrayList<OrderResponseInfo> weituoInfoList = new ArrayList<>();
        try {
            synchronized (weituoInfoMap) {
                for (OrderResponseInfo info : weituoInfoMap.values()) {
                    if (!Global.contractCHSNameMap.containsKey(info.exchangeCode + info.code)) {
                        info.contractName = AccessDbManager.create(FuturesDao.class).getContractNameByKey(info.exchangeCode + info.code);
                        if (info.contractName == null) {
                            info.contractName = AccessDbManager.create(OptionsDao.class).getContractNameByKey(info.exchangeCode + info.code);
                        }
                        if (!CommonUtils.isEmpty(info.contractName)) {
                            Global.contractCHSNameMap.put(info.exchangeCode + info.code, info.contractName);
                        }
                    } else {
                        info.contractName = Global.contractCHSNameMap.get(info.exchangeCode + info.code);
                    }

                    if (!Global.tickLengthhashMap.containsKey(info.exchangeCode + info.code)) {
                        try {
                            int num = AccessDbManager.create(FuturesDao.class).getDotNumByKey(info.exchangeCode + info.code);
                            if (num == -1) {
                                num = AccessDbManager.create(OptionsDao.class).getDotNumByKey(info.exchangeCode + info.code);
                            }
                            if (num != -1) {
                                Global.tickLengthhashMap.put(info.exchangeCode + info.code, num);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    info.commodityType = "00";
                    weituoInfoList.add(info);
                }

                Collections.sort(weituoInfoList, new SortByOrderNo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weituoInfoList;
    }

    /**
     * Same enrichment and sort as getWeituoInfoList, applied to guadanInfoMap.
     */
    public ArrayList<OrderResponseInfo> getGuadanInfoList() {
        ArrayList<OrderResponseInfo> guadanInfoList = new ArrayList<>();
        try {
            synchronized (guadanInfoMap) {
                for (OrderResponseInfo info : guadanInfoMap.values()) {
                    if (!Global.contractCHSNameMap.containsKey(info.exchangeCode + info.code)) {
                        info.contractName = AccessDbManager.create(FuturesDao.class).getContractNameByKey(info.exchangeCode + info.code);
                        if (info.contractName == null) {
                            info.contractName = AccessDbManager.create(OptionsDao.class).getContractNameByKey(info.exchangeCode + info.code);
                        }
                        if (!CommonUtils.isEmpty(info.contractName)) {
                            Global.contractCHSNameMap.put(info.exchangeCode + info.code, info.contractName);
                        }
                    } else {
                        info.contractName = Global.contractCHSNameMap.get(info.exchangeCode + info.code);
                    }

                    if (!Global.tickLengthhashMap.containsKey(info.exchangeCode + info.code)) {
                        try {
                            int num = AccessDbManager.create(FuturesDao.class).getDotNumByKey(info.exchangeCode + info.code);
                            if (num == -1) {
                                num = AccessDbManager.create(OptionsDao.class).getDotNumByKey(info.exchangeCode + info.code);
                            }
                            if (num != -1) {
                                Global.tickLengthhashMap.put(info.exchangeCode + info.code, num);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    info.commodityType = "00";
                    guadanInfoList.add(info);
                }

                Collections.sort(guadanInfoList, new SortByOrderNo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guadanInfoList;
    }

    /**
     * Rebuilds guadanweituoNumMap by adding each working order's unfilled quantity under exchange
     * code + contract + buySale. Two buys on one contract, 5 ordered with 2 filled and 3 ordered
     * with 0 filled, total 6. Orders with addReduce "1" that TradeUtil.isEnergyInfo accepts are
     * left out.
     */
    private void updateGuadanWeituoNum() {
        try {
            synchronized (guadanInfoMap) {
                if (guadanweituoNumMap == null) {
                    guadanweituoNumMap = new HashMap<>();
                } else {
                    guadanweituoNumMap.clear();
                }

                for (OrderResponseInfo info : guadanInfoMap.values()) {
                    String key = "";
                    if (info.addReduce.equals("1") && TradeUtil.isEnergyInfo(info)) {
                        continue;
                    }

                    key = info.exchangeCode + info.code + info.buySale;

                    int weituoNum = DataCastUtil.stringToInt(info.orderNumber) - DataCastUtil.stringToInt(info.filledNumber);

                    if (guadanweituoNumMap.containsKey(key)) {
                        Integer oldnum = guadanweituoNumMap.get(key);
                        guadanweituoNumMap.put(key, oldnum + weituoNum);
                    } else {
                        guadanweituoNumMap.put(key, weituoNum);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unfilled working quantity for an exchange + contract + buySale key, or 0 when there is none.
     */
    public int getGuadanWeituoNum(String key) {
        if (guadanweituoNumMap.containsKey(key)) {
            Integer value = guadanweituoNumMap.get(key);
            if (value != null) {
                return value.intValue();
            }
        }
        return 0;
    }

    /**
     * Live map; the handlers hold its monitor while they merge into it.
     */
    public HashMap<String, OrderStatusInfo> getChicangInfoMap() {
        return chicangInfoMap;
    }


    /**
     * Works like getWeituoInfoList over chengjiaoInfoMap, but also looks up currencyNo on every
     * call and sorts with SortByFilledNoDeal.
     */
    public ArrayList<FilledResponseInfo> getChengjiaoInfoList() {
        ArrayList<FilledResponseInfo> chengjiaoInfoList = new ArrayList<>();
        try {
            synchronized (chengjiaoInfoMap) {
                for (FilledResponseInfo info : chengjiaoInfoMap.values()) {
                    if (!Global.contractCHSNameMap.containsKey(info.exchangeCode + info.code)) {
                        info.contractName = AccessDbManager.create(FuturesDao.class).getContractNameByKey(info.exchangeCode + info.code);
                        if (info.contractName == null) {
                            info.contractName = AccessDbManager.create(OptionsDao.class).getContractNameByKey(info.exchangeCode + info.code);
                        }
                        if (!CommonUtils.isEmpty(info.contractName)) {
                            Global.contractCHSNameMap.put(info.exchangeCode + info.code, info.contractName);
                        }
                    } else {
                        info.contractName = Global.contractCHSNameMap.get(info.exchangeCode + info.code);
                    }
                    info.currencyNo = AccessDbManager.create(FuturesDao.class).getCurrencyNoByKey(info.exchangeCode + info.code);

                    if (!Global.tickLengthhashMap.containsKey(info.exchangeCode + info.code)) {
                        try {
                            int num = AccessDbManager.create(FuturesDao.class).getDotNumByKey(info.exchangeCode + info.code);
                            if (num == -1) {
                                num = AccessDbManager.create(OptionsDao.class).getDotNumByKey(info.exchangeCode + info.code);
                            }
                            if (num != -1) {
                                Global.tickLengthhashMap.put(info.exchangeCode + info.code, num);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    info.commodityType = "00";

                    chengjiaoInfoList.add(info);
                }
                Collections.sort(chengjiaoInfoList, new SortByFilledNoDeal());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chengjiaoInfoList;
    }

    /**
     * Works like getChengjiaoInfoList over the fill totals and sorts with SortByFilledCodeDeal.
     * currencyNo is looked up only when Constant.FLAVOR_JINSHANG equals the fixed string in the
     * check.
     */
    public ArrayList<FilledResponseInfo> getChengjiaoTotalInfoList() {
        ArrayList<FilledResponseInfo> chengjiaoInfoList = new ArrayList<>();
        try {
            synchronized (chengjiaoTotalInfoMap) {
                for (FilledResponseInfo info : chengjiaoTotalInfoMap.values()) {
                    if (!Global.contractCHSNameMap.containsKey(info.exchangeCode + info.code)) {
                        info.contractName = AccessDbManager.create(FuturesDao.class).getContractNameByKey(info.exchangeCode + info.code);
                        if (info.contractName == null) {
                            info.contractName = AccessDbManager.create(OptionsDao.class).getContractNameByKey(info.exchangeCode + info.code);
                        }
                        if (!CommonUtils.isEmpty(info.contractName)) {
                            Global.contractCHSNameMap.put(info.exchangeCode + info.code, info.contractName);
                        }
                    } else {
                        info.contractName = Global.contractCHSNameMap.get(info.exchangeCode + info.code);
                    }
                    if ("zhida".equals(Constant.FLAVOR_JINSHANG)) {
                        info.currencyNo = AccessDbManager.create(FuturesDao.class).getCurrencyNoByKey(info.exchangeCode + info.code);
                    }
                    if (!Global.tickLengthhashMap.containsKey(info.exchangeCode + info.code)) {
                        try {
                            int num = AccessDbManager.create(FuturesDao.class).getDotNumByKey(info.exchangeCode + info.code);
                            if (num == -1) {
                                num = AccessDbManager.create(OptionsDao.class).getDotNumByKey(info.exchangeCode + info.code);
                            }
                            if (num != -1) {
                                Global.tickLengthhashMap.put(info.exchangeCode + info.code, num);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    info.commodityType = "00";
                    chengjiaoInfoList.add(info);
                }
                Collections.sort(chengjiaoInfoList, new SortByFilledCodeDeal());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chengjiaoInfoList;
    }

    /**
     * Returns the conditional orders with contract names filled in, unsorted. The list is empty
     * before the first login creates the map.
     */
    public ArrayList<ConditionResponseInfo> getConditionResponseInfoList() {
        ArrayList<ConditionResponseInfo> conditionInfoList = new ArrayList<>();

        if (conditionInfoMap != null) {
            synchronized (conditionInfoMap) {
                for (ConditionResponseInfo info : conditionInfoMap.values()) {
                    if (!Global.contractCHSNameMap.containsKey(info.exchangeNo + info.contractNo)) {
                        info.contractName = AccessDbManager.create(FuturesDao.class).getContractNameByKey(info.exchangeNo + info.contractNo);
                        if (info.contractName == null) {
                            info.contractName = AccessDbManager.create(OptionsDao.class).getContractNameByKey(info.exchangeNo + info.contractNo);
                        }
                        if (!CommonUtils.isEmpty(info.contractName)) {
                            Global.contractCHSNameMap.put(info.exchangeNo + info.contractNo, info.contractName);
                        }
                    } else {
                        info.contractName = Global.contractCHSNameMap.get(info.exchangeNo + info.contractNo);
                    }

                    conditionInfoList.add(info);
                }
            }
        }

        return conditionInfoList;
    }

    /**
     * Package-private access to the live account map.
     */
    HashMap<String, AccountResponseInfo> getZijinInfoMap() {
        return zijinInfoMap;
    }

    /**
     * Null until the accounts load, and again after logout.
     */
    public AccountResponseInfo getJibiInfo() {
        return jibiInfo;
    }

    /**
     * Package-private access to the "-NY" record built next to jibiInfo.
     */
    AccountResponseInfo getJibiInfo_INE() {
        return jibiInfo_INE;
    }

    /**
     * Same name and tick-length enrichment as getWeituoInfoList over the yingsun settings, sorted
     * by SortByYingSunNo. The list is empty while the map does not exist yet.
     */
    public ArrayList<YingSunListResponseInfo> getYingSunInfoList() {
        ArrayList<YingSunListResponseInfo> yingsunInfoList = new ArrayList<>();
        try {
            if (yingsunListMap != null) {
                synchronized (yingsunListMap) {
                    for (YingSunListResponseInfo info : yingsunListMap.values()) {
                        if (!Global.contractCHSNameMap.containsKey(info.exchangeNo + info.contractNo)) {
                            info.contractName = AccessDbManager.create(FuturesDao.class).getContractNameByKey(info.exchangeNo + info.contractNo);
                            if (info.contractName == null) {
                                info.contractName = AccessDbManager.create(OptionsDao.class).getContractNameByKey(info.exchangeNo + info.contractNo);
                            }
                            if (!CommonUtils.isEmpty(info.contractName)) {
                                Global.contractCHSNameMap.put(info.exchangeNo + info.contractNo, info.contractName);
                            }
                        } else {
                            info.contractName = Global.contractCHSNameMap.get(info.exchangeNo + info.contractNo);
                        }

                        if (!Global.tickLengthhashMap.containsKey(info.exchangeNo + info.contractNo)) {
                            try {
                                int num = AccessDbManager.create(FuturesDao.class).getDotNumByKey(info.exchangeNo + info.contractNo);
                                if (num == -1) {
                                    num = AccessDbManager.create(OptionsDao.class).getDotNumByKey(info.exchangeNo + info.contractNo);
                                }
                                if (num != -1) {
                                    Global.tickLengthhashMap.put(info.exchangeNo + info.contractNo, num);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        yingsunInfoList.add(info);
                    }
                    Collections.sort(yingsunInfoList, new SortByYingSunNo());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return yingsunInfoList;
    }

    /**
     * Live map, not a copy.
     */
    public HashMap<String, YingSunListResponseInfo> getYingsunListMap() {
        return yingsunListMap;
    }

    public TraderFloatingProfit getFloatingProfit() {
        return floatingProfit;
    }

    private void setFloatingProfit(TraderFloatingProfit floatingProfit) {
        this.floatingProfit = floatingProfit;
    }


    public String getUserMobile() {
        return userMobile;
    }

    public boolean getHasSetQA() {
        return this.hasSetQA;
    }

    public void setHasSetQA(boolean hasSetQA) {
        this.hasSetQA = hasSetQA;
    }

    public boolean getExistMac() {
        return this.existMac;
    }

    /**
     * Live list, appended to by question-list replies.
     */
    public ArrayList<QuestionInfo> getQuestionList() {
        return questionList;
    }

    /********************************************************
     * 计算成交合计
     ********************************************************/
    private void updateChengjiaoTotalMap(FilledResponseInfo filledInfo) {
        // Merges one fill into its total under the key exchange code + contract + buySale +
        // addReduce. Quantities and commissions add up, and the price becomes the count-weighted
        // average of both prices after each is converted by the contract's unit. With unit 1, 2
        // lots at 100 plus 3 at 110 give 5 at (200 + 330) / 5 = 106. A new key stores the fill
        // object itself.
        if (filledInfo == null) {
            return;
        }
        synchronized (chengjiaoTotalInfoMap) {
            String key = filledInfo.exchangeCode + filledInfo.code + filledInfo.buySale + filledInfo.addReduce;
            if (chengjiaoTotalInfoMap.containsKey(key)) {
                FilledResponseInfo totalInfo = chengjiaoTotalInfoMap.get(key);
                if (totalInfo == null) {
                    return;
                }

                double unit = getUnit(totalInfo);
                double tempFilledPrice = parseToDecimal(DataCastUtil.stringToDouble(totalInfo.filledPrice), unit);
                double filledPrice = parseToDecimal(DataCastUtil.stringToDouble(filledInfo.filledPrice), unit);

                double tempCommisionPrice = ArithDecimal.add(DataCastUtil.stringToDouble(totalInfo.commsion), DataCastUtil.stringToDouble(filledInfo.commsion));
                // The combined count is cast to int.
                int filledNumber = (int) ArithDecimal.add(DataCastUtil.stringToDouble(totalInfo.filledNumber), DataCastUtil.stringToDouble(filledInfo.filledNumber));
                double newFilledPrice = ArithDecimal.div(ArithDecimal.mul(tempFilledPrice, DataCastUtil.stringToDouble(totalInfo.filledNumber)) +
                        ArithDecimal.mul(filledPrice, DataCastUtil.stringToDouble(filledInfo.filledNumber)), filledNumber);

                totalInfo.commsion = String.valueOf(tempCommisionPrice);
                totalInfo.filledNumber = String.valueOf(filledNumber);
                totalInfo.filledPrice = String.valueOf(parseToOriginal(newFilledPrice, unit));
                chengjiaoTotalInfoMap.put(key, totalInfo);

            } else {
                chengjiaoTotalInfoMap.put(key, filledInfo);
            }
        }
    }

    /**
     * Reads the contract's detail list from the futures table, or from the options table when that
     * list is empty, and returns element 2 divided by 10 to the power of element 3; "25" and "2"
     * give 0.25. Without a list the unit is 1, which turns both conversions below into no-ops.
     */
    private double getUnit(FilledResponseInfo info) {

        double unit = 1;
        List<String> contractDetailList = AccessDbManager.create(FuturesDao.class).getDotList(info.exchangeCode + info.code);
        if (contractDetailList == null || contractDetailList.isEmpty()) {
            contractDetailList = AccessDbManager.create(OptionsDao.class).getDotList(info.exchangeCode + info.code);
        }

        if (contractDetailList != null && contractDetailList.size() != 0) {
            String tickValue = contractDetailList.get(2);
            unit = ArithDecimal.div(DataCastUtil.stringToDouble(tickValue), Math.pow(10, DataCastUtil.stringToInt(contractDetailList.get(3))));
        }

        return unit;
    }

    /**
     * Rescales only the fractional part of a price by the unit. With unit 0.5, 100.25 becomes 100
     * + 0.25 / 0.5 = 100.5.
     */
    private double parseToDecimal(double priceValue, double unit) {
        if (unit == 1) return priceValue;
        int wholeNumber = (int) priceValue;
        return ArithDecimal.add(ArithDecimal.div(ArithDecimal.sub(priceValue, wholeNumber), unit), wholeNumber);
    }

    /**
     * Inverse of parseToDecimal. With unit 0.5, 100.5 becomes 100 + 0.5 × 0.5 = 100.25.
     */
    private double parseToOriginal(double priceValue, double unit) {
        if (unit == 1) return priceValue;
        int wholeNumber = (int) priceValue;
        return ArithDecimal.add(ArithDecimal.mul(ArithDecimal.sub(priceValue, wholeNumber), unit), wholeNumber);
    }

    /**
     * Rate of a currency from the last CRNYLIST reply, or 1 for an unknown currency.
     */
    public double getCurrencyRate(String key) {
        if (bizhongInfoMap.containsKey(key)) {
            CurrencyInfo info = bizhongInfoMap.get(key);
            Objects.requireNonNull(info);
            return info.rate;
        }

        return 1;
    }

    /**
     * 增加操作日志
     */
    private void addMessageToQueue(String msg) {
        // Appends to the operation log named "log_future_trade" through the backdoor service,
        // which is looked up with ARouter on every call.
        IBackdoorService backdoorService = (IBackdoorService) ARouter.getInstance().build("/backdoor/BackdoorImlService").navigation();
        backdoorService.addMsg("log_future_trade", msg);
    }
}
