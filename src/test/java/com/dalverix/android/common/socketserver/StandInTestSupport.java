package com.dalverix.android.common.socketserver;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.server.StandInServers;

/** Starts the stand-in servers once for the socket tests and waits for the feeds. */
public final class StandInTestSupport {
    private StandInTestSupport() {
    }

    static synchronized void startServers() throws Exception {
        System.setProperty("standin.stepMillis", "200");
        StandInServers.start();
    }

    /** Frees the ports for the next test class. */
    static synchronized void stopServers() {
        StandInServers.stop();
    }

    /** Polls the condition (running the main looper in between) for up to ms milliseconds. */
    public static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }
}
