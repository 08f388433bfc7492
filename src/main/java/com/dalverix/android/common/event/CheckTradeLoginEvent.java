/*
 * Collects a login type and four login flags in one mutable object, built with the default
 * constructor and filled through setters; a receiver reads whichever values the sender set.
 */
package com.dalverix.android.common.event;

public class CheckTradeLoginEvent {
    /**
     * Starts at -1, and the four flags start false, so an event whose setters were never called
     * reports -1 with every flag false.
     */
    private int loginType = -1;
    private boolean isFuturesLogin;
    private boolean isChinaFuturesLogin;
    private boolean isStockLogin;
    private boolean isUnifiedLogin;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public boolean isFuturesLogin() {
        return isFuturesLogin;
    }

    public void setFuturesLogin(boolean futuresLogin) {
        isFuturesLogin = futuresLogin;
    }

    public boolean isChinaFuturesLogin() {
        return isChinaFuturesLogin;
    }

    public void setChinaFuturesLogin(boolean chinaFuturesLogin) {
        isChinaFuturesLogin = chinaFuturesLogin;
    }

    public boolean isStockLogin() {
        return isStockLogin;
    }

    public void setStockLogin(boolean stockLogin) {
        isStockLogin = stockLogin;
    }

    public boolean isUnifiedLogin() {
        return isUnifiedLogin;
    }

    public void setUnifiedLogin(boolean unifiedLogin) {
        isUnifiedLogin = unifiedLogin;
    }
}
