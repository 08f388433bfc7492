/*
 * Shows a list of borrow orders as rows whose columns are built at bind time from a list of column
 * definitions, and lets at most one tappable row at a time reveal a cancel button. The caller
 * supplies the orders (copied into the adapter's own list), the column definitions through
 * setTradeSetBeans, and a systemNo-to-Boolean map through setShowBtnMap. Binding reads that map to
 * set each row's button visibility and background. Tapping an eligible row flips its own entry,
 * writes false to every other entry through refreshMap, and rebinds all rows. Tapping the button
 * clears all entries and passes the order to OnCancelBtnShowListener. Binding reads
 * showBtnMap.get(systemNo) as a boolean, so the map has to be set, with an entry for each order,
 * before any row is bound.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.drateren.beans.BorrowOrderStatusInfo;
import com.drateren.beans.Constants;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.CloudOrderHoriScrollView;
import com.drateren.newmtrader.fragment.MarginCenterListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BorrowSuspendAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Adapter-owned list of orders; the constructor and setOrderData copy into it rather than
     * keeping the caller's list.
     */
    private List<BorrowOrderStatusInfo> statusInfoList;
    private LayoutInflater inflater;
    private OnCancelBtnShowListener showListener;
    /**
     * Column definitions: list order sets column order, and each entry's fieldId picks the value
     * shown. It starts empty, so rows have no columns until setTradeSetBeans is called; that
     * setter keeps the caller's list reference rather than a copy.
     */
    private List<TradeListSetBean> tradeListSetBeanList;
    private CloudOrderHoriScrollView customScrollView;
    /**
     * Expanded state for each order, keyed by systemNo, where true means the cancel button is
     * shown. The caller passes the map in, and refreshMap changes it in place, so the caller sees
     * the same state.
     */
    private ArrayMap<String, Boolean> showBtnMap;

    public BorrowSuspendAdapterV2(Context context, CloudOrderHoriScrollView scrollView, List<BorrowOrderStatusInfo> statusInfoList) {
        mContext = context;
        this.customScrollView = scrollView;
        inflater = LayoutInflater.from(context);
        this.statusInfoList = new ArrayList<>();
        this.statusInfoList.addAll(statusInfoList);
        tradeListSetBeanList = new ArrayList<>();
    }

    public void setTradeSetBeans(List<TradeListSetBean> tradeListSetBeanList) {
        this.tradeListSetBeanList = tradeListSetBeanList;
    }

    /**
     * Replaces the contents of the owned list but sends no notify, so the view only redraws after
     * the caller triggers a notify call.
     */
    public void setOrderData(List<BorrowOrderStatusInfo> statusInfoList) {
        this.statusInfoList.clear();
        this.statusInfoList.addAll(statusInfoList);
    }

    public void setShowBtnMap(ArrayMap<String, Boolean> map) {
        showBtnMap = map;
    }

    public void setCancelBtnShowListener(OnCancelBtnShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_margin_center, null, false);
        return new SuspendViewHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SuspendViewHolder) {
            SuspendViewHolder suspendViewHolder = (SuspendViewHolder) holder;
            suspendViewHolder.setWrapper(tradeListSetBeanList, statusInfoList.get(position), position);
            BorrowOrderStatusInfo info = statusInfoList.get(position);
            // The saved state is applied on every bind, because a recycled holder may still carry
            // another row's button visibility and background.
            if (showBtnMap.get(info.systemNo)) {
                suspendViewHolder.suspendBtn.setVisibility(View.VISIBLE);
                suspendViewHolder.rootView.setBackgroundResource(R.color.color_F9FCFF_0C2758);
                StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(suspendViewHolder.suspendBtn, customScrollView, DensityUtil.dp2px(mContext, 15));
            } else {
                suspendViewHolder.suspendBtn.setVisibility(View.GONE);
                suspendViewHolder.rootView.setBackgroundResource(R.color.new_base_bg_theme_color);
            }
            // Only orders with status 2, 9, 8 or 3 can be tapped to toggle the button. Other rows
            // get their listener cleared so that a recycled holder does not keep an earlier row's
            // handler.
            if (TextUtils.equals(info.status, "2") || TextUtils.equals(info.status, "9") ||
                    TextUtils.equals(info.status, "8") || TextUtils.equals(info.status, "3")) {
                suspendViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on an expanded row collapses it. A tap on any other row expands
                        // it, and refreshMap writes false to every other key. notifyDataSetChanged
                        // then rebinds all rows so that each button follows the map.
                        if (showBtnMap.containsKey(info.systemNo) && showBtnMap.get(info.systemNo)) {
                            suspendViewHolder.suspendBtn.setVisibility(View.GONE);
                            refreshMap(info.systemNo, false);
                            suspendViewHolder.rootView.setBackgroundResource(R.color.new_base_bg_theme_color);
                            if (showListener != null) {
                                showListener.onMarginbtnShow(false);
                            }
                        } else {
                            suspendViewHolder.suspendBtn.setVisibility(View.VISIBLE);
                            refreshMap(info.systemNo, true);
                            suspendViewHolder.rootView.setBackgroundResource(R.color.color_F9FCFF_0C2758);
                            if (showListener != null) {
                                showListener.onMarginbtnShow(true);
                            }
                            StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(suspendViewHolder.suspendBtn, customScrollView, DensityUtil.dp2px(mContext, 15));
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                suspendViewHolder.rootView.setOnClickListener(null);
            }
            // Binds the cancel button's listener to this row's order and to its position at bind
            // time.
            viewListener(suspendViewHolder, position, statusInfoList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return statusInfoList.size();
    }

    /**
     * Walks only the keys already in the map: the matching key gets the given flag and every other
     * key gets false, so at most one row stays expanded. For example, with A=true and B=false,
     * refreshMap(B, true) gives A=false and B=true. A systemNo that is not in the map is not
     * added, so in that case every entry ends up false.
     */
    private void refreshMap(String systemNo, boolean isShowSuspendbtn) {
        for (Map.Entry<String, Boolean> entry : showBtnMap.entrySet()) {
            String key = entry.getKey();
            //选中状态
            if (TextUtils.equals(key, systemNo)) {
                showBtnMap.put(systemNo, isShowSuspendbtn);
            } else {
                showBtnMap.put(entry.getKey(), false);
            }
        }
    }


    /**
     * 进来就设置好事件监听
     */
    private void viewListener(SuspendViewHolder viewHolder, int position, BorrowOrderStatusInfo info) {
        // A tap on the cancel button sets every key false, tells the listener that the button is
        // hidden, rebinds only this row, and then passes the order and its bind-time position to
        // onItemClick.
        viewHolder.suspendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMap(info.systemNo, false);
                if (showListener != null) {
                    showListener.onMarginbtnShow(false);
                }
                notifyItemChanged(position);
                if (showListener != null) {
                    showListener.onItemClick(info, position);
                }
            }
        });
    }

    /**
     * 悬挂单ViewHolder
     */
    private static class SuspendViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        public View itemView;
        public LinearLayout wrapper;
        public LinearLayout rootView;
        public TextView suspendBtn;

        /**
         * Looks up the column container, the row root and the cancel button once, so that each
         * bind can reuse them.
         */
        public SuspendViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.context = context;
            wrapper = itemView.findViewById(R.id.item_margin_center_wrapper);
            rootView = itemView.findViewById(R.id.item_margin_center_root);
            suspendBtn = itemView.findViewById(R.id.item_margin_center_btn);
        }

        /**
         * Rebuilds the columns on every bind. It clears the wrapper, inflates one cell with fixed
         * styling for each column definition, then fills in the cells' text in a second pass.
         */
        public void setWrapper(List<TradeListSetBean> tradeListSetBeanList, BorrowOrderStatusInfo info, int position) {
            wrapper.removeAllViews();
            for (int i = 0; i < tradeListSetBeanList.size(); i++) {
                TradeListSetBean setBean = tradeListSetBeanList.get(i);
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_margin_center_list, wrapper, false);
                TextView textView = itemView.findViewById(R.id.item_margin_center_list_name);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(context.getResources().getColor(R.color.new_base_text_color));
                // Cell width is fieldWidth × 20 dp, converted to px; a fieldWidth of 4 gives 80
                // dp. The cell height matches the wrapper.
                wrapper.addView(itemView, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, (float) (setBean.getFieldWidth() * 20.0)), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // A blank 40 dp view follows the cells when there is at least one column. It is
            // appended last, so child indices 0 to size-1 in the second loop still match the
            // column definitions.
            if (tradeListSetBeanList.size() > 0) {
                View view = new View(context);
                wrapper.addView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 40), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            suspendBtn.setText(context.getString(R.string.app_order_hold_cancel_order_btn));
            for (int i = 0; i < tradeListSetBeanList.size(); i++) {
                View view = wrapper.getChildAt(i);
                TextView textView = view.findViewById(R.id.item_margin_center_list_name);
                // Each column's fieldId selects which order field to show; an id with no case
                // leaves that cell's text as inflated.
                switch (tradeListSetBeanList.get(i).getFieldId()) {
                    case "0":
                        // Falls back to commodityNo when commodityName is empty.
                        if (StringUtils.isNotEmpty(info.commodityName)) {
                            textView.setText(info.commodityName);
                        } else {
                            textView.setText(info.commodityNo);
                        }
                        MarginCenterListFragment.setName(textView);
                        break;
                    case "1":
                        textView.setText(Constants.tradeStatusSecuritiesByNum(context, info.status));
                        break;
                    case "2":
                        // A period of 0 shows the no-limit text; any other period is joined with
                        // the unit string, so 30 gives "30" followed by the unit.
                        if (TextUtils.equals("0", String.valueOf(info.period))) {
                            textView.setText(context.getString(R.string.app_margin_period_no_limit));
                        } else {
                            textView.setText(StringUtils.combineString(String.valueOf(info.period), context.getString(R.string.app_margin_period_unit)));
                        }
                        break;
                    case "3":
                        // Offset codes 1, 2 and 3 each pick a label; any other value, null
                        // included, shows "--".
                        if (TextUtils.equals("1", info.offset)) {
                            textView.setText(context.getString(R.string.orderpage_kaiping_open));
                        } else if (TextUtils.equals("2", info.offset)) {
                            textView.setText(context.getString(R.string.orderpage_kaiping_close));
                        } else if (TextUtils.equals("3", info.offset)) {
                            textView.setText(context.getString(R.string.app_contract_detail_take_back));
                        } else {
                            textView.setText("--");
                        }
                        break;
                    case "4":
                        if (TextUtils.equals("B", info.direct)) {
                            textView.setText(context.getString(R.string.app_contract_detail_margin_in));
                        } else if (TextUtils.equals("L", info.direct)) {
                            textView.setText(context.getString(R.string.app_contract_detail_margin_out));
                        } else {
                            textView.setText("--");
                        }
                        break;
                    case "5":
                        // A positive rate is formatted to 2 decimal places; a zero or negative
                        // rate shows the orderpage_shijia string instead.
                        if (info.interestRate > 0) {
                            textView.setText(ArithDecimal.formatDouNum(String.valueOf(info.interestRate), 2));
                        } else {
                            textView.setText(context.getString(R.string.orderpage_shijia));
                        }
                        break;
                    case "6":
                        textView.setText(String.valueOf(info.orderVol));
                        break;
                    case "7":
                        textView.setText(String.valueOf(info.lockedVol));
                        break;
                    case "8":
                        textView.setText(String.valueOf(info.matchVol));
                        break;
                    case "9":
                        textView.setText(String.valueOf(info.orderTime));
                        break;
                    case "10":
                        if (TextUtils.equals("1", info.validateType)) {
                            textView.setText(context.getString(R.string.app_margin_period_workable_date_currentv2));
                        } else if (TextUtils.equals("2", info.validateType)) {
                            textView.setText(context.getString(R.string.app_margin_period_workable_date_permenentv2));
                        } else {
                            textView.setText("--");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Callback for the button flow: onMarginbtnShow reports whether a button is shown after each
     * toggle or cancel, and onItemClick delivers the order whose cancel button was tapped.
     */
    public interface OnCancelBtnShowListener {
        void onMarginbtnShow(boolean isShow);

        void onItemClick(BorrowOrderStatusInfo info, int position);
    }
}
