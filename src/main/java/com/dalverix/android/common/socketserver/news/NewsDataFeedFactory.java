/*
 * Lazily creates the app's single NewsDataFeed on the first getInstances() call, using
 * double-checked locking.
 */
package com.dalverix.android.common.socketserver.news;

/**
 * Holds the one NewsDataFeed of the app.
 */
public class NewsDataFeedFactory {
    /**
     * Volatile, so readers outside the lock see a fully built feed.
     */
    private static volatile NewsDataFeed instance;

    private NewsDataFeedFactory() {
    }

    public static NewsDataFeed getInstances() {
        if (instance == null) {
            synchronized (NewsDataFeedFactory.class) {
                if (instance == null) {
                    instance = new NewsDataFeed();
                }
            }
        }
        return instance;
    }
}
