/*
 * Runs one trading connection that a futures feed and a stock feed share, and turns the server's
 * replies into observer notifications. start() creates the TradingClient, hands it to both feeds
 * and starts a reader thread; run() takes each framed message from the client's queue, parses it
 * into a NetInfo and passes it to traderInfoHandler. That handler deals with login, password and
 * fee replies itself and routes every other command code to the futures feed, the stock feed or
 * both. Login runs in stages: connect, send LOGINM, record the bound accounts, collect one result
 * per side and then load data through isLoginFinish, with a 40-second timer as fallback. Results
 * reach java.util.Observable observers as TraderTag codes, and much state lives in Global static
 * fields; stop() and loginOut() undo it all.
 */
package com.dalverix.android.common.socketserver.trader.unifiedaccount;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.option.StockOptionDownloadUtil;
import com.dalverix.android.common.business.password.RemeberPasswordUtils;
import com.dalverix.android.common.businessmodel.beans.RemeberPasswordBean;
import com.dalverix.android.common.db.beandao.FuturesFeeDao;
import com.dalverix.android.common.db.beandao.StockFeeDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.jumper.provider.IBackdoorService;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.Log4jUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.UUIDUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drateren.Utils;
import com.drateren.beans.CommandCode;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.FilledSearchInfo;
import com.drateren.beans.FuturesClientFeeInfo;
import com.drateren.beans.LoginInfo;
import com.drateren.beans.MemberLoginResponseInfo;
import com.drateren.beans.ModifyClientPWS;
import com.drateren.beans.NetInfo;
import com.drateren.beans.OpenSearchInfo;
import com.drateren.beans.OrderSearchInfo;
import com.drateren.beans.StockClientFeeInfo;
import com.drateren.beans.YingSunListRequestInfo;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.TradingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import me.pqpo.librarylog4a.Log4a;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;

/**
 * Observable lets callers subscribe to TraderTag notifications, Runnable is the body of the reader
 * thread, and ConnectionStateListener receives the client's connect, disconnect and failure
 * callbacks.
 */
public class UnifiedTraderDataFeed extends Observable implements Runnable, ConnectionStateListener {

    /**
     * A non-null client means the connection is started: start() returns early while it is set,
     * and stop() sets it back to null.
     */
    private TradingClient tradeClient = null;
    /**
     * Volatile because stop() writes these fields on the caller's thread while run() reads
     * isStillRunning on the reader thread.
     */
    private volatile Thread thread = null;
    private volatile boolean isStillRunning = false;
    /**
     * Set to true only in checkDataLoadFinish, once data has loaded after login; every connect,
     * disconnect, creation failure and stop() sets it back to false.
     */
    private boolean isConnrcted = false;
    /**
     * Time in milliseconds of the last handled connection-creation failure, used to handle at most
     * one failure per 30 seconds; a successful connect resets it to 0 so the next failure is
     * handled at once.
     */
    private long endtime = 0;

    private Logger logger;
    private TraderDataFeed traderDataFeed;
    private StockTraderDataFeed stockTraderDataFeed;

    /**
     * Created in the constructor with a reference back to this feed; loginOut() and
     * loginOutForReconnect() clear its list.
     */
    private UnifiedTraderFloatingProfit unifiedFloatingProfit;

    /**
     * Per-side login state: 0 means no result yet (or reset), 1 means the side logged in, and -1
     * means its login notification reported an error.
     */
    private int isFuturesLoginSuccess;
    private int isStockLoginSuccess;

    /**
     * Account numbers and passwords taken from the LOGINM reply; null means that side is not bound
     * to the unified account.
     */
    private String bindFuturesAccount, bindFuturesPw, bindStockAccount, bindStockPw;
    /**
     * Counts the replies that mark initial data as loaded (stock account list and futures
     * condition list); isLoginFinish and loginOut reset it to 0.
     */
    private int dataLoadFinishCount;

    /**
     * The 40-second login timeout timer; disposing it tells isLoginFinish(true) that login has
     * already been concluded.
     */
    private Disposable disposable;

    /**
     * Sent as the login macAddress for every login on this connection.
     */
    private String androidID = UUIDUtils.getUniquePsuedoID();//设备id

    /**
     * Set to true when isLoginFinish loads data for at least one side, and set to false on logout
     * or when no side succeeds before the timeout.
     */
    private boolean isUnifiedLoginSuccess;
    private boolean isFirstLogin = false;
    /**
     * isReconnect and isStockReConnect are set by afterClickReconnect and read when both sides
     * later succeed; isNeedReconnect is true when only one of two bound sides logged in.
     */
    private boolean isReconnect;
    private boolean isStockReConnect;
    private boolean isNeedReconnect;

    private Context mContext;

    /**
     * Prefix for every log line this class writes, so its entries can be found in the shared trade
     * log.
     */
    private static String SearchWord = "UnifiedTraderDataFeed++++++ ";

    /**
     * Only fetches the two feeds from their factories and creates the floating-profit helper; no
     * connection is made until start() is called.
     */
    UnifiedTraderDataFeed(Context context) {
        mContext = context;
        traderDataFeed = TraderDataFeedFactory.getInstances(context);
        stockTraderDataFeed = StockTraderDataFeedFactory.getInstances(context);

        setFloatingProfit(new UnifiedTraderFloatingProfit(context, this));
    }

