/*
 * A ViewPager whose swipe paging stays off until setCanScroll(true). In IPO mode it also ignores
 * touches in a vertical band on its first two pages, so the views inside that band receive them.
 */
package com.dalverix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    /**
     * False by default, so a new pager does not turn pages by touch.
     */
    private boolean isCanScroll;
    private boolean isInIPO = false;//IPOViewPager设置不滑动
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    public void setInIPO(boolean inIPO) {
        isInIPO = inIPO;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int position = getCurrentItem();
        float y = ev.getY();
        //IPO页面前两页在Y=300到Y=700的区域内不处理滑动
        if(isCanScroll){
            // getY is measured from this view's top, and both bounds are exclusive; for example,
            // on page 1 a touch at y=450 returns false, while one at y=300 or y=700 still pages.
            if(isInIPO&&(position == 0 || position == 1) && y > 300 && y < 700){
                return false;
            }else {
                return super.onTouchEvent(ev);
            }
        }else{
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int position = getCurrentItem();
        float y = ev.getY();
        //IPO页面前两页在Y=300到Y=700的区域内不拦截滑动
        if(isCanScroll){
            // The same test as in onTouchEvent keeps interception and handling in step, so a touch
            // inside the band is never taken from the children.
            if(isInIPO&&(position == 0 || position == 1) && y > 300 && y < 700){
                return false;
            }else {
                return super.onInterceptTouchEvent(ev);
            }
        }else{
            return false;
        }
    }

}
