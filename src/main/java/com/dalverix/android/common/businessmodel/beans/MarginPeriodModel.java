package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * One lending period of a stock on the margin tab and the lending quote of that period.
 */
public class MarginPeriodModel implements Serializable {
    public String period;
    public MarketContract marketContract;
    public String currPrice;
    public String filledNum;

    public MarginPeriodModel() {
    }

}