    /**
     * Does nothing while a client exists, so stop() must run before a second start() can
     * reconnect. When isByClickLogin is true it also records the unified account for remembered
     * login.
     */
    public void start(boolean isByClickLogin) {
        try {
            if (tradeClient != null) {
                return;
            }

            logger = Log4jUtils.getTradeLogger(mContext);

            //取消网关时，从Global.gBestIpSynTrade取交易地址和端口
            if (AccessConfig.cancelGateway
                    && !CommonUtils.isEmpty(Global.gBestIpSynTrade)
                    && Global.gBestIpSynTrade.contains(":")) {
                // With the gateway cancelled, host and port come from Global.gBestIpSynTrade split
                // at the colon, e.g. "host:9000" gives "host" and "9000". The temp_ values
                // override either part when they are non-empty, so a reconnect that only changes
                // gBestIpSynTrade has no effect on a part that a temp_ value covers.
                Log4a.e(SearchWord,"Global.gBestIpSynTrade = " + Global.gBestIpSynTrade);
                Global.gUnifiedTraderIp = StringUtils.isNotEmpty(Global.temp_gUnifiedTraderIp) ? Global.temp_gUnifiedTraderIp : Global.gBestIpSynTrade.split(":")[0].trim();
                Global.gUnifiedTraderPort = StringUtils.isNotEmpty(Global.temp_gUnifiedTraderPort) ? Global.temp_gUnifiedTraderPort : Global.gBestIpSynTrade.split(":")[1].trim();
            }
            LogUtils.e("创建一账户交易连接  " + Global.gUnifiedTraderIp + ":" + Global.gUnifiedTraderPort);

            if (logger != null) {
                logger.info("\n" + SearchWord + "start " + Global.gUnifiedTraderIp + ":" + Global.gUnifiedTraderPort);
            }
            // The connection uses whatever Global.gUnifiedTraderIp and Global.gUnifiedTraderPort
            // hold at this point, whether set just above or elsewhere.
            tradeClient = new TradingClient(Global.gUnifiedTraderIp, Global.gUnifiedTraderPort, null);
            // The listener is registered before start() so the first state change already reaches
            // onConnectStateChange.
            tradeClient.setConnectionStateListener(this);
            tradeClient.start();

            // Both feeds get this same client, so every futures and stock request they send
            // travels over this one connection and their replies arrive through run().
            traderDataFeed.setTradeClient(tradeClient, logger, SearchWord);
            stockTraderDataFeed.setTradeClient(tradeClient, logger, SearchWord);

            // The flag must be true before the thread starts, or run() would find it false and
            // exit at once.
            isStillRunning = true;
            thread = new Thread(this);
            thread.start();

            if (isByClickLogin) {
                if (!CommonUtils.isEmpty(Global.unifiedUserAccount)
                        && !CommonUtils.isEmpty(Global.unifiedUserPassWd)) {
                    // Stores the remembered entry with an empty password and the current time;
                    // when the LOGINM reply reports success, the handler fills in the password
                    // only if this entry exists.
                    RemeberPasswordUtils.INSTANCE.setRemeberPassword("M", Global.unifiedUserAccount, "",System.currentTimeMillis());
                }
            }

        } catch (Exception e) {
            // Any failure during setup is only logged. The client may already exist by then, in
            // which case later start() calls return early.
            LogUtils.e("创建一账户交易连接异常");
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the reader thread exists, so calling it twice is harmless. The timer is
     * disposed first so no timeout login check fires after teardown.
     */
    public void stop() {
        try {
            if (thread != null) {
                LogUtils.e("viclee", ">>>>>>>>>>>>>>>>>>>切到后台 ");

                if (disposable != null && !disposable.isDisposed())
                    disposable.dispose();

                // The loop flag is cleared before the logout message is sent and the client
                // stopped, so run() will not start another message once it wakes.
                isStillRunning = false;
                // 发送注销命令
                sendLoginOut();

                isConnrcted = false;

                if (logger != null) {
                    logger.info("\n" + SearchWord + "unified...stop");
                }

                if (tradeClient != null) {
                    LogUtils.e("一账户交易线程停止  " + Global.gUnifiedTraderIp + ":" + Global.gUnifiedTraderPort);
                    tradeClient.stop();//关闭trader的连接
                    tradeClient = null;
                }
                // The interrupt wakes run() out of its blocking take() with InterruptedException,
                // which ends the loop.
                thread.interrupt();
                thread = null;

                // Each feed releases its own client reference; the shared client itself was
                // stopped above.
                traderDataFeed.cancelMarketClient();
                stockTraderDataFeed.cancelMarketClient();

                Global.isClickUnifiedLoginFlag = false;

            }
        }catch (Exception e) {
            e.printStackTrace();
            if (logger != null) {
                logger.info("\n" + SearchWord + "一账户交易线程停止异常：" + "\n " + e.getMessage());
            }
        }
    }

    @Override
    public void run() {
        while (this.isStillRunning) {
            try {
                // Blocks until the client queues a raw message; this is where the interrupt from
                // stop() lands.
                byte[] bytes = this.tradeClient.dataQueue.take();
                // The length is read from the start of the frame and the text starts at byte 8,
                // e.g. msgLen 20 means bytes 8 to 27 are decoded with the platform default
                // charset.
                int msgLen = Utils.byteArrayToInt(bytes);
                String msgStr = new String(bytes, 8, msgLen);

                NetInfo netInfo = new NetInfo();
                netInfo.MyReadString(msgStr);

                // For the password-bearing codes only the command code is logged and sent to the
                // debug message queue; every other message is logged in full.
                String logStr = carriesPassword(netInfo) ? netInfo.code : msgStr;
                if(logger != null){
                    logger.info("\n" + SearchWord + "ReciveMsg: " + logStr);
                }
                LogUtils.bigData(SearchWord, " run begin:" + logStr);
                addMessageToQueue("一账户交易数据：" + logStr);
                // Dispatch happens on this reader thread, and traderInfoHandler is synchronized,
                // so it runs one message at a time.
                traderInfoHandler(netInfo);

            } catch (InterruptedException e) {
                LogUtils.e("sky----------UnifiedTraderDataFeed----------InterruptedException");
                break;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches the modify-password reply and request codes and the unified login code, whose raw
     * text contains passwords.
     */
    private static boolean carriesPassword(NetInfo netInfo) {
        return "MODIFYPW".equals(netInfo.code)
                || CommandCode.LOGINM.equals(netInfo.code)
                || CommandCode.ModifyPW.equals(netInfo.code);
    }

    /**
     * 是否已连接
     *
     * @return true-已连接 false-未连接
     */
    public boolean isConnrcted() {
        return this.isConnrcted;
    }


    @Override
    public void onConnectStateChange(int status, String msg) {
        // Status 2 counts as connected: it sends the unified login when both global credentials
        // are set and schedules isLoginFinish(true) on the main thread after 40 seconds. With
        // either credential empty, no login is sent and no timer starts.
        if (status == 2) {//已连接
            LogUtils.e("一账户交易已连接,开始登陆：" + Global.unifiedUserAccount);
            addMessageToQueue("一账户交易已连接,开始登陆：" + Global.unifiedUserAccount);

            if (logger != null) {
                logger.info("\n" + SearchWord + "onConnectStateChange ConnectionStateListener.RECONNECTED");
            }
            // Stays false until checkDataLoadFinish sees data loaded after this new login.
            isConnrcted = false;
            //连接成功后进行登陆操作
            if (!CommonUtils.isEmpty(Global.unifiedUserAccount)
                    && !CommonUtils.isEmpty(Global.unifiedUserPassWd)) {

                sendLogin(Global.unifiedUserAccount, Global.unifiedUserPassWd, androidID);

                // Any earlier timer is disposed first, so each connect has at most one pending
                // timeout.
                if (disposable != null && !disposable.isDisposed())
                    disposable.dispose();

                // E.g. if only the futures result arrives within 40 seconds, the timer still calls
                // isLoginFinish(true), which loads futures data and marks the stock side as
                // needing a reconnect.
                disposable = io.reactivex.Observable.timer(40, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> isLoginFinish(true));
            }
            endtime = 0;
        } else if (status == 1) {//连接断开
            // A lost connection only notifies observers with tag 603; nothing here reconnects or
            // clears login state.
            LogUtils.e("一账户交易已断开");
            addMessageToQueue("一账户交易已断开");
            if (logger != null) {
                logger.info("\n" + SearchWord + "onConnectStateChange ConnectionStateListener.CONNECTION_LOST");
            }

            isConnrcted = false;
            //连接断开
            setChanged();
            notifyObservers(new TraderTag(603));

        } else if (status == 3) {//连接创建失败
            // Connection-creation failures are throttled by endtime: one arriving within 30
            // seconds of the last handled failure is only logged and queued.
            LogUtils.e("一账户交易连接创建失败");
            addMessageToQueue("一账户交易连接创建失败");
            isConnrcted = false;

            // 1次/30秒
            if (System.currentTimeMillis() - endtime > 30 * 1000) {

                //重连机制
                if (AccessConfig.cancelGateway) {

                    // Reconnect targets rotate by Global.gReconnectCountSynTrade. E.g. if count 4
                    // yields no address, the count resets to 1 and that address is tried. The
                    // counter is then incremented (to 2 in that case) whether or not a restart
                    // happened.
                    Log4a.e(SearchWord,"一账户交易连接创建失败,尝试重连Global.gReconnectCountSynTrade = " + Global.gReconnectCountSynTrade);
                    addMessageToQueue("一账户交易连接创建失败,尝试重连 = " + Global.gReconnectCountSynTrade);

                    //需要重连
                    String ip = CommonUtils.getReconnectIPByTypeAndCount("SynTrade", Global.gReconnectCountSynTrade);

                    if (CommonUtils.isEmpty(ip)) {
                        Global.gReconnectCountSynTrade = 1;//从头循环
                        ip = CommonUtils.getReconnectIPByTypeAndCount("SynTrade", Global.gReconnectCountSynTrade);
                    }

                    // The connection is restarted only when the chosen address differs from the
                    // current one. stop() clears the client, so the start(false) that follows
                    // builds a new one from the updated gBestIpSynTrade.
                    if (!CommonUtils.isEmpty(ip) && !ip.equals(Global.gBestIpSynTrade)) {

                        Global.gBestIpSynTrade = ip;//下次连接的地址

                        Log4a.e(SearchWord,"一账户交易连接创建失败,开始重连");
                        addMessageToQueue("一账户交易连接创建失败,开始重连");

                        stop();
                        start(false);
                    }

                    Global.gReconnectCountSynTrade++;
                }

                // Observers get tag 604 for every handled failure, with or without the gateway
                // setting, and endtime starts the next 30-second window.
                setChanged();
                notifyObservers(new TraderTag(604));
                endtime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Synchronized on this, the same monitor as traderInfoHandler and isLoginFinish, so a refresh
     * never interleaves with handling a reply. Each side is queried only when it is bound and its
     * login flag is 1.
     */
    public void refreshHoldTotalList() {
        synchronized (this) {

            if (!CommonUtils.isEmpty(bindFuturesAccount) && isFuturesLoginSuccess == 1) {
                sendFuturesHoldTotalSearch(bindFuturesAccount);
            }

            if (!CommonUtils.isEmpty(bindStockAccount) && isStockLoginSuccess == 1) {
                sendStockHoldDetailSearch(bindStockAccount);
                sendHoldStOptionLsSearch(bindStockAccount);
            }
        }
    }

    /**
     * Both sides ask for at most 50 orders; the send methods put that limit in systemCode with
     * todayCanUse "L".
     */
    public void refreshOrderList() {
        synchronized (this) {
            if (!CommonUtils.isEmpty(bindFuturesAccount) && isFuturesLoginSuccess == 1) {
                sendFuturesOrderSearch(bindFuturesAccount, "50");
            }

            if (!CommonUtils.isEmpty(bindStockAccount) && isStockLoginSuccess == 1) {
                sendStockOrderSearch(bindStockAccount, "50");
            }
        }
    }

    /**
     * The futures side queries the SEARCHGD list, while the stock side sends the same 50-order
     * search that refreshOrderList uses.
     */
    public void refreshQueueList() {
        synchronized (this) {
            if (!CommonUtils.isEmpty(bindFuturesAccount) && isFuturesLoginSuccess == 1) {
                sendFuturesQueueSearch(bindFuturesAccount);
            }

            if (!CommonUtils.isEmpty(bindStockAccount) && isStockLoginSuccess == 1) {
                sendStockOrderSearch(bindStockAccount, "50");
            }
        }
    }

    /**
     * The futures filled search passes an empty filledNo; the stock side has no size limit
     * argument.
     */
    public void refreshFilledList() {
        synchronized (this) {
            if (!CommonUtils.isEmpty(bindFuturesAccount) && isFuturesLoginSuccess == 1) {
                sendFuturesFilledSearch(bindFuturesAccount, "50", "");
            }

            if (!CommonUtils.isEmpty(bindStockAccount) && isStockLoginSuccess == 1) {
                sendStockFilledSearch(bindStockAccount);
            }
        }
    }

    /**
     * Futures ask for filled totals; the stock side sends the same filled-list search as
     * refreshFilledList.
     */
    public void refreshFilledTotalList() {
        synchronized (this) {
            if (!CommonUtils.isEmpty(bindFuturesAccount) && isFuturesLoginSuccess == 1) {
                sendFuturesFilledTotalSearch(bindFuturesAccount);
            }

            if (!CommonUtils.isEmpty(bindStockAccount) && isStockLoginSuccess == 1) {
                sendStockFilledSearch(bindStockAccount);
            }
        }
    }

    /**
     * Each reply is routed back to its feed by traderInfoHandler. The stock account-list reply
     * also goes through checkDataLoadFinish, so a refresh can add to dataLoadFinishCount.
     */
    public void refreshAccountList() {
        synchronized (this) {
            if (!CommonUtils.isEmpty(bindFuturesAccount) && isFuturesLoginSuccess == 1) {
                sendFuturesAccountSearch(bindFuturesAccount);
            }

            if (!CommonUtils.isEmpty(bindStockAccount) && isStockLoginSuccess == 1) {
                sendStockAccountSearch(bindStockAccount);
            }
        }
    }

    /**
     * Only the futures side is queried here, and only when the futures account is bound and logged
     * in.
     */
    private void refreshYingSunList() {
        synchronized (this) {
            if (!CommonUtils.isEmpty(bindFuturesAccount) && isFuturesLoginSuccess == 1) {
                sendYingSunSetListRequestMessage(bindFuturesAccount);
            }
        }
    }

    /**
     * 处理交易接收的数据，按期货/证券分发
     *
     * @param netInfo 交易返回数据
     */
    private synchronized void traderInfoHandler(NetInfo netInfo) {
        // A successful LOGINM reply only records which accounts are bound. The per-side results
        // come later as LOGIN001 and LOGINHK, and those call isLoginFinish.
        if (CommandCode.LOGINM.equals(netInfo.code)) {//futures/stock 登陆返回
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                // Bindings, flags and the load counter are reset first so that nothing from an
                // earlier login survives an account that is missing from this reply.
                bindFuturesAccount = null;
                bindStockAccount = null;
                isFuturesLoginSuccess = 0;
                isStockLoginSuccess = 0;
                dataLoadFinishCount = 0;
                String[] validAccArr = infoTSplit(netInfo.infoT);

                // An empty infoT splits to a single empty string, so this check leaves both
                // accounts null. Entries are matched on clientType "0" (futures) and "1" (stock),
                // and a later entry of the same type overwrites an earlier one.
                if (validAccArr.length > 0 && !validAccArr[0].equals("")) {
                    for (String acc : validAccArr) {
                        MemberLoginResponseInfo memberLoginResponseInfo = new MemberLoginResponseInfo();
                        memberLoginResponseInfo.MyReadString(acc);
                        if (memberLoginResponseInfo.clientType.equals("0")) {
                            bindFuturesAccount = memberLoginResponseInfo.clientNo;
                            bindFuturesPw = memberLoginResponseInfo.clientPwd;
                            Global.userAccount = bindFuturesAccount;
                            Global.userPassWd = bindFuturesPw;
                        } else if (memberLoginResponseInfo.clientType.equals("1")) {
                            bindStockAccount = memberLoginResponseInfo.clientNo;
                            bindStockPw = memberLoginResponseInfo.clientPwd;
                            Global.stockUserAccount = bindStockAccount;
                            Global.stockUserPassWd = bindStockPw;
                        }
                    }
                }
                LogUtils.e(SearchWord + " LOGINMMMMM");
                Global.isClickUnifiedLoginFlag = true;
                Global.isUnLogin = true;

                // The password is saved only when start() already created a remembered entry for
                // this account, and the original login time is kept.
                RemeberPasswordBean remeberPassword = RemeberPasswordUtils.INSTANCE.getRemeberPassword("M", Global.unifiedUserAccount);
                if (remeberPassword != null) {
                    RemeberPasswordUtils.INSTANCE.setRemeberPassword("M", Global.unifiedUserAccount, Global.unifiedUserPassWd, remeberPassword.getLoginTime());
                }

            } else {
                //第一次登陆失败不采取加载历史数据等操作
                Global.unifiedUserAccount = "";
                // A rejected unified login clears the global credentials, so a later reconnect
                // attempt has none to send, and loginOut() tears down the connection and notifies
                // tag 605.
                Global.unifiedUserPassWd = "";
                loginOut();

                TraderTag traderTag = new TraderTag(611);

                // For ERR_LOGIN_0001 observers receive the raw code in TRADER_TYPE_ERROR_MSG;
                // every other code is turned into a message text through ErrorCode.
                if(netInfo.errorCode.equals(ErrorCode.ERR_LOGIN_0001)){
                    traderTag.TRADER_TYPE_ERROR_MSG = netInfo.errorCode;
                }else{
                    String failMsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                    LogUtils.e(SearchWord + "  UnifiedTraderDataFeed Login failmsg = begin-----"+ failMsg + "-----end");
                    traderTag.TRADER_TYPE_ERROR_MSG = failMsg;
                }


                addMessageToQueue("Error Code : " + StringUtils.combineString(netInfo.errorCode, traderTag.TRADER_TYPE_ERROR_MSG, "#"));

                setChanged();
                notifyObservers(traderTag);

                // The timer is disposed so the 40-second isLoginFinish(true) no longer runs after
                // this failure.
                if (disposable != null && !disposable.isDisposed())
                    disposable.dispose();
            }

        } else if (CommandCode.ModifyPW.equals(netInfo.code)) {
            // The reply's infoT is parsed to get the new password; observers always receive tag
            // 601, carrying the success code or the translated error.
            ModifyClientPWS modifyClientPWS = new ModifyClientPWS();
            modifyClientPWS.MyReadString(netInfo.infoT);

            TraderTag traderTag = new TraderTag(601);

            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                //记住密码
                Global.unifiedUserPassWd = modifyClientPWS.newPws;
                RemeberPasswordBean remeberPassword = RemeberPasswordUtils.INSTANCE.getRemeberPassword("M", Global.unifiedUserAccount);
                if (remeberPassword != null) {
                    RemeberPasswordUtils.INSTANCE.setRemeberPassword("M", Global.unifiedUserAccount, Global.unifiedUserPassWd, remeberPassword.getLoginTime());
                }

                traderTag.TRADER_TYPE_ERROR_MSG = netInfo.errorCode;
            } else {
                String failMsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                traderTag.TRADER_TYPE_ERROR_MSG = failMsg;

                addMessageToQueue("Error Code : " + StringUtils.combineString(netInfo.errorCode, traderTag.TRADER_TYPE_ERROR_MSG, "#"));
            }

            setChanged();
            notifyObservers(traderTag);

        } else if ("MODIFYPW".equals(netInfo.code)) {
            // Routed by todayCanUse, "0" to futures and "1" to stock; any other value is dropped
            // silently.
            if (netInfo.todayCanUse.equals("0")) {
                traderDataFeed.unifiedTraderInfoHandler(netInfo);
            } else if (netInfo.todayCanUse.equals("1")) {
                stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            }

        } else if ("LOGIN001".equals(netInfo.code)) {//期货登陆通知
            // The flag must be set before isLoginFinish(false) because that method reads both
            // flags. E.g. with both accounts bound, the first result leaves the other flag at 0,
            // no branch there matches, and loading waits for the second result or the timer.
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                Global.isClickUnifiedLoginFlag = true;
                traderDataFeed.unifiedTraderInfoHandler(netInfo);
                isFuturesLoginSuccess = 1;
                isLoginFinish(false);

            } else {
                // A failed side is marked -1 rather than left at 0, so isLoginFinish can tell a
                // failure from a result that has not yet arrived; observers get tag 202.
                isFuturesLoginSuccess = -1;
                isLoginFinish(false);

                String failMsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code : " + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
                TraderTag traderTag = new TraderTag(202);
                traderTag.TRADER_TYPE_ERROR_MSG = failMsg;
                setChanged();
                notifyObservers(traderTag);
            }


        } else if (CommandCode.LOGINHK.equals(netInfo.code)) {//证券登陆通知
            // Same flow as the futures result, using the stock flag and tag 302 on failure.
            if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
                Global.isClickUnifiedLoginFlag = true;
                stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
                isStockLoginSuccess = 1;
                isLoginFinish(false);

            } else {
                isStockLoginSuccess = -1;
                isLoginFinish(false);

                String failMsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
                addMessageToQueue("Error Code : " + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
                TraderTag traderTag = new TraderTag(302);
                traderTag.TRADER_TYPE_ERROR_MSG = failMsg;

                setChanged();
                notifyObservers(traderTag);
            }

        } else if (CommandCode.GetVerifyQuestionList.equals(netInfo.code)) {
            // This code and the other question-list and history codes route by clientNo, while the
            // verify-code, safe-verify and terminal codes route by todayCanUse; in both cases only
            // "0" and "1" are routed.
            if (netInfo.clientNo.equals("0")) {
                traderDataFeed.unifiedTraderInfoHandler(netInfo);
            } else if (netInfo.clientNo.equals("1")) {
                stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            }

        } else if (CommandCode.ReqVerifyCode.equals(netInfo.code)) {//获得验证码
            if (netInfo.todayCanUse.equals("0")) {
                traderDataFeed.unifiedTraderInfoHandler(netInfo);
            } else if (netInfo.todayCanUse.equals("1")) {
                stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            }

        } else if (CommandCode.SafeVerify.equals(netInfo.code)) {
            if (netInfo.todayCanUse.equals("0")) {
                traderDataFeed.unifiedTraderInfoHandler(netInfo);
            } else if (netInfo.todayCanUse.equals("1")) {
                stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            }

        } else if (CommandCode.SetVerifyQA.equals(netInfo.code)) {
            if (netInfo.clientNo.equals("0")) {
                traderDataFeed.unifiedTraderInfoHandler(netInfo);
            } else if (netInfo.clientNo.equals("1")) {
                stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            }
        } else if (CommandCode.OverTeminal.equals(netInfo.code)) {
            LogUtils.i("unifiedTradeDatafeed...", "netInfo.todayCanUse::" + netInfo.todayCanUse);
            if (netInfo.todayCanUse.equals("0")) {
                traderDataFeed.unifiedTraderInfoHandler(netInfo);
            } else if (netInfo.todayCanUse.equals("1")) {
                stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            }

        } else if (CommandCode.GetLoginHistoryList.equals(netInfo.code)) {
            if (netInfo.clientNo.equals("0")) {
                traderDataFeed.unifiedTraderInfoHandler(netInfo);
            } else if (netInfo.clientNo.equals("1")) {
                stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            }

        } else if ("LOGIN002".equals(netInfo.code)) {//一账户交易
            // The side named by userType (empty or "0" for futures, "1" for stock) gets the
            // message and, for LOGIN002, has its flag reset to 0.
            LogUtils.i(SearchWord, netInfo.toString());
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.MyReadString(netInfo.infoT);

            if (loginInfo.userType.equals("") || loginInfo.userType.equals("0")) {
                traderDataFeed.unifiedTraderInfoHandler(netInfo);
                isFuturesLoginSuccess = 0;
            } else if (loginInfo.userType.equals("1")) {
                stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
                isStockLoginSuccess = 0;
            }

            // Because the branch above just zeroed one flag, any LOGIN002 with userType empty, "0"
            // or "1" ends in a full loginOut().
            checkTradeQuit();

        } else if ("LOGIN003".equals(netInfo.code)) {//一账户交易
            LogUtils.i(SearchWord, netInfo.toString());
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.MyReadString(netInfo.infoT);

            if (loginInfo.userType.equals("") || loginInfo.userType.equals("0")) {
                traderDataFeed.unifiedTraderInfoHandler(netInfo);
            } else if (loginInfo.userType.equals("1")) {
                stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            }

        }else if (CommandCode.SYSTEMNOGET.equals(netInfo.code)) {
            // From here up to the fee codes, each command code is passed unchanged to one feed's
            // unifiedTraderInfoHandler; only CRNYLIST goes to both.
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if (CommandCode.SystemNoStockHK.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if ("ORDER001".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if (CommandCode.OrderStockHK.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if ("ORDERSTA".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if (CommandCode.StatusStockHK.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if ("FILCST01".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if (CommandCode.FilledStockHK.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if ("HOLDSTAT".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if (CommandCode.HoldStockHK.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if (CommandCode.HoldStOp.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if ("ACNTLAST".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if (CommandCode.AccountStockHK.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if ("CANCST01".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if (CommandCode.CancelStockHK.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if ("MODIFY01".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if (CommandCode.ModifyStockHK.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if ("TJSETREQ".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if ("TJDELREQ".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if ("YSSET001".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if ("YSDEL001".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if ("ORDER004".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);

            //Search - Future
        } else if (CommandCode.SearchHoldTotal.equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);

            //Search - Stock Hold
        } else if (CommandCode.GetHoldListStock.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            //Search - Stock HoldOption
        }else if (CommandCode.HoldStOptionLs.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        }else if ("SEARCHGD".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);

            //Search
        } else if (CommandCode.ORDERSEARCH.equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);

            //Search - Stock  Entrust
        } else if (CommandCode.GetOrderListStock.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else if (CommandCode.FILLEDSEARCH.equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);

            //Search - Stock  Filled
        } else if (CommandCode.GetFilledListStock.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            //Search - Future filledtotoal
        } else if ("TFLLINFO".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
            //Search - Future
        } else if ("DEPOSTAT".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);

            //Search - stock
        } else if (CommandCode.GetAccountListStock.equals(netInfo.code)) {
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            // The stock account list is one of the two replies that mark initial data as loaded;
            // it is counted after the feed has handled it.
            checkDataLoadFinish();

            //Search
        } else if ("YSLIST01".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);

            //获取条件单列表
        } else if ("TJLIST01".equals(netInfo.code)) {
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
            // The futures condition-order list is the other completion reply, so with both sides
            // logged in the second of these two replies completes loading.
            checkDataLoadFinish();

            //获取汇率
        } else if ("CRNYLIST".equals(netInfo.code)) {
            // The rate list is given to both feeds, since each keeps its own copy.
            traderDataFeed.unifiedTraderInfoHandler(netInfo);
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            //获取手续费
        }else if ("GetFeeList".equals(netInfo.code)) {
            LogUtils.e("手续费",netInfo.toString());
            if(netInfo.infoT!=null){
                if(netInfo.infoT.contains("^")){
                    String[] feeArr = netInfo.infoT.split("\\^");
                    List<FuturesClientFeeInfo> clientFeeInfos = new ArrayList<>();
                    for (int i =0;i<feeArr.length;i++){
                        FuturesClientFeeInfo futuresClientFeeInfo =new FuturesClientFeeInfo();
                        futuresClientFeeInfo.MyReadString(feeArr[i]);
                        clientFeeInfos.add(futuresClientFeeInfo);
                    }
                    if(!TextUtils.isEmpty(netInfo.clientNo)){
                        AccessDbManager.create(FuturesFeeDao.class).delete(netInfo.clientNo);
                    }else{
                        AccessDbManager.create(FuturesFeeDao.class).delete();
                    }
                    AccessDbManager.create(FuturesFeeDao.class).add(clientFeeInfos,netInfo.clientNo);
                }else{
                    FuturesClientFeeInfo futuresClientFeeInfo =new FuturesClientFeeInfo();
                    futuresClientFeeInfo.MyReadString(netInfo.infoT);
                    if(!TextUtils.isEmpty(netInfo.clientNo)){
                        AccessDbManager.create(FuturesFeeDao.class).delete(netInfo.clientNo);
                    }else{
                        AccessDbManager.create(FuturesFeeDao.class).delete();
                    }
                    AccessDbManager.create(FuturesFeeDao.class).add(futuresClientFeeInfo,netInfo.clientNo);
                }
            }else{
                if(!TextUtils.isEmpty(netInfo.clientNo)){
                    AccessDbManager.create(FuturesFeeDao.class).delete(netInfo.clientNo);
                }
            }
            // A reply without clientNo answers the first request of the day, so the request is
            // sent again; sendPoundageCurrency then finds today's date stored and adds
            // Global.userAccount, and that reply replaces only that account's rows.
            if(TextUtils.isEmpty(netInfo.clientNo)){
                sendPoundageCurrency();
            }
        }else if ("GetFeeStLs".equals(netInfo.code)) {
            if(netInfo.infoT!=null){
                if(netInfo.infoT.contains("^")){
                    String[] feeArr = netInfo.infoT.split("\\^");

                    List<StockClientFeeInfo> nilFeeInfos = new ArrayList<>();
                    for (int i =0;i<feeArr.length;i++){
                        StockClientFeeInfo stockClientFeeInfo =new StockClientFeeInfo();
                        stockClientFeeInfo.MyReadString(feeArr[i]);
                        nilFeeInfos.add(stockClientFeeInfo);
                    }

                    // Keeps only the first entry for each exchangeNo plus type key, e.g. entries
                    // (A,1), (A,1), (B,2) store (A,1) and (B,2). The map's counts are only used to
                    // test membership.
                    List<StockClientFeeInfo> clientFeeInfos = new ArrayList<>();
                    Map<String ,Integer> map = new HashMap<>();
                    for(StockClientFeeInfo info : nilFeeInfos){
                        if(map.containsKey(info.exchangeNo+info.type)){
                            Integer ints = map.get(info.exchangeNo+info.type);
                            map.put(info.exchangeNo+info.type,ints+1);
                            continue;
                        }else{
                            clientFeeInfos.add(info);
                            map.put(info.exchangeNo+info.type,1);
                        }
                    }

                    if(!TextUtils.isEmpty(netInfo.clientNo)){
                        AccessDbManager.create(StockFeeDao.class).delete(netInfo.clientNo);
                    }else{
                        AccessDbManager.create(StockFeeDao.class).delete();
                    }
                    AccessDbManager.create(StockFeeDao.class).add(clientFeeInfos,netInfo.clientNo);
                }else{
                    StockClientFeeInfo stockClientFeeInfo =new StockClientFeeInfo();
                    stockClientFeeInfo.MyReadString(netInfo.infoT);
                    if(!TextUtils.isEmpty(netInfo.clientNo)){
                        AccessDbManager.create(StockFeeDao.class).delete(netInfo.clientNo);
                    }else{
                        AccessDbManager.create(StockFeeDao.class).delete();
                    }
                    AccessDbManager.create(StockFeeDao.class).add(stockClientFeeInfo,netInfo.clientNo);
                }
            }else{
                if(!TextUtils.isEmpty(netInfo.clientNo)){
                    AccessDbManager.create(StockFeeDao.class).delete(netInfo.clientNo);
                }
            }
            // As with futures fees, a reply without clientNo is followed by a stock request that
            // carries Global.stockUserAccount.
            if(TextUtils.isEmpty(netInfo.clientNo)){
                sendStockPoundageCurrency();
            }
        }else if(netInfo.code.equals(CommandCode.UpdStIsTradeOption)){
            // Set on any reply with this code, whatever its errorCode.
            Global.isFIsTradeStockOption = true;
        }else if(netInfo.code.equals(CommandCode.REQUEST_EXPO_CURRENCY)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            //融资融券
        }else if(netInfo.code.equals(CommandCode.GetShortSellingDeposit)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        }else if(netInfo.code.equals(CommandCode.GetBorrowInterestProportion)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        }else if(netInfo.code.equals(CommandCode.ChangeBorrowLimit)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            //融资融券(待收益)
        }else if(netInfo.code.equals(CommandCode.BorrowOrderStatusList)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            //融资融券(融资委托)
        }else if(netInfo.code.equals(CommandCode.BorrowFillList)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            //融资融券(融资成交)
        }else if(netInfo.code.equals(CommandCode.BorrowHoldList)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            //融资融券(融资持仓)
        }else if(netInfo.code.equals(CommandCode.BorrowHold)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            //融资融券(未结合约)
        }else if(netInfo.code.equals(CommandCode.BorrowHoldAggregationList)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            //融资融券(未结合约)
        }else if(netInfo.code.equals(CommandCode.BorrowHoldAggregation)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            //融资融券(融券成交)
        }else if(netInfo.code.equals(CommandCode.BorrowFill)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
            //融资融券(融券委托)
        }else if(netInfo.code.equals(CommandCode.BorrowOrderStatus)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        }else if(netInfo.code.equals(CommandCode.BorrowOrder)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        }else if(netInfo.code.equals(CommandCode.LoanModify)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        }else if(netInfo.code.equals(CommandCode.RepayStock)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        }else if(netInfo.code.equals(CommandCode.BorrowCancel)){
            stockTraderDataFeed.unifiedTraderInfoHandler(netInfo);
        } else {
            // Unmatched codes that report success are ignored; errors are translated, queued for
            // debugging and sent to observers as tag 602.
            if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
                return;
            }

            String failMsg = ErrorCode.getErrorMsgByCode(mContext, netInfo.errorCode, netInfo.errorMsg);
            addMessageToQueue("Error Code : " + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));

            LogUtils.e(  "TraderDataFeed traderInfoHandler failMsg = " + failMsg);
            TraderTag traderTag = new TraderTag(602);
            traderTag.TRADER_TYPE_ERROR_MSG = failMsg;
            setChanged();
            notifyObservers(traderTag);
        }
    }

    /**
     * Each call marks the connection as loaded and counts one completion reply. The target count
     * is the number of logged-in sides: 2 when both flags are 1, else 1. Tip mode announces the
     * first full load with tag 600; otherwise tag 612 is sent when the count hits the target
     * exactly.
     */
    private void checkDataLoadFinish() {
        isConnrcted = true;

        if (Global.isUnifiedNeedTradeTip) {
            //一个账户交易初始化成功的界面通知，只在第一次登陆时才弹
            if (!Global.isUnifiedLogin) {
                // Counting happens only until Global.isUnifiedLogin is set, so later refreshes of
                // the two completion replies cannot send tag 600 again.
                LogUtils.i("isDataLoadFinish...dataLoadFinishCount...", ++dataLoadFinishCount);
                if (isFuturesLoginSuccess == 1 && isStockLoginSuccess == 1) {
                    // E.g. both sides logged in: the stock account list makes the count 1, the
                    // condition list makes it 2, and tag 600 is sent and the counter reset.
                    if (dataLoadFinishCount == 2) {
                        dataLoadFinishCount = 0;
                        Global.isUnifiedLogin = true;
                        TraderTag traderTag = new TraderTag(600);
                        setChanged();
                        notifyObservers(traderTag);
                    }

                } else if (isFuturesLoginSuccess == 1 || isStockLoginSuccess == 1) {
                    if (dataLoadFinishCount == 1) {
                        dataLoadFinishCount = 0;
                        Global.isUnifiedLogin = true;
                        TraderTag traderTag = new TraderTag(600);
                        setChanged();
                        notifyObservers(traderTag);
                    }
                }
            }
        }else{
            // The counter is not reset in this mode, so a third reply makes it 3 and no duplicate
            // 612 is sent until isLoginFinish resets the count to 0.
            dataLoadFinishCount += 1;

            if (isFuturesLoginSuccess == 1 && isStockLoginSuccess == 1) {
                if (dataLoadFinishCount == 2) {
                    setChanged();
                    notifyObservers(new TraderTag(612));
                }
            } else if (isFuturesLoginSuccess == 1 || isStockLoginSuccess == 1) {
                if (dataLoadFinishCount == 1) {
                    setChanged();
                    notifyObservers(new TraderTag(612));
                }
            }
        }

    }

    /**
     * Limit -1 keeps trailing empty entries, e.g. "a^b^" gives "a", "b" and "". A null infoT
     * throws here, and run()'s catch drops the message.
     */
    private String[] infoTSplit(String infoTStr) {
        String[] infoTArr;
        String PATTERN = "\\^";
        infoTArr = infoTStr.split(PATTERN, -1);
        return infoTArr;
    }

    /**
     * Sends the initial batch of queries for each side that is bound and passed as logged in. All
     * replies arrive asynchronously through run(), and the account-list and condition-list replies
     * count toward checkDataLoadFinish.
     */
    private void loadTraderDate(boolean isFuturesLogin, boolean isStockLogin) {
        if (!CommonUtils.isEmpty(bindFuturesAccount) && isFuturesLogin) {
            sendFuturesHoldTotalSearch(bindFuturesAccount);
            sendFuturesRate();//载入汇率
            sendFuturesAccountSearch(bindFuturesAccount);
            sendFuturesQueueSearch(bindFuturesAccount);
            sendFuturesOrderSearch(bindFuturesAccount, "50");
            sendFuturesFilledTotalSearch(bindFuturesAccount);
            sendFuturesFilledSearch(bindFuturesAccount, "50", "");

            sendYingSunSetListRequestMessage(bindFuturesAccount);//获取止盈止损单列表
            sendGetConditionList(bindFuturesAccount);

            //期货获取手续费
            sendPoundageCurrency();
        }

        if (!CommonUtils.isEmpty(bindStockAccount)&&isStockLogin) {
            // The stock feed sends these three requests itself over the shared client given to it
            // in start().
            stockTraderDataFeed.sendExpoCurrencyList();
            stockTraderDataFeed.sendGetShortSellingDeposit();
            stockTraderDataFeed.sendGetBorrowInterestProportion();

            sendStockHoldDetailSearch(bindStockAccount);
            sendHoldStOptionLsSearch(bindStockAccount);
            sendStockOrderSearch(bindStockAccount, "50");
            sendStockFilledSearch(bindStockAccount);
            sendStockAccountSearch(bindStockAccount);

            //证券获取手续费
            sendStockPoundageCurrency();

            // Lets the stock feed run its own initial load after the queries above are queued.
            stockTraderDataFeed.loadSecuritiesTraderDate();
        }
    }

    //期货获得手续费（每天首次请求不带账号，之后按账号请求）
    public void sendPoundageCurrency() {
        NetInfo netInfo = new NetInfo();
        netInfo.code = "GetFeeList";
        int currentTime= (int) SharePrefUtil.get(mContext,"future_currency_time",0);
        int currentDate= Integer.parseInt(DateUtils.getCurrentDate1());

        if(currentTime<currentDate){
            SharePrefUtil.put(mContext,"future_currency_time",currentDate);
        }else{
            netInfo.clientNo=Global.userAccount;
        }
        netInfo.todayCanUse= "";
        LogUtils.e("手续费","un发送："+netInfo.MyToString());
        // When no client exists nothing is sent, but the message is still logged.
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }

    }

    /**
     * Same daily rule as the futures fee request, with its own preference key and
     * Global.stockUserAccount.
     */
    private void sendStockPoundageCurrency() {
        NetInfo netInfo = new NetInfo();
        netInfo.code = "GetFeeStLs";
        int currentTime= (int) SharePrefUtil.get(mContext,"stock_currency_time",0);
        int currentDate= Integer.parseInt(DateUtils.getCurrentDate1());
        if(currentTime<currentDate){
            SharePrefUtil.put(mContext,"stock_currency_time",currentDate);
        }else{
            netInfo.clientNo=Global.stockUserAccount;
        }
        netInfo.todayCanUse= "";
        LogUtils.e("手续费","发送："+netInfo.MyToString());
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }

    }

    //登陆
    private void sendLogin(String userId, String password, String machineId) {
        try {
            String localSystemCode = "M";
            String code = "C";
            //计算机名称
            String computerName = "android";

            String registerTag = "R";

            if (logger != null) {
                logger.info("\n" + SearchWord + "sendLogin : " + machineId);
            }

            //登陆
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.userId = userId;
            loginInfo.userPwd = password;
            loginInfo.macAddress = machineId;
            loginInfo.computerName = computerName;

            NetInfo netInfo = new NetInfo();
            netInfo.code = CommandCode.LOGINM;
            netInfo.todayCanUse = code;
            netInfo.localSystemCode = localSystemCode;
            netInfo.systemCode = "android_nm";
            netInfo.infoT = loginInfo.MyToString();

            // On a repeat login while Global.isUnifiedLogin is already true, errorMsg carries "R"
            // and the trade tip is turned off, so checkDataLoadFinish later sends tag 612 instead
            // of 600.
            if (Global.isUnifiedLogin){
                netInfo.errorMsg = registerTag;
                Global.isUnifiedNeedTradeTip = false;
            }
            LogUtils.i("netInfo.errorMsg:" + netInfo.errorMsg);

            if (tradeClient != null) {
                tradeClient.sendAsciiMsg(netInfo.MyToString());
            }
            if (logger != null) {
                logger.info("\n" + SearchWord + "SendMsg: " + CommandCode.LOGINM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //登出
    private void sendLoginOut() {
        if (!Global.isUnifiedLogin)
            return;

        NetInfo netInfo = new NetInfo();
        netInfo.code = "UNLOGIN1";
        netInfo.clientNo = Global.unifiedUserAccount;
        netInfo.todayCanUse = "0";

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }


    }

    /**
     * Futures requests set clientNo "0" and stock requests clientNo "1", matching the field notes
     * on the stock methods; the reply arrives as SEARCHGD and goes to the futures feed.
     */
    private void sendFuturesQueueSearch(String futuresNo) {
        OrderSearchInfo orderSearchInfo = new OrderSearchInfo();
        orderSearchInfo.userId = futuresNo;

        NetInfo netInfo = new NetInfo();
        netInfo.code = "SEARCHGD";
        netInfo.accountNo = orderSearchInfo.userId;
        netInfo.clientNo = "0";
        netInfo.todayCanUse = "0";
        netInfo.infoT = orderSearchInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }


    /**
     * Requests the futures account (deposit) status; the DEPOSTAT reply is forwarded to the
     * futures feed.
     */
    private void sendFuturesAccountSearch(String futuresNo) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = "DEPOSTAT";
        netInfo.accountNo = futuresNo;
        netInfo.clientNo = "0";
        netInfo.todayCanUse = "0";

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }


    /**
     * The account is put both in the NetInfo header and in the OpenSearchInfo payload.
     */
    private void sendFuturesHoldTotalSearch(String futuresNo) {
        OpenSearchInfo openSearchInfo = new OpenSearchInfo();
        openSearchInfo.accountNo = futuresNo;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.SearchHoldTotal;
        netInfo.accountNo = futuresNo;
        netInfo.clientNo = "0";
        netInfo.todayCanUse = "0";
        netInfo.infoT = openSearchInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }


    /**
     * Here todayCanUse carries the size limit directly, unlike the order searches, which use "L"
     * with the limit in systemCode. Every caller in this class passes an empty filledNo.
     */
    private void sendFuturesFilledSearch(String futuresNo, String maxLoadOrderDataQuantity, String filledNo) {
        FilledSearchInfo filledSearchInfo = new FilledSearchInfo();
        filledSearchInfo.userId = futuresNo;
        filledSearchInfo.filledNo = filledNo;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.FILLEDSEARCH;
        netInfo.accountNo = futuresNo;
        netInfo.clientNo = "0";
        netInfo.todayCanUse = maxLoadOrderDataQuantity; // 最大订单数量
        netInfo.infoT = filledSearchInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "sendFilledSearch SendMsg: " + netInfo.MyToString());
        }
    }


    /**
     * Sends an empty payload; the account number goes only in the header.
     */
    private void sendFuturesFilledTotalSearch(String futuresNo) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = "TFLLINFO";
        netInfo.clientNo = "0";
        netInfo.todayCanUse = "0";
        netInfo.accountNo = futuresNo;
        netInfo.infoT = "";

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "sendFilledTotalSearch SendMsg: " + netInfo.MyToString());
        }

    }

    /**
     * With a non-null limit, todayCanUse is "L" and systemCode holds the limit, e.g. "50"; a null
     * limit leaves both fields unset.
     */
    private void sendFuturesOrderSearch(String futuresNo, String maxLoadOrderDataQuantity) {
        OrderSearchInfo orderSearchInfo = new OrderSearchInfo();
        orderSearchInfo.userId = futuresNo;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.ORDERSEARCH;
        netInfo.accountNo = orderSearchInfo.userId;
        netInfo.clientNo = "0";
        netInfo.infoT = orderSearchInfo.MyToString();
        if (maxLoadOrderDataQuantity != null) {
            netInfo.todayCanUse = "L";
            netInfo.systemCode = maxLoadOrderDataQuantity;
        }

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /**
     * Not tied to an account, and unlike the other senders it writes nothing to the trade log.
     */
    private void sendFuturesRate() {
        NetInfo netInfo = new NetInfo();
        netInfo.code = "CRNYLIST";
        netInfo.clientNo = "0";
        netInfo.todayCanUse = "0";
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
    }

    /**
     * errorCode is set to "R" in this request; the YSLIST01 reply goes to the futures feed.
     */
    private void sendYingSunSetListRequestMessage(String futuresNo) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = "YSLIST01";

        YingSunListRequestInfo info = new YingSunListRequestInfo();
        info.userId = futuresNo;

        netInfo.infoT = info.MyToString();
        netInfo.accountNo = futuresNo;
        netInfo.errorCode = "R";
        netInfo.clientNo = "0";
        netInfo.todayCanUse = "0";

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /**
     * The TJLIST01 reply is one of the two that checkDataLoadFinish counts.
     */
    private void sendGetConditionList(String futuresNo) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = "TJLIST01";
        netInfo.accountNo = futuresNo;
        netInfo.clientNo = "0";
        netInfo.todayCanUse = "0";
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }

        LogUtils.i("sendGetConditionList: " + netInfo.MyToString());

        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /**
     * Its GetAccountListStock reply is the stock-side completion reply counted by
     * checkDataLoadFinish.
     */
    private void sendStockAccountSearch(String stockNo) {
        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.GetAccountListStock;
        //accountNo：期货/证券账号。当clientNo=1时必须使用接口 LOGINM 中返回的证券账号，当clientNo=0时使用期货账号
        netInfo.accountNo = stockNo;
        //clientNo：0/1 （0期货1证券）
        netInfo.clientNo = "1";
        //todayCanUse：1 （国际固定值1）
        netInfo.todayCanUse = "1";
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + netInfo.MyToString());
        }
    }

    /**
     * Requests the stock hold list, with the account in both the header and the OpenSearchInfo
     * payload.
     */
    private void sendStockHoldDetailSearch(String stockNo) {
        OpenSearchInfo openSearchInfo = new OpenSearchInfo();
        openSearchInfo.accountNo = stockNo;

        NetInfo netInfo = new NetInfo();
        //code：GetHoldListStock
        netInfo.code = CommandCode.GetHoldListStock;
        //clientNo：1
        netInfo.clientNo = "1";
        //accountNo：期货/证券账号。当clientNo=1时必须使用接口 LOGINM 中返回的证券账号，当clientNo=0时使用期货账号
        netInfo.accountNo = stockNo;
        //todayCanUse：1
        netInfo.todayCanUse = "1";
        netInfo.infoT = openSearchInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    /**
     * Requests the stock option hold list using a FilledSearchInfo payload that holds only the
     * account.
     */
    private void sendHoldStOptionLsSearch(String stockNo) {
        FilledSearchInfo filledSearchInfo = new FilledSearchInfo();
        filledSearchInfo.userId = stockNo;

        NetInfo netInfo = new NetInfo();
        //code：HoldStOptionLs
        netInfo.code = CommandCode.HoldStOptionLs;
        //clientNo：1
        netInfo.clientNo = "1"; // 0：期货 1：证券
        //accountNo：期货/证券账号。当clientNo=1时必须使用接口 LOGINM 中返回的证券账号，当clientNo=0时使用期货账号
        netInfo.accountNo = stockNo;
        //todayCanUse：1
        netInfo.todayCanUse = "1";
        netInfo.infoT = filledSearchInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }

    /**
     * Requests the stock filled list; unlike the futures filled search there is no size limit.
     */
    private void sendStockFilledSearch(String stockNo) {
        FilledSearchInfo filledSearchInfo = new FilledSearchInfo();
        filledSearchInfo.userId = stockNo;

        NetInfo netInfo = new NetInfo();
        //code：GetFilledListStock
        netInfo.code = CommandCode.GetFilledListStock;
        //accountNo：期货/证券账号。当clientNo=1时必须使用接口 LOGINM 中返回的证券账号，当clientNo=0时使用期货账号
        netInfo.accountNo = stockNo;
        //clientNo：1
        netInfo.clientNo = "1";
        //todayCanUse：1
        netInfo.todayCanUse = "1";
        netInfo.infoT = filledSearchInfo.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }


    /**
     * Same limit rule as the futures order search: "L" plus the limit in systemCode, and
     * todayCanUse left unset when the limit is null.
     */
    private void sendStockOrderSearch(String stockNo, String maxLoadOrderDataQuantity) {
        OrderSearchInfo orderSearchInfo = new OrderSearchInfo();
        orderSearchInfo.userId = stockNo;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.GetOrderListStock;
        netInfo.accountNo = orderSearchInfo.userId;
        netInfo.clientNo = "1";
        netInfo.infoT = orderSearchInfo.MyToString();
        if (maxLoadOrderDataQuantity != null) {
            netInfo.todayCanUse = "L";
            netInfo.systemCode = maxLoadOrderDataQuantity;
        }

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg:" + netInfo.MyToString());
        }
    }


    /**
     * Logs out the whole unified session when either side's flag is 0, including a side that was
     * never bound.
     */
    private void checkTradeQuit() {
        if (isFuturesLoginSuccess == 0 || isStockLoginSuccess == 0) {
            loginOut();
        }
    }

    public UnifiedTraderFloatingProfit getUnifiedFloatingProfit() {
        return unifiedFloatingProfit;
    }

    private void setFloatingProfit(UnifiedTraderFloatingProfit unifiedFloatingProfit) {
        this.unifiedFloatingProfit = unifiedFloatingProfit;
    }


    /**
     * 退出登陆
     */
    public void loginOut() {
        if (tradeClient == null) {
            return;
        }

        traderDataFeed.loginOut();
        stockTraderDataFeed.loginOut();
        unifiedFloatingProfit.clearList();

        stop();

        Global.isUnLogin = false;
        Global.isUnifiedLogin = false;
        Global.isClickUnifiedLoginFlag = false;
        isUnifiedLoginSuccess = false;
        isFuturesLoginSuccess = 0;
        isStockLoginSuccess = 0;
        bindFuturesAccount = null;
        bindStockAccount = null;
        dataLoadFinishCount = 0;
        isNeedReconnect = false;
        isReconnect = false;

        // Reset so the stock option lists are downloaded again after the next login.
        StockOptionDownloadUtil.isFilledDownload = false;
        StockOptionDownloadUtil.isHoldDownload = false;
        StockOptionDownloadUtil.isEntrustDownload = false;

        //清空本次登陆获取的币种名称
        Global.currencyCHSNameByExCodeMap.clear();

        // Besides the observer tag 605, an EventBus event with argument 3 is posted for
        // subscribers outside the observer list.
        EventBus.getDefault().post(new EventBusUtil.TradeQuitLogin(3));

        TraderTag traderTag = new TraderTag(605);
        setChanged();
        notifyObservers(traderTag);
    }

    /**
     * Unlike loginOut(), it does nothing unless Global.isUnifiedLogin is set, posts no EventBus
     * event or observer tag, and keeps the currency-name map and download flags.
     */
    private void loginOutForReconnect() {
        if (!Global.isUnifiedLogin)
            return;

        traderDataFeed.loginOut();
        stockTraderDataFeed.loginOut();
        unifiedFloatingProfit.clearList();

        stop();

        Global.isUnLogin = false;
        Global.isUnifiedLogin = false;
        Global.isClickUnifiedLoginFlag = false;
        isUnifiedLoginSuccess = false;
        isFuturesLoginSuccess = 0;
        isStockLoginSuccess = 0;
        bindFuturesAccount = null;
        bindStockAccount = null;
        dataLoadFinishCount = 0;
        isNeedReconnect = false;
        isReconnect = false;
    }

    /**
     * Uses the unified account with clientNo "0"; the reply arrives as ModifyPW, and on success
     * the handler stores the new password.
     */
    public void sendModifyPassword(String oldPws, String newPws) {
        ModifyClientPWS modifyClientPWS = new ModifyClientPWS();
        modifyClientPWS.userCode = Global.unifiedUserAccount;
        modifyClientPWS.oldPws = oldPws;
        modifyClientPWS.newPws = newPws;

        NetInfo netInfo = new NetInfo();
        netInfo.code = CommandCode.ModifyPW;
        netInfo.clientNo = "0";
        netInfo.infoT = modifyClientPWS.MyToString();

        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        if (logger != null) {
            logger.info("\n" + SearchWord + "SendMsg: " + CommandCode.ModifyPW);
        }
    }


    /**
     * Runs once per side result (isTimeOut false) and once from the 40-second timer (true);
     * synchronized so the timer on the main thread and replies on the reader thread cannot
     * overlap. Data is loaded for each side that succeeded, and the timer is disposed once login
     * is concluded.
     */
    private synchronized void isLoginFinish(boolean isTimeOut) {
        // A timer call after the timer was disposed means a side result has already concluded
        // login, so it does nothing.
        if (isTimeOut && (disposable == null || disposable.isDisposed()))
            return;
        LogUtils.i(SearchWord+"...isLoginFinish..bindFuturesAccount::" + bindFuturesAccount + "  bindStockAccount::" + bindStockAccount);

        if (!isTimeOut) {
            //同时登陆期货和证券，一个登陆成功，一个登陆失败时，不退出登陆
            //期货和证券一个登陆成功，一个登陆失败，则界面仅显示登陆成功的界面，并可点击重连或者退出交易
            if (bindFuturesAccount != null && bindStockAccount != null) {
                // With both accounts bound, nothing happens until neither flag is 0. E.g. futures
                // 1 and stock -1 loads futures only and sets isNeedReconnect; both -1 matches no
                // branch here and is left to the timeout path.
                if (isFuturesLoginSuccess == 1 && isStockLoginSuccess == 1) {
                    isUnifiedLoginSuccess = true;
                    dataLoadFinishCount = 0;
                    loadTraderDate(true,true);
                    isNeedReconnect = false;

                    if (disposable != null && !disposable.isDisposed())
                        disposable.dispose();

                    // isNeedReconnect was just set false, so the result always reports success;
                    // the first argument is 1 when the stock side was reconnected and 0 otherwise.
                    if(isReconnect){
                        isReconnect = false;
                        if(isStockReConnect){
                            EventBus.getDefault().post(new EventBusUtil.UnifiedReConnectResult(1, !isNeedReconnect));
                        }else{
                            EventBus.getDefault().post(new EventBusUtil.UnifiedReConnectResult(0, !isNeedReconnect));
                        }
                    }

                } else if (isFuturesLoginSuccess == 1 && isStockLoginSuccess == -1) {
                    isUnifiedLoginSuccess = true;
                    dataLoadFinishCount = 0;
                    loadTraderDate(true,false);
                    isNeedReconnect = true;

                    if (disposable != null && !disposable.isDisposed())
                        disposable.dispose();

                } else if (isFuturesLoginSuccess == -1 && isStockLoginSuccess == 1) {
                    isUnifiedLoginSuccess = true;
                    dataLoadFinishCount = 0;
                    loadTraderDate(false,true);
                    isNeedReconnect = true;

                    if (disposable != null && !disposable.isDisposed())
                        disposable.dispose();
                }

            } else if (bindFuturesAccount != null) {
                // With only futures bound, any flag value other than 1, such as -1 from a failed
                // LOGIN001, clears the credentials and logs out.
                if (isFuturesLoginSuccess == 1) {
                    isUnifiedLoginSuccess = true;
                    dataLoadFinishCount = 0;
                    loadTraderDate(true,false);

                    if (disposable != null && !disposable.isDisposed())
                        disposable.dispose();
                } else {
                    Global.unifiedUserAccount = "";
                    Global.unifiedUserPassWd = "";
                    loginOut();
                }

            } else if (bindStockAccount != null) {
                // Mirror of the futures-only case for a unified account bound only to stock.
                if (isStockLoginSuccess == 1) {
                    isUnifiedLoginSuccess = true;
                    dataLoadFinishCount = 0;
                    loadTraderDate(false,true);

                    if (disposable != null && !disposable.isDisposed())
                        disposable.dispose();
                } else {
                    Global.unifiedUserAccount = "";
                    Global.unifiedUserPassWd = "";
                    loginOut();
                }
            }

        } else {

            // On timeout, data loads for whichever sides reported success, and isNeedReconnect is
            // set when only one did, even if only one account was bound.
            if (isFuturesLoginSuccess == 1 && isStockLoginSuccess == 1) {
                isUnifiedLoginSuccess = true;
                dataLoadFinishCount = 0;
                loadTraderDate(true,true);
                isNeedReconnect = false;

            } else if (isFuturesLoginSuccess == 1) {
                isUnifiedLoginSuccess = true;
                dataLoadFinishCount = 0;
                loadTraderDate(true, false);
                isNeedReconnect = true;

            } else if (isStockLoginSuccess == 1) {
                isUnifiedLoginSuccess = true;
                dataLoadFinishCount = 0;
                loadTraderDate(false,true);
                isNeedReconnect = true;

            } else {
                // No side succeeded within 40 seconds: the credentials are cleared, the session is
                // logged out and observers get tag 611 with the login-error text.
                isUnifiedLoginSuccess = false;
                Global.unifiedUserAccount = "";
                Global.unifiedUserPassWd = "";
                loginOut();

                String errMsg = ErrorCode.getErrorMsgByCode(mContext, mContext.getString(R.string.tab2fragment_toast_logining_error), "");

                TraderTag traderTag = new TraderTag(611);
                traderTag.TRADER_TYPE_ERROR_MSG = errMsg;
                setChanged();
                notifyObservers(traderTag);
            }

            // Disposed after any outcome so this timer cannot run again.
            if (disposable != null && !disposable.isDisposed())
                disposable.dispose();
        }
    }

    //期货和证券账号都已绑定时才可能需要重连
    public boolean getIsNeedReconnect() {
        // isNeedReconnect is true after a partial login, where one of two bound sides reported
        // success and the other did not.
        if (bindFuturesAccount != null && bindStockAccount != null){
            return isNeedReconnect;
        }

        return false;
    }

    public boolean getIsStockReconnect() {
        // Returns true whenever the futures side logged in; when getIsNeedReconnect() is true,
        // that means the stock side is the one that failed.
        if (isFuturesLoginSuccess == 1){
            return true;
        }
        return false;
    }

    /**
     * Records which side the user chose, tears down the session quietly and reconnects. start()
     * only builds a new client if loginOutForReconnect actually stopped the old one, which
     * requires Global.isUnifiedLogin to be set.
     */
    public void afterClickReconnect(boolean isReConnectStock) {
        isReconnect = true;
        isStockReConnect = isReConnectStock;
        loginOutForReconnect();
        start(false);
    }

    /**
     * Both getters report success only for flag value 1; a result not yet received (0) and a
     * failure (-1) both read as false.
     */
    public boolean getFuturesLoginSuccess() {
        return isFuturesLoginSuccess == 1;
    }


    public boolean getStockLoginSuccess() {
        return isStockLoginSuccess == 1;
    }

    /**
     * Looks up the debug message service through ARouter on every call and stores each message
     * under the "log_unified_trade" key.
     */
    private void addMessageToQueue(String message) {
        IBackdoorService backdoorService = (IBackdoorService) ARouter.getInstance().build("/backdoor/BackdoorImlService").navigation();
        backdoorService.addMsg("log_unified_trade", message);
    }

}
