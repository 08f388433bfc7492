/*
 * Stand-in for StarrySky (com.github.EspoirX:StarrySky, audio player), which no reachable registry
 * serves: with() is the one player (see PlayerControl); openNotification / closeNotification show and
 * take away the "playing" notification (when StarrySkyInstall turned notifications on).
 */
package com.lzx.starrysky;

public class StarrySky {
    private static PlayerControl sPlayerControl;

    public static synchronized PlayerControl with() {
        if (sPlayerControl == null) {
            sPlayerControl = new PlayerControl();
        }
        return sPlayerControl;
    }

    public static void openNotification() {
        with().setNotificationOpen(true);
    }

    public static void closeNotification() {
        with().setNotificationOpen(false);
    }
}
