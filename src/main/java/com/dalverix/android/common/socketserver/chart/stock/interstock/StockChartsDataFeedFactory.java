package com.dalverix.android.common.socketserver.chart.stock.interstock;

import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;

/**
 * Holds the one StockChartsDateFeed of the app.
 */
public class StockChartsDataFeedFactory {
    private static volatile StockChartsDateFeed instance;

    private StockChartsDataFeedFactory() {
    }

    /**
     * The chart feed also observes the stock quote feed, so the last bar follows the quotes.
     */
    public static StockChartsDateFeed getInstances() {
        if (instance == null) {
            synchronized (StockChartsDataFeedFactory.class) {
                if (instance == null) {
                    StockChartsDateFeed feed = new StockChartsDateFeed();
                    StockMarketDataFeedFactory.getInstances().addObserver(feed);
                    instance = feed;
                }
            }
        }
        return instance;
    }
}
