/*
 * A NestedScrollView that forwards every scroll change to one listener and then reports reaching
 * the top or the bottom. Bottom is judged by comparing the scroll offset plus the view height with
 * the first child's measured height.
 */
package com.dalverix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that reports its scroll position and when it reaches the top or bottom.
 */
public class ListenedScrollView extends NestedScrollView {
    private OnScrollListener onScrollListener;

    public ListenedScrollView(Context context) {
        super(context);
    }

    public ListenedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener only the normal scrolling runs.
        if (onScrollListener == null) return;
        onScrollListener.onScroll(l, t, oldl, oldt);
        // Top and bottom are exclusive; a scroll to 0 never reports bottom, even when the content
        // is shorter than the view.
        if (t == 0) {
            onScrollListener.onScrollToTop();
        } else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            onScrollListener.onScrollToBottom();
        }
    }

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);

        void onScrollToTop();

        void onScrollToBottom();
    }
}
