package com.dalverix.android.common.business.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text in, Base64 text out (and back) through one javax.crypto CBC cipher with PKCS5 padding;
 * the classes of this package differ in algorithm, key and IV.
 */
final class CipherText {

    private final String transformation;
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    CipherText(String algorithm, String key, String iv) {
        this.transformation = algorithm + "/CBC/PKCS5Padding";
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm);
        this.iv = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
    }

    String encrypt(String plain) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.encode(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    String decrypt(String encoded) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return new String(cipher.doFinal(Base64.decode(encoded)), StandardCharsets.UTF_8);
    }
}
