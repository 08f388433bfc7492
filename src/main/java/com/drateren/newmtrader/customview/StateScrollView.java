/*
 * Tracks a vertical scroll state from touch events and scroll callbacks, and tells one listener of
 * each change. onTouchEvent records whether a finger is down. onScrollChanged turns any vertical
 * move into touch scroll or fling according to that flag, and forwards every scroll. idleCheck,
 * posted when the finger lifts, polls the offset to declare idle. The state changes only through
 * setState, which skips repeats.
 */
package com.drateren.newmtrader.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that reports its scroll state: 0 idle, 1 scrolled by touch, 2 flinging.
 * Idle is found after the finger lifts, once the offset has stopped changing for 100 ms.
 */
public class StateScrollView extends NestedScrollView {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    public interface OnScrollListener {
        void onScrollStateChanged(NestedScrollView view, int newState);

        void onScroll(NestedScrollView view, boolean isTouchScroll, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnScrollListener onScrollListener;
    private boolean inTouch;
    private int state = SCROLL_STATE_IDLE;
    private int lastY;

    /**
     * Compares the offset with the one saved 100 ms earlier and posts itself again while they
     * differ. For example, lifted at 300 and at 420 a tick later, it saves 420 and waits; still
     * 420 on the next tick, so the state becomes idle.
     */
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (lastY == getScrollY()) {
                setState(SCROLL_STATE_IDLE);
            } else {
                lastY = getScrollY();
                postDelayed(this, 100);
            }
        }
    };

    public StateScrollView(Context context) {
        super(context);
    }

    public StateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public int getScrollState() {
        return state;
    }

    private void setState(int newState) {
        // Repeats are dropped, so the listener hears each state once per change rather than on
        // every scroll frame.
        if (state != newState) {
            state = newState;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                inTouch = true;
                // A new touch cancels any pending idle check, so a fling stopped by the finger is
                // not reported as idle.
                removeCallbacks(idleCheck);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inTouch = false;
                lastY = getScrollY();
                removeCallbacks(idleCheck);
                postDelayed(idleCheck, 100);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only a change of the vertical offset moves the state; a purely horizontal change still
        // reaches onScroll.
        if (t != oldt) {
            setState(inTouch ? SCROLL_STATE_TOUCH_SCROLL : SCROLL_STATE_FLING);
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, inTouch, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending check is removed so it does not run on a detached view.
        removeCallbacks(idleCheck);
        super.onDetachedFromWindow();
    }
}
