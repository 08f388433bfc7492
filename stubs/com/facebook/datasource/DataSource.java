/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * the result of a fetch, arriving later; subscribers are told on their executor.
 */
package com.facebook.datasource;

import java.util.concurrent.Executor;

public interface DataSource<T> {
    boolean isClosed();

    T getResult();

    boolean hasResult();

    boolean isFinished();

    boolean hasFailed();

    Throwable getFailureCause();

    float getProgress();

    boolean close();

    void subscribe(DataSubscriber<T> dataSubscriber, Executor executor);
}
