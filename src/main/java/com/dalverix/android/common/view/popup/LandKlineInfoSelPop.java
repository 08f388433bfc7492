/*
 * Lists contracts as name and number rows in a side panel 200 dp wide and full height. A tap posts
 * an EventBusUtil.GetInfoInTimeKline event carrying the picked ContractInfo on the default
 * EventBus. The panel does not dismiss itself on a tap; whatever subscribes to that event decides
 * what follows.
 */
package com.dalverix.android.common.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.MultiItemTypeAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The contract list of the landscape chart: picking a contract posts GetInfoInTimeKline, and the
 * chart screen switches to it (and closes this list).
 */
public class LandKlineInfoSelPop extends PopupWindow {

    public LandKlineInfoSelPop(Context context, List<ContractInfo> contracts) {
        // The 200 is in density-independent pixels and is converted to pixels for this screen. The
        // final true makes the window focusable, so it takes touch and key input.
        super(LayoutInflater.from(context).inflate(R.layout.popup_land_kline_info_sel, null),
                DensityUtil.dip2px(context, 200), ViewGroup.LayoutParams.MATCH_PARENT, true);
        // An empty ColorDrawable gives the window a background. Together with setOutsideTouchable,
        // this lets a touch outside the panel close it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        // A null list becomes an empty one, so neither the adapter nor the click check below ever
        // sees null. The click handler reads the same list the adapter shows.
        final List<ContractInfo> list = contracts == null ? new ArrayList<>() : contracts;
        RecyclerView rv = getContentView().findViewById(R.id.rv_view);
        rv.setLayoutManager(new LinearLayoutManager(context));
        CommonAdapter<ContractInfo> adapter = new CommonAdapter<ContractInfo>(context, R.layout.item_text, list) {
            @Override
            protected void convert(ViewHolder holder, ContractInfo info, int position, List<Object> payloads) {
                TextView tv = holder.getView(R.id.text);
                tv.setText(info.getContractName() + "  " + info.getContractNo());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A position outside the list is ignored rather than used as an index, so no event
                // is posted for it.
                if (position >= 0 && position < list.size()) {
                    EventBus.getDefault().post(new EventBusUtil.GetInfoInTimeKline(list.get(position)));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        rv.setAdapter(adapter);
    }
}
