/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * reads a PooledByteBuffer as an InputStream.
 */
package com.facebook.common.memory;

import java.io.InputStream;

public class PooledByteBufferInputStream extends InputStream {
    private final PooledByteBuffer mPooledByteBuffer;
    private int mOffset;
    private int mMark;

    public PooledByteBufferInputStream(PooledByteBuffer pooledByteBuffer) {
        if (pooledByteBuffer == null || pooledByteBuffer.isClosed()) {
            throw new IllegalArgumentException("buffer is closed");
        }
        mPooledByteBuffer = pooledByteBuffer;
    }

    @Override
    public int available() {
        return mPooledByteBuffer.size() - mOffset;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void mark(int readlimit) {
        mMark = mOffset;
    }

    @Override
    public void reset() {
        mOffset = mMark;
    }

    @Override
    public int read() {
        if (available() <= 0) {
            return -1;
        }
        return mPooledByteBuffer.read(mOffset++) & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        // Buffer, offset and length go unchecked here, unlike Fresco, which throws
        // ArrayIndexOutOfBoundsException when the range falls outside the array.
        if (length == 0) {
            return 0;
        }
        int available = available();
        if (available <= 0) {
            return -1;
        }
        int n = Math.min(available, length);
        mPooledByteBuffer.read(mOffset, buffer, offset, n);
        mOffset += n;
        return n;
    }

    @Override
    public long skip(long n) {
        int skipped = (int) Math.max(0, Math.min(n, available()));
        mOffset += skipped;
        return skipped;
    }
}
