/*
 * A linear-list divider that reserves a gap of mDividerHeight after every item, the last included.
 * onDraw fills each gap with a drawable, a painted rectangle, or both, depending on which
 * constructor set them. The two-argument constructor sets neither, so it gives spacing only.
 */
package com.dalverix.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider below each row (orientation HORIZONTAL, the usual case: horizontal lines) or right
 * of each column (VERTICAL), drawn from a drawable or as a line of given height and colour.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    private Drawable mDivider;
    /**
     * Default thickness in pixels, kept when no height is given or the drawable reports none.
     */
    private int mDividerHeight = 2;
    private final int mOrientation;

    public RecycleViewDivider(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        // The drawable's intrinsic height replaces the default only when it is positive.
        mDivider = ContextCompat.getDrawable(context, drawableId);
        if (mDivider != null && mDivider.getIntrinsicHeight() > 0) {
            mDividerHeight = mDivider.getIntrinsicHeight();
        }
    }

    /**
     * dividerHeight is in pixels and is used unchanged.
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses LinearLayoutManager's constants, with HORIZONTAL giving a gap below each item and
        // VERTICAL a gap to its right.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Draws for every attached child, matching the offsets given to every item.
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left;
            int top;
            int right;
            int bottom;
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                left = parent.getPaddingLeft();
                // The line spans the list's measured width minus its side padding.
                right = parent.getMeasuredWidth() - parent.getPaddingRight();
                top = child.getBottom() + layoutParams.bottomMargin;
                bottom = top + mDividerHeight;
            } else {
                top = parent.getPaddingTop();
                bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
                left = child.getRight() + layoutParams.rightMargin;
                right = left + mDividerHeight;
            }
            // With both the drawable and the paint set, the rectangle is painted over the
            // drawable.
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
