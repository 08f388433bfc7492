/*
 * RecyclerView that can stop its item views from receiving touches at runtime through setCanTouch.
 * The dispatchTouchEvent and onTouchEvent overrides only pass through to RecyclerView.
 */
package com.dalverix.android.pointorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ControlClickRecyclerView extends RecyclerView {

    public ControlClickRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ControlClickRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlClickRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Defaults to true, so the view behaves like a plain RecyclerView until setCanTouch(false) is
     * called.
     */
    private boolean isCanTouch = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        //消费此次事件，表示自身处理，未分发给子View
        if (isCanTouch) {
            return super.onInterceptTouchEvent(e);
        } else {
            // Intercepting every event hands the whole gesture to this view's own onTouchEvent, so
            // item views never get taps while touch is disabled.
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    public void setCanTouch(boolean canTouch) {
        this.isCanTouch = canTouch;
    }
}
