/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * a DataSource whose producer sets the result or the failure once.
 */
package com.facebook.datasource;

import android.util.Pair;

import com.facebook.common.references.CloseableReference;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class SimpleDataSource<T> implements DataSource<T> {
    private T mResult;
    private Throwable mFailure;
    private boolean mFinished;
    private boolean mClosed;
    private final List<Pair<DataSubscriber<T>, Executor>> mSubscribers = new ArrayList<>();

    public static <T> SimpleDataSource<T> create() {
        return new SimpleDataSource<>();
    }

    /**
     * A null value is accepted here and finishes the source with no result; Fresco's
     * SimpleDataSource rejects null with a NullPointerException.
     */
    public boolean setResult(T value) {
        synchronized (this) {
            if (mClosed || mFinished) {
                closeValue(value);
                return false;
            }
            mResult = value;
            mFinished = true;
        }
        notifySubscribers();
        return true;
    }

    /**
     * A null throwable is accepted here too; since hasFailed then stays false, subscribers get
     * onNewResult rather than onFailure, whereas Fresco rejects null.
     */
    public boolean setFailure(Throwable throwable) {
        synchronized (this) {
            if (mClosed || mFinished) {
                return false;
            }
            mFailure = throwable;
            mFinished = true;
        }
        notifySubscribers();
        return true;
    }

    private void notifySubscribers() {
        List<Pair<DataSubscriber<T>, Executor>> subscribers;
        synchronized (this) {
            subscribers = new ArrayList<>(mSubscribers);
            mSubscribers.clear();
        }
        for (Pair<DataSubscriber<T>, Executor> pair : subscribers) {
            notify(pair.first, pair.second);
        }
    }

    private void notify(final DataSubscriber<T> subscriber, Executor executor) {
        final boolean failed = hasFailed();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    subscriber.onFailure(SimpleDataSource.this);
                } else {
                    subscriber.onNewResult(SimpleDataSource.this);
                }
            }
        });
    }

    @Override
    public synchronized boolean isClosed() {
        return mClosed;
    }

    /** A reference result comes as a new reference (a clone) that the caller closes. */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized T getResult() {
        if (mResult instanceof CloseableReference) {
            CloseableReference<?> ref = (CloseableReference<?>) mResult;
            return ref.isValid() ? (T) ref.clone() : null;
        }
        return mResult;
    }

    @Override
    public synchronized boolean hasResult() {
        return mResult != null;
    }

    @Override
    public synchronized boolean isFinished() {
        return mFinished;
    }

    @Override
    public synchronized boolean hasFailed() {
        return mFailure != null;
    }

    @Override
    public synchronized Throwable getFailureCause() {
        return mFailure;
    }

    @Override
    public synchronized float getProgress() {
        return mFinished ? 1f : 0f;
    }

    @Override
    public boolean close() {
        T result;
        synchronized (this) {
            if (mClosed) {
                return false;
            }
            mClosed = true;
            result = mResult;
            mResult = null;
            // Waiting subscribers are dropped with no callback, whereas Fresco calls their
            // onCancellation when an unfinished data source is closed.
            mSubscribers.clear();
        }
        closeValue(result);
        return true;
    }

    private static void closeValue(Object value) {
        if (value instanceof Closeable) {
            try {
                ((Closeable) value).close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void subscribe(DataSubscriber<T> dataSubscriber, Executor executor) {
        boolean now;
        synchronized (this) {
            if (mClosed) {
                return;
            }
            now = mFinished;
            if (!now) {
                mSubscribers.add(Pair.create(dataSubscriber, executor));
            }
        }
        if (now) {
            notify(dataSubscriber, executor);
        }
    }
}
