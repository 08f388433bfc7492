package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * Value of one tick of a product: unit, decimals, tick size and the money a tick is worth.
 */
public class ProductDot implements Serializable {
    public double unit;
    public int dotNum;
    public double lowerTick;
    public double dotValue;

    public ProductDot() {
    }

}
