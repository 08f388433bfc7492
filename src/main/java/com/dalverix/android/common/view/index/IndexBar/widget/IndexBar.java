/*
 * A touch index beside a RecyclerView. It draws its tags in equal vertical slots and maps a
 * touch's y to a slot. It then shows that tag in the hint TextView and scrolls the
 * LinearLayoutManager to the first source item whose suspension tag equals it. Tags default to A–Z
 * and '#'. In real-index mode they are rebuilt from the data in order of first appearance, not
 * sorted, and setNeedRealIndex must be called before setmSourceDatas for that to take effect.
 */
package com.dalverix.android.common.view.index.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalverix.android.common.view.index.suspension.ISuspensionInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vertical bar of index letters beside a list. Touching a letter scrolls the list to the first
 * item of that group and shows the letter in the hint view. With setNeedRealIndex(true) only the
 * tags present in the data are shown.
 */
public class IndexBar extends View {
    public static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    /**
     * This is the live tag list, also returned by getIndexDatas. It starts as a copy of
     * INDEX_STRING, so clearing it leaves the constant intact.
     */
    private final List<String> mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
    private List<?> mSourceDatas;
    private boolean isNeedRealIndex;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mGapHeight;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBar setmPressedShowTextView(TextView textView) {
        mPressedShowTextView = textView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setmSourceDatas(List<?> sourceDatas) {
        mSourceDatas = sourceDatas;
        if (isNeedRealIndex) {
            mIndexDatas.clear();
            if (sourceDatas != null) {
                for (Object item : sourceDatas) {
                    String tag = tagOf(item);
                    // Items that are not ISuspensionInterface give a null tag and are skipped. A
                    // repeated tag keeps the position where it first appeared.
                    if (tag != null && !mIndexDatas.contains(tag)) {
                        mIndexDatas.add(tag);
                    }
                }
            }
        }
        if (!mIndexDatas.isEmpty()) {
            // Slot height is the padded height split evenly and rounded down: 540 px with no
            // padding and 27 tags gives 20 px. Before layout the height is 0, so onSizeChanged
            // recomputes the slot height.
            mGapHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
        }
        requestLayout();
        invalidate();
        return this;
    }

    public List<String> getIndexDatas() {
        return mIndexDatas;
    }

    private static String tagOf(Object item) {
        return item instanceof ISuspensionInterface ? ((ISuspensionInterface) item).getSuspensionTag() : null;
    }

    /** The position of the first item with this tag, or -1. */
    public int getPosByTag(String tag) {
        if (mSourceDatas == null || tag == null) return -1;
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (tag.equals(tagOf(mSourceDatas.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mIndexDatas.isEmpty()) {
            mGapHeight = (h - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexDatas.isEmpty()) return;
        // If no slot height has been computed yet, the whole height is split instead, ignoring
        // padding.
        int gap = mGapHeight > 0 ? mGapHeight : getHeight() / mIndexDatas.size();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            // Centres each tag in its slot: the baseline is the slot middle minus half of ascent
            // plus descent, since ascent is negative.
            float baseline = getPaddingTop() + gap * i + gap / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexDatas.isEmpty()) return true;
        // The fallback is at least 1, so the division below is never by zero.
        int gap = mGapHeight > 0 ? mGapHeight : Math.max(1, getHeight() / mIndexDatas.size());
        // A y of 105 with 20 px slots and no top padding gives slot 5, tag F. Touches above or
        // below the bar are clamped to the first or last tag.
        int index = (int) ((event.getY() - getPaddingTop()) / gap);
        index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String tag = mIndexDatas.get(index);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(VISIBLE);
                    mPressedShowTextView.setText(tag);
                }
                int position = getPosByTag(tag);
                if (position != -1 && mLayoutManager != null) {
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
                break;
            // Up, cancel and any other action hide the hint and do not scroll.
            default:
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(GONE);
                }
                break;
        }
        // Always consuming the event keeps the rest of the gesture's move and up events coming to
        // this view.
        return true;
    }
}
