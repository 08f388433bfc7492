/*
 * Mutable holder for one price row: the price, buy and sale counts, buyGuadan and saleGuadan
 * strings, an isCurrPrice flag and four buy/sale flags. Values are set through plain setters. The
 * two clear methods each reset a separate group of fields and leave the other group and price
 * untouched, so a row can be partly refilled without being rebuilt.
 */
package com.dalverix.android.common.businessmodel.beans;

public class PointDataBean {
    private String price;
    private String buyCount;
    private String saleCount;
    private String buyGuadan;
    private String saleGuadan;
    /**
     * Marks the row holding the current price; clearPartData resets it, clearGuadanPartData does
     * not.
     */
    private boolean isCurrPrice;

    /**
     * Four independent flags, all reset together by clearGuadanPartData and left out of toString.
     */
    private boolean isBuyXianjiaZhisun;
    private boolean isBuyShijiaZhisun;
    private boolean isSaleXianjiaZhisun;
    private boolean isSaleShijiaZhisun;

    public PointDataBean() {

    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public String getBuyGuadan() {
        return buyGuadan;
    }

    public void setBuyGuadan(String buyGuadan) {
        this.buyGuadan = buyGuadan;
    }

    public String getSaleGuadan() {
        return saleGuadan;
    }

    public void setSaleGuadan(String saleGuadan) {
        this.saleGuadan = saleGuadan;
    }

    public boolean isCurrPrice() {
        return isCurrPrice;
    }

    public void setCurrPrice(boolean currPrice) {
        isCurrPrice = currPrice;
    }

    public boolean isBuyXianjiaZhisun() {
        return isBuyXianjiaZhisun;
    }

    public void setBuyXianjiaZhisun(boolean buyXianjiaZhisun) {
        isBuyXianjiaZhisun = buyXianjiaZhisun;
    }

    public boolean isBuyShijiaZhisun() {
        return isBuyShijiaZhisun;
    }

    public void setBuyShijiaZhisun(boolean buyShijiaZhisun) {
        isBuyShijiaZhisun = buyShijiaZhisun;
    }

    public boolean isSaleXianjiaZhisun() {
        return isSaleXianjiaZhisun;
    }

    public void setSaleXianjiaZhisun(boolean saleXianjiaZhisun) {
        isSaleXianjiaZhisun = saleXianjiaZhisun;
    }

    public boolean isSaleShijiaZhisun() {
        return isSaleShijiaZhisun;
    }

    public void setSaleShijiaZhisun(boolean saleShijiaZhisun) {
        isSaleShijiaZhisun = saleShijiaZhisun;
    }

    /**
     * Resets the counts and isCurrPrice; price, the Guadan strings and the four flags keep their
     * values.
     */
    public void clearPartData() {
        this.buyCount = null;
        this.saleCount = null;
        this.isCurrPrice = false;


    }

    /**
     * Resets the Guadan strings and all four flags; price, the counts and isCurrPrice keep their
     * values.
     */
    public void clearGuadanPartData() {
        this.buyGuadan = null;
        this.saleGuadan = null;
        this.isBuyXianjiaZhisun = false;
        this.isBuyShijiaZhisun = false;
        this.isSaleXianjiaZhisun = false;
        this.isSaleShijiaZhisun = false;
    }

    @Override
    public String toString() {
        // The four flags are not part of this text, so two rows that differ only in those flags
        // print identically.
        return "PointDataBean{" +
                "price='" + price + '\'' +
                ", buyCount='" + buyCount + '\'' +
                ", saleCount='" + saleCount + '\'' +
                ", buyGuadan='" + buyGuadan + '\'' +
                ", saleGuadan='" + saleGuadan + '\'' +
                ", isCurrPrice=" + isCurrPrice +
                '}';
    }
}
