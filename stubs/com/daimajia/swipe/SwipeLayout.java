/*
 * Stand-in for AndroidSwipeLayout (com.daimajia.swipe:library), which no reachable registry serves. The
 * last child is the surface; the child before it is the bottom view, under the surface's right edge.
 * Dragging the surface to the left reveals the bottom view; on release it opens when dragged past half
 * the bottom view (or flung left) and closes otherwise. SwipeListeners hear onStartOpen / onOpen /
 * onStartClose / onClose / onUpdate / onHandRelease. Only the members the app calls are here.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves only the last child, and only to the left, over a range set by the measured width of the
 * child before it. The Left, Top and Bottom DragEdge values are declared but nothing here reads
 * them, unlike the library, which can hold a bottom view on each edge and drag toward it.
 */
public class SwipeLayout extends FrameLayout {
    public enum Status {
        Middle, Open, Close
    }

    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private boolean mSwipeEnabled = true;
    private int mSurfaceLeft;
    private Status mLastStatus = Status.Close;
    /** Moves the surface on, frame by frame, until it has settled where open() or close() sent it. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (mDragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeLayout.this, this);
            }
        }
    };

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the surface can be grabbed, unlike the library, which also captures a
                // bottom view so that the user can drag the layout by it.
                return mSwipeEnabled && child == getSurfaceView() && getBottomView() != null;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return dragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                return Math.max(-dragDistance(), Math.min(0, left));
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                int before = mSurfaceLeft;
                mSurfaceLeft = left;
                placeBottomView();
                dispatchSwipeEvent(before, left, dx);
                invalidate();
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
                    l.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                // A slow release opens past half the drag distance and closes short of it,
                // whatever the state before the drag; with a 200-pixel bottom view, a release at
                // -120 opens and one at -80 closes. The library instead picks its threshold by
                // whether the layout was closed before the drag.
                boolean open = xvel < -mDragHelper.getMinVelocity()
                        || (xvel <= mDragHelper.getMinVelocity() && -mSurfaceLeft > dragDistance() / 2);
                if (open) {
                    open();
                } else {
                    close();
                }
            }
        });
    }

    /** The view the user drags: the last child. */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
    }

    /** One entry per DragEdge (Left, Top, Right, Bottom); only the Right one is set here. */
    public List<View> getBottomViews() {
        return new ArrayList<>(Arrays.asList(null, null, getBottomView(), null));
    }

    private int dragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !mSwipeListeners.contains(listener)) {
            mSwipeListeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        mSwipeListeners.remove(listener);
    }

    public Status getOpenStatus() {
        if (mSurfaceLeft == 0) {
            return Status.Close;
        }
        if (mSurfaceLeft == -dragDistance()) {
            return Status.Open;
        }
        return Status.Middle;
    }

    public void open() {
        moveSurfaceTo(-dragDistance());
    }

    public void close() {
        moveSurfaceTo(0);
    }

    private void moveSurfaceTo(int left) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (isLaidOut() && mDragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            removeCallbacks(mSettle);
            ViewCompat.postOnAnimation(this, mSettle);
        } else {
            int before = mSurfaceLeft;
            surface.offsetLeftAndRight(left - surface.getLeft());
            mSurfaceLeft = left;
            placeBottomView();
            dispatchSwipeEvent(before, left, left - before);
            invalidate();
        }
    }

    private void dispatchSwipeEvent(int before, int after, int dx) {
        List<SwipeListener> listeners = new ArrayList<>(mSwipeListeners);
        if (before == 0 && after != 0) {
            for (SwipeListener l : listeners) {
                l.onStartOpen(this);
            }
        } else if (before == -dragDistance() && after != before) {
            for (SwipeListener l : listeners) {
                l.onStartClose(this);
            }
        }
        for (SwipeListener l : listeners) {
            l.onUpdate(this, after, 0);
        }
        Status status = getOpenStatus();
        if (status != mLastStatus && status != Status.Middle) {
            mLastStatus = status;
            for (SwipeListener l : listeners) {
                if (status == Status.Open) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
    }

    /** The bottom view's right edge stays at the surface's right edge plus the drag distance. */
    private void placeBottomView() {
        View bottom = getBottomView();
        View surface = getSurfaceView();
        if (bottom == null || surface == null) {
            return;
        }
        int left = surface.getRight();
        bottom.layout(left, bottom.getTop(), left + bottom.getMeasuredWidth(), bottom.getBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null) {
            mSurfaceLeft = Math.max(-dragDistance(), mSurfaceLeft);
            surface.offsetLeftAndRight(getPaddingLeft() + mSurfaceLeft - surface.getLeft());
        }
        View bottomView = getBottomView();
        if (bottomView != null && surface != null) {
            int t = surface.getTop();
            bottomView.layout(surface.getRight(), t, surface.getRight() + bottomView.getMeasuredWidth(), t + bottomView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return false;
        }
        boolean intercept = mDragHelper.shouldInterceptTouchEvent(ev);
        if (intercept && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeEnabled) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }
}
