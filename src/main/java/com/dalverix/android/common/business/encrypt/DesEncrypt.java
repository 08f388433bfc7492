package com.dalverix.android.common.business.encrypt;

/**
 * DES (CBC, PKCS5 padding, Base64 text) shared with the app's servers: passwords appended to the
 * account web pages' addresses, the trade passwords in requests, and the SMS verify code the
 * member server sends back (decrypt). The key and IV below are this app's; a server (or its
 * stand-in) uses the same ones.
 */
public class DesEncrypt {

    public static final String KEY = "dlvx2019";
    public static final String IV = "12345678";
    private static final CipherText CIPHER = new CipherText("DES", KEY, IV);

    private DesEncrypt() {
    }

    /** Base64 of the DES cipher text; "" for null or on failure. */
    public static String encrypt(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            return CIPHER.encrypt(plain);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The plain text of a Base64 DES text; "" for null or text that is not such a cipher text. */
    public static String decrypt(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        try {
            return CIPHER.decrypt(encoded);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
