/*
 * Holds an exchange, a delay flag and a list of integer block ids for one outline request.
 * delayFlag defaults to false and blocks stays null until set.
 */
package com.dalverix.android.common.businessmodel.http.entity.stockmarket;

import java.util.List;

/**
 * Market outline request.
 */
public class GetMainTotalListEntity {
    private String exchangeNo;
    private boolean delayFlag;
    /**
     * Keeps the caller's list itself, so later changes to that list show through getBlocks.
     */
    private List<Integer> blocks;

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public boolean getDelayFlag() {
        return delayFlag;
    }

    public void setDelayFlag(boolean delayFlag) {
        this.delayFlag = delayFlag;
    }

    public List<Integer> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<Integer> blocks) {
        this.blocks = blocks;
    }
}
