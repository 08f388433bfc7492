package com.drateren.newmtrader.module.contractdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The tick-by-tick deal list (成交明细) beside the time chart. It sits inside the scrolling,
 * pull-to-refresh detail page, so while a finger drags it and the list can still scroll that way,
 * the parents are asked to leave the gesture to the list.
 */
public class ChengJiaoMingXiRecyclerView extends RecyclerView {

    private float lastY;

    public ChengJiaoMingXiRecyclerView(Context context) {
        super(context);
    }

    public ChengJiaoMingXiRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChengJiaoMingXiRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Dragging down scrolls towards the top (direction -1), dragging up towards the end.
                getParent().requestDisallowInterceptTouchEvent(keepsGesture(dy));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Whether a vertical drag by {@code dy} pixels can still scroll this list. */
    boolean keepsGesture(float dy) {
        if (dy == 0) {
            return true;
        }
        return canScrollVertically(dy > 0 ? -1 : 1);
    }
}
