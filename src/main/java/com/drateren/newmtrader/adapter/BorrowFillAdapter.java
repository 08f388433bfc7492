/*
 * Binds margin fill records into rows whose columns come from a run-time list of column settings.
 * Each bind first rebuilds one fixed-width text cell per setting. It then fills cell j from the
 * record field chosen by setting j's field id, turning codes, volumes and profit or loss into
 * display text. Changing the settings through setTradeListSetBeanList rebinds every row.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.BorrowFillInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.fragment.MarginCenterListFragment;

import java.util.List;

public class BorrowFillAdapter extends CommonAdapter<BorrowFillInfo> {

    /**
     * The order gives each cell's position and width, and addItemView and initView2 must read the
     * same list within one bind.
     */
    private List<TradeListSetBean> tradeListSetBeanList;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public BorrowFillAdapter(Context context, int layoutId, List datas, List<TradeListSetBean> tradeListSetBeans) {
        super(context, layoutId, datas);
        this.context = context;
        this.tradeListSetBeanList = tradeListSetBeans;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setTradeListSetBeanList(List<TradeListSetBean> tradeListSetBeans) {
        this.tradeListSetBeanList = tradeListSetBeans;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, BorrowFillInfo borrowFillInfo, int position, List<Object> payloads) {
        // The cells must exist before initView2 looks them up by child index.
        addItemView(holder, ContextCompat.getColor(mContext, R.color.new_base_text_color));
        initView2(holder, borrowFillInfo);
        viewListener(holder, position, borrowFillInfo);
    }

    private void initView2(ViewHolder holder, BorrowFillInfo bean) {
        LinearLayout linearLayout = holder.getView(R.id.item_margin_center_wrapper);

        for (int j = 0; j < tradeListSetBeanList.size(); j++) {
            // Relies on addItemView having added one child per setting, in this order.
            View view = linearLayout.getChildAt(j);
            TextView textView = view.findViewById(R.id.item_margin_center_list_name);

            String fieldId = tradeListSetBeanList.get(j).getFieldId();
            // A field id not listed below leaves the cell's text as inflated.
            switch (fieldId) {
                case "0"://合约
                    if (StringUtils.isNotEmpty(bean.commodityName)) {
                        textView.setText(bean.commodityName);
                    } else {
                        textView.setText(bean.commodityNo);
                    }
                    MarginCenterListFragment.setName(textView);
                    break;

                case "1"://开平
                    // Offset codes 1, 2 and 3 map to the open, close and take-back labels. Any
                    // other value, including null, shows a dash.
                    if (TextUtils.equals("1", bean.offSet)) {
                        textView.setText(mContext.getString(R.string.orderpage_kaiping_open));
                    } else if (TextUtils.equals("2", bean.offSet)) {
                        textView.setText(mContext.getString(R.string.orderpage_kaiping_close));
                    } else if (TextUtils.equals("3", bean.offSet)) {
                        textView.setText(mContext.getString(R.string.app_contract_detail_take_back));
                    } else {
                        textView.setText("--");
                    }
                    break;

                case "2"://方向
                    if (TextUtils.equals("B", bean.direct)) {
                        textView.setText(mContext.getString(R.string.app_contract_detail_margin_in));
                    } else if (TextUtils.equals("L", bean.direct)) {
                        textView.setText(mContext.getString(R.string.app_contract_detail_margin_out));
                    } else {
                        textView.setText("--");
                    }
                    break;

                case "3"://期限
                    // The period goes through transform, so 0 reads as no limit.
                    textView.setText(transform(String.valueOf(bean.period)));
                    break;

                case "4"://成交量
                    // A matched volume of zero shows a dash instead of 0.
                    if (bean.matchVol != 0) {
                        textView.setText(String.valueOf(bean.matchVol));
                    } else {
                        textView.setText("--");
                    }
                    break;

                case "5"://价格
                    // The rate is always formatted to two decimals, including when it is zero or
                    // negative.
                    textView.setText(ArithDecimal.formatDouNum(String.valueOf(bean.interestRate), 2));
                    break;

                case "6"://时间
                    textView.setText(StringUtils.isNotEmpty(bean.matchTime) ? bean.matchTime : "--");
                    break;

                case "7"://角色
                    if (TextUtils.equals("taker", bean.role)) {
                        textView.setText(mContext.getString(R.string.app_contract_detail_taker));
                    } else if (TextUtils.equals("maker", bean.role)) {
                        textView.setText(mContext.getString(R.string.app_contract_detail_maker));
                    } else {
                        textView.setText("--");
                    }
                    break;

                case "8"://平仓盈亏
                    // Profit and loss are split across two columns. A breakMoney of 12.5 shows
                    // 12.50 here and 0.00 in column 9. A value of -12.5 shows 0.00 here and -12.50
                    // there, and zero shows 0.00 in both.
                    if (bean.breakMoney > 0) {
                        textView.setText(ArithDecimal.formatDouNum(Math.abs(bean.breakMoney), 2));
                    } else {
                        textView.setText("0.00");
                    }
                    break;

                case "9"://平仓亏损
                    if (bean.breakMoney < 0) {
                        textView.setText(StringUtils.combineString("-", ArithDecimal.formatDouNum(Math.abs(bean.breakMoney), 2)));
                    } else {
                        textView.setText("0.00");
                    }
                    break;
                case "10"://手续费
                    // The fee is shown unformatted, in the default string form of its value.
                    textView.setText(String.valueOf(bean.fee));
                    break;
            }
        }
    }

    private void viewListener(ViewHolder holder, int position, BorrowFillInfo bean) {
    }

    /**
     * Compares the text form, so only exactly "0" is treated as no limit. For example, "7" becomes
     * 7 followed by the unit string.
     */
    private String transform(String period) {
        if (TextUtils.equals(period, "0")) {
            return mContext.getString(R.string.app_margin_period_no_limit);
        } else {
            return new StringBuilder(period).append(mContext.getString(R.string.app_margin_period_unit)).toString();
        }
    }

    /**
     * Clears the old cells so a recycled row matches the current settings. Each cell is the
     * setting's width times 20 dp wide (a width of 4 gives 80 dp) and fills the row's height.
     */
    private void addItemView(ViewHolder viewHolder, int color) {
        LinearLayout parent = viewHolder.getView(R.id.item_margin_center_wrapper);
        parent.removeAllViews();

        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            TradeListSetBean tradeListSetBean = tradeListSetBeanList.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_margin_center_list, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.item_margin_center_list_name);

            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(color);

            parent.addView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, (float) (tradeListSetBean.getFieldWidth() * 20)),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
