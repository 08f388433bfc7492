/*
 * Static logging helpers that forward to android.util.Log only when the compile-time LOGGER flag
 * is true. With it false, as here, each call does nothing and the message is never converted to a
 * string.
 */
package com.dalverix.android.common.utils;

import android.util.Log;

public class LogUtils {
    private static final boolean LOGGER = false;
    private static final String TAG = "LogUtils";

    public static void d(Object msg) {
        if (LOGGER) {
            Log.e(TAG, msg.toString());
        }
    }

    public static void i(Object msg) {
        if (LOGGER) {
            Log.e(TAG, msg.toString());
        }
    }

    public static void d(String TAG, Object msg) {
        if (LOGGER) {
            Log.e(TAG, msg.toString());
        }
    }

    public static void i(String TAG, Object msg) {
        if (LOGGER) {
            Log.e(TAG, msg.toString());
        }
    }

    public static void e(Object msg) {
        if (LOGGER) {
            Log.e(TAG, msg.toString());
        }
    }

    public static void v(String TAG, Object msg) {
        if (LOGGER) {
            Log.e(TAG, msg.toString());
        }
    }

    public static void w(String TAG, Object msg) {
        if (LOGGER) {
            Log.e(TAG, msg.toString());
        }
    }

    public static void e(String TAG, Object msg) {
        if (LOGGER) {
            Log.e(TAG, msg.toString());
        }

    }

    public static void logI(String TAG,Object msg){
        if (LOGGER) {
            Log.i(TAG, msg.toString());
        }
    }

    public static void e(String TAG, Object msg, Throwable tr) {
        if (LOGGER) {
            Log.e(TAG, msg.toString(), tr);
        }
    }

    /**
     * Splits long text into pieces of at most 1000 characters, each logged through i. For example,
     * 2500 characters log as the ranges 0-1000, 1000-2000 and 2000-2500, with the last one clipped
     * by the end check.
     */
    public static void bigData(String TAG, String res) {
        if (LOGGER) {
            int maxLogSize = 1000;
            for (int i = 0; i <= res.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i + 1) * maxLogSize;
                end = end > res.length() ? res.length() : end;
                LogUtils.i(TAG, res.substring(start, end));
            }
        }
    }
}
