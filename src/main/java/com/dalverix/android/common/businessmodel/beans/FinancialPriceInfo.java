/*
 * Holds one range option of the filter as three text bounds and a chosen flag, with getters and
 * setters and no checks.
 */
package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * One price range of the screener's financial filter (left to right bounds) and whether it is chosen;
 * a blank one holds empty strings.
 */
public class FinancialPriceInfo implements Serializable {
    /**
     * The empty-string defaults only cover the no-argument constructor; the three-argument
     * constructor and the setters store whatever they get, null included.
     */
    public String leftPrice = "";
    public String middlePrice = "";
    public String rightPrice = "";
    /**
     * False until setSelect runs, so a new range starts unchosen.
     */
    public boolean select;

    public FinancialPriceInfo() {
    }

    public FinancialPriceInfo(String leftPrice, String middlePrice, String rightPrice) {
        this.leftPrice = leftPrice;
        this.middlePrice = middlePrice;
        this.rightPrice = rightPrice;
    }

    public String getLeftPrice() {
        return leftPrice;
    }

    public void setLeftPrice(String leftPrice) {
        this.leftPrice = leftPrice;
    }

    public String getMiddlePrice() {
        return middlePrice;
    }

    public void setMiddlePrice(String middlePrice) {
        this.middlePrice = middlePrice;
    }

    public String getRightPrice() {
        return rightPrice;
    }

    public void setRightPrice(String rightPrice) {
        this.rightPrice = rightPrice;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
