/*
 * Maps one suspension reply onto three private text fields reached through getters and setters.
 */
package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * Reply of contractDetail/stopPai: whether a stock's trading is suspended. enabled "S" means
 * suspended.
 */
public class GetStopPaiModel implements Serializable {
    private String exchangeNo;
    private String stockNo;
    /**
     * Null when the reply lacks it; "S".equals(getEnabled()) tests for suspension without a null
     * check.
     */
    private String enabled;

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getStockNo() {
        return stockNo;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }
}
