package com.dalverix.android.common.socketserver.market.future.interfuture;


/**
 * Holds the one MarketDataFeed of the app; every screen observes and drives the same feed.
 */
public class MarketDataFeedFactory {
    private static volatile MarketDataFeed instance;

    private MarketDataFeedFactory() {
    }

    public static MarketDataFeed getInstances() {
        if (instance == null) {
            synchronized (MarketDataFeedFactory.class) {
                if (instance == null) {
                    instance = new MarketDataFeed();
                }
            }
        }
        return instance;
    }
}
