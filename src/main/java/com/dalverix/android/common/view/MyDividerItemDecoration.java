/*
 * A RecyclerView decoration for linear lists: getItemOffsets reserves a 1 px gap after each item
 * except the adapter's last, and onDraw fills that gap with a rectangle across the list's padded
 * width or height.
 */
package com.dalverix.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.utils.ThemeChangeUtil;

/**
 * A 1 px divider in the theme's line colour between the rows (VERTICAL lists) or the columns
 * (HORIZONTAL lists); none after the last item.
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private final Paint paint = new Paint();
    private final int orientation;
    /**
     * Thickness in pixels, used both for the reserved gap and for the drawn rectangle.
     */
    private final int size = 1;

    public MyDividerItemDecoration(Context context, int orientation) {
        // Only LinearLayoutManager's two orientations are accepted.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
        // The colour is read once at construction; a later theme change shows only on decorations
        // built after it.
        paint.setColor(ThemeChangeUtil.getColor("base_line_color", true));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Skips the last attached child view, the last one visible on screen, which is not always
        // the adapter's last item.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL_LIST) {
                // Starts just past the child's bottom margin, in the gap that getItemOffsets
                // reserved.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position gives -1; that matches "last" only when the adapter is
        // empty.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        if (last) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }
}
