package com.drateren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drateren.core.net.BaseClient;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** The notice client frames its text exactly as the other socket clients do. */
public class CommonFunctionTest {

    @Test
    public void framesLikeTheSocketClients() {
        String msg = "LOGIN@user@密码";
        byte[] ascii = CommonFunction.asciiStrToNetBytes(msg);
        byte[] utf8 = CommonFunction.utf8StrToNetBytes(msg);
        assertArrayEquals(BaseClient.asciiFrame(msg), ascii);
        assertArrayEquals(BaseClient.utf8Frame(msg), utf8);
        byte[] payload = msg.getBytes(StandardCharsets.UTF_8);
        // bytes 0-3: big-endian payload length; the payload starts at byte 8
        assertEquals(payload.length, ByteBuffer.wrap(utf8).getInt());
        assertEquals(BaseClient.HEADER_LENGTH + payload.length, utf8.length);
        assertEquals(msg, new String(utf8, BaseClient.HEADER_LENGTH, payload.length, StandardCharsets.UTF_8));
        assertEquals(BaseClient.HEADER_LENGTH, CommonFunction.utf8StrToNetBytes(null).length);
    }
}
