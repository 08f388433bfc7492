package com.dalverix.android.common.business.encrypt;

/**
 * AES-128 (CBC, PKCS5 padding, Base64 text) of what the China futures login sends: the password,
 * the app id and the auth code. The trade server (or its stand-in) decrypts with the same key and
 * IV.
 */
public class AESOperator {

    public static final String KEY = "dalverixCtpKey16";
    public static final String IV = "dalverixCtpIv016";
    private static final AESOperator INSTANCE = new AESOperator();
    private final CipherText cipher = new CipherText("AES", KEY, IV);

    private AESOperator() {
    }

    public static AESOperator getInstance() {
        return INSTANCE;
    }

    /** Base64 of the cipher text; "" for null or on failure. */
    public String encrypt(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            return cipher.encrypt(plain);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The plain text; "" for null or text that is not such a cipher text. */
    public String decrypt(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        try {
            return cipher.decrypt(encoded);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
