/*
 * Stand-in for GuideHelper (com.shizhefei:GuideHelper), which no reachable registry serves. show() puts a
 * full-screen, dimmed dialog over the activity and shows the pages added with addPage one after the
 * other: each page places its tip views next to their target views on screen (above, below, left or
 * right as the TipData's gravity says, centred along the other axis when asked, moved by setLocation).
 * A tap outside the tips moves to the next page (on a page added with clickDismiss) and after the last
 * page the guide closes; dismiss() closes it at once.
 */
package com.shizhefei.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuideHelper {
    private final Activity mActivity;
    private final List<Page> mPages = new ArrayList<>();
    private Dialog mDialog;
    private GuideLayout mLayout;
    private int mPageIndex;

    public GuideHelper(Activity activity) {
        mActivity = activity;
    }

    /** Inflates a tip view (not attached anywhere yet). */
    public View inflate(int layoutId) {
        return LayoutInflater.from(mActivity).inflate(layoutId, new FrameLayout(mActivity), false);
    }

    public GuideHelper addPage(TipData... tipDatas) {
        return addPage(true, tipDatas);
    }

    public GuideHelper addPage(boolean clickDismiss, TipData... tipDatas) {
        mPages.add(new Page(clickDismiss, Arrays.asList(tipDatas)));
        return this;
    }

    /** Shows the pages added so far; autoPlay moves on by itself every few seconds. */
    public GuideHelper show(boolean autoPlay) {
        if (mActivity.isFinishing() || mPages.isEmpty()) {
            return this;
        }
        if (mDialog == null) {
            mLayout = new GuideLayout(mActivity);
            mDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            mDialog.setContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
            mDialog.setOnDismissListener(dialog -> {
                mLayout.removeAllViews();
                mPages.clear();
                mDialog = null;
            });
            mPageIndex = 0;
            mDialog.show();
            showPage(mPageIndex);
        }
        if (autoPlay) {
            mLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && next()) {
                        mLayout.postDelayed(this, 5000);
                    }
                }
            }, 5000);
        }
        return this;
    }

    private void showPage(int index) {
        mLayout.removeAllViews();
        Page page = mPages.get(index);
        for (TipData tip : page.tips) {
            if (tip.tipView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tip.tipView.getParent()).removeView(tip.tipView);
            }
            mLayout.addView(tip.tipView, new FrameLayout.LayoutParams(
                    tip.tipView.getLayoutParams() != null ? tip.tipView.getLayoutParams().width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    tip.tipView.getLayoutParams() != null ? tip.tipView.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mLayout.page = page;
        mLayout.requestLayout();
    }

    /** @return false when there was no next page and the guide closed */
    private boolean next() {
        if (mPageIndex + 1 < mPages.size()) {
            showPage(++mPageIndex);
            return true;
        }
        dismiss();
        return false;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private static final class Page {
        final boolean clickDismiss;
        final List<TipData> tips;

        Page(boolean clickDismiss, List<TipData> tips) {
            this.clickDismiss = clickDismiss;
            this.tips = tips;
        }
    }

    /** A tip view and the views it points at. */
    public static class TipData {
        final View tipView;
        final int gravity;
        final View[] targetViews;
        int offsetX;
        int offsetY;

        public TipData(View tipView, View... targetViews) {
            this(tipView, Gravity.NO_GRAVITY, targetViews);
        }

        public TipData(View tipView, int gravity, View... targetViews) {
            this.tipView = tipView;
            this.gravity = gravity;
            this.targetViews = targetViews;
        }

        /** Moves the tip by these pixels from where the gravity puts it. */
        public TipData setLocation(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }
    }

    /** Dims the screen and places the tips of the current page by their targets. */
    private final class GuideLayout extends FrameLayout {
        Page page;

        GuideLayout(Context context) {
            super(context);
            setBackgroundColor(0xB3000000);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (page == null) {
                return;
            }
            int[] own = new int[2];
            getLocationOnScreen(own);
            for (TipData tip : page.tips) {
                View tipView = tip.tipView;
                int w = tipView.getMeasuredWidth();
                int h = tipView.getMeasuredHeight();
                int x;
                int y;
                if (tip.targetViews == null || tip.targetViews.length == 0) {
                    x = (getWidth() - w) / 2;
                    y = (getHeight() - h) / 2;
                } else {
                    int tl = Integer.MAX_VALUE, tt = Integer.MAX_VALUE, tr = Integer.MIN_VALUE, tb = Integer.MIN_VALUE;
                    for (View target : tip.targetViews) {
                        int[] loc = new int[2];
                        target.getLocationOnScreen(loc);
                        tl = Math.min(tl, loc[0] - own[0]);
                        tt = Math.min(tt, loc[1] - own[1]);
                        tr = Math.max(tr, loc[0] - own[0] + target.getWidth());
                        tb = Math.max(tb, loc[1] - own[1] + target.getHeight());
                    }
                    int horizontal = tip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                    int vertical = tip.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                    if (horizontal == Gravity.LEFT) {
                        x = tl - w;
                    } else if (horizontal == Gravity.RIGHT) {
                        x = tr;
                    } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
                        x = (tl + tr - w) / 2;
                    } else {
                        x = tl;
                    }
                    if (vertical == Gravity.TOP) {
                        y = tt - h;
                    } else if (vertical == Gravity.BOTTOM) {
                        y = tb;
                    } else if (vertical == Gravity.CENTER_VERTICAL) {
                        y = (tt + tb - h) / 2;
                    } else {
                        y = tt;
                    }
                }
                x += tip.offsetX;
                y += tip.offsetY;
                tipView.layout(x, y, x + w, y + h);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && page != null && page.clickDismiss) {
                next();
            }
            return true;
        }
    }
}
