package com.dalverix.android.common.view.revyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports when a list scrolled by the user comes to rest on its last item.
 */
public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
            if (last >= 0 && last == manager.getItemCount() - 1) {
                onScrollToBottom();
            }
        }
    }

    /** The list rests on its last item. */
    public void onScrollToBottom() {
    }
}
