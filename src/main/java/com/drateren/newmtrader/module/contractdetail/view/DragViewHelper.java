/*
 * Decides when a touch gesture becomes a drag of an owner view and then turns pointer movement
 * into scroll distances handed to a callback. A host view group forwards its onInterceptTouchEvent
 * and onTouchEvent calls here. The intercept pass records the down point, checks slop and
 * direction, and once a drag starts stops the parent and the optional ViewPager from intercepting.
 * The touch pass feeds deltas to dealScroll and, on release, reports fling velocity to
 * onActionUpOrCancel. Both passes share the positions, the active pointer id, the drag flags and a
 * VelocityTracker that is created on the first event and recycled by resetTouch.
 */
package com.drateren.newmtrader.module.contractdetail.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

public class DragViewHelper {

    private final boolean DEBUG_ENABLE = false;
    private static final String TAG = "anwen";

    /**
     * Sentinel for no tracked pointer; resetTouch sets it, and while it holds the intercept pass
     * ignores ACTION_MOVE.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * Initial values hold the down point. Last values are the reference for the next delta: in
     * vertical mode x is measured from the initial point and y from the last, and horizontal mode
     * does the reverse.
     */
    private float mInitialMotionX, mLastMotionY, mInitialMotionY, mLastMotionX;

    private int mActivePointerId = INVALID_POINTER;

    private VelocityTracker mVelocityTracker;
    /**
     * mIsUnableToDrag latches once a horizontal move is rejected, so later moves in the same
     * gesture are not re-examined until resetTouch clears it.
     */
    private boolean mIsBeingDragged, mIsUnableToDrag, mDragVertical = false;
    private int mMaximumVelocity;

    /**
     * Scaled slop in pixels that a finger must travel along the drag axis before a drag starts.
     */
    private final int mTouchSlop;

    private TouchCallbackInterface mTouchCallbackInterface;

    private ViewParent mParent;

    private ViewPager mViewpager;

    private ViewGroup mOwnerView;

    public DragViewHelper(Context context, ViewParent parent, TouchCallbackInterface touchCallbackInterface) {
        mParent = parent;
        mTouchCallbackInterface = touchCallbackInterface;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setDragVertical(boolean dragVertical) {
        mDragVertical = dragVertical;
    }

    public boolean isUnableToDrag() {
        return mIsUnableToDrag;
    }

    /**
     * Returns true to claim the gesture for the host. Once mIsBeingDragged is set, the touch pass
     * below does the scrolling.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Up or cancel ends the gesture, so state is cleared and ancestors may intercept again.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            requestParentDisallowInterceptTouchEvent(false);
            return false;
        }
        // Obtained lazily because resetTouch recycles it and sets it to null, which gives each
        // gesture a fresh tracker.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(ev);
        // While dragging, every event other than a down is claimed without being evaluated again.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                /*
                 * Remember location of down touch. ACTION_DOWN always refers to pointer index 0.
                 */
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);

                //a scroll animation is still running: stop it and take over the drag
                if (!mTouchCallbackInterface.isScrollFinished()) {
                    mTouchCallbackInterface.abortAnimation();
                    mIsBeingDragged = true;
                    requestParentDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == INVALID_POINTER) {
                    break;
                }

