/*
 * Lists trade servers by broker name, one plain TextView per row. Each row is built in code, 48 dp
 * tall with 15 dp side padding. The list is never null, because a null given to the constructor or
 * to setDatas becomes an empty list. A row click returns its bean as the result of the hosting
 * activity and finishes it. This works only when the adapter was given an Activity context.
 */
package com.drateren.newmtrader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.ThemeChangeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The broker list of CfSelCompanyActivity: one row per China-futures trade server, showing the
 * broker name. Tapping a row returns that TradeIpBean to the login page that started the activity
 * for a result (extra "tradeIpBean", a Bundle holding the bean under "tradeIpBean") and closes it.
 */
public class CompanyListAdapter extends RecyclerView.Adapter<CompanyListAdapter.Holder> {

    private final Context context;
    private List<TradeIpBean> datas;

    public CompanyListAdapter(Context context, List<TradeIpBean> datas) {
        this.context = context;
        // Replacing null with an empty list lets getItemCount and binding run without null checks.
        this.datas = datas == null ? new ArrayList<>() : datas;
    }

    public void setDatas(List<TradeIpBean> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        int padH = DensityUtil.dip2px(parent.getContext(), 15);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(parent.getContext(), 48)));
        tv.setPadding(padH, 0, padH, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The text color is looked up by the theme key when the row view is created, not on each
        // bind.
        tv.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TradeIpBean bean = datas.get(position);
        holder.name.setText(bean.getBrokerName());
        holder.itemView.setOnClickListener(v -> {
            // A non-Activity context cannot set a result, so the click then does nothing.
            if (!(context instanceof Activity)) {
                return;
            }
            Bundle bundle = new Bundle();
            // The bean goes into a Bundle as a Serializable, and that Bundle is itself the
            // "tradeIpBean" extra. The receiver must read the Bundle first and then the bean
            // inside it.
            bundle.putSerializable("tradeIpBean", bean);
            Intent intent = new Intent();
            intent.putExtra("tradeIpBean", bundle);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * The row view is the TextView itself, so no child lookup is needed.
         */
        final TextView name;

        Holder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
