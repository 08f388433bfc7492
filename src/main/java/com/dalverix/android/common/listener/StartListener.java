package com.dalverix.android.common.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;

/**
 * Drag and move actions of the sortable contract lists. Each list uses some of them; the others
 * do nothing.
 */
public interface StartListener {
    default void startDrag(int position, ContractInfo value) {
    }

    default void startDragItem(RecyclerView.ViewHolder viewHolder) {
    }

    /** The handle of a row: the drag of that row from its position. */
    default void startDragItem(RecyclerView.ViewHolder viewHolder, ContractInfo value) {
        startDrag(viewHolder.getAdapterPosition(), value);
    }

    default void sortItemTop(ContractInfo value) {
    }

    default void sortItemBottom(ContractInfo value) {
    }
}
