package com.dalverix.android.common.business.encrypt;

import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks) of bytes, as the ciphers of this
 * package and the log upload send them.
 */
public class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /** The bytes of a Base64 text; line breaks and spaces in it are skipped. */
    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        return java.util.Base64.getMimeDecoder().decode(text.trim().getBytes(StandardCharsets.US_ASCII));
    }
}
