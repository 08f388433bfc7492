/*
 * Lazily creates the app's single StockMarketDataFeed on the first getInstances() call, using
 * double-checked locking.
 */
package com.dalverix.android.common.socketserver.market.stock.interstock;

/**
 * Holds the one StockMarketDataFeed of the app.
 */
public class StockMarketDataFeedFactory {
    /**
     * Volatile, so a caller that skips the lock never sees a half-built feed.
     */
    private static volatile StockMarketDataFeed instance;

    private StockMarketDataFeedFactory() {
    }

    public static StockMarketDataFeed getInstances() {
        if (instance == null) {
            synchronized (StockMarketDataFeedFactory.class) {
                if (instance == null) {
                    instance = new StockMarketDataFeed();
                }
            }
        }
        return instance;
    }
}
