package com.dalverix.android.common.business.encrypt;

/**
 * Triple DES (DESede, CBC, PKCS5 padding, Base64 text) of the trade passwords that the login
 * screens remember on this device (TradeAccountBean.password); decode gives them back to fill in
 * the login form.
 */
public class Des3Encrypt {

    private static final String KEY = "dalverix@newmtrader#2019";
    private static final String IV = "01234567";
    private static final CipherText CIPHER = new CipherText("DESede", KEY, IV);

    private Des3Encrypt() {
    }

    /** Base64 of the cipher text; "" for null or on failure. */
    public static String encode(String plain) {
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

    /** The plain text; "" for null or text that is not such a cipher text. */
    public static String decode(String encoded) {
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
