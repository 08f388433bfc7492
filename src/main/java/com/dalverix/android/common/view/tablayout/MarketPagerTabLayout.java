/*
 * Sets the minimum tab width in scrollable mode to a fifth of the screen width less 44dp. Every
 * constructor writes this value into TabLayout's private mScrollableTabMinWidth field through
 * reflection.
 */
package com.dalverix.android.common.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.dalverix.android.common.utils.DensityUtil;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

/**
 * 通过反射设置MODE_SCROLLABLE样式下标签的最小宽度
 */
public class MarketPagerTabLayout extends TabLayout {

    private static final String SCROLLABLE_TAB_MIN_WIDTH = "mScrollableTabMinWidth";
    private static final int TabViewNumber = 5;

    private Context context;

    public MarketPagerTabLayout(Context context) {
        super(context);
        // context must be set before initTabMinWidth runs, since that method passes it to
        // DensityUtil to convert the 44dp.
        this.context = context;
        initTabMinWidth();
    }

    public MarketPagerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTabMinWidth();
    }

    public MarketPagerTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initTabMinWidth();
    }

    private void initTabMinWidth() {

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int widthDis = DensityUtil.dip2px(context, 44);
        // Example: if 44dp comes to 132px on a 1080px-wide screen, minWidth is (1080 - 132) / 5 =
        // 189 after integer division.
        int minWidth = (screenWidth - widthDis) / TabViewNumber;

        Class tablayout = TabLayout.class;
        Field field;
        try {
            // TabLayout.class is used rather than getClass() because getDeclaredField does not
            // search superclasses. If the field is missing, the stack trace is printed and the
            // minimum width is left as it was.
            field = tablayout.getDeclaredField(SCROLLABLE_TAB_MIN_WIDTH);
            field.setAccessible(true);
            field.set(this, minWidth);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
