/*
 * Binds contract info into strike-price rows. Each row is labelled with a C or P prefix chosen by
 * isRenGou, followed by the strike price formatted with the contract's FDotNum. A row click
 * reports its bound position to an optional listener.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;

//行权价的adapter

public class OptionConnectedViewLeftAdapter extends CommonAdapter<ContractInfo> {

    /**
     * Prefix for every label. It stays empty until isRenGou is called, so rows bound before that
     * show two spaces and then the price.
     */
    private String type = "";

    public OptionConnectedViewLeftAdapter(Context context, int layoutId, List<ContractInfo> datas) {
        super(context, layoutId, datas);
    }

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, ContractInfo item, int position, List<Object> payloads) {
        holder.setText(R.id.tv_left_title, type + "  " + ArithDecimal.formatDouNum(item.getStrickPrice(), item.getFDotNum()));
        holder.setTextColor(R.id.tv_left_title, ThemeChangeUtil.getColor("base_text_color", true));
        // The click handler is attached only if a listener is already set at bind time, and the
        // lambda keeps the position passed to this bind.
        if (onRecyclerViewItemClickListener != null) {
            holder.getConvertView().setOnClickListener(v -> onRecyclerViewItemClickListener.OnRvItemClickListener(position));
        }
    }

    public void isRenGou(boolean isRenGou) {
        type = isRenGou ? "C" : "P";
    }

}
