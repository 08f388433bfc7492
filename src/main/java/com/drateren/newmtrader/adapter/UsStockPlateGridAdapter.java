/*
 * Shows each string in the list as a tappable grid cell in the theme's base text colour. A tap
 * opens ContractListActivity with a bundle holding commodityNo "10", the stockType given to the
 * constructor and the tapped string.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.search.R;
import com.drateren.newmtrader.activity.ContractListActivity;

import java.util.List;

/**
 * describe：美股板块adapter
 */
public class UsStockPlateGridAdapter extends CommonAdapter {

    private Context mContext;
    private List list;
    private String stockType;

    public UsStockPlateGridAdapter(Context mContext, int layoutId, List data, String stockType) {
        super(mContext, layoutId, data);
        this.list = data;
        this.mContext = mContext;
        this.stockType = stockType;
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position, List payloads) {
        // Items must be Strings; any other type fails this cast.
        holder.setText(R.id.tv_name, (String) list.get(position));
        holder.setTextColor(R.id.tv_name, ThemeChangeUtil.getColor("base_text_color", true));
        viewListener(holder, position);
    }

    private void viewListener(ViewHolder holder, int position) {
        holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so this size check keeps a tap from reading
                // past the end if the list has shrunk since.
                if (list != null && list.size() >= position + 1) {
                    Intent intent = new Intent(mContext, ContractListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("commodityNo", "10");
                    bundle.putString("stockType", stockType);
                    bundle.putString("data", (String) list.get(position));
                    // The extras are nested under the key "bundle", so the receiving activity has
                    // to read them from there.
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
