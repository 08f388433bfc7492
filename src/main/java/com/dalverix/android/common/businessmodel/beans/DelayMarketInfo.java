package com.dalverix.android.common.businessmodel.beans;

import com.drateren.beans.MarketInfo;

import java.io.Serializable;

/**
 * A delayed quote, posted apart from the real-time ones so that the lists know to show it as delayed.
 */
public class DelayMarketInfo implements Serializable {
    public MarketInfo marketInfo;

    public DelayMarketInfo() {
    }

    public DelayMarketInfo(MarketInfo marketInfo) {
        this.marketInfo = marketInfo;
    }

    public MarketInfo getMarketInfo() {
        return marketInfo;
    }

    public void setMarketInfo(MarketInfo marketInfo) {
        this.marketInfo = marketInfo;
    }

}
