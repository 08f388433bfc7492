/*
 * Lays out its own two children in init: a RecyclerView with a horizontal GridLayoutManager and a
 * row of indicator dots. setAdapter hooks up the adapter, passes it the usable width and redraws
 * the dots whenever its items change; onSizeChanged passes the width again. When a scroll comes to
 * rest, snapToPage picks a page from the offset, scrolls to it and redraws the dots. init must run
 * before setAdapter, which uses the RecyclerView created there.
 */
package com.drateren.newmtrader.customview.horizontalgridpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid that pages sideways: cells are laid out {@code row} high in columns that scroll
 * horizontally, one page being {@code column} columns wide; a drag past swipePercent of a page
 * snaps to the next page, otherwise back. Dots under the grid show the page count and the current
 * page.
 */
public class HorizontalGridPage extends LinearLayout {

    private RecyclerView recyclerView;
    private LinearLayout indicator;
    private PageBuilder builder;
    private PageGridAdapter<?> adapter;
    /**
     * Zero-based page that the dots highlight; snapToPage sets it, and updateIndicator clamps it
     * when pages disappear.
     */
    private int currentPage;

    public HorizontalGridPage(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HorizontalGridPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void init(PageBuilder builder) {
        this.builder = builder;
        removeAllViews();
        recyclerView = new RecyclerView(getContext());
        // spanCount is the row count: with horizontal orientation, spans stack vertically, so
        // cells fill each column top to bottom before moving right.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), builder.getRow(),
                GridLayoutManager.HORIZONTAL, false));
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        indicator = new LinearLayout(getContext());
        indicator.setOrientation(HORIZONTAL);
        indicator.setGravity(builder.getIndicatorGravity());
        indicator.setVisibility(builder.isShowIndicator() ? VISIBLE : GONE);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapToPage();
                }
            }
        });
    }

    public void setAdapter(PageGridAdapter<?> adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        if (getWidth() > 0) {
            final int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // The width excludes padding and is handed over on a later message-loop turn. Before
            // the first layout, getWidth() is 0, and onSizeChanged sends the width instead.
            post(() -> adapter.setPageWidth(width));
        }
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateIndicator();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateIndicator();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateIndicator();
            }
        });
        updateIndicator();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (adapter != null && w > 0) {
            int width = w - getPaddingLeft() - getPaddingRight();
            post(() -> adapter.setPageWidth(width));
        }
    }

    /** Pages needed for the adapter's cells (at least one). */
    public int getPageCount() {
        if (adapter == null || builder == null) {
            return 1;
        }
        int size = builder.getPageSize();
        // Ceiling division with a minimum of one page: 10 cells at 8 per page give (10 + 7) / 8 =
        // 2.
        return Math.max(1, (adapter.getItemCount() + size - 1) / size);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void snapToPage() {
        int width = recyclerView.getWidth();
        if (width <= 0) {
            return;
        }
        int offset = recyclerView.computeHorizontalScrollOffset();
        // page is the page the left edge lies in, and rest is how far past that page's start the
        // edge is. step is that page's real length, which is shorter for a partial last page.
        int page = offset / width;
        int rest = offset - page * width;
        // The last page may hold fewer cells than a page: it ends where the scroll range ends.
        int end = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent();
        int step = Math.min(width, Math.max(end - page * width, 0));
        // For example, with width 1000, offset 1300, end 1500, swipe 50 and 3 pages: page 1, rest
        // 300, step 500. Since 300·100 > 500·50, page becomes 2 and the target is min(2000, 1500)
        // − 1300 = 200.
        if (rest * 100 > step * builder.getSwipePercent() && page + 1 < getPageCount()) {
            page++;
        }
        currentPage = page;
        // Clamping to end keeps the scroll inside the range when the last page is partial.
        int target = Math.min(page * width, Math.max(end, 0)) - offset;
        if (target != 0) {
            recyclerView.smoothScrollBy(target, 0);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicator == null || builder == null) {
            return;
        }
        int count = getPageCount();
        // When the item count shrinks, the current page is pulled back to the last page.
        if (currentPage >= count) {
            currentPage = count - 1;
        }
        indicator.removeAllViews();
        int[] res = builder.getIndicatorRes();
        int[] m = builder.getIndicatorMargins();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            int r = i == currentPage ? res[1] : res[0];
            // A drawable id of 0, the builder's default, sets no image, so that dot stays blank.
            if (r != 0) {
                dot.setImageResource(r);
            }
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(m[0], m[1], m[2], m[3]);
            indicator.addView(dot, lp);
        }
    }
}
