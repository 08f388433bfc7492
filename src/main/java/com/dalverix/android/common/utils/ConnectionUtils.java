/*
 * Tells whether the device has a connected network and what kind, by reading the active
 * NetworkInfo from the system ConnectivityManager through activeNetwork. isNetworkAvailable,
 * isNetworkConnected and checkNet give the same answer. getNetworkType maps the connection's type
 * to one of the four constants below.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state. getNetworkType gives 0 none, 1 Wi-Fi, 2 mobile (WAP), 3 other network (NET).
 */
public class ConnectionUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    private ConnectionUtils() {
    }

    /**
     * Null when the context is null, the service is missing or no network is active; the callers
     * read null as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Same as isNetworkAvailable; the callers toast the failure themselves. */
    public static boolean checkNet(Context context) {
        return isNetworkAvailable(context);
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but not yet connected counts as none, the same as having no
        // network at all.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            // Any other type, such as Ethernet, falls here.
            default:
                return NETWORK_OTHER;
        }
    }
}
