/*
 * A RecyclerView decoration for group titles. getItemOffsets reserves title-height space above
 * each group start, onDraw paints the group title into that space, and onDrawOver pins the first
 * visible item's title at the top. Groups are found by comparing each item's tag with the previous
 * item's tag in mDatas. Items of one tag must therefore be adjacent, and the list must match the
 * adapter's positions.
 */
package com.dalverix.android.common.view.index.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Group titles in a list of {@link ISuspensionInterface} items: a title bar above the first item
 * of each group, and the current group's title pinned at the top until the next one pushes it up.
 * The list is kept by reference; items of other types get no title.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private List<?> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private final int mTitleHeight;
    private int mColorTitleBg;
    private int mColorTitleFont = 0xFF999999;
    /**
     * This is always 0, so adapter positions are used as list indexes unchanged.
     */
    private final int mHeaderViewCount = 0;

    public SuspensionDecoration(Context context, List<?> datas) {
        mDatas = datas;
        mColorTitleBg = androidx.core.content.ContextCompat.getColor(context, com.dalverix.android.common.R.color.new_bg_centent2); // the theme's, by day and at night
        // This is the title bar height; half of it is also the text's left inset.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    public SuspensionDecoration setmDatas(List<?> datas) {
        mDatas = datas;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int color) {
        mColorTitleBg = color;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int color) {
        mColorTitleFont = color;
        return this;
    }

    private String tagAt(int position) {
        // Returns null for positions outside the list, including RecyclerView.NO_POSITION (-1). It
        // also returns null for items that are not ISuspensionInterface or that hide their title.
        if (mDatas == null || position < 0 || position >= mDatas.size()) return null;
        Object item = mDatas.get(position);
        if (item instanceof ISuspensionInterface && ((ISuspensionInterface) item).isShowSuspension()) {
            return ((ISuspensionInterface) item).getSuspensionTag();
        }
        return null;
    }

    /** True when the item at this position starts a new group. */
    public boolean isGroupStart(int position) {
        String tag = tagAt(position);
        if (tag == null) return false;
        // A null tag on the previous item counts as a change, so an item after an untitled one
        // starts a group.
        return position == 0 || !tag.equals(tagAt(position - 1));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child) - mHeaderViewCount;
            if (isGroupStart(position)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The title sits right above the child's top margin, inside the space that
                // getItemOffsets added.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, bottom - mTitleHeight, right, bottom, tagAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first) - mHeaderViewCount;
        String tag = tagAt(position);
        if (tag == null) return;
        // the next group's title pushes this one up as it comes under it
        int push = isGroupStart(position + 1) ? Math.min(0, first.getBottom() - parent.getPaddingTop() - mTitleHeight) : 0;
        // push stays 0 until the first child's bottom comes within mTitleHeight of the top
        // padding. With a 90 px title and that bottom 60 px below the padding, push is -30 and the
        // whole pinned bar is drawn 30 px higher.
        drawTitle(c, parent.getPaddingLeft(), parent.getPaddingTop() + push, parent.getWidth() - parent.getPaddingRight(),
                parent.getPaddingTop() + mTitleHeight + push, tag);
    }

    private void drawTitle(Canvas c, int left, int top, int right, int bottom, String tag) {
        mPaint.setColor(mColorTitleBg);
        c.drawRect(left, top, right, bottom, mPaint);
        mPaint.setColor(mColorTitleFont);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // The text starts half a title height in from the left. Its baseline is raised by half the
        // title height minus half the text height, which roughly centres it.
        c.drawText(tag, left + mTitleHeight / 2f, bottom - (mTitleHeight / 2f - mBounds.height() / 2f), mPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - mHeaderViewCount;
        if (isGroupStart(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        }
    }
}
