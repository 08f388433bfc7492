/*
 * Runs the delayed stock quote connection. start() resolves the server address and opens a
 * MarketClient plus a reader thread. run() takes frames from the client's dataQueue, keeps the
 * MARKET01 quotes, fills a few empty fields from the cached copy and notifies observers. The
 * client reports connection changes through onConnectStateChange, which calls doreqMarket on
 * connect to subscribe the stock lists. The client and the connected flag are static, so every
 * instance shares them; stop() ends both the client and the thread, after which start() can
 * connect again.
 */
package com.dalverix.android.common.socketserver.market.stock.interstock;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.DelayMarketInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.LogWriteFactory;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.drateren.Utils;
import com.drateren.beans.MarketInfo;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.MarketClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Delayed stock quotes, for users without a real-time subscription. Quotes from MARKET01 frames go
 * to Global.contractDelayMarketMap; observers get a DelayMarketInfo per quote, or an int: 0
 * connected, 1 disconnected, 2 reconnecting.
 * <p>
 * Address: Global.gBestIpDelayStockMarket (pref sp_best_ip_key_delaystockmarket, best-IP key
 * DelayStockMarket), overridden by the back door's temp_gStockDelayMarketIp/Port. On connect it
 * subscribes the same stock lists as the real-time feed.
 */
public class StockDelayMarketDataFeed extends Observable implements Runnable, ConnectionStateListener {
    private static final String TAG = "StockDelayMarketDataFeed-----";
    /**
     * Static, so every instance shares one connection; null means not started, and start() uses
     * that as its guard.
     */
    private static MarketClient marketClient;
    /**
     * Set only by the connection callback and cleared by start() and stop(); doreqMarket sends
     * nothing while it is false.
     */
    private static volatile boolean isConnected;
    /**
     * Loop condition of run(); stop() clears it so the reader quits instead of taking another
     * frame.
     */
    private volatile boolean isStillRunning = false;
    private volatile Thread thread;

