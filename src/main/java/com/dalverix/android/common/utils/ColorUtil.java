package com.dalverix.android.common.utils;

import android.content.Context;

import com.dalverix.android.common.business.market.MarketUtils;

/**
 * Colour of a change: rise, fall or flat, in the user's rise-colour setting (MarketUtils).
 */
public class ColorUtil {

    private ColorUtil() {
    }

    public static int getFallRoseColor(Context context, double change) {
        return MarketUtils.getColorByPrice(context, change);
    }
}
