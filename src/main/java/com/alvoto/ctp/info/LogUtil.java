package com.alvoto.ctp.info;

import android.util.Log;

/** Log output of the CTP system-information collection. */
public class LogUtil {

    private static final String PREFIX = "CtpInfo-";

    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Log.i(PREFIX + tag, msg == null ? "null" : msg);
    }
}
