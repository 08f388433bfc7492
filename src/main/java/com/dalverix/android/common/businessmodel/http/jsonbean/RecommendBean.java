/*
 * Holds one commodity's number, name, picture, exchange and type as text, plus a check flag, all
 * read and written through plain accessors with no validation.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * A recommended commodity for the watchlist.
 */
public class RecommendBean {
    private String commodityNo;
    private String commodityName;
    private String commodityPicture;
    private String exchangeNo;
    private String commodityType;
    /**
     * check defaults to false and changes only through setCheck. It is the only field here that
     * reads back as something other than null when unset.
     */
    private boolean check;

    public String getCommodityNo() {
        return commodityNo;
    }

    public void setCommodityNo(String commodityNo) {
        this.commodityNo = commodityNo;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityPicture() {
        return commodityPicture;
    }

    public void setCommodityPicture(String commodityPicture) {
        this.commodityPicture = commodityPicture;
    }

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    /**
     * A boolean getter named with the is prefix, the usual convention for boolean fields.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
