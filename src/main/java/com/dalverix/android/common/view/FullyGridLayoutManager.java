package com.dalverix.android.common.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid for a RecyclerView inside a scrolling parent: it does not scroll itself, so the
 * RecyclerView measures to its full content height.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
