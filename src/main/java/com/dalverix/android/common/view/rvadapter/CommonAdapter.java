package com.dalverix.android.common.view.rvadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * An adapter whose rows all use one layout; subclasses fill a row in {@link #convert}.
 * <p>
 * An optional header and footer row each get their own layout and {@link Convert}. They are not
 * added to the data: the caller keeps a placeholder entry for them (first and last item of the
 * list), as MarketListView does, and the adapter draws position 0 as the header and the last
 * position as the footer.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 100001;
    public static final int TYPE_FOOTER = 100002;

    protected int mLayoutId;
    protected LayoutInflater mInflater;

    private Object headerData;
    private int headerLayoutId;
    private Convert headerConvert;
    private Object footerData;
    private int footerLayoutId;
    private Convert footerConvert;

    /** Fills the header or footer row. */
    public interface Convert<E> {
        void convert(ViewHolder holder, E data, int position, List<Object> payloads);
    }

    public CommonAdapter(final Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
    }

    /** Fills one data row; payloads is empty for a full bind. */
    protected abstract void convert(ViewHolder holder, T t, int position, List<Object> payloads);

    public void addHeaderView(Object data, int layoutId, Convert convert) {
        headerData = data;
        headerLayoutId = layoutId;
        headerConvert = convert;
    }

    public void addFooterView(Object data, int layoutId, Convert convert) {
        footerData = data;
        footerLayoutId = layoutId;
        footerConvert = convert;
    }

    public boolean isHasHeader() {
        return headerConvert != null;
    }

    public boolean isHasFooter() {
        return footerConvert != null;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHasHeader() && position == 0) {
            return TYPE_HEADER;
        }
        if (isHasFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    protected boolean isEnabled(int viewType) {
        return viewType == TYPE_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_HEADER ? headerLayoutId
                : viewType == TYPE_FOOTER ? footerLayoutId : mLayoutId;
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, layoutId);
        setListener(parent, holder, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bind(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        bind(holder, position, payloads);
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder holder, int position, List<Object> payloads) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                headerConvert.convert(holder, headerData, position, payloads);
                break;
            case TYPE_FOOTER:
                footerConvert.convert(holder, footerData, position, payloads);
                break;
            default:
                convert(holder, mDatas.get(position), position, payloads);
                break;
        }
    }
}
