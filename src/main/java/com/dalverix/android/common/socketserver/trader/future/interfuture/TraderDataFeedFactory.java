package com.dalverix.android.common.socketserver.trader.future.interfuture;

import android.content.Context;

/**
 * Holds the one TraderDataFeed of the app.
 */
public class TraderDataFeedFactory {
    private static volatile TraderDataFeed instance;

    private TraderDataFeedFactory() {
    }

    /**
     * The feed keeps the application context, whatever context the first caller passes.
     */
    public static TraderDataFeed getInstances(Context context) {
        if (instance == null) {
            synchronized (TraderDataFeedFactory.class) {
                if (instance == null) {
                    Context app = context == null ? null : context.getApplicationContext();
                    instance = new TraderDataFeed(app != null ? app : context);
                }
            }
        }
        return instance;
    }
}
