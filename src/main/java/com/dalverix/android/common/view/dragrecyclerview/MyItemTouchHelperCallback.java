/*
 * Lets a RecyclerView's rows be dragged to new places and rules out swiping. It reports each drag
 * to a CallbackItemTouch in three steps: a row passes another (onMove), the row has moved
 * (onMoved), and the drag ends (clearView).
 */
package com.dalverix.android.common.view.dragrecyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to sort, started by the list itself (startDrag), never by a long press; no swipe.
 */
public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final CallbackItemTouch callbackItemTouch;

    public MyItemTouchHelperCallback(CallbackItemTouch callbackItemTouch) {
        this.callbackItemTouch = callbackItemTouch;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // In a grid, rows may also move sideways; in a linear list they move only up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A position of -1 (no adapter position, e.g. for a row being removed) refuses the move,
        // so the callback never gets a bad index.
        if (from < 0 || to < 0) return false;
        callbackItemTouch.itemTouchOnMove(from, to);
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                        RecyclerView.ViewHolder target, int toPos, int x, int y) {
        // super runs first to keep the dragged row in view, and only then is the list told of the
        // move.
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        callbackItemTouch.itemSwap(fromPos, toPos);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the row's drag appearance before the list is told the drag has ended.
        super.clearView(recyclerView, viewHolder);
        callbackItemTouch.itemOnClear(recyclerView, viewHolder);
    }
}
