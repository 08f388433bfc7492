package com.dalverix.android.common.socketserver.news;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.db.beandao.NotificationDao;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.Utils;
import com.drateren.beans.MessageInfo;
import com.drateren.beans.NetInfo;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.NewsClient;

import org.greenrobot.eventbus.EventBus;

import java.util.Observable;

/**
 * Notice (message) server feed. The futures and stock trade feeds log their notification accounts
 * in after a trade login; the server then pushes the notices of those accounts (and the public
 * ones). Each notice is stored through NotificationDao and handed to the observers as a
 * NotificationBean; observers also get an int: 0 connected, 1 disconnected, 2 connect failed.
 * <p>
 * Requests (NetInfo text): LOGIN001 / UNLOGIN1 with accountNo = the account and clientNo "0" for
 * the futures account or "1" for the stock account; USPQRISK with infoT = token when the US
 * pre-market risk notice was confirmed. Pushes: SNDMSG01 with accountNo and infoT = MessageInfo.
 * <p>
 * Address: Global.gBestIpMessage ("host:port", pref sp_best_ip_key_message, best-IP key Message).
 */
public class NewsDataFeed extends Observable implements Runnable, ConnectionStateListener {
    private static final String TAG = "NewsDataFeed-----";
    public static final String CLIENT_FUTURES = "0";
    public static final String CLIENT_STOCK = "1";

    private NewsClient newsClient;
    private volatile boolean isStillRunning;
    private volatile boolean isConnected;
    private volatile Thread thread;
    /** Accounts to log in again after a reconnect. */
    private volatile String futuresAccount = "";
    private volatile String stockAccount = "";

    public synchronized void start() {
        try {
            if (newsClient != null) {
                return;
            }
            if (CommonUtils.isEmpty(Global.gBestIpMessage)) {
                Global.gBestIpMessage = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "sp_best_ip_key_message", "");
            }
            if (CommonUtils.isEmpty(Global.gBestIpMessage) || !Global.gBestIpMessage.contains(":")) {
                LogUtils.e(TAG + "no notice server address");
                return;
            }
            String ip = Global.gBestIpMessage.split(":")[0].trim();
            String port = Global.gBestIpMessage.split(":")[1].trim();
            newsClient = new NewsClient(ip, port, null);
            newsClient.setConnectionStateListener(this);
            isStillRunning = true;
            thread = new Thread(this, "NewsDataFeed");
            thread.start();
            newsClient.start();
        } catch (Exception e) {
            LogUtils.e(TAG + "创建消息服务器连接异常");
            e.printStackTrace();
        }
    }

    public synchronized void stop() {
        isStillRunning = false;
        isConnected = false;
        if (newsClient != null) {
            newsClient.stop();
            newsClient = null;
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void run() {
        NewsClient client = newsClient;
        while (isStillRunning && client != null) {
            try {
                byte[] data = client.dataQueue.take();
                String text = new String(data, 8, Utils.byteArrayToInt(data), "UTF-8");
                NetInfo netInfo = new NetInfo();
                netInfo.MyReadString(text);
                if ("SNDMSG01".equals(netInfo.code) && !CommonUtils.isEmpty(netInfo.infoT)) {
                    MessageInfo msg = new MessageInfo();
                    msg.MyReadString(netInfo.infoT);
                    handleNotice(netInfo.accountNo, msg);
                }
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                LogUtils.e(TAG + "bad frame " + e);
            }
        }
    }

    private void handleNotice(String account, MessageInfo msg) {
        NotificationBean bean = new NotificationBean();
        bean.setMsgID(msg.msgID);
        bean.setMsgType(msg.msgType);
        bean.setMsgTitle(msg.msgTitle);
        bean.setMsgDetail(msg.msgDetail);
        bean.setInsertTime(msg.insertTime);
        bean.setAccount(account == null ? "" : account);
        // the SNDMSG01 frame carries no confirmation state: none is "2", so a KNOW notice must be read through
        bean.setConfirmed("");
        try {
            new NotificationDao().add(bean);
            EventBus.getDefault().post(bean); // the unread counts (me and service tabs) refresh
        } catch (Exception e) {
            LogUtils.e(TAG + "notice not stored " + e);
        }
        setChanged();
        notifyObservers(bean);
    }

    @Override
    public void onConnectStateChange(int state, String msg) {
        if (state == CONNECTED) {
            isConnected = true;
            if (!CommonUtils.isEmpty(futuresAccount)) {
                send("LOGIN001", futuresAccount, CLIENT_FUTURES, "");
            }
            if (!CommonUtils.isEmpty(stockAccount)) {
                send("LOGIN001", stockAccount, CLIENT_STOCK, "");
            }
            setChanged();
            notifyObservers(0);
        } else {
            isConnected = false;
            setChanged();
            notifyObservers(state == CONNECTION_LOST ? 1 : 2);
        }
    }

    /** Logs the futures notification account in (an empty account only logs the last one out). */
    public void sendLogin(String account) {
        String old = futuresAccount;
        if (!CommonUtils.isEmpty(old) && !old.equals(account)) {
            send("UNLOGIN1", old, CLIENT_FUTURES, "");
        }
        futuresAccount = account == null ? "" : account;
        if (!CommonUtils.isEmpty(futuresAccount)) {
            send("LOGIN001", futuresAccount, CLIENT_FUTURES, "");
        }
    }

    public void sendStockLogin(String account) {
        String old = stockAccount;
        if (!CommonUtils.isEmpty(old) && !old.equals(account)) {
            send("UNLOGIN1", old, CLIENT_STOCK, "");
        }
        stockAccount = account == null ? "" : account;
        if (!CommonUtils.isEmpty(stockAccount)) {
            send("LOGIN001", stockAccount, CLIENT_STOCK, "");
        }
    }

    public void sendLoginOut(String account) {
        if (!CommonUtils.isEmpty(account)) {
            send("UNLOGIN1", account, CLIENT_FUTURES, "");
        }
        futuresAccount = "";
    }

    public void sendStockLoginOut(String account) {
        if (!CommonUtils.isEmpty(account)) {
            send("UNLOGIN1", account, CLIENT_STOCK, "");
        }
        stockAccount = "";
    }

    /** Tells the server the user confirmed the US pre-market risk notice. */
    public void sendUSPanQianRiskChecked(String token) {
        send("USPQRISK", CommonUtils.isEmpty(Global.stockUserAccount) ? "" : Global.stockUserAccount, CLIENT_STOCK, token == null ? "" : token);
    }

    private void send(String code, String account, String clientNo, String infoT) {
        NewsClient client = newsClient;
        if (client == null || !isConnected) {
            return;
        }
        NetInfo info = new NetInfo();
        info.code = code;
        info.accountNo = account;
        info.clientNo = clientNo;
        info.systemCode = "android_nm";
        info.infoT = infoT;
        client.sendUTF8Msg(info.MyToString());
    }
}