                try {
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);
                    // Worked example, horizontal mode with a slop of 8: a down at x=100 and a move
                    // to x=110 give dx=10. That is over the slop, so a drag starts if |dy| is
                    // under 5.
                    final float dx = x - (mDragVertical ? mInitialMotionX : mLastMotionX);
                    final float dy = y - (mDragVertical ? mLastMotionY : mInitialMotionY);
                    final float xDiff = Math.abs(dx);
                    final float yDiff = Math.abs(dy);
                    if (mDragVertical) {
                        if (yDiff > mTouchSlop) {
                            mIsBeingDragged = true;
                            requestParentDisallowInterceptTouchEvent(true);
                            mLastMotionY = dy > 0 ? mInitialMotionY + mTouchSlop :
                                    mInitialMotionY - mTouchSlop;
                            mLastMotionX = x;
                        }
                    } else if (!mIsUnableToDrag && xDiff > mTouchSlop && (xDiff * 0.5f > yDiff)) {
                        // A finger moving right (dx>0) gives direction -1, which asks whether the
                        // owner can still scroll toward its start.
                        final int direction = -(int) Math.signum(dx);
                        boolean scrollX = mOwnerView != null && mOwnerView.canScrollHorizontally(direction);
                        if (scrollX) {
                            mIsBeingDragged = true;
                            requestParentDisallowInterceptTouchEvent(true);
                            //NOTE: add a touch slop diff, otherwise UI has a little bit of discontinue when touch slop not 0
                            mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop :
                                    mInitialMotionX - mTouchSlop;
                            mLastMotionY = y;

                        } else {
                            // The owner cannot scroll this way, or no owner view was set, so the
                            // rest of the gesture is left to other views.
                            mIsUnableToDrag = true;
                            return false;
                        }

                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Every move that gets past the pointer check returns true, even before a drag has
                // started.
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        return mIsBeingDragged;
    }

    public boolean isBeingDragged() {
        return mIsBeingDragged;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // A down that starts on a screen edge (non-zero edge flags) is not handled.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }
        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //cancel fling if it is running
                mTouchCallbackInterface.abortAnimation();
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves before the intercept pass has set the drag flag produce no scrolling.
                if (mIsBeingDragged) {
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }
                    try {
                        final float x = ev.getX(pointerIndex);
                        final float y = ev.getY(pointerIndex);
                        // Delta is last minus current, so a finger moving right gives a negative
                        // deltaX.
                        final float deltaX = mLastMotionX - x;
                        final float deltaY = mLastMotionY - y;
                        mLastMotionX = x;
                        mLastMotionY = y;
                        //drag
                        final float distanceConsumed = mTouchCallbackInterface.dealScroll(deltaX, deltaY);
                        if (!mDragVertical) {
                            // Carries the fractional part of the consumed distance into the next
                            // delta. For example, 3.7 consumed gives diff 0.7, and -3.7 gives -0.7
                            // because the int cast truncates toward zero.
                            float diff = distanceConsumed - (int) distanceConsumed;
                            mLastMotionX += diff;
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Units of 1000 give pixels per second, capped at the maximum fling velocity.
                    // The velocity is read before resetTouch recycles the tracker.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int initialXVelocity = (int) velocityTracker.getXVelocity(mActivePointerId);
                    int initialYVelocity = (int) velocityTracker.getYVelocity(mActivePointerId);
                    mTouchCallbackInterface.onActionUpOrCancel(initialXVelocity, initialYVelocity);
                    resetTouch();
                }
                break;
        }

        // Always true, so the host keeps receiving the rest of the gesture.
        return true;
    }

    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (mParent != null) {
            mParent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
        if (mViewpager != null) {
            mViewpager.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Positions are not cleared because every down sets them again.
     */
    private void resetTouch() {
        mActivePointerId = INVALID_POINTER;
        mIsBeingDragged = false;
        mIsUnableToDrag = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void setViewpager(ViewPager viewpager) {
        mViewpager = viewpager;
    }

    public ViewPager getViewpager() {
        return mViewpager;
    }

    public void setOwnerView(ViewGroup ownerView) {
        mOwnerView = ownerView;
    }

    /**
     * Implemented by the host view to run the actual scrolling and fling animation.
     */
    public interface TouchCallbackInterface {
        /**
         * @return whether the running scroll animation has finished
         */
        boolean isScrollFinished();
        /**
         * drag action
         * @param dx horizontal drag distance
         * @param dy vertical drag distance
         * @return distance has been scrolled
         */
        float dealScroll(float dx, float dy);

        /**
         * stops a running scroll animation; called on ACTION_DOWN
         */
        void abortAnimation();

        /**
         * called on ACTION_UP or ACTION_CANCEL while dragging
         * @param vx horizontal velocity
         * @param vy vertical velocity
         */
        void onActionUpOrCancel(int vx, int vy);
    }


}
