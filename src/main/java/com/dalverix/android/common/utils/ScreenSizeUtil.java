package com.dalverix.android.common.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size class of the device.
 */
public class ScreenSizeUtil {

    private ScreenSizeUtil() {
    }

    /** True on a large or extra-large screen (a tablet). */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
