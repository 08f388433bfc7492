package standin.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in helper (for every outside socket server): a TCP server on 127.0.0.1 that speaks the
 * frames of com.drateren.core.net: an 8-byte header whose bytes 0-3 are the payload length
 * (big-endian), then the payload text. Each connection has its own reader thread; every payload
 * read is handed to {@link #onMessage(Conn, String)}.
 */
abstract class FrameServer {
    protected final String name;
    protected final int port;
    private ServerSocket serverSocket;
    private Thread acceptThread;
    protected final List<Conn> conns = new CopyOnWriteArrayList<>();
    private volatile boolean running;

    FrameServer(String name, int port) {
        this.name = name;
        this.port = port;
    }

    synchronized void start() throws IOException {
        if (running) {
            return;
        }
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(Ports.HOST), port));
        running = true;
        acceptThread = new Thread(this::acceptLoop, "standin-" + name);
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    synchronized void stop() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        dropConnections();
    }

    /** Closes every open connection (the clients see the connection lost and reconnect). */
    void dropConnections() {
        for (Conn c : conns) {
            c.close();
        }
    }

    int connectionCount() {
        return conns.size();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                s.setTcpNoDelay(true);
                Conn c = new Conn(s);
                conns.add(c);
                onOpen(c);
                Thread t = new Thread(() -> readLoop(c), "standin-" + name + "-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void readLoop(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            byte[] header = new byte[8];
            while (true) {
                in.readFully(header);
                int len = ByteBuffer.wrap(header, 0, 4).getInt();
                if (len < 0 || len > 16 * 1024 * 1024) {
                    break;
                }
                byte[] payload = new byte[len];
                in.readFully(payload);
                String text = new String(payload, StandardCharsets.UTF_8);
                try {
                    onMessage(c, text);
                } catch (RuntimeException e) {
                    System.err.println("standin " + name + ": " + e + " on " + text);
                }
            }
        } catch (IOException ignored) {
            // closed
        } finally {
            c.close();
        }
    }

    protected void onOpen(Conn c) {
    }

    protected void onClose(Conn c) {
    }

    protected abstract void onMessage(Conn c, String text);

    /** One client connection; attributes hold the server's per-connection state. */
    final class Conn {
        final Socket socket;
        private final Object writeLock = new Object();
        private volatile boolean closed;
        final java.util.Map<String, Object> attrs = new java.util.concurrent.ConcurrentHashMap<>();

        Conn(Socket socket) {
            this.socket = socket;
        }

        boolean send(String payload) {
            return sendBytes(payload.getBytes(StandardCharsets.UTF_8));
        }

        boolean sendBytes(byte[] payload) {
            ByteBuffer b = ByteBuffer.allocate(8 + payload.length);
            b.putInt(payload.length).putInt(0).put(payload);
            synchronized (writeLock) {
                if (closed) {
                    return false;
                }
                try {
                    OutputStream o = socket.getOutputStream();
                    o.write(b.array());
                    o.flush();
                    return true;
                } catch (IOException e) {
                    close();
                    return false;
                }
            }
        }

        boolean isClosed() {
            return closed;
        }

        void close() {
            if (closed) {
                return;
            }
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            conns.remove(this);
            onClose(this);
        }
    }
}
