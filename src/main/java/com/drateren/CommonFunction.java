package com.drateren;

import com.drateren.core.net.BaseClient;

/**
 * Turns a text message into one network frame, exactly as the socket clients frame theirs
 * (see {@link BaseClient#frame(byte[])}: a big-endian length, four zero bytes, the payload).
 */
public final class CommonFunction {

    private CommonFunction() {
    }

    public static byte[] asciiStrToNetBytes(String msg) {
        return BaseClient.asciiFrame(msg);
    }

    public static byte[] utf8StrToNetBytes(String msg) {
        return BaseClient.utf8Frame(msg);
    }
}
