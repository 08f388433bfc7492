package com.dalverix.android.common.base;

/** Values kept for the app's lifetime: the background timeout and the VIP preference keys. */
public class StoreConstants {

    private StoreConstants() {
    }

    /**
     * A stay in the background longer than this (ms) restarts the app at the welcome page;
     * WelcomeActivity replaces it with the server's setting (minutes).
     */
    public static long DIFFER = 30 * 60 * 1000L;

    /** Preference keys of the VIP market rights (see Global.isVipPermission). */
    public static final String[] MARKET_VIPS = {
            "futureVipFlag", "stockVipFlag",
            "future CBT", "future CME", "future COMEX", "future HKEX", "future ICE", "future Liffe",
            "future NYBOT", "future NYMEX", "future XEUREX", "future eCBOT",
            "stock HKEX", "stock KRX", "stock SGXQ", "stock US", "stock_option HKEX"
    };
}
