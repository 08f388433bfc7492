package com.drateren.core.net;

import com.drateren.ZDLogger;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Client of a chart (history) server. Unlike the other clients it queues the payload only, without
 * the 8-byte header: the chart feeds read the whole queued array as NetInfo text.
 */
public class ChartsClient extends BaseClient {
    public BlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<byte[]>();
    private ConnectionStateListener connectionStateListener;

    public ChartsClient(String serverIP, String strPort, ZDLogger logger) {
        super(serverIP, strPort);
        setLogger(logger);
    }

    public void setConnectionStateListener(ConnectionStateListener listener) {
        connectionStateListener = listener;
    }

    @Override
    public void onMsgReady(byte[] msg) {
        dataQueue.offer(Arrays.copyOfRange(msg, HEADER_LENGTH, msg.length));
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
