/*
 * Resolves mipmap drawables and color values by resource name. When the global theme value is 1
 * and the caller passes true, it uses the variant whose name ends in "_black". Both methods share
 * one static application context and fall back to the plain name when the suffixed resource cannot
 * be found.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;

public class ThemeChangeUtil {

    /**
     * Taken from GlobalBaseApp when the class loads. Each method reads it again if it is still
     * null.
     */
    private static Context mContext = GlobalBaseApp.getInstance();

    public static Drawable getDrawable(String drawableKey, boolean squre) {
        if (mContext == null) {
            mContext = GlobalBaseApp.getInstance();
        }
        try {
            int resid = 0;
            // For example, "ic_star" with theme value 1 and squre true looks up "ic_star_black".
            // In every other case the name is used as given.
            if (Global.gThemeSelectValue == 1 && squre) {
                resid = mContext.getResources().getIdentifier(drawableKey + "_black", "mipmap", mContext.getPackageName());
            } else {
                resid = mContext.getResources().getIdentifier(drawableKey, "mipmap", mContext.getPackageName());
            }
            return mContext.getResources().getDrawable(resid);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            int resid = mContext.getResources().getIdentifier(drawableKey, "mipmap", mContext.getPackageName());
            return mContext.getResources().getDrawable(resid);
        }
    }

    public static int getColor(String drawableKey, boolean squre) {
        if (mContext == null) {
            mContext = GlobalBaseApp.getInstance();
        }
        try {
            int resid = 0;
            if (Global.gThemeSelectValue == 1 && squre) {
                resid = mContext.getResources().getIdentifier(drawableKey + "_black", "color", mContext.getPackageName());
            } else {
                resid = mContext.getResources().getIdentifier(drawableKey, "color", mContext.getPackageName());
            }
            // Returns the resolved color int, with the same fallback to the plain name as
            // getDrawable.
            return mContext.getResources().getColor(resid);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            int resid = mContext.getResources().getIdentifier(drawableKey, "color", mContext.getPackageName());
            return mContext.getResources().getColor(resid);
        }
    }

}
