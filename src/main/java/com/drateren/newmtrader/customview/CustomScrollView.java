package com.drateren.newmtrader.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller of the trade lists (holdings, orders, entrusts): the columns scroll
 * sideways while the row buttons stay pinned. Each change of the horizontal offset is reported to
 * the listener set with {@link #setmIOnOffsetXChangedListener}, which re-places the pinned buttons.
 */
public class CustomScrollView extends HorizontalScrollView {

    /** Told each time the horizontal scroll offset changes. */
    public interface IOnOffsetXChangedListener {
        void onOffsetXChanged();
    }

    private IOnOffsetXChangedListener mIOnOffsetXChangedListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmIOnOffsetXChangedListener(IOnOffsetXChangedListener listener) {
        this.mIOnOffsetXChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (l != oldl && mIOnOffsetXChangedListener != null) {
            mIOnOffsetXChangedListener.onOffsetXChanged();
        }
    }
}
