/*
 * Shows a list of strings for a popup picker and marks one as selected through the view's selected
 * state. The public selectedItem field decides which row is marked on each bind. A tap reports the
 * row's position to the registered listener and marks the tapped view selected.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.View;

import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;

/**
 * Raw CommonAdapter type; the items are read as strings through the list field instead of the
 * typed item argument.
 */
public class TurbineSelectPopAdapter extends CommonAdapter {

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * Position drawn as selected on bind; callers set it, and clicks do not update it here.
     */
    public int selectedItem;

    /**
     * The same list object passed as datas, cast to List<String>, so changes to that list are seen
     * here too.
     */
    private List<String> list;


    public TurbineSelectPopAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        list = datas;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }


    /**
     * The last parameter shadows the field named list; initView reads the field, not this
     * argument.
     */
    @Override
    protected void convert(ViewHolder holder, Object objectBean, int position, List list) {
        initView(holder, position);
        setViewsColor(holder);
    }

    private void initView(final ViewHolder holder, final int position) {
        // An empty or null list leaves the holder untouched, with no text and no click handler
        // set.
        if (list != null && list.size() != 0) {
            holder.setText(R.id.tv_pop_selected, list.get(position));

            // Set in both branches because a reused holder can still carry the selected state from
            // an earlier position.
            if (selectedItem == position) {
                holder.getView(R.id.tv_pop_selected).setSelected(true);
            } else {
                holder.getView(R.id.tv_pop_selected).setSelected(false);
            }

            // The position is captured at bind time, so the listener gets the index this holder
            // was last bound to.
            holder.getView(R.id.tv_pop_selected).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerViewItemClickListener != null) {
                        onRecyclerViewItemClickListener.OnRvItemClickListener(position);
                    }
                    // Only this view is marked; other rows keep their state until they are rebound
                    // with an updated selectedItem.
                    holder.getView(R.id.tv_pop_selected).setSelected(true);
                }
            });
        }
    }

    private void setViewsColor(ViewHolder holder) {
    }
}
