/*
 * Advances a WheelView fling by one step each time the task runs. The first run clamps the
 * starting velocity to ±2000. Each later step moves the wheel's total scroll by velocity/100 and
 * keeps it inside the item range when the wheel does not loop. It then eases the velocity 20
 * toward zero and posts MSG_INVALIDATE to the wheel's handler. Once the speed is 20 or less, the
 * task calls cancelFuture and posts MSG_FLING_END instead.
 */
package com.dalverix.android.common.view.wheelview.timer;

import com.dalverix.android.common.view.wheelview.view.WheelView;

import java.util.TimerTask;

/**
 * 惯性滑动的TimerTask实现
 */
public final class InertiaTimerTask extends TimerTask {

    /**
     * Holds Integer.MAX_VALUE until the first run, as a marker that mFirstVelocityY has not yet
     * been copied in and clamped.
     */
    private float mCurrentVelocityY;
    private final float mFirstVelocityY;
    private final WheelView mWheelView;

    public InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        this.mWheelView = wheelView;
        this.mFirstVelocityY = velocityY;
        // 获取当前的Integer，最大值
        this.mCurrentVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        // 第一次初始化当前的速度
        if (this.mCurrentVelocityY == Integer.MAX_VALUE) {
            // 大于2000
            if (Math.abs(this.mFirstVelocityY) > 2000F) {
                // 当前的速度大于0.0，速度为2000f，否则的话为-2000f
                this.mCurrentVelocityY = this.mFirstVelocityY > 0.0F ? 2000F : -2000F;
            } else {
                // 否则的话等于速度
                this.mCurrentVelocityY = this.mFirstVelocityY;
            }
        }
        // 取消Future
        if (Math.abs(this.mCurrentVelocityY) >= 0.0F && Math.abs(this.mCurrentVelocityY) <= 20F) {
            // At a speed of 20 or less the fling ends on this run without any scroll change.
            mWheelView.cancelFuture();// 取消执行
            mWheelView.getHandler().sendEmptyMessage(WheelView.MSG_FLING_END);// 发送2000的handler事件
            return;
        }
        // The division truncates toward zero: a velocity of 1500 gives dy 15 and -150 gives -1. A
        // positive velocity lowers the total scroll.
        int dy = (int) (mCurrentVelocityY / 100F);
        // 设置总的滚动的Y轴的位置
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - dy);
        // 不循环时限制上下边界
        if (!mWheelView.isLoop()) {
            float itemHeight = mWheelView.getItemHeight();// 单项的高度
            // Example: item height 50, initPosition 2 and 10 items give top -100 and bottom 350.
            float top =-mWheelView.getInitPosition() * itemHeight;
            float bottom = (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * itemHeight;
            // Within a quarter item of an edge, that edge is moved to the scroll value before this
            // step (current plus dy), so a step past it is undone below.
            if (mWheelView.getTotalScrollY() -itemHeight * 0.25 < top) {
                top = mWheelView.getTotalScrollY() + dy;
            } else if (mWheelView.getTotalScrollY() +itemHeight * 0.25 > bottom) {
                bottom = mWheelView.getTotalScrollY() + dy;
            }
            if (mWheelView.getTotalScrollY() <= top) {// 到达上边界
                // The bounce speed of ±40 becomes ±20 after the decay below, so the next run ends
                // the fling.
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int) top);
            } else if (mWheelView.getTotalScrollY() >= bottom) {
                mWheelView.setTotalScrollY((int) bottom);
                mCurrentVelocityY = -40F;
            }
        }
        // 虚拟的加速度或者阻力
        if (mCurrentVelocityY < 0.0F) {
            // A velocity of exactly 0 takes the else branch, but the stop check above has already
            // returned in that case.
            mCurrentVelocityY += 20;
        } else {
            mCurrentVelocityY -= 20;
        }
        mWheelView.getHandler().sendEmptyMessage(WheelView.MSG_INVALIDATE);// 通知刷新界面
    }
}
