/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * the bytes of an encoded (not yet decoded) image.
 */
package com.facebook.common.memory;

import java.io.Closeable;

public interface PooledByteBuffer extends Closeable {
    int size();

    byte read(int offset);

    int read(int offset, byte[] buffer, int bufferOffset, int length);

    boolean isClosed();

    @Override
    void close();
}
