/*
 * Adapts BaseClient for message traffic: each message passed to onMsgReady is appended to the
 * public dataQueue for a consumer to take in arrival order, connection state changes go to an
 * optional listener, and outgoing strings are turned into bytes by CommonFunction before sendData.
 */
package com.drateren.core.net;

import com.drateren.CommonFunction;
import com.drateren.ZDLogger;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NewsClient extends BaseClient {

    private ConnectionStateListener connectionStateListener = null;
    private ZDLogger errorLogger = null;

    /**
     * errorLogger may be null; onMsgReady then skips logging.
     */
    public NewsClient(String serverIP, String strPort, ZDLogger errorLogger) {
        super(serverIP, strPort);
        super.setLogger(errorLogger);
        dataQueue = new LinkedBlockingQueue<byte[]>();
        this.errorLogger = errorLogger;
    }

    /**
     * Holds the arrays passed to onMsgReady themselves, not copies.
     */
    public BlockingQueue<byte[]> dataQueue = null;



    @Override
    public void onMsgReady(byte[] msg) {
        try {
            // The queue is unbounded, so put never waits for space; it only throws when
            // interrupted, and then the interrupt is kept, this message is offered without
            // waiting, and the failure is logged.
            dataQueue.put(msg);

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // On this unbounded queue the offer normally succeeds, and the logged flag records
            // whether the message was kept.
            boolean queued = dataQueue.offer(msg);
            if (errorLogger != null) {
                errorLogger.log(1, "NewsClient-----1-----" + e + " queued=" + queued + " "
                        + Arrays.toString(e.getStackTrace()));
            }
        }
    }

    @Override
    public void onConnectStateChange(int i, String strMsg) {
        // With no listener set, state changes are dropped.
        if (connectionStateListener != null)
            connectionStateListener.onConnectStateChange(i, strMsg);
    }

    /**
     * Passing null stops forwarding.
     */
    public void setConnectionStateListener(ConnectionStateListener listener) {
        connectionStateListener = listener;
    }

    public void sendAsciiMsg(String strMsg) {
        sendData(CommonFunction.asciiStrToNetBytes(strMsg));
    }

    /**
     * Use this instead of sendAsciiMsg for text with non-ASCII characters.
     */
    public void sendUTF8Msg(String strMsg) {
        sendData(CommonFunction.utf8StrToNetBytes(strMsg));
    }

    public void sendMsg(byte[] byteArrMsg) {
        sendData(byteArrMsg);
    }
}
