package com.drateren;

/** Byte helpers of the server frames. */
public class Utils {

    private Utils() {
    }

    /**
     * The big-endian int in bytes 0..3: a frame's payload length (the payload starts at byte 8).
     * Fewer than 4 bytes read as 0.
     */
    public static int byteArrayToInt(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            return 0;
        }
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }
}
