package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Request of listed new stocks of a market.
 */
public class GetNewStockYiShangShiEntity {
    private String market;

    public GetNewStockYiShangShiEntity(String market) {
        this.market = market;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
