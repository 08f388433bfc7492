/*
 * Stand-in for the app's copy of MagicIndicator (upstream net.lucode.hackware.magicindicator, here under
 * com.anwen.android.widget.magicindicator), which no reachable registry serves. A FrameLayout that shows
 * a navigator (CommonNavigator: tab titles plus an indicator) and passes the pager's page events to it.
 * This copy also binds a ViewPager2 (initViewPager2) and moves it to a tab (setCurrentItem).
 */
package com.anwen.android.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.anwen.android.widget.magicindicator.abs.IPagerNavigator;
import com.anwen.android.widget.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout {
    private IPagerNavigator mNavigator;
    private ViewPager2 mViewPager2;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }

    public IPagerNavigator getNavigator() {
        return mNavigator;
    }

    public void setNavigator(IPagerNavigator navigator) {
        if (mNavigator == navigator) {
            return;
        }
        if (mNavigator != null) {
            mNavigator.onDetachFromMagicIndicator();
        }
        mNavigator = navigator;
        removeAllViews();
        if (mNavigator instanceof View) {
            addView((View) mNavigator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mNavigator.onAttachToMagicIndicator();
        }
    }

    /**
     * Binds the pager that setCurrentItem moves, and returns the navigator, which the caller feeds
     * with the pager's page selections. The navigator must be set first.
     */
    public CommonNavigator initViewPager2(ViewPager2 viewPager2) {
        mViewPager2 = viewPager2;
        if (mNavigator instanceof CommonNavigator) {
            CommonNavigator navigator = (CommonNavigator) mNavigator;
            navigator.handlePageSelected(viewPager2.getCurrentItem());
            return navigator;
        }
        throw new IllegalStateException("initViewPager2 needs a CommonNavigator set first");
    }

    /** Moves the bound pager to the tab (smoothly or not) and selects the tab in the navigator. */
    public void setCurrentItem(int index, boolean smoothScroll) {
        if (mViewPager2 != null && mViewPager2.getAdapter() != null
                && index >= 0 && index < mViewPager2.getAdapter().getItemCount()) {
            mViewPager2.setCurrentItem(index, smoothScroll);
        }
        if (mNavigator instanceof CommonNavigator) {
            ((CommonNavigator) mNavigator).handlePageSelected(index);
        } else if (mNavigator != null) {
            mNavigator.onPageSelected(index);
        }
    }
}
