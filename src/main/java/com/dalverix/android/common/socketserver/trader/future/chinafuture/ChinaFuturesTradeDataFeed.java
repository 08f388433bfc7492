/*
 * Runs one futures trading connection: it opens a TradingClient socket, logs in when the
 * connection comes up, and then walks a fixed chain of queries, each sent from the handler of the
 * previous reply: settlement-confirm check, the settlement statement if it is unconfirmed, then
 * funds, holdings, orders and fills. A reader thread takes framed messages from the client's
 * queue, parses each into a NetInfo and dispatches on its code in traderInfoHandler. The handler
 * updates the in-memory maps and lists and tells observers through TraderTag objects. Pushed
 * order-status and fill messages update the order, pending-order and holding collections
 * incrementally, and a Handler-posted runnable coalesces funds refreshes. Public send and refresh
 * methods let callers place and cancel orders and re-query each collection, and the getters hand
 * out sorted copies or the live collections.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture;

import android.content.Context;
import android.os.Handler;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.encrypt.AESOperator;
import com.dalverix.android.common.business.encrypt.Base64;
import com.dalverix.android.common.business.sortutils.SortByFillTime4CF;
import com.dalverix.android.common.business.sortutils.SortByOrderTime4CF;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfCancelResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfEntrustResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFilledResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFilledUpdateResponce;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFundsResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfInputOrderInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfLoginInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfLoginResponseInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfOrderResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfOrderResponceValue;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.QuerySettleInfoConfirmBean;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.SettleInfoBean;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.SettleInfoConfirmBean;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.Log4jUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PhoneUtils;
import com.google.gson.Gson;
import com.alvoto.ctp.info.DeviceInfoManager;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.CommandCode;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.FilledSearchInfo;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.NetInfo;
import com.drateren.beans.OpenSearchInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderSearchInfo;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.TradingClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import me.pqpo.librarylog4a.Log4a;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;

/**
 * Observers receive a TraderTag whose number identifies the event, with CF_TRADER_TYPE_ERROR_MSG
 * carrying text when there is any. java.util.Observable ignores a notifyObservers call that
 * setChanged did not precede, which is why every notification below is paired with it. Observers
 * may be called on the reader thread, on the client's connection-callback thread or on the thread
 * of whoever calls a public method such as loginOut.
 */
public class ChinaFuturesTradeDataFeed extends Observable implements Runnable, ConnectionStateListener {

    /**
     * Written by start and stop and read by the reader loop on another thread, hence volatile.
     * stop clears it before interrupting so that the loop exits instead of waiting for the next
     * message.
     */
    private volatile boolean isStillRunning = false;

    /**
     * Non-null from start until stop. start refuses to run again while it is set, and every send
     * method skips sending when it is null.
     */
    private TradingClient tradeClient = null;

    /**
     * Prefix put in front of this feed's log lines so its entries can be searched for in the trade
     * log.
     */
    private static String SearchWord = "ChinaFuturesTradeDataFeed++++++ ";

    /**
     * Trade log obtained in start; it stays null until then, so every use is guarded.
     */
    private Logger logger;

    /**
     * Reader thread running run. stop interrupts it so that a blocking take on the data queue
     * returns.
     */
    private volatile Thread thread = null;

    /**
     * 持仓列表map
     */
    private HashMap<String, CfHoldResponceInfo.RequestDataBean> chicangInfoMap;

    /**
     * 委托列表map
     */
    private HashMap<String, CfOrderResponceValue> weituoInfoMap;

    /**
     * 挂单列表map
     */
    private HashMap<String, CfOrderResponceValue> guadanInfoMap;
    /**
     * 成交列表
     */
    private List<CfFilledResponceInfo.RequestDataBean> chengjiaoList;
    /**
     * 资金列表map
     */
    private HashMap<String, CfFundsResponceInfo.RequestDataBean> zijinInfoMap;

    private AccountResponseInfo jibiInfo;

    /**
     * 持仓列表集合
     */
    private List<CfHoldResponceInfo.RequestDataBean> chicangListTemp;

    /**
     * 委托列表集合
     */
    private List<CfOrderResponceValue> entrustListTemp;

    /**
     * 成交列表集合
     */
    private List<CfFilledResponceInfo.RequestDataBean> chengjiaoListTemp;

    /**
     * 结算单列表集合
     */
    private List<SettleInfoBean.RequestDataBean> settleInfoList;

    /**
     * 登录api方法返回
     */
    private HashMap<String, LoginResponseInfo> loginInfoMap;

    /**
     * 下单api方法返回
     */
    private HashMap<String, OrderResponseInfo> xiadanInfoMap;


    private HashMap<String, String> exchangeNoInfoMap;

    /**
     * 浮动盈亏计算的对象
     */
    private ChinaFuturesTradeFloatingProfit floatingProfit;

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 判断是否登陆成功标记
     */
    private boolean isConnrcted = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread must have a Looper, and the posted refresh runs there rather than on the reader
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Funds query posted with a one-second delay. Callers first remove any pending copy, so a
     * burst of order updates inside that second yields one query. A funds reply then goes on to a
     * holdings query while isNeedRefrashChiCang is true.
     */
    private Runnable refreshaccountandholdrunnable = () -> sendAccountSearch(Global.cfUserAccount);

    /**
     * Parses every reply body after infoTtoJson has turned it back into JSON.
     */
    private Gson mGson;

    /**
     * Creates the lists that the reader and the getters touch before any login. The maps are
     * created only by initDateList, so getChicangInfoMap and getZijinInfoMap return null until the
     * first successful login or loginOut.
     */
    ChinaFuturesTradeDataFeed(Context c) {
        entrustListTemp = new ArrayList<CfOrderResponceValue>();
        chicangListTemp = new ArrayList<CfHoldResponceInfo.RequestDataBean>();
        chengjiaoList = new ArrayList<CfFilledResponceInfo.RequestDataBean>();
        chengjiaoListTemp = new ArrayList<CfFilledResponceInfo.RequestDataBean>();
        settleInfoList = new ArrayList<SettleInfoBean.RequestDataBean>();
        mContext = c;
        // Passes this feed to the floating-profit helper, which loginOut later stops.
        setFloatingProfit(new ChinaFuturesTradeFloatingProfit(mContext, this));
        if (mGson == null)
            mGson = new Gson();
    }

    /**
     * 初始化数据集合
     */
    private void initDateList() {
        // Each collection is cleared in place when it already exists rather than replaced, so
        // references handed out earlier by the getters keep pointing at the live objects. This
        // runs on every successful login and in loginOut, giving each session an empty state.
        if (loginInfoMap == null)
            loginInfoMap = new HashMap<String, LoginResponseInfo>();
        else
            loginInfoMap.clear();
        if (exchangeNoInfoMap == null)
            exchangeNoInfoMap = new HashMap<String, String>();
        else
            exchangeNoInfoMap.clear();
        if (weituoInfoMap == null)
            weituoInfoMap = new HashMap<String, CfOrderResponceValue>();
        else
            weituoInfoMap.clear();
        if (xiadanInfoMap == null)
            xiadanInfoMap = new HashMap<String, OrderResponseInfo>();
        else
            xiadanInfoMap.clear();
        if (guadanInfoMap == null)
            guadanInfoMap = new HashMap<String, CfOrderResponceValue>();
        else
            guadanInfoMap.clear();
        if (chicangInfoMap == null)
            chicangInfoMap = new HashMap<String, CfHoldResponceInfo.RequestDataBean>();
        else
            chicangInfoMap.clear();
        if (chicangListTemp == null)
            chicangListTemp = new ArrayList<CfHoldResponceInfo.RequestDataBean>();
        else
            chicangListTemp.clear();
        if (chengjiaoList == null)
            chengjiaoList = new ArrayList<CfFilledResponceInfo.RequestDataBean>();
        else
            chengjiaoList.clear();
        if (zijinInfoMap == null)
            zijinInfoMap = new HashMap<String, CfFundsResponceInfo.RequestDataBean>();
        else
            zijinInfoMap.clear();
        jibiInfo = null;
        // Both readiness flags drop to false here; sendHoldTotalSearch and sendAccountSearch also
        // lower them before each query.
        Global.gCFChiCangInitIsOK = false;
        Global.gCFZiJinInitIsOK = false;
        // Makes the first funds reply after login go on to the holdings query.
        isNeedRefrashChiCang = true;
    }

    public void start() {
        try {
            // A second start while a client exists does nothing; stop must null the client before
            // the feed can be started again.
            if (tradeClient != null) {
                return;
            }
            // Without a configured address and port the feed stays idle and no reader thread is
            // created.
            if (CommonUtils.isEmpty(Global.CFTraderIp) || CommonUtils.isEmpty(Global.CFTraderPort)) {
                return;
            }
            logger = Log4jUtils.getTradeLogger(mContext);
            LogUtils.e("ChinaFuturesTradeDataFeed", "国内期货交易ip......" + Global.CFTraderIp + ":" + Global.CFTraderPort);
            if (logger != null) {
                logger.info("\n" + SearchWord + "start " + Global.CFTraderIp + ":" + Global.CFTraderPort);
            }
            // Chooses one of two location labels depending on whether the configured IP is exactly
            // this literal; any other address gets the second label.
            if (Global.CFTraderIp.equals("203.0.113.10")) {
                Global.CFTraderAddress = "美国:";
            } else {
                Global.CFTraderAddress = "上海:";
            }
            tradeClient = new TradingClient(Global.CFTraderIp, Global.CFTraderPort, null);
            // The listener is registered before the client starts so the first connection event,
            // which sends the login, is not missed.
            tradeClient.setConnectionStateListener(this);
            tradeClient.start();
            // The flag is raised before the thread starts; otherwise run would read false and
            // return at once.
            isStillRunning = true;
            thread = new Thread(this);
            thread.start();
            PhoneUtils.getPhoneNetworkMsg(mContext);
            Log4a.i(SearchWord, "创建国内期货交易连接 " + Global.CFTraderIp + ":" + Global.CFTraderPort);
        } catch (Exception e) {
            e.printStackTrace();
            if (logger != null) {
                logger.info("\n" + SearchWord + "国内期货交易线程start异常：\n" + e.getMessage());
            }
        }
    }

