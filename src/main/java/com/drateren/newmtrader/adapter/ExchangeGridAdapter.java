/*
 * Shows exchange names in a grid. Tapping a name logs an analytics event and opens
 * ContractListActivity for that exchange. The displayed list and sysList are treated as parallel
 * by position: the name comes from the adapter data and the exchange code from sysList's value at
 * the same index. commodityType picks the analytics event prefix and is passed on to the opened
 * screen.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalverix.android.common.businessmodel.db.SysDictBean;
import com.dalverix.android.common.firebase_analytics.FirebaseAnalyticsInstance;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.search.R;
import com.drateren.newmtrader.activity.ContractListActivity;

import java.util.List;

public class ExchangeGridAdapter extends CommonAdapter {

    private List<String> list;
    private Context mContext;
    private List<SysDictBean> sysList;
    private String commodityType;

    public ExchangeGridAdapter(Context context, int layoutId, List datas,List<SysDictBean> sysList,String commodityType) {
        super(context, layoutId, datas);
        // This is the same list reference as the base adapter's data; convert and the click
        // handler read names from it by position.
        list = datas;
        this.sysList = sysList;
        this.mContext = context;
        this.commodityType = commodityType;
    }

    @Override
    protected void convert(ViewHolder holder,Object o , int position, List payloads) {
        holder.setText(R.id.tv_name, list.get(position));

        viewListener(holder,position);
    }

    private void viewListener(ViewHolder holder, int position) {
        holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against sysList being shorter than the displayed list; tapping a name
                // without a matching entry does nothing.
                if (sysList != null && sysList.size() >= position + 1){
                    String s = sysList.get(position).getValue();
                    // Only "00" and "01" log an event; any other commodityType opens the screen
                    // without logging.
                    if ("00".equals(commodityType)) {
                        FirebaseAnalyticsInstance.logEvent("c_q_m_int_futures_"+ s);
                    }else if ("01".equals(commodityType)) {
                        FirebaseAnalyticsInstance.logEvent("c_q_m_cn_futures_"+ s);
                    }
                    Intent intent = new Intent(mContext, ContractListActivity.class);
                    Bundle mbundle = new Bundle();
                    // All extras are wrapped in one Bundle stored under the key "bundle", so the
                    // receiver must read them from that bundle, not from the top-level extras.
                    // commodityType travels under "commodityNo".
                    mbundle.putString("commodityNo", commodityType);
                    mbundle.putString("futuresFlag", "exchange");
                    mbundle.putString("data", sysList.get(position).getValue());
                    mbundle.putString("name", list.get(position));
                    intent.putExtra("bundle", mbundle);
                    mContext.startActivity(intent);
                }
            }
        });
        // The text colour is reapplied on every bind, so recycled views follow the current theme.
        holder.setTextColor(R.id.tv_name, ThemeChangeUtil.getColor("base_text_color",true));
    }
}
