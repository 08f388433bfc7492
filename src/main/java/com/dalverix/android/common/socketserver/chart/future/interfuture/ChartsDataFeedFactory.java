package com.dalverix.android.common.socketserver.chart.future.interfuture;

import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;

/**
 * Holds the one ChartsDateFeed of the app.
 */
public class ChartsDataFeedFactory {
    private static volatile ChartsDateFeed instance;

    private ChartsDataFeedFactory() {
    }

    /**
     * The chart feed also observes the futures quote feed, so the last bar follows the quotes.
     */
    public static ChartsDateFeed getInstances() {
        if (instance == null) {
            synchronized (ChartsDataFeedFactory.class) {
                if (instance == null) {
                    ChartsDateFeed feed = new ChartsDateFeed();
                    MarketDataFeedFactory.getInstances().addObserver(feed);
                    instance = feed;
                }
            }
        }
        return instance;
    }
}