    public void stop() {
        try {
            // Acts only when a reader thread exists, so a second stop in a row does nothing.
            if (thread != null) {
                // Lowering the flag before the interrupt lets run leave its loop once take is
                // interrupted.
                isStillRunning = false;
                isConnrcted = false;
                if (logger != null) {
                    logger.info("\n" + SearchWord + "stop");
                }
                if (tradeClient != null) {
                    LogUtils.e(
                            "国内期货交易线程停止  " + Global.CFTraderIp + ":" + Global.CFTraderPort);
                    LogUtils.i("ChinaFuturesTradeDataFeed....stop....111");
                    tradeClient.stop();
                    // Nulling the client lets a later start build a new one.
                    tradeClient = null;
                    LogUtils.i("ChinaFuturesTradeDataFeed....stop....222");
                }

                // The interrupt wakes the reader if it is blocked in take. The
                // InterruptedException is caught in run, and the loop then sees the lowered flag
                // and ends.
                thread.interrupt();
                thread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (logger != null) {
                logger.info("\n" + SearchWord + "国内期货交易线程停止异常：\n" + e.getMessage());
            }
        }
    }


    @Override
    public void run() {
        NetInfo netInfo;
        byte[] bytes;
        int mlen;
        String s;
        // Each pass handles one message. Any exception, including a parse failure or an interrupt,
        // is printed and the loop goes on until isStillRunning is false.
        while (isStillRunning) {
            try {
                // Blocks until the client queues a frame.
                bytes = tradeClient.dataQueue.take();
                // The frame starts with a length field read by byteArrayToInt, and the text begins
                // at byte 8. For a frame whose length field reads 120, bytes 8 through 127 are
                // decoded with the platform default charset.
                mlen = DataCastUtil.byteArrayToInt(bytes);
                s = new String(bytes, 8, mlen);
                netInfo = new NetInfo();
                // MyReadString fills the NetInfo fields, such as code, errorCode and infoT, that
                // traderInfoHandler dispatches on.
                netInfo.MyReadString(s);
                LogUtils.bigData("ChinaFuturesTradeDataFeed", " socket返回的数据<----- " + s + " ---->");
                if (logger != null) {
                    logger.info("\n" + SearchWord + "ReciveMsg: " + s);
                }
                // Handling runs on this thread, so the one-second sleeps inside the handler delay
                // every message queued behind the current one.
                traderInfoHandler(netInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * True until a holdings reply has been processed. initDateList and every order-status push
     * raise it again, so the next funds reply also re-queries holdings.
     */
    private boolean isNeedRefrashChiCang = true;

    /**
     * 区别tag交易各协议业务处理
     *
     * @param netInfo
     */
    private void traderInfoHandler(NetInfo netInfo) {
        CfLoginResponseInfo cfLoginResponseInfo;
        CfHoldResponceInfo chiCangResponceInfo;
        CfEntrustResponceInfo entrustResponceInfo;
        CfFilledResponceInfo cfFilledResponceInfo;
        CfFilledUpdateResponce cfFilledUpdateResponce;
        CfFundsResponceInfo cfFundsResponceInfo;
        CfOrderResponceInfo cfOrderResponceInfo;
        CfCancelResponceInfo cfCancelResponceInfo;
        CfInputOrderInfo cfInputOrderInfo;//文字信息
        TraderTag traderTag;
        LogUtils.e("ChinaFuturesTradeDataFeed", "----------netInfo.code = " + netInfo.code);
        // Login reply. Success resets all session data and starts the query chain with the
        // settlement-confirm check. Failure wipes the stored account and password, so
        // onConnectStateChange will not log in again on reconnect, and reports tag 502.
        if ("LOGIN001".equals(netInfo.code)) {
            LogUtils.e("ChinaFuturesTradeDataFeed", "登录返回 infoT-->" + netInfo.infoT + "\n   infoTtoJson-->" + infoTtoJson(netInfo.infoT));
            // infoT carries JSON with its braces replaced by markers, so it is restored before
            // parsing; a null parse result is reported as a login parsing error.
            cfLoginResponseInfo = mGson.fromJson(infoTtoJson(netInfo.infoT), CfLoginResponseInfo.class);
            if (cfLoginResponseInfo != null) {
                if (cfLoginResponseInfo.getResponseInfo().getErrorID() == 0) {
                    initDateList();
                    sendQuerySettleInfoConfirm();
                } else {
                    Global.cfUserAccount = "";
                    Global.cfUserPassWd = "";
                    traderTag = new TraderTag(502);
                    // The text shown is the error code itself for ERR_LOGIN_0001 and the server's
                    // message for any other failure.
                    if (netInfo.errorCode.equals(ErrorCode.ERR_LOGIN_0001)) {
                        traderTag.CF_TRADER_TYPE_ERROR_MSG = netInfo.errorCode;
                    } else {
                        traderTag.CF_TRADER_TYPE_ERROR_MSG = cfLoginResponseInfo.getResponseInfo().getMessage();
                    }
                    setChanged();
                    notifyObservers(traderTag);
                }
            } else {
                notifyCFErrorUpdate(mContext.getString(R.string.login_parsing_error));
            }
        } else if ("LOGIN003".equals(netInfo.code)) {
            // 登录页面跳转返回，无需处理
        } else if (CommandCode.SearchHoldTotal.equals(netInfo.code)) {
            LogUtils.bigData("ChinaFuturesTradeDataFeed----", "持仓查询返回 infoT-->\n   infoTtoJson-->" + infoTtoJson(netInfo.infoT));
            // Holdings reply, possibly spread over several pages that accumulate in
            // chicangListTemp.
            chiCangResponceInfo = mGson.fromJson(infoTtoJson(netInfo.infoT), CfHoldResponceInfo.class);
            if (chiCangResponceInfo != null) {
                if (chiCangResponceInfo.getResponseInfo().getErrorID() == 0) {
                    if (chiCangResponceInfo.getRequestData() != null) {
                        // Replies arrive in pages. Pages with isLast false are only accumulated,
                        // and processing starts on the last page. The callers clear the temp list
                        // before each query is sent, and the last page's processing empties it
                        // again, so the reply of another query out at the same time starts afresh.
                        if (!chiCangResponceInfo.isIsLast()) {
                            this.chicangListTemp.addAll(chiCangResponceInfo.getRequestData());
                            return;
                        }
                        this.chicangListTemp.addAll(chiCangResponceInfo.getRequestData());
                    } else {
                        // A page with no data that is not the last aborts with an error and leaves
                        // the earlier pages in chicangListTemp. A dataless last page still
                        // processes whatever the earlier pages gathered.
                        if (!chiCangResponceInfo.isIsLast()) {
                            notifyCFErrorUpdate(mContext.getString(R.string.position_null_error));
                            return;
                        }
                    }
                    // The map is rebuilt only once the last page is in, so readers see the
                    // previous holdings until then; an empty reply leaves it empty.
                    chicangInfoMap.clear();
                    if (this.chicangListTemp != null && this.chicangListTemp.size() > 0) {
                        String contractName = "";
                        for (int i = 0; i < this.chicangListTemp.size(); i++) {
                            CfHoldResponceInfo.RequestDataBean valueBean = this.chicangListTemp.get(i);
                            // Contract names are cached in Global.contractCHSNameMap under
                            // exchange ID plus instrument ID and looked up in the futures database
                            // on a miss. The stored value has the form name&code: the part before
                            // '&' becomes the display name, and a non-empty part after it replaces
                            // the instrument ID, which then forms the holding key. strs[1] is read
                            // unconditionally, so the value must contain the '&'.
                            if (!Global.contractCHSNameMap.containsKey(valueBean.getExchangeID() + valueBean.getInstrumentID())) {
                                contractName = AccessDbManager.create(FuturesDao.class).getCFContractNameByCTPCode(valueBean.getExchangeID(), valueBean.getInstrumentID());
                                // A database miss returns null and is not cached, so the same
                                // contract is looked up again on the next reply.
                                if (contractName != null) {
                                    Global.contractCHSNameMap.put(valueBean.getExchangeID() + valueBean.getInstrumentID(), contractName);
                                    String[] strs = contractName.split("&");
                                    LogUtils.e("CommandCode.SearchHoldTotal------1----strs0 = " + strs[0] + " strs1 = " + strs[1]);
                                    valueBean.setInstrumentName(strs[0]);
                                    if (!CommonUtils.isEmpty(strs[1]))
                                        valueBean.setInstrumentID(strs[1]);
                                }
                            } else {
                                // A cached hit is applied the same way; an empty cached value
                                // leaves the bean's name and ID as received.
                                contractName = Global.contractCHSNameMap.get(valueBean.getExchangeID() + valueBean.getInstrumentID());
                                if (!CommonUtils.isEmpty(contractName)) {
                                    String[] strs = contractName.split("&");
                                    LogUtils.e("CommandCode.SearchHoldTotal------2----strs10 = " + strs[0] + " strs11 = " + strs[1]);
                                    valueBean.setInstrumentName(strs[0]);
                                    if (!CommonUtils.isEmpty(strs[1]))
                                        valueBean.setInstrumentID(strs[1]);
                                }
                            }

                            synchronized (chicangInfoMap) {
                                // Merges this row into the total for its contract and direction.
                                getChicangTotalByValueBean(valueBean);
                            }
                        }
                        this.chicangListTemp.clear();

                    }
                    // Stops funds replies from re-querying holdings until an order push or a new
                    // login raises the flag again.
                    isNeedRefrashChiCang = false;
                    setChanged();
                    notifyObservers(new TraderTag(515));

                    // During the first load after login, the chain continues with the order query
                    // after a one-second pause; later holdings replies stop here. The order temp
                    // list is cleared first because order pages accumulate there.
                    if (!isConnrcted) {
                        try {
                            Thread.sleep(1000);
                            entrustListTemp.clear();
                            sendEntrustSearch(Global.cfUserAccount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    notifyCFErrorUpdate(chiCangResponceInfo.getResponseInfo().getMessage());
                }
            } else {
                notifyCFErrorUpdate(mContext.getString(R.string.position_parsing_error));
            }
        } else if (CommandCode.ORDERSEARCH.equals(netInfo.code)) {
            LogUtils.bigData("ChinaFuturesTradeDataFeed----", "委托查询返回 infoT-->\n   infoTtoJson-->" + infoTtoJson(netInfo.infoT));
            entrustResponceInfo = mGson.fromJson(infoTtoJson(netInfo.infoT), CfEntrustResponceInfo.class);
            if (entrustResponceInfo != null) {
                if (entrustResponceInfo.getResponseInfo().getErrorID() == 0) {
                    if (entrustResponceInfo.getRequestData() != null) {
                        if (!entrustResponceInfo.isIsLast()) {
                            this.entrustListTemp.addAll(entrustResponceInfo.getRequestData());
                            return;
                        }
                        this.entrustListTemp.addAll(entrustResponceInfo.getRequestData());
                    } else {
                        if (!entrustResponceInfo.isIsLast()) {
                            notifyCFErrorUpdate(mContext.getString(R.string.entrust_null_error));
                            return;
                        }
                    }
                    // Rows are merged into the maps by OrderSysID, so a repeated ID overwrites the
                    // earlier row. The maps are not cleared here but by refreshOrderList and
                    // initDateList.
                    if (this.entrustListTemp != null && this.entrustListTemp.size() > 0) {
                        String contractName = "";
                        for (int i = 0; i < this.entrustListTemp.size(); i++) {
                            CfOrderResponceValue valueBean = this.entrustListTemp.get(i);
                            // Every '+' in the system ID becomes a space. ORDERINFO and both fill
                            // handlers apply the same replacement, so keys from all sources match.
                            valueBean.setOrderSysID(valueBean.getOrderSysID().replace("+", " "));
                            // Same cached name lookup as in the holdings branch.
                            if (!Global.contractCHSNameMap.containsKey(valueBean.getExchangeID() + valueBean.getInstrumentID())) {
                                contractName = AccessDbManager.create(FuturesDao.class).getCFContractNameByCTPCode(valueBean.getExchangeID(), valueBean.getInstrumentID());
                                if (contractName != null) {
                                    Global.contractCHSNameMap.put(valueBean.getExchangeID() + valueBean.getInstrumentID(), contractName);
                                    String[] strs = contractName.split("&");
                                    LogUtils.e("CommandCode.ORDERSEARCH------1----strs0 = " + strs[0] + " strs1 = " + strs[1]);
                                    valueBean.setInstrumentName(strs[0]);
                                    if (!CommonUtils.isEmpty(strs[1]))
                                        valueBean.setInstrumentID(strs[1]);
                                }
                            } else {
                                contractName = Global.contractCHSNameMap.get(valueBean.getExchangeID() + valueBean.getInstrumentID());
                                if (!CommonUtils.isEmpty(contractName)) {
                                    String[] strs = contractName.split("&");
                                    LogUtils.e("CommandCode.ORDERSEARCH------2----strs10 = " + strs[0] + " strs11 = " + strs[1]);
                                    valueBean.setInstrumentName(strs[0]);
                                    if (!CommonUtils.isEmpty(strs[1]))
                                        valueBean.setInstrumentID(strs[1]);
                                }
                            }

                            // Both maps are locked in the same order that refreshOrderList takes
                            // them, the order map first and then the pending map.
                            synchronized (weituoInfoMap) {
                                synchronized (guadanInfoMap) {
                                    weituoInfoMap.put(valueBean.getOrderSysID(), valueBean);

                                    //OrderStatus 全部成交:'0',部分成交还在队列中:'1',部分成交不再队列中:'2',未成交还在队列中:'3',未成交不在队列中:'4',报单:'6',报单已删除:'7',未知:'8'
                                    if ((49 == valueBean.getOrderStatus())
                                            || (51 == valueBean.getOrderStatus())) {
                                        // 49 and 51 are the character codes of '1' and '3', partly
                                        // filled and unfilled orders still queued, and are the
                                        // only statuses kept as pending. Any other status removes
                                        // the ID from the pending map.
                                        guadanInfoMap.put(valueBean.getOrderSysID(), valueBean);//挂单
                                    } else {
                                        guadanInfoMap.remove(valueBean.getOrderSysID());
                                    }
                                }
                            }
                        }
                    }
                    // Tag 510 goes out once all pages are merged.
                    setChanged();
                    notifyObservers(new TraderTag(510));

                    // During the first load, the chain continues with the fill query after a
                    // one-second pause.
                    if (!isConnrcted) {
                        try {
                            Thread.sleep(1000);
                            chengjiaoListTemp.clear();
                            sendFilledSearch(Global.cfUserAccount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    notifyCFErrorUpdate(entrustResponceInfo.getResponseInfo().getMessage());
                }
            } else {
                notifyCFErrorUpdate(mContext.getString(R.string.entrust_parsing_error));
            }
        } else if (CommandCode.FILLEDSEARCH.equals(netInfo.code)) {
            LogUtils.bigData("ChinaFuturesTradeDataFeed----", "成交查询返回 infoT-->\n   infoTtoJson-->" + infoTtoJson(netInfo.infoT));
            cfFilledResponceInfo = mGson.fromJson(infoTtoJson(netInfo.infoT), CfFilledResponceInfo.class);
            if (cfFilledResponceInfo != null) {
                if (cfFilledResponceInfo.getResponseInfo().getErrorID() == 0) {
                    if (cfFilledResponceInfo.getRequestData() != null) {
                        if (!cfFilledResponceInfo.isIsLast()) {
                            this.chengjiaoListTemp.addAll(cfFilledResponceInfo.getRequestData());
                            return;
                        }
                        this.chengjiaoListTemp.addAll(cfFilledResponceInfo.getRequestData());
                    } else {
                        if (!cfFilledResponceInfo.isIsLast()) {
                            notifyCFErrorUpdate(mContext.getString(R.string.clinch_null_error));
                            return;
                        }
                    }
                    // Rows are appended rather than merged, so chengjiaoList depends on
                    // refreshFilledList or initDateList to empty it before a fresh query.
                    if (this.chengjiaoListTemp != null && this.chengjiaoListTemp.size() > 0) {
                        String contractName = "";
                        for (int i = 0; i < this.chengjiaoListTemp.size(); i++) {
                            CfFilledResponceInfo.RequestDataBean valueBean = this.chengjiaoListTemp.get(i);
                            valueBean.setOrderSysID(valueBean.getOrderSysID().replace("+", " "));
                            if (!Global.contractCHSNameMap.containsKey(valueBean.getExchangeID() + valueBean.getInstrumentID())) {
                                contractName = AccessDbManager.create(FuturesDao.class).getCFContractNameByCTPCode(valueBean.getExchangeID(), valueBean.getInstrumentID());
                                if (contractName != null) {
                                    Global.contractCHSNameMap.put(valueBean.getExchangeID() + valueBean.getInstrumentID(), contractName);
                                    String[] strs = contractName.split("&");
                                    LogUtils.e("CommandCode.FILLEDSEARCH------1----strs0 = " + strs[0] + " strs1 = " + strs[1]);
                                    valueBean.setInstrumentName(strs[0]);
                                    if (!CommonUtils.isEmpty(strs[1]))
                                        valueBean.setInstrumentID(strs[1]);
                                }
                            } else {
                                contractName = Global.contractCHSNameMap.get(valueBean.getExchangeID() + valueBean.getInstrumentID());
                                if (!CommonUtils.isEmpty(contractName)) {
                                    String[] strs = contractName.split("&");
                                    LogUtils.e("CommandCode.FILLEDSEARCH------2----strs10 = " + strs[0] + " strs11 = " + strs[1]);
                                    valueBean.setInstrumentName(strs[0]);
                                    if (!CommonUtils.isEmpty(strs[1]))
                                        valueBean.setInstrumentID(strs[1]);
                                }
                            }

                            chengjiaoList.add(valueBean);
                        }
                    }
                    setChanged();
                    notifyObservers(new TraderTag(511));

                    // The first completed fill query ends the login chain. isConnrcted turns true,
                    // so later replies no longer chain further queries. Observers get tag 501,
                    // with the login flag raised, when Global.isCFNeedTradeTip is set, and tag 525
                    // otherwise.
                    if (!isConnrcted) {
                        isConnrcted = true;
                        if (Global.isCFNeedTradeTip) {
                            Global.isChinaFuturesLogin = true;

                            setChanged();
                            notifyObservers(new TraderTag(501));
                        } else {
                            setChanged();
                            notifyObservers(new TraderTag(525));
                        }
                    }
                } else {
                    notifyCFErrorUpdate(cfFilledResponceInfo.getResponseInfo().getMessage());
                }
            } else {
                notifyCFErrorUpdate(mContext.getString(R.string.clinch_parsing_error));
            }
        } else if (CommandCode.ChinaFuturesFilledResponse.equals(netInfo.code)) {
            LogUtils.e("ChinaFuturesTradeDataFeed", "更新成交单返回 infoT-->" + netInfo.infoT + "\n   infoTtoJson-->" + infoTtoJson(netInfo.infoT));
            cfFilledUpdateResponce = mGson.fromJson(infoTtoJson(netInfo.infoT), CfFilledUpdateResponce.class);
            if (cfFilledUpdateResponce != null) {
                if (cfFilledUpdateResponce.getResponseInfo().getErrorID() == 0) {
                    // A pushed fill arrives as a single record, not in pages.
                    CfFilledResponceInfo.RequestDataBean valueBean = cfFilledUpdateResponce.getRequestData();
                    if (valueBean == null) {
                        notifyCFErrorUpdate(mContext.getString(R.string.clinch_update_null));
                        return;
                    }
                    // Same '+' replacement as in the query branches, so the ID matches the order
                    // keys.
                    valueBean.setOrderSysID(valueBean.getOrderSysID().replace("+", " "));

                    String contractName = "";
                    if (!Global.contractCHSNameMap.containsKey(valueBean.getExchangeID() + valueBean.getInstrumentID())) {
                        contractName = AccessDbManager.create(FuturesDao.class).getCFContractNameByCTPCode(valueBean.getExchangeID(), valueBean.getInstrumentID());
                        if (contractName != null) {
                            Global.contractCHSNameMap.put(valueBean.getExchangeID() + valueBean.getInstrumentID(), contractName);
                            String[] strs = contractName.split("&");
                            LogUtils.e("CommandCode.ChinaFuturesFilledResponse------1----strs0 = " + strs[0] + " strs1 = " + strs[1]);
                            valueBean.setInstrumentName(strs[0]);
                            if (!CommonUtils.isEmpty(strs[1]))
                                valueBean.setInstrumentID(strs[1]);
                        }
                    } else {
                        contractName = Global.contractCHSNameMap.get(valueBean.getExchangeID() + valueBean.getInstrumentID());
                        if (!CommonUtils.isEmpty(contractName)) {
                            String[] strs = contractName.split("&");
                            LogUtils.e("CommandCode.ChinaFuturesFilledResponse------2----strs10 = " + strs[0] + " strs11 = " + strs[1]);
                            valueBean.setInstrumentName(strs[0]);
                            if (!CommonUtils.isEmpty(strs[1]))
                                valueBean.setInstrumentID(strs[1]);
                        }
                    }

                    // The fill is appended to the fill list and then applied to the holdings map
                    // locally, so holdings change without a new holdings query.
                    chengjiaoList.add(valueBean);
                    setChanged();
                    notifyObservers(new TraderTag(506));
                    updateChicangList(valueBean);
                } else {
                    notifyCFErrorUpdate(cfFilledUpdateResponce.getResponseInfo().getMessage());
                }
            } else {
                notifyCFErrorUpdate(mContext.getString(R.string.clinch_update_parsing_error));
            }
        } else if ("DEPOSTAT".equals(netInfo.code)) {
            LogUtils.e("ChinaFuturesTradeDataFeed", "资金查询返回 infoT-->" + netInfo.infoT + "\n   infoTtoJson-->" + infoTtoJson(netInfo.infoT));
            cfFundsResponceInfo = mGson.fromJson(infoTtoJson(netInfo.infoT), CfFundsResponceInfo.class);
            if (cfFundsResponceInfo != null) {
                if (cfFundsResponceInfo.getResponseInfo().getErrorID() == 0) {

                    // An empty record list is ignored without any notification.
                    if (cfFundsResponceInfo.getRequestData().isEmpty()) {
                        return;
                    }

                    for (CfFundsResponceInfo.RequestDataBean valueBean : cfFundsResponceInfo.getRequestData()) {
                        if (valueBean == null) {
                            continue;
                        }
                        if (CommonUtils.isEmpty(valueBean.getAccountID())) {
                            continue;
                        }
                        // Only the record of the logged-in account is used; records for other
                        // accounts or without an account ID are skipped.
                        if (!valueBean.getAccountID().equals(Global.cfUserAccount)) {
                            continue;
                        }
                        LogUtils.e("sky-----1-----getBalance = " + valueBean.getBalance() + " getAvailable = " + valueBean.getAvailable() + " getQuanYi = " + valueBean.getQuanYi() + " getCanUse = " + valueBean.getCanUse());
                        // Equity is PreBalance − PreCredit − PreMortgage + Mortgage − Withdraw +
                        // Deposit + CloseProfit + PositionProfit − Commission, computed step by
                        // step with ArithDecimal. For example, 100000 − 0 − 0 + 0 − 5000 + 2000 +
                        // 1000 + (−500) − 20 gives 97480.
                        valueBean.setQuanYi(ArithDecimal.sub(
                                ArithDecimal.add(
                                        ArithDecimal.add(
                                                ArithDecimal.add(
                                                        ArithDecimal.sub(
                                                                ArithDecimal.add(
                                                                        ArithDecimal.sub(
                                                                                ArithDecimal.sub(
                                                                                        valueBean.getPreBalance(), valueBean.getPreCredit()), valueBean.getPreMortgage()), valueBean.getMortgage()), valueBean.getWithdraw()), valueBean.getDeposit()), valueBean.getCloseProfit()), valueBean.getPositionProfit()), valueBean.getCommission()));
                        // Usable funds are taken as the reported Available value.
                        valueBean.setCanUse(valueBean.getAvailable());

                        LogUtils.e("sky-----2-----getQuanYi = " + valueBean.getQuanYi() + " getCanUse = " + valueBean.getCanUse());
                        // Keyed by account ID, so each reply replaces the previous record for that
                        // account.
                        zijinInfoMap.put(valueBean.getAccountID(), valueBean);
                        setChanged();
                        notifyObservers(new TraderTag(516));

                        // While the flag is set, each matching funds record leads to a holdings
                        // query after a one-second pause of the reader. Only the holdings reply
                        // lowers the flag.
                        if (isNeedRefrashChiCang) {
                            try {
                                Thread.sleep(1000);
                                chicangListTemp.clear();
                                sendHoldTotalSearch(Global.cfUserAccount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    notifyCFErrorUpdate(cfFundsResponceInfo.getResponseInfo().getMessage());
                }
            } else {
                notifyCFErrorUpdate(mContext.getString(R.string.money_parsing_error));
            }
        } else if (CommandCode.ORDERINFO.equals(netInfo.code)) {
            LogUtils.e("ChinaFuturesTradeDataFeed", "下单后订单状态返回 infoT-->" + netInfo.infoT + "\n   infoTtoJson-->" + infoTtoJson(netInfo.infoT));
            cfOrderResponceInfo = mGson.fromJson(infoTtoJson(netInfo.infoT), CfOrderResponceInfo.class);
            if (cfOrderResponceInfo != null) {
                if (cfOrderResponceInfo.getResponseInfo().getErrorID() == 0) {
                    CfOrderResponceValue orderStatusInfo = cfOrderResponceInfo.getRequestData();
                    // A successful reply without an order body is reported as an error and stores
                    // nothing.
                    if (orderStatusInfo == null) {
                        notifyCFErrorUpdate(mContext.getString(R.string.place_null));
                        return;
                    }
                    orderStatusInfo.setOrderSysID(orderStatusInfo.getOrderSysID().replace("+", " "));
                    if (!Global.contractCHSNameMap.containsKey(orderStatusInfo.getExchangeID() + orderStatusInfo.getInstrumentID())) {
                        String contractName = AccessDbManager.create(FuturesDao.class).getCFContractNameByCTPCode(orderStatusInfo.getExchangeID(), orderStatusInfo.getInstrumentID());
                        if (contractName != null) {
                            Global.contractCHSNameMap.put(orderStatusInfo.getExchangeID() + orderStatusInfo.getInstrumentID(), contractName);
                            String[] strs = contractName.split("&");
                            LogUtils.e("CommandCode.ORDERINFO------1----strs0 = " + strs[0] + " strs1 = " + strs[1]);
                            orderStatusInfo.setInstrumentName(strs[0]);
                            if (!CommonUtils.isEmpty(strs[1]))
                                orderStatusInfo.setInstrumentID(strs[1]);
                        }
                    } else {
                        String contractName = Global.contractCHSNameMap.get(orderStatusInfo.getExchangeID() + orderStatusInfo.getInstrumentID());
                        if (!CommonUtils.isEmpty(contractName)) {
                            String[] strs = contractName.split("&");
                            LogUtils.e("CommandCode.ORDERINFO------2----strs10 = " + strs[0] + " strs11 = " + strs[1]);
                            orderStatusInfo.setInstrumentName(strs[0]);
                            if (!CommonUtils.isEmpty(strs[1]))
                                orderStatusInfo.setInstrumentID(strs[1]);
                        }
                    }

                    // Every stored outcome below reports tag 503. The message is set only in the
                    // branches that assign it, so other statuses arrive without text.
                    traderTag = new TraderTag(503);
                    // With an empty system ID nothing is stored, because the maps are keyed by
                    // that ID. Only status 53 is reported, with the server's status text.
                    if (orderStatusInfo.getOrderSysID().equals("")) {
                        if (53 == orderStatusInfo.getOrderStatus()) {
                            traderTag.CF_TRADER_TYPE_ERROR_MSG = orderStatusInfo.getStatusMsg();
                            setChanged();
                            notifyObservers(traderTag);
                        }
                    } else {
                        //如果本地已经存在该订单号信息就更新
                        if (!CommonUtils.isEmpty(orderStatusInfo.getOrderSysID()) && weituoInfoMap.containsKey(orderStatusInfo.getOrderSysID())) {
                            // A known order already at 48 or 53 is final, so any later status for
                            // it is dropped without a notification.
                            CfOrderResponceValue oInfo = weituoInfoMap.get(orderStatusInfo.getOrderSysID());
                            if (oInfo != null && (48 == oInfo.getOrderStatus() || 53 == oInfo.getOrderStatus())) {//全部成交或者撤单成功且是目前本地存在的订单则不用处理
                                return;
                            }
                        }
                        // Every other status replaces the stored order, even one not listed
                        // before.
                        weituoInfoMap.put(orderStatusInfo.getOrderSysID(), orderStatusInfo);
                        if (48 == orderStatusInfo.getOrderStatus()
                                || 49 == orderStatusInfo.getOrderStatus()
                                || 50 == orderStatusInfo.getOrderStatus()
                                || 51 == orderStatusInfo.getOrderStatus()
                                || 52 == orderStatusInfo.getOrderStatus()) {//挂单详情存在
                            //OrderStatus 全部成交:'0',部分成交还在队列中:'1',部分成交不再队列中:'2',未成交还在队列中:'3',未成交不在队列中:'4',报单:'6',报单已删除:'7',未知:'8'

                            if (48 == orderStatusInfo.getOrderStatus()) {
                                // Each of these statuses raises the holdings flag and re-arms the
                                // one-second funds refresh, which then chains to a holdings query.
                                // Removing the pending post first means rapid updates produce one
                                // refresh.
                                isNeedRefrashChiCang = true;
                                mHandler.removeCallbacks(refreshaccountandholdrunnable);
                                mHandler.postDelayed(refreshaccountandholdrunnable, 1000);
                                // 48, fully filled, leaves the pending map.
                                guadanInfoMap.remove(orderStatusInfo.getOrderSysID());
                                traderTag.CF_TRADER_TYPE_ERROR_MSG = mContext.getString(R.string.service_order_success);
                            } else if (49 == orderStatusInfo.getOrderStatus()
                                    || 50 == orderStatusInfo.getOrderStatus()) {
                                isNeedRefrashChiCang = true;
                                mHandler.removeCallbacks(refreshaccountandholdrunnable);
                                mHandler.postDelayed(refreshaccountandholdrunnable, 1000);
                                // 49 and 50, partly filled, enter or stay in the pending map.
                                guadanInfoMap.put(orderStatusInfo.getOrderSysID(), orderStatusInfo);//部分成交
                                traderTag.CF_TRADER_TYPE_ERROR_MSG = mContext.getString(R.string.service_order_success);
                            } else if (51 == orderStatusInfo.getOrderStatus()
                                    || 52 == orderStatusInfo.getOrderStatus()) {
                                isNeedRefrashChiCang = true;
                                mHandler.removeCallbacks(refreshaccountandholdrunnable);
                                mHandler.postDelayed(refreshaccountandholdrunnable, 1000);
                                // 51 and 52 are added only once. A repeated push for an order
                                // already pending keeps the first entry and sends tag 503 without
                                // text.
                                if (!guadanInfoMap.containsKey(orderStatusInfo.getOrderSysID())) {
                                    guadanInfoMap.put(orderStatusInfo.getOrderSysID(), orderStatusInfo);//未成交
                                    traderTag.CF_TRADER_TYPE_ERROR_MSG = mContext.getString(R.string.service_order_success);
                                }
                            }

                        } else if (53 == orderStatusInfo.getOrderStatus()) {//撤单时候收到消息
                            // 53 also refreshes funds and holdings, drops the order from pending
                            // and reports a successful cancel.
                            isNeedRefrashChiCang = true;
                            mHandler.removeCallbacks(refreshaccountandholdrunnable);
                            mHandler.postDelayed(refreshaccountandholdrunnable, 1000);
                            guadanInfoMap.remove(orderStatusInfo.getOrderSysID());
                            traderTag.CF_TRADER_TYPE_ERROR_MSG = mContext.getString(R.string.service_cancelorder_success);
                        }
                        setChanged();
                        notifyObservers(traderTag);
                    }
                } else {
                    LogUtils.e("ChinaFuturesTradeDataFeed", "订单状态返回错误......." + cfOrderResponceInfo.getResponseInfo().getMessage());
                }
            } else {
                notifyCFErrorUpdate(mContext.getString(R.string.place_parsing_error));
                LogUtils.e("ChinaFuturesTradeDataFeed", "下单对象解析失败.......");
            }
        } else if ("CANCEL01".equals(netInfo.code)) {
            LogUtils.e("ChinaFuturesTradeDataFeed", "撤单返回 infoT-->" + netInfo.infoT + "\n   infoTtoJson-->" + infoTtoJson(netInfo.infoT));
            cfCancelResponceInfo = mGson.fromJson(infoTtoJson(netInfo.infoT), CfCancelResponceInfo.class);
            // Only failed cancel replies are handled. Successful ones are ignored here, and the
            // pending map is updated from the ORDERINFO status instead.
            if (cfCancelResponceInfo.getResponseInfo().getErrorID() != 0) {
                // Error 26 with the order attached removes that order from pending and refreshes
                // the order views with tag 510, before the usual failure tag 508.
                if (cfCancelResponceInfo.getResponseInfo().getErrorID() == 26) {
                    if (cfCancelResponceInfo.getRequestData() != null) {
                        guadanInfoMap.remove(cfCancelResponceInfo.getRequestData().getOrderSysID());
                        setChanged();
                        notifyObservers(new TraderTag(510));
                    }
                }
                traderTag = new TraderTag(508);
                traderTag.CF_TRADER_TYPE_ERROR_MSG = cfCancelResponceInfo.getResponseInfo().getMessage();
                setChanged();
                notifyObservers(traderTag);
            }
        } else if ("ORDERACTIONERROR".equals(netInfo.code)) {
            // Order action errors are only logged.
            LogUtils.e("ChinaFuturesTradeDataFeed", "订单错误信息返回 infoT-->" + netInfo.infoT + "\n   infoTtoJson-->" + infoTtoJson(netInfo.infoT));
        } else if (netInfo.code.equals(CommandCode.CFInputOrderInfo)) {
            LogUtils.e("订单文字信息返回 infoT-->" + netInfo.infoT + "\n   infoTtoJson-->" + infoTtoJson(netInfo.infoT));
            cfInputOrderInfo = mGson.fromJson(infoTtoJson(netInfo.infoT), CfInputOrderInfo.class);
            // Only a non-zero error is reported, as tag 532 with the server message.
            if (cfInputOrderInfo.getResponseInfo().getErrorID() != 0) {
                traderTag = new TraderTag(532);
                traderTag.CF_TRADER_TYPE_ERROR_MSG = cfInputOrderInfo.getResponseInfo().getMessage();
                setChanged();
                notifyObservers(traderTag);
            }
        } else if (netInfo.code.equals(CommandCode.QuerySettleInfoConfirm)) {
            LogUtils.e("ChinaFuturesTradeDataFeed", "结算单是否确认返回 infoT-->" + netInfo.infoT + "\n   infoTtoJson-->" + infoTtoJson(netInfo.infoT));

            QuerySettleInfoConfirmBean querySettleInfoConfirmBean = mGson.fromJson(infoTtoJson(netInfo.infoT), QuerySettleInfoConfirmBean.class);
            if (querySettleInfoConfirmBean != null) {
                // Only the first record's confirm time is checked; a missing or empty list counts
                // as unconfirmed.
                if (querySettleInfoConfirmBean.getResponseInfo().getErrorID() == 0) {
                    // 已确认结算单则查询资金，否则查询结算单
                    if (querySettleInfoConfirmBean.getRequestData() != null && !querySettleInfoConfirmBean.getRequestData().isEmpty() && !CommonUtils.isEmpty(querySettleInfoConfirmBean.getRequestData().get(0).getConfirmTime())) {
                        try {
                            Thread.sleep(1000);
                            sendAccountSearch(Global.cfUserAccount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(1000);
                            // Cleared before the query because statement pages accumulate into it.
                            settleInfoList.clear();
                            sendSettleInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    notifyCFErrorUpdate(querySettleInfoConfirmBean.getResponseInfo().getMessage());
                }
            } else {
                notifyCFErrorUpdate(mContext.getString(R.string.statements_or_confirm_parsing_error));
            }

        } else if (netInfo.code.equals(CommandCode.SettleInfo)) {
            LogUtils.bigData("ChinaFuturesTradeDataFeed----", "结算单查询返回 infoT-->\n   infoTtoJson-->" + infoTtoJson(netInfo.infoT));
            SettleInfoBean settleInfoBean = mGson.fromJson(infoTtoJson(netInfo.infoT), SettleInfoBean.class);
            if (settleInfoBean != null) {
                if (settleInfoBean.getResponseInfo().getErrorID() == 0) {
                    if (settleInfoBean.getRequestData() != null) {
                        LogUtils.i("ChinaFuturesTradeDataFeed----", "结算单查询返回 infoT-->settleInfoBean.getRequestData():" + settleInfoBean.getRequestData().size());
                        // Pages accumulate as in the holdings branch; a dataless page that is not
                        // the last aborts with an error.
                        if (!settleInfoBean.isIsLast()) {
                            this.settleInfoList.addAll(settleInfoBean.getRequestData());
                            return;
                        }
                        this.settleInfoList.addAll(settleInfoBean.getRequestData());
                    } else {
                        if (!settleInfoBean.isIsLast()) {
                            notifyCFErrorUpdate(mContext.getString(R.string.statements_null_error));
                            return;
                        }
                    }
                    // Tag 530 announces the complete statement, available from getSettleInfoList.
                    // The chain goes on only when sendSettleInfoConfirm is called and its reply
                    // arrives.
                    setChanged();
                    notifyObservers(new TraderTag(530));
                } else {
                    notifyCFErrorUpdate(settleInfoBean.getResponseInfo().getMessage());
                }
            } else {
                notifyCFErrorUpdate(mContext.getString(R.string.statements_parsing_error));
            }

        } else if (netInfo.code.equals(CommandCode.SettleInfoConfirm)) {
            LogUtils.e("ChinaFuturesTradeDataFeed", "结算单确认返回 infoT-->" + netInfo.infoT + "\n   infoTtoJson-->" + infoTtoJson(netInfo.infoT));

            SettleInfoConfirmBean settleInfoConfirmBean = mGson.fromJson(infoTtoJson(netInfo.infoT), SettleInfoConfirmBean.class);
            if (settleInfoConfirmBean != null) {
                if (settleInfoConfirmBean.getResponseInfo().getErrorID() == 0) {
                    // A confirmed statement resumes the chain with the funds query after a
                    // one-second pause, and then tag 531 is sent.
                    try {
                        Thread.sleep(1000);
                        sendAccountSearch(Global.cfUserAccount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    setChanged();
                    notifyObservers(new TraderTag(531));
                } else {
                    notifyCFErrorUpdate(settleInfoConfirmBean.getResponseInfo().getMessage());
                }

            } else {
                notifyCFErrorUpdate(mContext.getString(R.string.statements_confirm_parsing_error));
            }
        } else if (netInfo.code.equals("REQLIMIT")) {
            // The three listed limit codes map to messages; any other error code is ignored.
            if (netInfo.errorCode.equals("-1")) {
                notifyCFErrorUpdate(mContext.getString(R.string.app_netfail));
            } else if (netInfo.errorCode.equals("-2")) {
                notifyCFErrorUpdate(mContext.getString(R.string.not_request_exceeding_number));
            } else if (netInfo.errorCode.equals("-3")) {
                notifyCFErrorUpdate(mContext.getString(R.string.seconds_request_exceeding_number));
            }
        } else if (netInfo.code.equals("SELLFUTURETRADECUT")) {
            // Shows the disconnect message at most once every ten seconds. With the last tip at 0
            // s, pushes at 4 s and 9 s are dropped and one at 11 s is shown.
            if (System.currentTimeMillis() - tipLastTime > 10 * 1000) {
                notifyCFErrorUpdate(mContext.getString(R.string.ctp_net_disconnect));
                tipLastTime = System.currentTimeMillis();
            }
        } else {
            // Unknown codes are only logged.
            LogUtils.e("ChinaFuturesTradeDataFeed traderInfoHandler OtherError netInfo = " + netInfo.MyToString());
        }
    }
    /**
     * True only after the fill query of the login chain has finished; connection events and stop
     * reset it.
     */
    public boolean isConnrcted() {
        return isConnrcted;
    }
    /**
     * Time of the last disconnect tip, used to limit it to one per ten seconds.
     */
    private long tipLastTime = 0L;
    /**
     * Time of the last reported connection failure. It is zeroed on connect, so the first failure
     * after a successful connection is always reported.
     */
    private long endtime = 0;

    @Override
    public void onConnectStateChange(int code, String text) {
        // 2: connected. The login is sent only when account, password, trade IP, broker ID, app ID
        // and auth code are all set. After a failed login or loginOut, which clear the account and
        // password, a reconnect does not log in.
        if (code == 2) {//连接建立
            LogUtils.e("ChinaFuturesTradeDataFeed", "国内期货交易已连接,开始准备登陆： Global.cfUserAccount = " + Global.cfUserAccount + " Global.cfTradeIp = " + Global.cfTradeIp + " Global.cfBorkerId = " + Global.cfBorkerId + " Global.cfAppId = " + Global.cfAppId);
            if (logger != null) {
                logger.info("\n" + SearchWord + "onConnectStateChange ConnectionStateListener.RECONNECTED");
            }
            isConnrcted = false;
            if (!CommonUtils.isEmpty(Global.cfUserAccount) && !CommonUtils.isEmpty(Global.cfUserPassWd) && !CommonUtils.isEmpty(Global.cfTradeIp) && !CommonUtils.isEmpty(Global.cfBorkerId) && !CommonUtils.isEmpty(Global.cfAppId) && !CommonUtils.isEmpty(Global.cfAuthCode)) {
                LogUtils.e("ChinaFuturesTradeDataFeed++++++", "登陆前对数据进行一些加密处理");
                String cfUserPassWd = "";
                String cfAppId = "";
                String cfAuthCode = "";
                String sysinfo = "";
                try {
                    // Password, app ID and auth code are AES-encrypted and the collected device
                    // information is Base64-encoded. An exception leaves the remaining values
                    // empty, and the check below then skips the login.
                    cfUserPassWd = AESOperator.getInstance().encrypt(Global.cfUserPassWd);
                    LogUtils.e(SearchWord, "cfUserPassWd AES = " + cfUserPassWd);
                    cfAppId = AESOperator.getInstance().encrypt(Global.cfAppId);
                    LogUtils.e(SearchWord, "cfAppId AES = " + cfAppId);
                    cfAuthCode = AESOperator.getInstance().encrypt(Global.cfAuthCode);
                    LogUtils.e(SearchWord, "cfAuthCode AES = " + cfAuthCode);
                    sysinfo = Base64.encode(DeviceInfoManager.getCollectInfo(GlobalBaseApp.getInstance()));
                    LogUtils.e(SearchWord, "sysinfo = " + sysinfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(SearchWord, "数据加密处理异常");
                }
                Log4a.e(SearchWord, "开始登陆 sysinfo = " + sysinfo);
                if (!CommonUtils.isEmpty(cfUserPassWd) && !CommonUtils.isEmpty(cfAppId) && !CommonUtils.isEmpty(cfAuthCode) && !CommonUtils.isEmpty(sysinfo)) {
                    sendLogin(Global.cfUserAccount, cfUserPassWd, Global.cfTradeIp, Global.cfBorkerId, cfAppId, cfAuthCode, sysinfo);
                }
            }
            endtime = 0;
        } else if (code == 1) {//连接断开
            LogUtils.e("ChinaFuturesTradeDataFeed", "国内期货交易已断开");
            if (logger != null) {
                logger.info("\n" + SearchWord + "onConnectStateChange ConnectionStateListener.CONNECTION_LOST");
            }
            // Disconnect: marks the chain as unfinished and reports tag 526 on every loss.
            isConnrcted = false;
            setChanged();
            notifyObservers(new TraderTag(526));
        } else if (code == 3) {//SCOKET建立失败
            LogUtils.e("ChinaFuturesTradeDataFeed", "国内期货交易连接创建失败");
            isConnrcted = false;
            long startime = System.currentTimeMillis();
            // Connection failures are reported at most once per 30 seconds. With endtime at 100 s,
            // a failure at 120 s stays silent, and one at 131 s sends tag 527 and moves endtime to
            // 131 s.
            if (startime - endtime > 30 * 1000) {
                if (logger != null) {
                    logger.info("\n" + SearchWord + "onConnectStateChange ConnectionStateListener.SCOKET_CONNECTIONFAIL");
                }
                setChanged();
                notifyObservers(new TraderTag(527));
                endtime = startime;
            }
        }
    }

    private void updateWeituoInfoByOrderStatusInfo(CfOrderResponceValue orderStatusInfo) {
        CfOrderResponceValue oxInfo;
        oxInfo = weituoInfoMap.get(orderStatusInfo.getOrderSysID());
    }

    /**
     * 获取持仓中一个对象并做单合约进行历史合约统计
     *
     * @param valueBean
     */
    private void getChicangTotalByValueBean(CfHoldResponceInfo.RequestDataBean valueBean) {
        CfHoldResponceInfo.RequestDataBean valueBeanTemp;
        //持仓数量为0则不进入后续步骤
        if (valueBean.getPosition() == 0) {
            // Zero-lot rows are dropped, so contracts with no open lots never appear.
            return;
        }
        // 同一合约同一方向已有持仓时累加统计
        if (chicangInfoMap.containsKey(valueBean.getInstrumentID() + valueBean.getPosiDirection())) {
            // The key is the instrument ID followed by the direction number, so XY01 with
            // direction 50 gives XY0150. The incoming row absorbs the stored totals and replaces
            // the entry. For rows of 3 and 2 lots the entry ends with 5, and open cost, profit,
            // frozen, today and previous-day counts add up the same way.
            valueBeanTemp = chicangInfoMap.get(valueBean.getInstrumentID() + valueBean.getPosiDirection());
            valueBean.setOpenCost(ArithDecimal.add(valueBean.getOpenCost(), valueBeanTemp.getOpenCost()));
            valueBean.setPosition(valueBean.getPosition() + valueBeanTemp.getPosition());
            valueBean.setPositionProfit(valueBean.getPositionProfit() + valueBeanTemp.getPositionProfit());
            valueBean.setShortFrozen(valueBean.getShortFrozen() + valueBeanTemp.getShortFrozen());
            valueBean.setLongFrozen(valueBean.getLongFrozen() + valueBeanTemp.getLongFrozen());
            valueBean.setTodayPosition(valueBean.getTodayPosition() + valueBeanTemp.getTodayPosition());
            valueBean.setYdPosition(valueBean.getYdPosition() + valueBeanTemp.getYdPosition());
        }
        chicangInfoMap.put(valueBean.getInstrumentID() + valueBean.getPosiDirection(), valueBean);
    }

    /**
     * 刷新持仓数据
     */
    public void refreshHoldTotalList() {
        // Cancels a pending funds refresh, then blocks the caller for one second before querying.
        // A null map means no login has happened yet, and nothing is sent.
        mHandler.removeCallbacks(refreshaccountandholdrunnable);
        try {
            Thread.sleep(1000);
            if (chicangInfoMap == null) {
                return;
            }
            synchronized (chicangInfoMap) {
                // Clears leftover pages so the reply starts fresh; the holdings map itself is kept
                // until the last page arrives.
                chicangListTemp.clear();
                sendHoldTotalSearch(Global.cfUserAccount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新委托数据
     */
    public void refreshOrderList() {
        mHandler.removeCallbacks(refreshaccountandholdrunnable);
        try {
            Thread.sleep(1000);
            if (weituoInfoMap == null) {
                return;
            }
            synchronized (weituoInfoMap) {
                // Both order maps are emptied before the query, so the getters return empty lists
                // until the reply is merged.
                weituoInfoMap.clear();
                synchronized (guadanInfoMap) {
                    guadanInfoMap.clear();
                }
                sendEntrustSearch(Global.cfUserAccount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新成交数据
     */
    public void refreshFilledList() {
        mHandler.removeCallbacks(refreshaccountandholdrunnable);
        try {
            Thread.sleep(1000);
            if (chengjiaoList == null) {
                return;
            }
            synchronized (chengjiaoList) {
                // The fill list is emptied because the reply appends rather than merges.
                chengjiaoList.clear();
                chengjiaoListTemp.clear();
                sendFilledSearch(Global.cfUserAccount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新资金数据
     */
    public void refreshAccountList() {
        mHandler.removeCallbacks(refreshaccountandholdrunnable);
        try {
            Thread.sleep(1000);
            if (zijinInfoMap == null) {
                return;
            }
            synchronized (zijinInfoMap) {
                // The funds map is not cleared; the reply overwrites the account's entry.
                sendAccountSearch(Global.cfUserAccount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询结算单是否确认
     */
    private void sendQuerySettleInfoConfirm() {
        NetInfo netInfo;
        netInfo = new NetInfo();
        netInfo.code = CommandCode.QuerySettleInfoConfirm;
        netInfo.accountNo = Global.cfUserAccount;
        // Here and in the other send methods, the request is logged even when there is no client
        // and nothing is sent.
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        LogUtils.e("ChinaFuturesTradeDataFeed", "发送结算单是否确认请求参数 netInfo = " + netInfo.MyToString());
        if (logger != null) {
            logger.info("\n" + SearchWord + "发送结算单是否确认请求参数 netInfo = " + netInfo.MyToString());
        }
    }

    /**
     * 发送结算单查询
     */
    private void sendSettleInfo() {
        NetInfo netInfo;
        netInfo = new NetInfo();
        netInfo.code = CommandCode.SettleInfo;
        netInfo.accountNo = Global.cfUserAccount;
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        LogUtils.e("ChinaFuturesTradeDataFeed", "发送结算单查询请求参数 netInfo = " + netInfo.MyToString());
        if (logger != null) {
            logger.info("\n" + SearchWord + "发送结算单查询请求参数 netInfo = " + netInfo.MyToString());
        }
    }

    /**
     * 发送结算单确认请求
     */
    public void sendSettleInfoConfirm() {
        // Public so that the chain paused after tag 530 can be resumed; its reply triggers the
        // funds query.
        NetInfo netInfo;
        netInfo = new NetInfo();
        netInfo.code = CommandCode.SettleInfoConfirm;
        netInfo.accountNo = Global.cfUserAccount;
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        LogUtils.e("ChinaFuturesTradeDataFeed", "发送结算单确认请求参数 netInfo = " + netInfo.MyToString());
        if (logger != null) {
            logger.info("\n" + SearchWord + "发送结算单确认请求参数 netInfo = " + netInfo.MyToString());
        }
    }

    /**
     * 持仓查询请求
     *
     * @param userId
     */
    private void sendHoldTotalSearch(String userId) {
        Global.gCFChiCangInitIsOK = false;
        NetInfo netInfo;
        OpenSearchInfo openSearchInfo = new OpenSearchInfo();
        openSearchInfo.accountNo = userId;
        netInfo = new NetInfo();
        netInfo.code = CommandCode.SearchHoldTotal;
        netInfo.accountNo = userId;
        netInfo.infoT = openSearchInfo.MyToString();
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        LogUtils.e("ChinaFuturesTradeDataFeed", "发送持仓请求参数 netInfo = " + netInfo.MyToString());
        if (logger != null) {
            logger.info("\n" + SearchWord + "发送持仓请求参数 netInfo = " + netInfo.MyToString());
        }
    }

    /**
     * 委托查询请求
     *
     * @param userId
     */
    private void sendEntrustSearch(String userId) {
        NetInfo netInfo;
        OrderSearchInfo orderSearchInfo = new OrderSearchInfo();
        orderSearchInfo.userId = userId;
        netInfo = new NetInfo();
        netInfo.code = CommandCode.ORDERSEARCH;
        netInfo.accountNo = orderSearchInfo.userId;
        netInfo.infoT = orderSearchInfo.MyToString();
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        LogUtils.e("ChinaFuturesTradeDataFeed", "发送委托单请求参数 netInfo = " + netInfo.MyToString());
        if (logger != null) {
            logger.info("\n" + SearchWord + "发送委托单请求参数 netInfo = " + netInfo.MyToString());
        }
    }

    /**
     * 成交查询请求
     *
     * @param userId
     */
    private void sendFilledSearch(String userId) {
        NetInfo netInfo;
        FilledSearchInfo filledSearchInfo = new FilledSearchInfo();
        filledSearchInfo.userId = userId;
        netInfo = new NetInfo();
        netInfo.code = CommandCode.FILLEDSEARCH;
        // The account travels only inside infoT here; unlike the other queries, the NetInfo
        // account field stays unset.
        netInfo.infoT = filledSearchInfo.MyToString();
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        LogUtils.e("ChinaFuturesTradeDataFeed", "发送成交单请求参数 netInfo = " + netInfo.MyToString());
        if (logger != null) {
            logger.info("\n" + SearchWord + "发送成交单请求参数 netInfo = " + netInfo.MyToString());
        }
    }

    /**
     * 资金查询请求
     *
     * @param userId
     */
    private void sendAccountSearch(String userId) {
        Global.gCFZiJinInitIsOK = false;
        NetInfo netInfo = new NetInfo();
        netInfo.code = "DEPOSTAT";
        netInfo.accountNo = userId;
        // The send is skipped while no account is logged in. The check reads the global account,
        // not the userId argument, and the request is logged either way.
        if (tradeClient != null && !Global.cfUserAccount.equals("")) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        LogUtils.e("ChinaFuturesTradeDataFeed", "发送资金请求参数 netInfo = " + netInfo.MyToString());
        if (logger != null) {
            logger.info("\n" + SearchWord + "发送资金请求参数 netInfo = " + netInfo.MyToString());
        }
    }

    /**
     * 登陆请求
     *
     * @param userid
     * @param userpw
     * @param TradeIp
     * @param borkerId
     * @param appid
     * @param authcode
     * @param sysinfo
     */
    private void sendLogin(String userid, String userpw, String TradeIp, String borkerId, String appid, String authcode, String sysinfo) {
        try {
            CfLoginInfo loginInfo = new CfLoginInfo();
            loginInfo.userId = userid;
            loginInfo.userPwd = userpw;
            loginInfo.tradeIp = TradeIp;
            loginInfo.borkerId = borkerId;
            // pushType is fixed at 0, and infoT holds the serialized login fields, with the values
            // that onConnectStateChange encrypted and encoded.
            loginInfo.pushType = "0";
            loginInfo.appId = appid;
            loginInfo.authCode = authcode;
            loginInfo.sysInfo = sysinfo;
            NetInfo netInfo = new NetInfo();
            netInfo.code = "LOGIN001";
            netInfo.todayCanUse = "C";
            netInfo.localSystemCode = "M";
            netInfo.infoT = loginInfo.MyToString();
            if (tradeClient != null) {
                tradeClient.sendAsciiMsg(netInfo.MyToString());
            }
            LogUtils.e("ChinaFuturesTradeDataFeed", "发送登录请求 netInfo = " + netInfo.MyToString());
            if (logger != null) {
                logger.info("\n" + SearchWord + "发送登录请求 netInfo = " + netInfo.MyToString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下单请求
     *
     * @param orderInfo
     */
    public void sendOrder(OrderInfo orderInfo) {
        // Converts the contract code with getCTPContractCode and stores it back in the caller's
        // OrderInfo before serializing, so the caller's object is changed.
        orderInfo.code = CommonUtils.getCTPContractCode(orderInfo.exchangeCode, orderInfo.code);
        NetInfo netInfo;
        netInfo = new NetInfo();
        netInfo.code = "ORDER001";
        // A fresh local order number for each request.
        netInfo.localSystemCode = getLocalSystemCode();
        netInfo.accountNo = orderInfo.accountNo;
        netInfo.exchangeCode = orderInfo.code;
        netInfo.todayCanUse = "C";
        netInfo.infoT = orderInfo.MyToString();
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        LogUtils.e("ChinaFuturesTradeDataFeed", "发送下单请求参数 netInfo = " + netInfo.MyToString());
        if (logger != null) {
            logger.info("\n" + SearchWord + "发送下单请求参数 netInfo = " + netInfo.MyToString());
        }
    }

    /**
     * 撤单请求
     *
     * @param cancelInfo
     */
    public void sendCancel(CancelInfo cancelInfo) {
        // Same contract-code conversion as sendOrder, written back into the caller's CancelInfo.
        cancelInfo.code = CommonUtils.getCTPContractCode(cancelInfo.exchangeCode, cancelInfo.code);
        NetInfo netInfo;
        netInfo = new NetInfo();
        netInfo.code = "CANCEL01";
        netInfo.accountNo = cancelInfo.userId;
        netInfo.infoT = cancelInfo.MyToString();
        if (tradeClient != null) {
            tradeClient.sendAsciiMsg(netInfo.MyToString());
        }
        LogUtils.e("ChinaFuturesTradeDataFeed", "发送撤单请求参数 netInfo = " + netInfo.MyToString());
        if (logger != null) {
            logger.info("\n" + SearchWord + "发送撤单请求参数 netInfo = " + netInfo.MyToString());
        }
    }

    /**
     * Returns the live map, not a copy; it is null before the first login.
     */
    public HashMap<String, CfHoldResponceInfo.RequestDataBean> getChicangInfoMap() {
        return chicangInfoMap;
    }

    /**
     * Returns the live map, not a copy; it is null before the first login.
     */
    public HashMap<String, CfFundsResponceInfo.RequestDataBean> getZijinInfoMap() {
        return zijinInfoMap;
    }

    /**
     * Returns a new list sorted by order time, so callers can modify it freely. The copy is made
     * under the map's monitor, which refreshOrderList also takes when clearing it.
     */
    public List<CfOrderResponceValue> getGuadanInfoList() {
        List<CfOrderResponceValue> tempList = new ArrayList<CfOrderResponceValue>();
        try {
            synchronized (guadanInfoMap) {
                for (CfOrderResponceValue value : guadanInfoMap.values()) {
                    // Fills the global tick-length cache for contracts not yet in it, from element
                    // 3 of the contract's dot list. A missing row or a non-numeric value is
                    // printed and skipped, and the order is still returned.
                    if (!Global.tickLengthhashMap.containsKey(value.getExchangeID() + value.getInstrumentID())) {
                        try {
                            int tickLength = Integer.parseInt(AccessDbManager.create(FuturesDao.class).getDotList(value.getExchangeID() + value.getInstrumentID()).get(3));
                            Global.tickLengthhashMap.put(value.getExchangeID() + value.getInstrumentID(), tickLength);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The list holds the same bean objects as the map, so changing a bean changes
                    // the stored order.
                    tempList.add(value);
                }
                Collections.sort(tempList, new SortByOrderTime4CF());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * Same copy-and-sort as getGuadanInfoList, over all orders instead of only pending ones.
     */
    public List<CfOrderResponceValue> getWeituoInfoList() {
        List<CfOrderResponceValue> tempList = new ArrayList<CfOrderResponceValue>();
        try {
            synchronized (weituoInfoMap) {
                for (CfOrderResponceValue value : weituoInfoMap.values()) {
                    if (!Global.tickLengthhashMap.containsKey(value.getExchangeID() + value.getInstrumentID())) {
                        try {
                            int tickLength = Integer.parseInt(AccessDbManager.create(FuturesDao.class).getDotList(value.getExchangeID() + value.getInstrumentID()).get(3));
                            Global.tickLengthhashMap.put(value.getExchangeID() + value.getInstrumentID(), tickLength);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tempList.add(value);
                }
                Collections.sort(tempList, new SortByOrderTime4CF());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * Copies under the fill list's monitor, filling the tick-length cache the same way, and sorts
     * by fill time.
     */
    public List<CfFilledResponceInfo.RequestDataBean> getFilledInfoList() {
        List<CfFilledResponceInfo.RequestDataBean> tempList = new ArrayList<CfFilledResponceInfo.RequestDataBean>();
        try {
            synchronized (chengjiaoList) {
                for (CfFilledResponceInfo.RequestDataBean bean : chengjiaoList) {
                    if (!Global.tickLengthhashMap.containsKey(bean.getExchangeID() + bean.getInstrumentID())) {
                        try {
                            int tickLength = Integer.parseInt(AccessDbManager.create(FuturesDao.class).getDotList(bean.getExchangeID() + bean.getInstrumentID()).get(3));
                            Global.tickLengthhashMap.put(bean.getExchangeID() + bean.getInstrumentID(), tickLength);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tempList.add(bean);
                }
                Collections.sort(tempList, new SortByFillTime4CF());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * 获取本地系统单号
     *
     * @return
     */
    private String getLocalSystemCode() {
        // Last 12 digits of the current time in milliseconds; 1234567890123 gives 234567890123.
        // Two orders sent in the same millisecond share a number.
        String time = "" + System.currentTimeMillis();
        return time.substring(time.length() - 12);
    }

    private String infoTtoJson(String infoT) {
        // Reply bodies carry '****' and '^^^^' in place of braces, so ****"ErrorID":0^^^^ becomes
        // {"ErrorID":0}.
        return infoT.replace("****", "{").replace("^^^^", "}");
    }


    public ChinaFuturesTradeFloatingProfit getFloatingProfit() {
        return floatingProfit;
    }

    private void setFloatingProfit(ChinaFuturesTradeFloatingProfit floatingProfit) {
        this.floatingProfit = floatingProfit;
    }

    /**
     * Stops the connection and the reader first, then wipes the credentials, the global holdings
     * list and the session data, stops the floating-profit updates, posts the quit event on
     * EventBus and sends tag 517.
     */
    public void loginOut() {
        stop();
        Global.isChinaFuturesLogin = false;
        Global.cfUserAccount = "";
        Global.cfUserPassWd = "";
        Global.gCfChiCangList.clear();
        floatingProfit.stopProfitDisposable();
        initDateList();
        EventBus.getDefault().post(new EventBusUtil.TradeQuitLogin(2));
        TraderTag traderTag = new TraderTag(517);
        setChanged();
        notifyObservers(traderTag);
    }

    /**
     * Tag 500 with a message is the common error notification for parse failures, server errors
     * and empty pages.
     */
    private void notifyCFErrorUpdate(String Msg) {
        TraderTag traderTag = new TraderTag(500);
        traderTag.CF_TRADER_TYPE_ERROR_MSG = Msg;
        setChanged();
        notifyObservers(traderTag);
    }

    /**
     * Returns the live statement list that SettleInfo pages fill.
     */
    public List<SettleInfoBean.RequestDataBean> getSettleInfoList() {
        return settleInfoList;
    }

    /**
     * Debounced funds refresh: calls within one second of each other produce one query, sent one
     * second after the last call.
     */
    public void refreshAccountByMarket() {
        mHandler.removeCallbacks(refreshaccountandholdrunnable);
        mHandler.postDelayed(refreshaccountandholdrunnable, 1000);
    }

    /**
     * 更新持仓单
     *
     * @param valueBean 成交单信息
     */
    private void updateChicangList(CfFilledResponceInfo.RequestDataBean valueBean) {
        CfHoldResponceInfo.RequestDataBean valueBeanTemp;
        if (valueBean == null) {
            return;
        }
        // Cost factor: with a dot list it is element 1 divided by element 0, and without one it
        // stays 1. Elements 0 and 1 reading 10 and 1 give 0.1.
        double tempLowPrice4CTP = 1d;
        List<String> stringList = AccessDbManager.create(FuturesDao.class).getDotList(valueBean.getExchangeID() + valueBean.getInstrumentID());
        if (stringList != null && stringList.size() != 0) {
            double formatStr = Double.parseDouble(stringList.get(0));
            double pricemin = Double.parseDouble(stringList.get(1));
            tempLowPrice4CTP = ArithDecimal.div(pricemin, formatStr);
        }
        // Offset flag 48 marks an opening fill; any other flag is treated as closing.
        if (valueBean.getOffsetFlag() == 48) {//开仓处理
            int poschidirection;
            // An opening fill with direction 48 adds to the holding keyed with 50, and one with
            // direction 49 to the holding keyed with 51. Other directions change nothing and send
            // no tag.
            if (valueBean.getDirection() == 48) {
                poschidirection = 50;
            } else if (valueBean.getDirection() == 49) {
                poschidirection = 51;
            } else {
                return;
            }
            if (chicangInfoMap.containsKey(valueBean.getInstrumentID() + poschidirection)) {
                // For an existing holding, cost, lots and today's lots grow. For example, 2 lots
                // at 3500 with factor 10 add 70000 to the open cost.
                valueBeanTemp = chicangInfoMap.get(valueBean.getInstrumentID() + poschidirection);
                //开仓成本累加
                double openAmount = valueBean.getPrice() * valueBean.getVolume() * tempLowPrice4CTP;
                valueBeanTemp.setOpenCost(valueBeanTemp.getOpenCost() + openAmount);
                //持仓数量累加
                valueBeanTemp.setPosition(valueBeanTemp.getPosition() + valueBean.getVolume());
                //今仓数量累加
                valueBeanTemp.setTodayPosition(valueBeanTemp.getTodayPosition() + valueBean.getVolume());
            } else {//新合约
                // With no holding yet, a new row is built from the fill with PositionDate 49, and
                // its open and position cost both equal price × volume × factor. Only the display
                // name is looked up; the instrument ID stays as received.
                valueBeanTemp = new CfHoldResponceInfo.RequestDataBean();
                valueBeanTemp.setInstrumentID(valueBean.getInstrumentID());
                valueBeanTemp.setExchangeID(valueBean.getExchangeID());
                valueBeanTemp.setBrokerID(valueBean.getBrokerID());
                valueBeanTemp.setInvestorID(valueBean.getInvestorID());
                valueBeanTemp.setHedgeFlag(valueBean.getHedgeFlag());
                valueBeanTemp.setOpenCost(valueBean.getPrice() * valueBean.getVolume() * tempLowPrice4CTP);
                if (valueBean.getDirection() == 48) {
                    valueBeanTemp.setPosiDirection(50);
                } else if (valueBean.getDirection() == 49) {
                    valueBeanTemp.setPosiDirection(51);
                }
                valueBeanTemp.setPosition(valueBean.getVolume());
                valueBeanTemp.setTodayPosition(valueBean.getVolume());
                valueBeanTemp.setPositionDate(49);
                valueBeanTemp.setPositionCost(valueBean.getPrice() * valueBean.getVolume() * tempLowPrice4CTP);

                String contractName = "";
                if (!Global.contractCHSNameMap.containsKey(valueBeanTemp.getExchangeID() + valueBeanTemp.getInstrumentID())) {
                    contractName = AccessDbManager.create(FuturesDao.class).getCFContractNameByCTPCode(valueBeanTemp.getExchangeID(), valueBeanTemp.getInstrumentID());
                    if (contractName != null) {
                        Global.contractCHSNameMap.put(valueBeanTemp.getExchangeID() + valueBeanTemp.getInstrumentID(), contractName);
                        String[] strs = contractName.split("&");
                        valueBeanTemp.setInstrumentName(strs[0]);
                    }
                } else {
                    contractName = Global.contractCHSNameMap.get(valueBeanTemp.getExchangeID() + valueBeanTemp.getInstrumentID());
                    if (!CommonUtils.isEmpty(contractName)) {
                        String[] strs = contractName.split("&");
                        valueBeanTemp.setInstrumentName(strs[0]);
                    }
                }
                chicangInfoMap.put(valueBeanTemp.getInstrumentID() + poschidirection, valueBeanTemp);
            }
        } else {//平仓处理
            int poschidirection;
            // A closing fill reduces the opposite key: direction 48 closes the holding keyed with
            // 51, and direction 49 the one keyed with 50. A close with no matching holding changes
            // nothing but still sends tag 515.
            if (valueBean.getDirection() == 48) {
                poschidirection = 51;
            } else if (valueBean.getDirection() == 49) {
                poschidirection = 50;
            } else {
                return;
            }
            if (chicangInfoMap.containsKey(valueBean.getInstrumentID() + poschidirection)) {
                valueBeanTemp = chicangInfoMap.get(valueBean.getInstrumentID() + poschidirection);
                //大于平仓数量处理
                if (valueBeanTemp.getPosition() > valueBean.getVolume()) {
                    //剩余仓位成本=原成本-成交价格*成交数量
                    double openAmount = valueBean.getPrice() * valueBean.getVolume() * tempLowPrice4CTP;
                    // The cost drops by the fill's own value rather than by an average cost. With
                    // 70000 for 2 lots, closing 1 at 3600 with factor 10 leaves 34000 and 1 lot.
                    valueBeanTemp.setOpenCost(valueBeanTemp.getOpenCost() - openAmount);
                    //持仓数量=持仓数量-成交数量
                    valueBeanTemp.setPosition(valueBeanTemp.getPosition() - valueBean.getVolume());
                    // Today's lots cannot go negative; closing 3 against 2 of today's lots leaves
                    // 0.
                    if (valueBeanTemp.getTodayPosition() > valueBean.getVolume()) {
                        valueBeanTemp.setTodayPosition(valueBeanTemp.getTodayPosition() - valueBean.getVolume());
                    } else {
                        valueBeanTemp.setTodayPosition(0);
                    }
                } else {
                    // Closing at least the whole position zeroes it.
                    valueBeanTemp.setOpenCost(0.0);
                    valueBeanTemp.setPosition(0);
                    valueBeanTemp.setTodayPosition(0);
                }
                // Empty holdings are removed, so the map lists only open positions.
                if (valueBeanTemp.getPosition() == 0) {//剩余持仓为空
                    chicangInfoMap.remove(valueBean.getInstrumentID() + poschidirection);
                } else {
                    chicangInfoMap.put(valueBean.getInstrumentID() + poschidirection, valueBeanTemp);
                }
            }
        }
        // Observers get tag 515, the same tag that a full holdings reply sends.
        setChanged();
        notifyObservers(new TraderTag(515));
    }
}
