package com.drateren.newmtrader.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the cloud-order and margin lists. Like {@link CustomScrollView} it tells
 * a {@link CustomScrollView.IOnOffsetXChangedListener} each time its horizontal offset changes, so
 * the row buttons can stay at the visible right edge.
 */
public class CloudOrderHoriScrollView extends HorizontalScrollView {

    private CustomScrollView.IOnOffsetXChangedListener mIOnOffsetXChangedListener;

    public CloudOrderHoriScrollView(Context context) {
        super(context);
    }

    public CloudOrderHoriScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudOrderHoriScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmIOnOffsetXChangedListener(CustomScrollView.IOnOffsetXChangedListener listener) {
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
