/*
 * Adds exchangeNo and strikeCommodityNo to the size, dateTime and pageNo paging fields, all held
 * as strings that stay null until set.
 */
package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Paging request of the stock option contracts of one underlying.
 */
public class StockOptionEntity {
    private String size;
    private String dateTime;
    /**
     * Spelled pageNo like StockEntity, not pageno like the plain reference-data requests.
     */
    private String pageNo;
    private String exchangeNo;
    private String strikeCommodityNo;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getStrikeCommodityNo() {
        return strikeCommodityNo;
    }

    public void setStrikeCommodityNo(String strikeCommodityNo) {
        this.strikeCommodityNo = strikeCommodityNo;
    }
}
