/*
 * Holds one hot-list contract as public text fields with getters and setters, doing no parsing or
 * checks.
 */
package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * A contract of the hot list of the server.
 */
public class HotContractInfo implements Serializable {
    /**
     * Every field is null until its setter runs, and no setter fills one field from another, so
     * contractNo and stockNo each hold only what was set.
     */
    public String exchangeNo;
    public String contractNo;
    public String commodityType;
    public String stockNo;
    public String contractName;
    /**
     * The strike price stays text, so any comparison with other prices needs parsing first.
     */
    public String strickPrice;

    public HotContractInfo() {
    }

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public String getStockNo() {
        return stockNo;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getStrickPrice() {
        return strickPrice;
    }

    public void setStrickPrice(String strickPrice) {
        this.strickPrice = strickPrice;
    }

}
