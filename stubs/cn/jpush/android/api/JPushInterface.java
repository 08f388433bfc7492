/*
 * Stand-in for the JPush (Jiguang) Android push SDK (cn.jiguang.sdk:jpush), which no reachable registry
 * serves (io.github.jpush:jiguang-sdk is JPush's server-side Java client). There is no push server here:
 * init only logs (in debug mode), and the device never gets a registration id, so
 * getRegistrationID answers "" as JPush does before registration completes.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean sDebugMode;

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void init(Context context) {
        if (sDebugMode) {
            Log.d("JPush", "init: no push server here, the device stays unregistered");
        }
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
