/*
 * These tests run the socket clients against a loopback ServerSocket. They check that an outgoing
 * message carries its payload length in bytes 0-3 and its payload from byte 8, and that an
 * incoming frame lands in dataQueue. They also check the listener states: CONNECTED on accept,
 * CONNECTION_LOST when the peer closes, and CONNECT_FAILED on each refused attempt. The states
 * arrive on the clients' own threads, so they are collected in a CopyOnWriteArrayList and polled
 * with waitFor.
 */
package com.drateren.core.net;

import org.junit.Test;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Framing both ways and the connection states the feeds react to. */
public class BaseClientTest {

    /**
     * The loop polls every 50 ms, up to 100 times (about 5 seconds). It then checks once more, so
     * a condition that turns true at the last moment still counts, and it returns false on timeout
     * instead of throwing.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return c.getAsBoolean();
    }

    @Test
    public void framesGoOutAndComeInWithTheLengthInBytesZeroToThree() throws Exception {
        // Port 0 lets the system pick a free port.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TradingClient client = new TradingClient("127.0.0.1", String.valueOf(server.getLocalPort()), null);
            List<Integer> states = new CopyOnWriteArrayList<>();
            client.setConnectionStateListener((s, m) -> states.add(s));
            client.start();
            try (Socket peer = server.accept()) {
                assertTrue(waitFor(() -> states.contains(ConnectionStateListener.CONNECTED)));
                client.sendAsciiMsg("LOGIN001@x");
                DataInputStream in = new DataInputStream(peer.getInputStream());
                // The first int is the payload length, 10 for "LOGIN001@x", and bytes 4-7 are
                // expected to be zero.
                assertEquals(10, in.readInt());
                assertEquals(0, in.readInt());
                byte[] body = new byte[10];
                in.readFully(body);
                assertEquals("LOGIN001@x", new String(body, StandardCharsets.US_ASCII));

                OutputStream out = peer.getOutputStream();
                out.write(BaseClient.frame("MARKET01@a".getBytes(StandardCharsets.US_ASCII)));
                out.flush();
                // TradingClient queues the whole frame with its header, so the tag is read at
                // offset 8.
                byte[] frame = client.dataQueue.poll(5, TimeUnit.SECONDS);
                assertNotNull(frame);
                assertEquals(10, ByteBuffer.wrap(frame, 0, 4).getInt());
                assertEquals("MARKET01", new String(frame, 8, 8, StandardCharsets.US_ASCII));
            }
            // Closing the peer at the end of the inner try must show up as CONNECTION_LOST.
            assertTrue("a closed connection is reported lost", waitFor(() -> states.contains(ConnectionStateListener.CONNECTION_LOST)));
            client.stop();
        }
    }

    @Test
    public void chartsClientQueuesThePayloadOnly() {
        ChartsClient client = new ChartsClient("127.0.0.1", "1", null);
        // onMsgReady is fed a frame directly, with no connection, and only the bytes after the
        // header should be queued.
        client.onMsgReady(BaseClient.frame("SNDMSG01@".getBytes(StandardCharsets.US_ASCII)));
        assertArrayEquals("SNDMSG01@".getBytes(StandardCharsets.US_ASCII), client.dataQueue.poll());
    }

    @Test
    public void refusedConnectionIsReportedAndRetried() throws Exception {
        int port;
        // The server is opened and closed at once, so nothing listens on this port and the connect
        // is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        MarketClient client = new MarketClient("127.0.0.1", String.valueOf(port), null);
        // The short delay lets two attempts fit inside waitFor's 5 seconds.
        client.setReconnectDelayMs(100);
        List<Integer> states = new CopyOnWriteArrayList<>();
        client.setConnectionStateListener((s, m) -> states.add(s));
        client.start();
        assertTrue(waitFor(() -> states.size() >= 2));
        // Two failures in a row, with no CONNECTED between them, show the client retried after the
        // first failure.
        assertEquals(ConnectionStateListener.CONNECT_FAILED, (int) states.get(0));
        assertEquals(ConnectionStateListener.CONNECT_FAILED, (int) states.get(1));
        client.stop();
    }
}
