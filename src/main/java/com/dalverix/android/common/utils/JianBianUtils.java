/*
 * Keeps a static map from string keys to doubles, which clear empties; bind takes a view, a symbol
 * and a price.
 */
package com.dalverix.android.common.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class JianBianUtils {
    static Map<String,Double> priceCache = new HashMap<>();
    public static void clear(){
        priceCache.clear();
    }
    public static void bind(View txtView, String symbol, String price) {
    }
}
