package com.drateren.newmtrader.customview.horizontalgridpage;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** What a {@link PageGridAdapter} asks its owner: the cell views and the cell taps. */
public interface PageCallBack {
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    void onItemClickListener(View view, int position);

    void onItemLongClickListener(View view, int position);
}
