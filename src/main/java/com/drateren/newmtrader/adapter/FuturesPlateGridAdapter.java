/*
 * Lists futures plate names in a grid. Tapping a name logs an analytics event named after the
 * plate and opens ContractListActivity with that plate passed in a bundle.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.search.R;
import com.drateren.newmtrader.activity.ContractListActivity;

import java.util.List;

/**
 * @desc 期货板块的网格布局适配器
 */
public class FuturesPlateGridAdapter extends CommonAdapter{

    /**
     * The same list handed to the superclass. Items are read by position and must be Strings.
     */
    private List<String>  list;
    private Context mContext;

    public FuturesPlateGridAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.list = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position, List payloads) {
        // The text comes from the stored list by position, not from the bound object.
        holder.setText(R.id.tv_name,list.get(position));
        viewListener(holder,position);
    }

    /**
     *  Adapter组装数据展示监听.
     */
    private void viewListener(ViewHolder holder,final int position) {
        //设置Item条目的点击监听事件
        holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the index again when the tap happens, because the list may have shrunk
                // since the row was bound.
                if (list!=null && list.size()>=position+1){
                    FirebaseAnalyticsInstance.
                            logEvent("c_q_m_plate_" + list.get(position));

                    Intent intent = new Intent(mContext, ContractListActivity.class);
                    Bundle bundle = new Bundle();
                    // The extras are a fixed commodityNo "00", futuresFlag "plate" and the plate
                    // name as "data", all nested under the key "bundle".
                    bundle.putString("commodityNo", "00");
                    bundle.putString("futuresFlag", "plate");
                    bundle.putString("data", list.get(position));
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        holder.setTextColor(R.id.tv_name, ThemeChangeUtil.getColor("base_text_color",true));
    }
}
