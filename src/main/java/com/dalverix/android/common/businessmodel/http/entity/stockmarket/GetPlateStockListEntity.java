/*
 * Repeats the exchange, delay flag, sort column, direction and row count of the other ranking
 * requests and adds plateId. With no shared parent type, a change to one request's fields must be
 * copied into the others by hand.
 */
package com.dalverix.android.common.businessmodel.http.entity.stockmarket;

/**
 * Stocks of one plate, ranked.
 */
public class GetPlateStockListEntity {
    private String exchangeNo;
    private boolean delayFlag;
    /**
     * All int fields default to 0, including plateId, so a caller that forgets setPlateId sends
     * plate 0 instead of failing.
     */
    private int orderBy;
    private int seq;
    private int num;
    private int plateId;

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

    public int getPlateId() {
        return plateId;
    }

    public void setPlateId(int plateId) {
        this.plateId = plateId;
    }
}
