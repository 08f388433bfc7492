package com.drateren.newmtrader.utils;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Measures the network with one ping. pingSuccessTime returns the milliseconds one ping to the
 * host took, or {@link #PING_FAILED} (55554) when the host could not be pinged at all.
 */
public class PingNetUtil {

    public static final long PING_FAILED = 55554;
    private static final int TIMEOUT_SECONDS = 10;

    private final Context context;

    public PingNetUtil(Context context) {
        this.context = context;
    }

    public static long pingSuccessTime(String host) {
        if (host == null || host.trim().isEmpty()) {
            return PING_FAILED;
        }
        long start = System.currentTimeMillis();
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", "1", "-w", String.valueOf(TIMEOUT_SECONDS), host.trim())
                    .redirectErrorStream(true).start();
            if (!process.waitFor(TIMEOUT_SECONDS + 2, TimeUnit.SECONDS)) {
                return PING_FAILED;
            }
            return process.exitValue() == 0 ? System.currentTimeMillis() - start : PING_FAILED;
        } catch (Exception e) {
            return PING_FAILED;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
