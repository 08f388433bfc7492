/*
 * Converts between dp and pixels by multiplying or dividing by the display density and rounding to
 * the nearest whole pixel. It also reads the display width and height in pixels from the context's
 * resources.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts between dp and pixels, rounding to the nearest pixel, and gives the window size.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /** dp to px with the system's density. */
    public static int dp2px(float dp) {
        // Uses the system resources' density, so it can be called without a context.
        return toPx(Resources.getSystem().getDisplayMetrics().density, dp);
    }

    public static int dp2px(Context context, float dp) {
        return toPx(context.getResources().getDisplayMetrics().density, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + (px >= 0 ? 0.5f : -0.5f));
    }

    private static int toPx(float density, float dp) {
        // Adding 0.5, or subtracting it for negative values, before the cast rounds half away from
        // zero: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px, and -3 dp gives -5.
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
