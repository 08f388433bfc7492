package com.dalverix.android.me.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Blocks repeated taps: after a click, {@link #isCanClick} stays false for {@link #CLICK_INTERVAL}
 * ms, so a second tap in that window starts no second request.
 */
public class ClickControlUtil {

    public static final long CLICK_INTERVAL = 1000L;

    public static boolean isCanClick = true;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static final Runnable RELEASE = new Runnable() {
        @Override
        public void run() {
            isCanClick = true;
        }
    };

    private ClickControlUtil() {
    }

    /**
     * Call after handling a click: closes the gate and reopens it after the interval.
     */
    public static void afterClick() {
        isCanClick = false;
        HANDLER.removeCallbacks(RELEASE);
        HANDLER.postDelayed(RELEASE, CLICK_INTERVAL);
    }
}
