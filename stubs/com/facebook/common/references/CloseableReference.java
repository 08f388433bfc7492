/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * a shared reference to a value; clone() adds a holder, close() lets one go, and the value itself is
 * closed (when it is Closeable) once the last holder lets go.
 */
package com.facebook.common.references;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableReference<T> implements Cloneable, Closeable {
    private static final class Shared {
        final Object value;
        int count = 1;

        Shared(Object value) {
            this.value = value;
        }
    }

    private final Shared mShared;
    private boolean mIsClosed;

    private CloseableReference(Shared shared) {
        mShared = shared;
    }

    public static <T> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<T>(new Shared(value));
    }

    @SuppressWarnings("unchecked")
    public synchronized T get() {
        if (mIsClosed) {
            throw new IllegalStateException("reference is closed");
        }
        return (T) mShared.value;
    }

    public synchronized boolean isValid() {
        return !mIsClosed;
    }

    @Override
    public synchronized CloseableReference<T> clone() {
        if (mIsClosed) {
            throw new IllegalStateException("reference is closed");
        }
        synchronized (mShared) {
            mShared.count++;
        }
        return new CloseableReference<T>(mShared);
    }

    @Override
    public void close() {
        synchronized (this) {
            if (mIsClosed) {
                return;
            }
            mIsClosed = true;
        }
        boolean last;
        synchronized (mShared) {
            last = --mShared.count == 0;
        }
        if (last && mShared.value instanceof Closeable) {
            try {
                ((Closeable) mShared.value).close();
            } catch (IOException ignored) {
            }
        }
    }
}
