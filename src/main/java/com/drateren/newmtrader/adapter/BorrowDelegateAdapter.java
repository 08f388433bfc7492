/*
 * Binds margin order rows whose columns are configured at run time. For each row, addItemView
 * rebuilds one text cell per column setting, and initView2 then fills cell j from the order field
 * chosen by setting j's field id. A shared map from row position (as a string) to a flag decides
 * which row shows its cancel button and highlight. Tapping an eligible row flips its flag, clears
 * the others and rebinds the list. Cancel presses and show/hide changes are reported through
 * OnCancelBtnShowListener.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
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
import com.drateren.beans.BorrowOrderStatusInfo;
import com.drateren.beans.Constants;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.CloudOrderHoriScrollView;
import com.drateren.newmtrader.fragment.MarginCenterListFragment;

import java.util.Iterator;
import java.util.List;

public class BorrowDelegateAdapter extends CommonAdapter<BorrowOrderStatusInfo> {

    /**
     * Column settings. Their order fixes the cell order and their widths, and both helpers must
     * see the same list during one bind.
     */
    private List<TradeListSetBean> tradeListSetBeanList;
    private Context context;
    private LayoutInflater layoutInflater;
    private CloudOrderHoriScrollView customScrollView;
    /**
     * Held by reference, so changes made by refreshMap are visible to the caller's map as well.
     */
    private ArrayMap<String, Boolean> showBtnMap;
    private OnCancelBtnShowListener showListener;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public BorrowDelegateAdapter(Context context, int layoutId, List datas, List<TradeListSetBean> tradeListSetBeans, ArrayMap<String, Boolean> map, CloudOrderHoriScrollView customScrollView) {
        super(context, layoutId, datas);
        this.context = context;
        this.tradeListSetBeanList = tradeListSetBeans;
        this.customScrollView = customScrollView;
        showBtnMap = map;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Rebinding every row rebuilds each row's cells for the new column list.
     */
    public void setTradeListSetBeanList(List<TradeListSetBean> tradeListSetBeans) {
        this.tradeListSetBeanList = tradeListSetBeans;
        notifyDataSetChanged();
    }

    public void updateShowMap(ArrayMap<String, Boolean> map) {
        showBtnMap = map;
        notifyDataSetChanged();
    }

    public void setCancelBtnShowListener(OnCancelBtnShowListener listener) {
        showListener = listener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, BorrowOrderStatusInfo borrowOrderStatusInfo, int position, List<Object> payloads) {
        // Cells are rebuilt first because initView2 finds them by child index.
        addItemView(holder, ContextCompat.getColor(mContext, R.color.new_base_text_color));
        initView2(holder, borrowOrderStatusInfo, position);
        viewListener(holder, position, borrowOrderStatusInfo);
    }

    /**
     * Each call discards the previous cells, so a recycled row never keeps columns from an older
     * setting list.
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

            // Width is the setting's field width times 20 dp, converted to pixels, so a width of 3
            // gives a 60 dp cell. Height fills the row.
            parent.addView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, (float) (tradeListSetBean.getFieldWidth() * 20)),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void initView2(ViewHolder holder, BorrowOrderStatusInfo borrowOrderStatusInfo, int position) {
        LinearLayout linearLayout = holder.getView(R.id.item_margin_center_wrapper);
        TextView tv_cancel = holder.getView(R.id.item_margin_center_btn);
        tv_cancel.setText(context.getString(R.string.app_order_hold_cancel_order_btn));

        for (int j = 0; j < tradeListSetBeanList.size(); j++) {
            // Child j exists because addItemView added exactly one child per setting, in this
            // order.
            View view = linearLayout.getChildAt(j);
            TextView textView = view.findViewById(R.id.item_margin_center_list_name);

            String fieldId = tradeListSetBeanList.get(j).getFieldId();
            // A field id not listed below leaves the cell's text as inflated.
            switch (fieldId) {
                case "0"://合约
                    if (StringUtils.isNotEmpty(borrowOrderStatusInfo.commodityName)) {
                        textView.setText(borrowOrderStatusInfo.commodityName);
                    } else {
                        textView.setText(borrowOrderStatusInfo.commodityNo);
                    }
                    MarginCenterListFragment.setName(textView);
                    break;

                case "1"://状态
                    textView.setText(Constants.tradeStatusSecuritiesByNum(mContext, borrowOrderStatusInfo.status));
                    break;

                case "2"://期限
                    // A period of 0 reads as no limit. Any other value is shown with the period
                    // unit text appended, for example 30 followed by the unit.
                    if (TextUtils.equals("0", String.valueOf(borrowOrderStatusInfo.period))) {
                        textView.setText(mContext.getString(R.string.app_margin_period_no_limit));
                    } else {
                        textView.setText(StringUtils.combineString(String.valueOf(borrowOrderStatusInfo.period), mContext.getString(R.string.app_margin_period_unit)));
                    }
                    break;

                case "3"://开平
                    // Offset codes 1, 2 and 3 map to the open, close and take-back labels. Any
                    // other value, including null, shows a dash.
                    if (TextUtils.equals("1", borrowOrderStatusInfo.offset)) {
                        textView.setText(mContext.getString(R.string.orderpage_kaiping_open));
                    } else if (TextUtils.equals("2", borrowOrderStatusInfo.offset)) {
                        textView.setText(mContext.getString(R.string.orderpage_kaiping_close));
                    } else if (TextUtils.equals("3", borrowOrderStatusInfo.offset)) {
                        textView.setText(mContext.getString(R.string.app_contract_detail_take_back));
                    } else {
                        textView.setText("--");
                    }
                    break;

                case "4"://方向
                    if (TextUtils.equals("B", borrowOrderStatusInfo.direct)) {
                        textView.setText(mContext.getString(R.string.app_contract_detail_margin_in));
                    } else if (TextUtils.equals("L", borrowOrderStatusInfo.direct)) {
                        textView.setText(mContext.getString(R.string.app_contract_detail_margin_out));
                    } else {
                        textView.setText("--");
                    }
                    break;

                case "5"://价格
                    // A rate of zero or below shows the market-price label instead of a number.
                    if (borrowOrderStatusInfo.interestRate > 0) {
                        textView.setText(ArithDecimal.formatDouNum(String.valueOf(borrowOrderStatusInfo.interestRate), 2));
                    } else {
                        textView.setText(mContext.getString(R.string.orderpage_shijia));
                    }
                    break;

                case "6"://总量
                    textView.setText(String.valueOf(borrowOrderStatusInfo.orderVol));
                    break;

                case "7"://锁定量
                    textView.setText(String.valueOf(borrowOrderStatusInfo.lockedVol));
                    break;

                case "8"://未交易量
                    // Untraded volume is total minus matched, floored at zero. For example, 10
                    // ordered with 4 matched shows 6, and 5 with 7 matched shows 0.
                    int vol = borrowOrderStatusInfo.orderVol - borrowOrderStatusInfo.matchVol;
                    if (vol < 0) {
                        vol = 0;
                    }
                    textView.setText(String.valueOf(vol));
                    break;

                case "9"://已交易量
                    textView.setText(String.valueOf(borrowOrderStatusInfo.matchVol));
                    break;

                case "10"://下单时间
                    textView.setText(String.valueOf(borrowOrderStatusInfo.orderTime));
                    break;

                case "11"://下单有效期
                    // This writes back to the order object, so a B-direction order reports
                    // validity type 1 from then on.
                    if (TextUtils.equals("B", borrowOrderStatusInfo.direct)) {
                        borrowOrderStatusInfo.validateType = "1";
                    }

                    if (TextUtils.equals("1", borrowOrderStatusInfo.validateType)) {
                        textView.setText(mContext.getString(R.string.app_margin_period_workable_date_currentv2));
                    } else if (TextUtils.equals("2", borrowOrderStatusInfo.validateType)) {
                        textView.setText(mContext.getString(R.string.app_margin_period_workable_date_permenentv2));
                    } else {
                        textView.setText("--");
                    }
                    break;

                case "12"://自动延期/转卖时间
                    textView.setText(borrowOrderStatusInfo.convertSellTime);
                    break;

                case "13"://到期日
                    textView.setText(borrowOrderStatusInfo.expiryDate);
                    break;
            }
        }

        // Every bound position needs an entry in the map, because the Boolean is unboxed directly.
        // When the button is shown, the shared helper places it against the horizontal scroll view
        // with a 15 dp offset.
        if (showBtnMap.get(String.valueOf(position))) {
            tv_cancel.setVisibility(View.VISIBLE);
            holder.getConvertView().setBackgroundResource(R.color.color_F9FCFF_0C2758);
            StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(tv_cancel, customScrollView, DensityUtil.dp2px(mContext, 15));
        } else {
            tv_cancel.setVisibility(View.GONE);
            holder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);
        }

        // Only statuses 2, 3, 8 and 9 let a row tap toggle the cancel button.
        if (TextUtils.equals(borrowOrderStatusInfo.status, "2") || TextUtils.equals(borrowOrderStatusInfo.status, "9")
                || TextUtils.equals(borrowOrderStatusInfo.status, "8") || TextUtils.equals(borrowOrderStatusInfo.status, "3")) {
            // The listener captures this bind's position and holder. The full rebind at the end
            // re-applies the map to every row, which hides the buttons on rows that refreshMap has
            // just cleared.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showBtnMap.get(String.valueOf(position))) {
                        tv_cancel.setVisibility(View.GONE);
                        refreshMap(String.valueOf(position), false);
                        holder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);

                        if (showListener != null) {
                            showListener.onMarginbtnShow(false);
                        }
                    } else {
                        tv_cancel.setVisibility(View.VISIBLE);
                        refreshMap(String.valueOf(position), true);
                        holder.getConvertView().setBackgroundResource(R.color.color_F9FCFF_0C2758);

                        if (showListener != null) {
                            showListener.onMarginbtnShow(true);
                        }

                        StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(tv_cancel, customScrollView, DensityUtil.dp2px(mContext, 15));
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            // An empty listener replaces any toggle listener a recycled row may still carry from
            // an eligible order.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    private void viewListener(ViewHolder holder, int position, BorrowOrderStatusInfo bean) {
        // Reports the cancel press with the bound order and its position. If no listener is set,
        // the press does nothing.
        holder.getView(R.id.item_margin_center_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (showListener != null) {
                    showListener.onItemClick(bean, position);
                }
            }
        });

    }

    /**
     * Walks the existing entries, giving the target key the new flag and setting every other key
     * to false, so no more than one row shows its button. A key not already in the map is not
     * added.
     */
    private void refreshMap(String position, boolean showOrNot) {
        Iterator iterator = showBtnMap.entrySet().iterator();
        while (iterator.hasNext()) {
            ArrayMap.Entry<String, Boolean> entry = (ArrayMap.Entry) iterator.next();
            if (TextUtils.equals(entry.getKey(), position)) {
                showBtnMap.put(position, showOrNot);
            } else {
                showBtnMap.put(entry.getKey(), false);
            }
        }
    }

    /**
     * Callbacks for the owner of this adapter. One method receives cancel presses, and the other
     * receives whether a row's button is now shown.
     */
    public interface OnCancelBtnShowListener {
        void onItemClick(BorrowOrderStatusInfo borrowOrderStatusInfo, int position);

        void onMarginbtnShow(boolean isShow);
    }
}
