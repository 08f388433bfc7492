package com.dalverix.android.common.view.revyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long press and drag to reorder a vertical list: each step of the drag is handed to
 * {@link IAfterMoveFinish#onMoveFinish}, which moves the item in the data and tells the adapter.
 */
public class MyRvItemTouchHelper extends ItemTouchHelper.Callback {
    private IAfterMoveFinish iAfterMoveFinish;

    public void setIAfterMoveFinish(IAfterMoveFinish iAfterMoveFinish) {
        this.iAfterMoveFinish = iAfterMoveFinish;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to < 0) return false;
        if (iAfterMoveFinish != null) {
            iAfterMoveFinish.onMoveFinish(from, to);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    public interface IAfterMoveFinish {
        void onMoveFinish(int startPosi, int endPosi);
    }
}
