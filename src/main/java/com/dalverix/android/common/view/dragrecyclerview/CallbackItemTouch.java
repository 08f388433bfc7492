package com.dalverix.android.common.view.dragrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a drag-sortable list is told by {@link MyItemTouchHelperCallback}.
 */
public interface CallbackItemTouch {
    /** A dragged row passes over another: swap the two. */
    void itemTouchOnMove(int oldPosition, int newPosition);

    /** The row has moved on screen (after itemTouchOnMove). */
    void itemSwap(int oldPosition, int newPosition);

    /** The drag is over. */
    void itemOnClear(RecyclerView recycler, RecyclerView.ViewHolder viewHolder);
}
