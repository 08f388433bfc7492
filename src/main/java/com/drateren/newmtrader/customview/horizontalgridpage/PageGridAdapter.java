package com.drateren.newmtrader.customview.horizontalgridpage;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a {@link HorizontalGridPage}. Views and binding come from the {@link PageCallBack};
 * each cell is sized to one column of the page width (see {@link #init}), and taps and long taps
 * on a cell go back to the callback with the cell's data index.
 */
public class PageGridAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final PageCallBack callBack;
    private List<T> data = new ArrayList<>();
    private int column = 4;
    private int pageWidth;

    public PageGridAdapter(PageCallBack callBack) {
        this.callBack = callBack;
    }

    /** Takes the grid shape (columns per page) from the builder. */
    public void init(PageBuilder builder) {
        this.column = builder.getColumn();
    }

    void setPageWidth(int pageWidth) {
        if (this.pageWidth != pageWidth) {
            this.pageWidth = pageWidth;
            notifyDataSetChanged();
        }
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return callBack.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (pageWidth > 0) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null) {
                lp.width = pageWidth / column;
                holder.itemView.setLayoutParams(lp);
            }
        }
        callBack.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(v -> callBack.onItemClickListener(v, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            callBack.onItemLongClickListener(v, holder.getAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
