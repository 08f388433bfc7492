/*
 * Lets a RecyclerView reorder its items by drag and, when enabled, remove them by sideways swipe,
 * writing each change into the MultiItemTypeAdapter's data list and notifying the adapter. A
 * dragged or swiped row is shown in light gray from onSelectedChanged until clearView restores the
 * theme background and tells the optional UpListener that the item was released. The adapter
 * passed in must be a MultiItemTypeAdapter because onMove and onSwiped cast it.
 */
package com.drateren.newmtrader.three.optional.set;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.view.rvadapter.MultiItemTypeAdapter;
import com.drateren.newmtrader.R;

import java.util.Collections;

public class RecyItemTouchHelperCallback extends ItemTouchHelper.Callback {
    RecyclerView.Adapter mAdapter;
    boolean isFirstDragUnable;
    /**
     * While false, list layouts get no swipe flags and onSwiped removes nothing; grid layouts
     * never get swipe flags.
     */
    boolean isLeftRight = false;
    Context context;
    UpListener listener;

    public RecyItemTouchHelperCallback(RecyclerView.Adapter mAdapter, Context context) {
        this.mAdapter = mAdapter;
        this.context = context;
        // With this true, isLongPressDragEnabled returns false, so a drag has to be started
        // through ItemTouchHelper.startDrag.
        this.isFirstDragUnable = true;
    }

    public void setListener(UpListener listener) {
        this.listener = listener;
    }
    /**
     * 重写此方法，定义拖拽和滑动的方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 定义拖拽方向；swipeFlags：定义滑动的方向

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager){
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);

        }else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, isLeftRight ? ItemTouchHelper.START | ItemTouchHelper.END:0);

        }
    }
    /**
     * 重写此方法，修改位置交换
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();// 得到拖动ViewHolder的position
        int toPosition = target.getAdapterPosition();// 得到目标ViewHolder的position
        // Adjacent swaps shift the item one slot at a time and keep the others in order: moving
        // index 1 to 3 in [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(((MultiItemTypeAdapter) mAdapter).getDatas(), i, i + 1);// 交换
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(((MultiItemTypeAdapter) mAdapter).getDatas(), i, i - 1);
            }
        }
        mAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }
    /**
     * 重写此方法，设置侧滑删除
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        // Only when side swipes are enabled is the swiped row taken out of the data list.
        if (isLeftRight){
            int position = viewHolder.getAdapterPosition();
            mAdapter.notifyItemRemoved(position);
            ((MultiItemTypeAdapter) mAdapter).getDatas().remove(position);
        }
    }
    /**
     * 重写此方法，设置选中状态
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);// 设置被选中item的背景色
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
    /**
     * 重写此方法，恢复状态
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.new_bg_centent2));// 设置回原来的背景色
        // Called after the background is reset, once the touch on this item ends.
        if (listener!=null){
            listener.upCancel(viewHolder);
        }
    }

    /**
     * Receives the released ViewHolder from clearView.
     */
    public interface UpListener{
        void upCancel(RecyclerView.ViewHolder viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return !isFirstDragUnable;// isFirstDragUnable 为 true 时长按拖动不可用
    }
}
