/*
 * Stand-in for Fresco (com.facebook.fresco), whose image pipeline needs native code that can't load on the JVM:
 * encoded image bytes held in a Java array.
 */
package com.facebook.imagepipeline.core;

import com.facebook.common.memory.PooledByteBuffer;

final class ByteArrayPooledByteBuffer implements PooledByteBuffer {
    private byte[] mBytes;

    ByteArrayPooledByteBuffer(byte[] bytes) {
        mBytes = bytes;
    }

    private byte[] bytes() {
        byte[] bytes = mBytes;
        if (bytes == null) {
            throw new IllegalStateException("buffer is closed");
        }
        return bytes;
    }

    @Override
    public int size() {
        return bytes().length;
    }

    @Override
    public byte read(int offset) {
        return bytes()[offset];
    }

    @Override
    public int read(int offset, byte[] buffer, int bufferOffset, int length) {
        byte[] bytes = bytes();
        int n = Math.max(0, Math.min(length, bytes.length - offset));
        System.arraycopy(bytes, offset, buffer, bufferOffset, n);
        return n;
    }

    @Override
    public boolean isClosed() {
        return mBytes == null;
    }

    @Override
    public void close() {
        mBytes = null;
    }
}
