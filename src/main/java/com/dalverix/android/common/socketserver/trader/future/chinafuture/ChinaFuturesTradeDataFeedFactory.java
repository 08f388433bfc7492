package com.dalverix.android.common.socketserver.trader.future.chinafuture;

import android.content.Context;

/**
 * Holds the one ChinaFuturesTradeDataFeed of the app.
 */
public class ChinaFuturesTradeDataFeedFactory {
    private static volatile ChinaFuturesTradeDataFeed instance;

    private ChinaFuturesTradeDataFeedFactory() {
    }

    /**
     * The feed keeps the application context, whatever context the first caller passes.
     */
    public static ChinaFuturesTradeDataFeed getInstances(Context context) {
        if (instance == null) {
            synchronized (ChinaFuturesTradeDataFeedFactory.class) {
                if (instance == null) {
                    Context app = context == null ? null : context.getApplicationContext();
                    instance = new ChinaFuturesTradeDataFeed(app != null ? app : context);
                }
            }
        }
        return instance;
    }
}
