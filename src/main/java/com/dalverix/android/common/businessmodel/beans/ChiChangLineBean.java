/*
 * Carries one position line for the time-share chart in public fields with getters and setters,
 * and has no logic of its own.
 */
package com.dalverix.android.common.businessmodel.beans;

import com.dalverix.android.common.business.market.MarketTpye;

import java.io.Serializable;

/**
 * A position line of the time-share chart: side (1 buy, 2 sell), quantity, open price and the market kind.
 */
public class ChiChangLineBean implements Serializable {
    /**
     * An int starts at 0, which is neither side until setmBuyOrSale runs.
     */
    public int mBuyOrSale;
    public int mHoldNum;
    /**
     * A float keeps about seven significant digits, so 123456.78 reads back as 123456.78125.
     */
    public float mOpenPrice;
    public MarketTpye.GeneralType generalType;

    public ChiChangLineBean() {
    }

    public int getmBuyOrSale() {
        return mBuyOrSale;
    }

    public void setmBuyOrSale(int mBuyOrSale) {
        this.mBuyOrSale = mBuyOrSale;
    }

    public int getmHoldNum() {
        return mHoldNum;
    }

    public void setmHoldNum(int mHoldNum) {
        this.mHoldNum = mHoldNum;
    }

    public float getmOpenPrice() {
        return mOpenPrice;
    }

    public void setmOpenPrice(float mOpenPrice) {
        this.mOpenPrice = mOpenPrice;
    }

    public MarketTpye.GeneralType getGeneralType() {
        return generalType;
    }

    public void setGeneralType(MarketTpye.GeneralType generalType) {
        this.generalType = generalType;
    }

}
