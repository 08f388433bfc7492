package com.drateren.newmtrader.other;

import com.dalverix.android.common.base.AppManager;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Shared steps of the page tests of this part. */
final class OtherPagesTestSupport {
    private OtherPagesTestSupport() {
    }

    /** Pages other than the welcome page expect the app to be started already. */
    static void appStarted() {
        AppManager.getInstance().setAppInit(1);
    }

    static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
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
