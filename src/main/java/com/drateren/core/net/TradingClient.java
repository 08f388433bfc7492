package com.drateren.core.net;

import com.drateren.ZDLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Client of a trade server. Whole frames land in {@link #dataQueue}; the feeds read the length at
 * byte 0 and the NetInfo text from byte 8.
 */
public class TradingClient extends BaseClient {
    public BlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<byte[]>();
    private ConnectionStateListener connectionStateListener;

    public TradingClient(String serverIP, String strPort, ZDLogger logger) {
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

    public boolean sendAsciiMsg(String strMsg) {
        return sendData(asciiFrame(strMsg));
    }

    public boolean sendUTF8Msg(String strMsg) {
        return sendData(utf8Frame(strMsg));
    }
}
