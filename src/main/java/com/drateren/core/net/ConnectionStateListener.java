package com.drateren.core.net;

/**
 * Told of every change of a client's connection. The states are the ones the feeds test:
 * {@link #CONNECTION_LOST} after an open connection broke, {@link #CONNECTED} once the socket is
 * open (the feeds log in and subscribe then), {@link #CONNECT_FAILED} when opening it failed (the
 * feeds may then switch to another server of the list). Called on the client's own thread.
 */
public interface ConnectionStateListener {
    int CONNECTION_LOST = 1;
    int CONNECTED = 2;
    int CONNECT_FAILED = 3;

    void onConnectStateChange(int state, String msg);
}
