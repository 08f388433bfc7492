package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * One line of the quote feed log of the debug screen, by feed type.
 */
public class MarketLogBean implements Serializable {
    public String type;
    public String message;

    public MarketLogBean() {
    }

}
