package com.dalverix.android.common.utils.languageUtil;

import com.dalverix.android.common.base.Global;

/**
 * Day or night skin of the app (Global.gThemeSelectValue: 0 day, anything else night).
 */
public class AppNightUtils {

    private AppNightUtils() {
    }

    public static boolean isNight() {
        return Global.gThemeSelectValue != 0;
    }
}
