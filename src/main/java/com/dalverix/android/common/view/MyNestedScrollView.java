/*
 * A scroll view based on ListenedScrollView whose touch scrolling can be turned off at runtime,
 * leaving touches to its child and parent views.
 */
package com.dalverix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 重写onTouchEvent和onInterceptTouchEvent以控制是否可以滑动
 */
public class MyNestedScrollView extends ListenedScrollView {

    /**
     * True by default, so the view scrolls normally until setScrollingEnabled(false) is called.
     */
    private boolean scrollable = true;
    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return this.scrollable ? super.onTouchEvent(ev) : false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return this.scrollable ? super.onInterceptTouchEvent(ev) : false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setScrollingEnabled(boolean enabled) {
        this.scrollable = enabled;
    }
}
