package com.dalverix.android.common.socketserver.trader.unifiedaccount;

import android.content.Context;

/**
 * Holds the one UnifiedTraderDataFeed of the app.
 */
public class UnifiedTraderDataFeedFactory {
    private static volatile UnifiedTraderDataFeed instance;

    private UnifiedTraderDataFeedFactory() {
    }

    /**
     * The feed keeps the application context, whatever context the first caller passes.
     */
    public static UnifiedTraderDataFeed getInstances(Context context) {
        if (instance == null) {
            synchronized (UnifiedTraderDataFeedFactory.class) {
                if (instance == null) {
                    Context app = context == null ? null : context.getApplicationContext();
                    instance = new UnifiedTraderDataFeed(app != null ? app : context);
                }
            }
        }
        return instance;
    }
}
