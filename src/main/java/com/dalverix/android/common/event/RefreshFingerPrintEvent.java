/*
 * Records which trade logins a fingerprint setting change applies to, using four boolean flags
 * that start false and each have a plain getter and setter. The fields are mutable, so a sender
 * can fill one instance step by step.
 */
package com.dalverix.android.common.event;

/** The fingerprint-login setting changed for one or more trade logins. */
public class RefreshFingerPrintEvent {
    /**
     * Public and without accessors, unlike the four login flags; it stays 0 unless a caller
     * assigns it.
     */
    public int flag;
    private boolean futuresLogin;
    private boolean stockLogin;
    private boolean chinaFuturesLogin;
    private boolean unifiedLogin;

    public boolean isFuturesLogin() { return futuresLogin; }
    public void setFuturesLogin(boolean futuresLogin) { this.futuresLogin = futuresLogin; }
    public boolean isStockLogin() { return stockLogin; }
    public void setStockLogin(boolean stockLogin) { this.stockLogin = stockLogin; }
    public boolean isChinaFuturesLogin() { return chinaFuturesLogin; }
    public void setChinaFuturesLogin(boolean chinaFuturesLogin) { this.chinaFuturesLogin = chinaFuturesLogin; }
    public boolean isUnifiedLogin() { return unifiedLogin; }
    public void setUnifiedLogin(boolean unifiedLogin) { this.unifiedLogin = unifiedLogin; }
}
