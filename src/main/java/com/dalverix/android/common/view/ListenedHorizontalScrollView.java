/*
 * Reports a scroll state (idle, touch scroll or fling), each scroll change and arrival at the
 * right end, and separately calls an offset listener on every computeScroll. onTouchEvent sets
 * inTouch, and onScrollChanged uses it to tell finger scrolling from fling. Finger lift and each
 * fling step post a delayed message, and the handler uses it to detect that scrolling stopped.
 * lastL, STATE and inTouch are shared by these three paths.
 */
package com.dalverix.android.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ListenedHorizontalScrollView extends HorizontalScrollView {

    private static final String TAG = ListenedHorizontalScrollView.class.getSimpleName();
    /**
     * Starts as a no-op listener so callbacks can fire before one is set. Setting null makes the
     * callbacks return early.
     */
    private OnScrollListener        onScrollListener  = new OnScrollListener() {
        @Override
        public void onBottomArrived() {
        }

        @Override
        public void onScrollChanged(ListenedHorizontalScrollView scrollView, int l, int t, int oldl, int oldt) {
        }

        @Override
        public void onScrollStateChanged(ListenedHorizontalScrollView scrollView, int state) {

        }
    };
    private        boolean                  inTouch           = false;
    private int lastL = 0;
    private static final int                        CHECK_STATE       = 0;
    /**
     * CHECK_STATE is 0, the same value as SCROLL_STATE_IDLE, so resetting to it reports idle.
     */
    private int STATE = CHECK_STATE;
    private Handler checkStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Idle only if scroll X is unchanged since the check was posted. For example, lastL
            // 420 and getScrollX() still 420 after 100 ms means idle. If X moved with the finger
            // up, that fling step has already posted a newer check.
            if (lastL == getScrollX()) {
                Log.e(TAG, "SCROLL_STATE_IDLE");
                STATE = CHECK_STATE;
                if (onScrollListener == null) {
                    return;
                }
                onScrollListener.onScrollStateChanged(ListenedHorizontalScrollView.this, STATE);
                // With width 300 and range 1000, a scroll X of 700 or more fires onBottomArrived.
                if (getScrollX() + getWidth() >= computeHorizontalScrollRange()) {
                    onScrollListener.onBottomArrived();
                } else {
                    Log.d(TAG, "没有到最下方");
                }
            }
        }
    };

    public ListenedHorizontalScrollView(Context context) {
        super(context);
    }

    public ListenedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenedHorizontalScrollView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While flinging, every touch is consumed here and the superclass never sees it. STATE
        // leaves FLING only when the idle check runs.
        if (STATE == OnScrollListener.SCROLL_STATE_FLING) {
            return true;
        }

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                inTouch = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                inTouch = false;
                lastL = getScrollX();
                // Clears any pending check so only one is queued. If no fling follows, this check
                // reports idle 100 ms later.
                checkStateHandler.removeMessages(CHECK_STATE);
                checkStateHandler.sendEmptyMessageDelayed(CHECK_STATE, 100);
                break;
            case MotionEvent.ACTION_MOVE:
                inTouch = true;
                break;
        }
        Log.d(TAG, "inTouch = " + inTouch);
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        if (onScrollListener == null) {
            return;
        }

        Log.d(TAG, "l = " + l + ", oldl = " + oldl + "---t = " + t + ", oldt = " + oldt);

        // A change with the finger down is a touch scroll, and a change after lift is a fling.
        // Each fling step saves l and pushes the check another 100 ms away, so idle comes 100 ms
        // after the last step.
        if (inTouch) {
            if (l != oldl) {
                Log.i(TAG, "SCROLL_STATE_TOUCH_SCROLL");
                STATE = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                onScrollListener.onScrollStateChanged(this, STATE);
            }
        } else {
            if (l != oldl) {
                Log.w(TAG, "SCROLL_STATE_FLING");
                STATE = OnScrollListener.SCROLL_STATE_FLING;
                onScrollListener.onScrollStateChanged(this, STATE);

                lastL = l;
                checkStateHandler.removeMessages(CHECK_STATE);
                checkStateHandler.sendEmptyMessageDelayed(CHECK_STATE, 100);
            }
        }

        // Every change is forwarded, after any state callback for the same step.
        onScrollListener.onScrollChanged(this, l, t, oldl, oldt);

    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {

        /**
         * The view is not scrolling.
         */
        int SCROLL_STATE_IDLE = 0;

        /**
         * The user is scrolling using touch, and their finger is still on the screen
         */
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        /**
         * The user had previously been scrolling using touch and had performed a fling. The animation is now coasting to a stop
         */
        int SCROLL_STATE_FLING = 2;

        /**
         * Callback method to be invoked when the scroll state changes to
         * {@link #SCROLL_STATE_IDLE}, {@link #SCROLL_STATE_TOUCH_SCROLL} or
         * {@link #SCROLL_STATE_FLING}.
         */
        void onScrollStateChanged(ListenedHorizontalScrollView sv, int state);

        /**
         * @param x
         *            Current horizontal scroll origin.
         * @param y
         *            Current vertical scroll origin.
         * @param oldx
         *            Previous horizontal scroll origin.
         * @param oldy
         *            Previous vertical scroll origin.
         */
        void onScrollChanged(ListenedHorizontalScrollView sv, int x, int y, int oldx, int oldy);

        void onBottomArrived();
    }

    /**
     * Fires on every computeScroll call, whether or not the offset changed.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mIOnOffsetXChangedListener != null) {
            mIOnOffsetXChangedListener.onOffsetXChanged();
        }
    }

    private IOnOffsetXChangedListener mIOnOffsetXChangedListener = null;

    public interface IOnOffsetXChangedListener {
        void onOffsetXChanged();
    }

    public IOnOffsetXChangedListener getmIOnOffsetXChangedListener() {
        return mIOnOffsetXChangedListener;
    }

    public void setmIOnOffsetXChangedListener(IOnOffsetXChangedListener mIOnOffsetXChangedListener) {
        this.mIOnOffsetXChangedListener = mIOnOffsetXChangedListener;
    }

}
