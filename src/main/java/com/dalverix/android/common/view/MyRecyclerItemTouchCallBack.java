/*
 * Lets a RecyclerView list be reordered by vertical drags. onMove swaps the backing list and tells
 * the adapter at each step, and from and to remember the first and latest positions. clearView
 * reports one net move when the drag ends and then resets both.
 */
package com.dalverix.android.common.view;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Drag to reorder (up and down, no swipe): the list is swapped step by step while dragging, and
 * when the drag ends the listener gets the start and end positions.
 */
public class MyRecyclerItemTouchCallBack extends ItemTouchHelper.Callback {
    private final RecyclerView.Adapter adapter;
    private final List<?> list;
    private final OnSwipeDoneListener listener;
    /**
     * -1 means no drag in progress; both fields are reset in clearView.
     */
    private int from = -1;
    private int to = -1;

    public MyRecyclerItemTouchCallBack(RecyclerView.Adapter adapter, List<?> list, OnSwipeDoneListener listener) {
        this.adapter = adapter;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down drags only; the swipe flags are 0, so onSwiped is never needed.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A holder whose position isn't settled (-1) refuses the move.
        if (fromPosition < 0 || toPosition < 0) return false;
        // Only the first step sets from. For example, dragging row 2 down through 3 and 4 to 5
        // ends with from 2 and to 5.
        if (from == -1) from = fromPosition;
        to = toPosition;
        // The data is swapped before notifyItemMoved, so rebinding shows the new order.
        Collections.swap(list, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long press does not start a drag; the caller has to start it through
        // ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A drag that ends where it began reports nothing.
        if (from != -1 && to != -1 && from != to && listener != null) {
            listener.onSwipeDone(from, to);
        }
        from = -1;
        to = -1;
    }

    public interface OnSwipeDoneListener {
        void onSwipeDone(int from, int to);
    }
}
