package com.drateren.core.net;

import com.drateren.ZDLogger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One TCP connection to a server, kept open on a thread of its own.
 * <p>
 * Framing, both ways: an 8-byte header whose bytes 0-3 are the payload length as a big-endian int
 * (bytes 4-7 are zero), then the payload. Each frame read is handed whole (header included) to
 * {@link #onMsgReady(byte[])}; the feeds read the length at byte 0 and the text from byte 8.
 * <p>
 * The thread connects, reports {@link ConnectionStateListener#CONNECTED}, reads frames until the
 * connection breaks ({@link ConnectionStateListener#CONNECTION_LOST}) or could not be opened
 * ({@link ConnectionStateListener#CONNECT_FAILED}), waits {@link #getReconnectDelayMs()} and tries
 * again, until {@link #stop()}.
 */
public abstract class BaseClient {
    public static final int HEADER_LENGTH = 8;
    /** A frame longer than this is taken for a broken stream and the connection is dropped. */
    public static final int MAX_PAYLOAD = 64 * 1024 * 1024;

    protected final String serverIP;
    protected final int serverPort;
    protected ZDLogger logger;

    /** The open socket, or null while not connected. The chart feeds send its local address. */
    public volatile Socket receiveSocket;

    private volatile boolean running = false;
    private volatile boolean connected = false;
    private volatile Thread worker;
    private final Object sendLock = new Object();
    private volatile OutputStream out;
    private volatile long reconnectDelayMs = 3000;
    private volatile int connectTimeoutMs = 5000;

    public BaseClient(String serverIP, String strPort) {
        this.serverIP = serverIP == null ? "" : serverIP.trim();
        int p;
        try {
            p = Integer.parseInt(strPort == null ? "" : strPort.trim());
        } catch (NumberFormatException e) {
            p = -1;
        }
        this.serverPort = p;
    }

    public void setLogger(ZDLogger logger) {
        this.logger = logger;
    }

    public long getReconnectDelayMs() {
        return reconnectDelayMs;
    }

    public void setReconnectDelayMs(long ms) {
        reconnectDelayMs = Math.max(0, ms);
    }

    public void setConnectTimeoutMs(int ms) {
        connectTimeoutMs = ms;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Starts the connection thread; a second call while running does nothing. */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        worker = new Thread(this::loop, getClass().getSimpleName() + "-" + serverIP + ":" + serverPort);
        worker.setDaemon(true);
        worker.start();
    }

    /** Closes the connection and ends the thread; no state is reported for a stop. */
    public synchronized void stop() {
        running = false;
        closeSocket();
        Thread t = worker;
        worker = null;
        if (t != null) {
            t.interrupt();
        }
    }

    private void loop() {
        while (running) {
            Socket socket = new Socket();
            boolean opened = false;
            String reason;
            try {
                if (serverPort <= 0 || serverPort > 65535 || serverIP.isEmpty()) {
                    throw new IOException("bad address " + serverIP + ":" + serverPort);
                }
                socket.connect(new InetSocketAddress(serverIP, serverPort), connectTimeoutMs);
                socket.setTcpNoDelay(true);
                socket.setKeepAlive(true);
                synchronized (sendLock) {
                    out = socket.getOutputStream();
                }
                receiveSocket = socket;
                opened = true;
                connected = true;
                if (!running) {
                    throw new IOException("stopped");
                }
                onConnectStateChange(ConnectionStateListener.CONNECTED, "connected " + serverIP + ":" + serverPort);
                readFrames(new DataInputStream(socket.getInputStream()));
                reason = "closed by server";
            } catch (IOException | RuntimeException e) {
                reason = String.valueOf(e.getMessage());
            }
            connected = false;
            closeSocket();
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            if (!running) {
                break;
            }
            log((opened ? "connection lost " : "connect failed ") + serverIP + ":" + serverPort + " " + reason);
            onConnectStateChange(opened ? ConnectionStateListener.CONNECTION_LOST
                    : ConnectionStateListener.CONNECT_FAILED, reason);
            try {
                Thread.sleep(reconnectDelayMs);
            } catch (InterruptedException e) {
                break;
            }
        }
        connected = false;
    }

    private void readFrames(DataInputStream in) throws IOException {
        byte[] header = new byte[HEADER_LENGTH];
        while (running) {
            in.readFully(header);
            int len = ByteBuffer.wrap(header, 0, 4).getInt();
            if (len < 0 || len > MAX_PAYLOAD) {
                throw new IOException("bad frame length " + len);
            }
            byte[] frame = new byte[HEADER_LENGTH + len];
            System.arraycopy(header, 0, frame, 0, HEADER_LENGTH);
            in.readFully(frame, HEADER_LENGTH, len);
            try {
                onMsgReady(frame);
            } catch (RuntimeException e) {
                log("onMsgReady failed: " + e);
            }
        }
    }

    private void closeSocket() {
        Socket s = receiveSocket;
        receiveSocket = null;
        synchronized (sendLock) {
            out = null;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Writes one already framed message. Returns false when there is no open connection (the
     * message is dropped; the feeds send again after the next CONNECTED) or the write failed (the
     * socket is then closed, and the reader reports the loss).
     */
    protected boolean sendData(byte[] data) {
        if (data == null) {
            return false;
        }
        synchronized (sendLock) {
            OutputStream o = out;
            if (o == null) {
                log("not connected, dropped " + data.length + " bytes to " + serverIP + ":" + serverPort);
                return false;
            }
            try {
                o.write(data);
                o.flush();
                return true;
            } catch (IOException e) {
                log("send failed: " + e.getMessage());
            }
        }
        closeSocket();
        return false;
    }

    /** Frames a payload: length (big-endian int), four zero bytes, payload. */
    public static byte[] frame(byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(HEADER_LENGTH + payload.length);
        b.putInt(payload.length).putInt(0).put(payload);
        return b.array();
    }

    /** ASCII text goes out byte for byte; anything beyond ASCII is written as UTF-8. */
    public static byte[] asciiFrame(String msg) {
        return frame((msg == null ? "" : msg).getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] utf8Frame(String msg) {
        return frame((msg == null ? "" : msg).getBytes(StandardCharsets.UTF_8));
    }

    protected void log(String msg) {
        ZDLogger currentLogger = logger;
        if (currentLogger != null) {
            try {
                currentLogger.log(1, getClass().getSimpleName() + " " + msg);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** One whole frame, header included. */
    public abstract void onMsgReady(byte[] msg);

    public abstract void onConnectStateChange(int state, String msg);
}
