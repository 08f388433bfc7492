package com.dalverix.android.common.socketserver.trader.stock.interstock;

import android.content.Context;

/**
 * Holds the one StockTraderDataFeed of the app.
 */
public class StockTraderDataFeedFactory {
    private static volatile StockTraderDataFeed instance;

    private StockTraderDataFeedFactory() {
    }

    /**
     * The feed keeps the application context, whatever context the first caller passes.
     */
    public static StockTraderDataFeed getInstances(Context context) {
        if (instance == null) {
            synchronized (StockTraderDataFeedFactory.class) {
                if (instance == null) {
                    Context app = context == null ? null : context.getApplicationContext();
                    instance = new StockTraderDataFeed(app != null ? app : context);
                }
            }
        }
        return instance;
    }
}
