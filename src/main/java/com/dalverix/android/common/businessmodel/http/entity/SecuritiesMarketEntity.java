/*
 * Fixes the exchange, sort column, direction and row count at construction, and the setters allow
 * any of them to be changed afterwards.
 */
package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Can-sell (short-sell) ranking request: sort column orderBy, direction seq, num rows.
 */
public class SecuritiesMarketEntity {
    private String exchangeNo;
    /**
     * The only constructor takes all four values, so no instance exists without explicit orderBy,
     * seq and num values.
     */
    private int orderBy;
    private int seq;
    private int num;

    public SecuritiesMarketEntity(String exchangeNo, int orderBy, int seq, int num) {
        this.exchangeNo = exchangeNo;
        this.orderBy = orderBy;
        this.seq = seq;
        this.num = num;
    }

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
