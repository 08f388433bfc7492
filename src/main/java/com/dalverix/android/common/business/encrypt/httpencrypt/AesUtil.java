package com.dalverix.android.common.business.encrypt.httpencrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (CBC, PKCS5 padding, Base64 text) of what the member screens send to the member server:
 * passwords and third-party open ids. The member server (or its stand-in) decrypts with the same
 * key and IV.
 */
public class AesUtil {

    public static final String KEY = "dalverixHttpKey1";
    public static final String IV = "dalverixHttpIv01";

    private AesUtil() {
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /** Base64 of the cipher text; "" for null or on failure. */
    public static String encryptAES(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            return java.util.Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The plain text; "" for null or text that is not such a cipher text. */
    public static String decryptAES(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(java.util.Base64.getMimeDecoder().decode(encoded.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