    /**
     * Does nothing while a client exists, so repeated calls keep a single connection.
     */
    public synchronized void start() {
        try {
            if (marketClient != null) {
                return;
            }
            // The saved address is read only when the global is empty, and it is written back into
            // the global.
            if (CommonUtils.isEmpty(Global.gBestIpDelayStockMarket)) {
                Global.gBestIpDelayStockMarket = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "sp_best_ip_key_delaystockmarket", "");
            }
            String ip = "";
            String port = "";
            // Expects "host:port": "h:p" gives ip "h" and port "p", and a value without a colon
            // leaves both parts empty.
            if (!CommonUtils.isEmpty(Global.gBestIpDelayStockMarket) && Global.gBestIpDelayStockMarket.contains(":")) {
                ip = Global.gBestIpDelayStockMarket.split(":")[0].trim();
                port = Global.gBestIpDelayStockMarket.split(":")[1].trim();
            }
            // Each override replaces its own half, so an ip override alone keeps the saved port.
            if (StringUtils.isNotEmpty(Global.temp_gStockDelayMarketIp)) {
                ip = Global.temp_gStockDelayMarketIp;
            }
            if (StringUtils.isNotEmpty(Global.temp_gStockDelayMarketPort)) {
                port = Global.temp_gStockDelayMarketPort;
            }
            // Without both parts no client is made and marketClient stays null, so a later start()
            // can try again.
            if (CommonUtils.isEmpty(ip) || CommonUtils.isEmpty(port)) {
                LogUtils.e(TAG + "no delayed stock quote server address");
                return;
            }
            marketClient = new MarketClient(ip, port, Global.WriteLog ? LogWriteFactory.getInstances() : null);
            marketClient.setConnectionStateListener(this);
            isStillRunning = true;
            isConnected = false;
            // The thread starts after marketClient is assigned because run() reads the static
            // field only once. It then blocks on dataQueue until the client delivers frames.
            thread = new Thread(this, "StockDelayMarketDataFeed");
            thread.start();
            marketClient.start();
        } catch (Exception e) {
            LogUtils.e(TAG + "创建股票延时行情连接异常");
            e.printStackTrace();
        }
    }

    /**
     * The flags are cleared first so the loop ends. Interrupting wakes a reader blocked in take(),
     * and its InterruptedException breaks the loop. With marketClient null, start() may connect
     * again.
     */
    public synchronized void stop() {
        isConnected = false;
        isStillRunning = false;
        if (marketClient != null) {
            marketClient.stop();
            marketClient = null;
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
        // The loop keeps working on this local copy even after stop() nulls the static field. It
        // ends through the flag or the interrupt.
        MarketClient client = marketClient;
        while (isStillRunning && client != null) {
            try {
                byte[] rawMsg = client.dataQueue.take();
                // Frames shorter than 16 bytes, or whose bytes 8 to 15 are not the MARKET01 tag,
                // are dropped.
                if (rawMsg.length < 16 || !MarketInfo.TAG_MARKET01.equals(new String(rawMsg, 8, 8))) {
                    continue;
                }
                // The text starts at offset 8, so it includes the tag, and its length is read from
                // the frame by Utils.byteArrayToInt. A length past the end of the array throws,
                // and the exception is logged below.
                String str = new String(rawMsg, 8, Utils.byteArrayToInt(rawMsg));
                // Settlement-price answers use the same MARKET01 tag (the text OldClosePrice
                // parses) and are not quotes.
                if (str.contains("GETPRICE")) {
                    continue;
                }
                MarketInfo marketInfo = new MarketContract();
                marketInfo.MyReadString(str);
                // A parsed quote with an empty code cannot be keyed, so it is skipped without
                // notifying.
                if (CommonUtils.isEmpty(marketInfo.code)) {
                    continue;
                }
                String key = marketInfo.exchangeCode + marketInfo.code;
                // Only the last price, previous close and volume are taken from the cached quote.
                // For example, a frame with an empty currPrice keeps a cached "12.30". Other empty
                // fields stay empty.
                MarketInfo pre = Global.contractDelayMarketMap.get(key);
                if (pre != null) {
                    if (CommonUtils.isEmpty(marketInfo.currPrice)) marketInfo.currPrice = pre.currPrice;
                    if (CommonUtils.isEmpty(marketInfo.oldClose)) marketInfo.oldClose = pre.oldClose;
                    if (CommonUtils.isEmpty(marketInfo.filledNum)) marketInfo.filledNum = pre.filledNum;
                }
                // The merged quote replaces the cache entry under exchange + code before the
                // observers get it wrapped in a DelayMarketInfo.
                Global.contractDelayMarketMap.put(key, marketInfo);
                setChanged();
                notifyObservers(new DelayMarketInfo(marketInfo));
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                LogUtils.e(TAG + "bad frame " + e);
            }
        }
    }

    @Override
    public void onConnectStateChange(int status, String msg) {
        // CONNECTED sets the flag before doreqMarket, which would otherwise send nothing, so every
        // reconnect restores the subscription. Lost gives 1, failed gives 2, and any other state
        // is ignored.
        if (status == CONNECTED) {
            isConnected = true;
            setChanged();
            notifyObservers(0);
            doreqMarket(Global.MARKETTIMEINTERVAL);
        } else if (status == CONNECTION_LOST) {
            isConnected = false;
            setChanged();
            notifyObservers(1);
        } else if (status == CONNECT_FAILED) {
            isConnected = false;
            setChanged();
            notifyObservers(2);
        }
    }

    /**
     * Builds "EX,CODE" entries from favourites, alerts and holdings, in that order and without
     * duplicates. Nothing is sent when disconnected or when all three lists give nothing, and the
     * result of reqMarket is not checked here.
     */
    public void doreqMarket(int interval) {
        MarketClient client = marketClient;
        if (!isConnected || client == null) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        addAll(list, Global.reqStockMarketMyScollList);
        addAll(list, Global.reqStockMarketRemindList);
        addAll(list, Global.reqStockholdContractList);
        if (!list.isEmpty()) {
            client.reqMarket(list, interval);
        }
    }

    /**
     * Copies only non-null entries that contain a comma and are not already present; a null source
     * adds nothing.
     */
    private static void addAll(ArrayList<String> to, List<String> from) {
        if (from == null) {
            return;
        }
        for (String s : from) {
            if (s != null && s.contains(",") && !to.contains(s)) {
                to.add(s);
            }
        }
    }
}
