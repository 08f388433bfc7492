package com.drateren.newmtrader.module.contractdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holder of the margin page's quote lists (layout_margin_hangqing_list_holder). With
 * {@link #setDisallowParentIntercept(boolean)} on, a gesture that starts inside it stays with its
 * lists: the parents (pull-to-refresh, the detail pager) are asked not to take it over.
 */
public class DisallowInterceptFrameLayout extends FrameLayout {

    private boolean disallowParentIntercept;

    public DisallowInterceptFrameLayout(Context context) {
        super(context);
    }

    public DisallowInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisallowParentIntercept(boolean disallow) {
        this.disallowParentIntercept = disallow;
    }

    public boolean isDisallowParentIntercept() {
        return disallowParentIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (disallowParentIntercept && getParent() != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
