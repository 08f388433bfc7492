/*
 * Lists contracts by name and number and forwards each row click to the listener set through
 * setOnRecyclerViewItemClickListener. The click reports the position the row had when it was last
 * bound.
 */
package com.dalverix.android.common.adapter;

import android.content.Context;
import android.view.View;

import com.dalverix.android.common.R;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import java.util.List;

public class OrderSearchPopAdapter extends CommonAdapter<ContractInfo> {

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    /**
     * The raw-typed list reaches the superclass unchecked, and its items are treated as
     * ContractInfo when bound.
     */
    public OrderSearchPopAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Filling the row and then replacing the click listener on each bind keeps the reported
     * position in step with the latest binding.
     */
    @Override
    protected void convert(ViewHolder holder, ContractInfo contractInfo, int position, List payloads) {
        initView(holder, contractInfo);
        viewListener(holder, position);
    }

    private void initView(ViewHolder holder, ContractInfo contractInfo) {
        holder.setText(R.id.atv_name, contractInfo.getContractName());
        holder.setText(R.id.tv_number, contractInfo.getContractNo());
    }

    private void viewListener(ViewHolder holder, final int position) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any row is clicked.
                onRecyclerViewItemClickListener.OnRvItemClickListener(position);
            }


        });
    }



}
