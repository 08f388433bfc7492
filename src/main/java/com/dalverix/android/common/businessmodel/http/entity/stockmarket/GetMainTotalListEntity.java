package com.dalverix.android.common.businessmodel.http.entity.stockmarket;

import java.util.List;

/**
 * Market outline request.
 */
public class GetMainTotalListEntity {
    private String exchangeNo;
    private String delayFlag;
    private List<String> blocks;

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getDelayFlag() {
        return delayFlag;
    }

    public void setDelayFlag(String delayFlag) {
        this.delayFlag = delayFlag;
    }

    public List<String> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<String> blocks) {
        this.blocks = blocks;
    }
}
