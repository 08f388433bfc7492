package com.drateren.core.net;

import com.drateren.ZDLogger;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Client of a quote server (futures, delayed futures, stocks). Whole frames land in
 * {@link #dataQueue}; the feeds tell "X@" and "MARKET01" frames apart at byte 8.
 * <p>
 * Requests are one text line each (fields split by '@', contracts by '^', each contract
 * "EXCHANGE,CODE"):
 * <ul>
 * <li>{@code MKTREQ01@type@depth@interval@EX,CODE^EX,CODE} subscribe. An empty type (plain
 * request) or "+T" (one level) replaces the subscribed list; "+" with depth "10" adds ten-level
 * depth for the one contract named. interval is the push interval the feed asks for, in ms.</li>
 * <li>{@code MKTREQ02@@@@} ask for the settlement prices; the answer is a MARKET01 frame holding
 * GETPRICE.</li>
 * <li>{@code MKTREQ03@@@@EX,CODE^...} ask once for the current quote of each contract, without
 * subscribing.</li>
 * </ul>
 */
public class MarketClient extends BaseClient {
    public static final String REQ_SUBSCRIBE = "MKTREQ01";
    public static final String REQ_OLD_PRICE = "MKTREQ02";
    public static final String REQ_SNAPSHOT = "MKTREQ03";

    public BlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<byte[]>();
    private ConnectionStateListener connectionStateListener;

    public MarketClient(String serverIP, String strPort, ZDLogger logger) {
        super(serverIP, strPort);
        setLogger(logger);
    }

    public void setConnectionStateListener(ConnectionStateListener listener) {
        connectionStateListener = listener;
    }

    @Override
    public void onMsgReady(byte[] msg) {
        dataQueue.offer(msg);
    }

    @Override
    public void onConnectStateChange(int state, String msg) {
        ConnectionStateListener listener = connectionStateListener;
        if (listener != null) {
            listener.onConnectStateChange(state, msg);
        }
    }

    /** Plain subscription of every contract in the list (replaces the previous list). */
    public boolean reqMarket(List<String> contracts, int interval) {
        return reqMarket(contracts, "", "", interval);
    }

    public boolean reqMarket(List<String> contracts, String type, String depth, int interval) {
        return sendAsciiMsg(request(REQ_SUBSCRIBE, type, depth, interval, join(contracts)));
    }

    /** Subscription of one "EXCHANGE,CODE" contract, e.g. ten-level depth ("+", "10"). */
    public boolean reqMarket(String contract, String type, String depth, int interval) {
        return sendAsciiMsg(request(REQ_SUBSCRIBE, type, depth, interval, contract == null ? "" : contract));
    }

    /** One-off quotes of the contracts, no subscription. */
    public boolean reqSnapshot(List<String> contracts) {
        return sendAsciiMsg(request(REQ_SNAPSHOT, "", "", 0, join(contracts)));
    }

    public boolean reqOldPrice() {
        return sendAsciiMsg(request(REQ_OLD_PRICE, "", "", 0, ""));
    }

    public boolean sendAsciiMsg(String strMsg) {
        return sendData(asciiFrame(strMsg));
    }

    public boolean sendUTF8Msg(String strMsg) {
        return sendData(utf8Frame(strMsg));
    }

    static String request(String code, String type, String depth, int interval, String contracts) {
        return code + "@" + (type == null ? "" : type) + "@" + (depth == null ? "" : depth) + "@"
                + interval + "@" + contracts;
    }

    static String join(List<String> contracts) {
        StringBuilder sb = new StringBuilder();
        if (contracts != null) {
            for (String c : contracts) {
                if (c == null || c.isEmpty()) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('^');
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
