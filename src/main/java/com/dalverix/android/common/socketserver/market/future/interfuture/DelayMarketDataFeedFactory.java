package com.dalverix.android.common.socketserver.market.future.interfuture;


/**
 * Holds the one DelayMarketDataFeed of the app; MarketDataFeed starts and stops it with itself.
 */
public class DelayMarketDataFeedFactory {
    private static volatile DelayMarketDataFeed instance;

    private DelayMarketDataFeedFactory() {
    }

    public static DelayMarketDataFeed getInstances() {
        if (instance == null) {
            synchronized (DelayMarketDataFeedFactory.class) {
                if (instance == null) {
                    instance = new DelayMarketDataFeed();
                }
            }
        }
        return instance;
    }
}
