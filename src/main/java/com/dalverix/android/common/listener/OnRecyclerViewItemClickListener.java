package com.dalverix.android.common.listener;

/** A list row was tapped or long-pressed. */
public interface OnRecyclerViewItemClickListener {
    void OnRvItemClickListener(int position);

    void OnRvItemLongClickListener(int position);
}
