/*
 * Lazily creates the app's single StockDelayMarketDataFeed on the first getInstances() call, using
 * double-checked locking.
 */
package com.dalverix.android.common.socketserver.market.stock.interstock;

/**
 * Holds the one StockDelayMarketDataFeed of the app.
 */
public class StockDelayMarketDataFeedFactory {
    /**
     * Volatile, so a thread that skips the lock sees a fully built feed.
     */
    private static volatile StockDelayMarketDataFeed instance;

    private StockDelayMarketDataFeedFactory() {
    }

    public static StockDelayMarketDataFeed getInstances() {
        if (instance == null) {
            synchronized (StockDelayMarketDataFeedFactory.class) {
                if (instance == null) {
                    instance = new StockDelayMarketDataFeed();
                }
            }
        }
        return instance;
    }
}
