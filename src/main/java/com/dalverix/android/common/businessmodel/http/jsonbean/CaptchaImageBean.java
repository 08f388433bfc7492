/*
 * Carries a captcha reply as three strings, stored and returned exactly as given. Nothing here
 * decodes img or decrypts verifyCode; the getters hand back the stored text unchanged.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Captcha image (a data: URI) and its code, DES-encrypted.
 */
public class CaptchaImageBean {
    private String img;
    private String verifyCode;
    private String uuid;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
