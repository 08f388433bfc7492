/*
 * Checks four cipher helpers and the Base64 codec. Each text encrypts and decrypts back to itself,
 * and unreadable or null input comes back as an empty string instead of an exception. Base64 is
 * also checked on bytes at both sign limits and across a line break.
 */
package com.dalverix.android.common.business.encrypt;

import com.dalverix.android.common.business.encrypt.httpencrypt.AesUtil;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** What the ciphers encrypt comes back from their decrypt; bad input gives "". */
public class CiphersTest {

    /**
     * The texts cover empty input, one character, exactly eight ASCII bytes, non-ASCII text and 32
     * ASCII bytes.
     */
    private static final String[] TEXTS = {"", "a", "12345678", "交易密码 p@ss!", "0123456789abcdef0123456789abcdef"};

    @Test
    public void everyCipherRoundTrips() {
        for (String t : TEXTS) {
            assertEquals(t, DesEncrypt.decrypt(DesEncrypt.encrypt(t)));
            assertEquals(t, Des3Encrypt.decode(Des3Encrypt.encode(t)));
            assertEquals(t, AESOperator.getInstance().decrypt(AESOperator.getInstance().encrypt(t)));
            assertEquals(t, AesUtil.decryptAES(AesUtil.encryptAES(t)));
        }
        assertNotEquals("secret", DesEncrypt.encrypt("secret"));
        // CBC with a fixed IV: the same text always gives the same cipher text, as servers compare it.
        assertEquals(DesEncrypt.encrypt("secret"), DesEncrypt.encrypt("secret"));
    }

    @Test
    public void badInputGivesEmptyText() {
        assertEquals("", DesEncrypt.encrypt(null));
        assertEquals("", DesEncrypt.decrypt("not base64 !"));
        assertEquals("", Des3Encrypt.decode("AAAA"));
        assertEquals("", AESOperator.getInstance().decrypt(null));
        // DES cipher text passed to the AES decrypter gives an empty string, not an exception.
        assertEquals("", AesUtil.decryptAES(DesEncrypt.encrypt("x")));
    }

    @Test
    public void base64RoundTrips() {
        byte[] bytes = {0, -1, 127, -128, 10};
        assertArrayEquals(bytes, Base64.decode(Base64.encode(bytes)));
        assertEquals("", Base64.encode(null));
        // The decoder skips the line break, reading aG\nk= as aGk=.
        assertArrayEquals("hi".getBytes(), Base64.decode("aG\nk="));
    }
}
