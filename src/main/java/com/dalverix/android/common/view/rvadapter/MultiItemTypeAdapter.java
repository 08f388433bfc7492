package com.dalverix.android.common.view.rvadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the list adapters: holds the context and the data list (by reference) and reports
 * row clicks and long clicks to an {@link OnItemClickListener}. Subclasses make the rows.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /** Replaces the list (kept by reference) and redraws. */
    public void setDatas(List<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /** Whether rows of this view type report clicks to the listener. */
    protected boolean isEnabled(int viewType) {
        return true;
    }

    /** Wires the row's clicks to the listener; the position is read when the click happens. */
    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder, int viewType) {
        if (!isEnabled(viewType)) return;
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(v, viewHolder, position);
                    }
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        return mOnItemClickListener.onItemLongClick(v, viewHolder, position);
                    }
                }
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
