/*
 * Renders margin hold total rows and holds the static helpers that the detail adapter reuses.
 * convert rebuilds one cell per column through addItemView, fills each cell with columnText chosen
 * by field id, and hides the row button. columnText maps a column id to display text and falls
 * back to "--" for unknown ids and for empty values. dash applies that same fallback to plain
 * strings. The column list set by setTradeListSetBeanList must line up with the cells addItemView
 * creates, since cells are found by index.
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
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.BorrowHoldInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.CloudOrderHoriScrollView;
import com.drateren.newmtrader.fragment.MarginCenterListFragment;

import java.util.List;

/**
 * Rows of the margin hold totals ("fill_heji2" columns), built like BorrowFillAdapter: one cell
 * per column entry, chosen by field id. Totals have no buttons.
 */
public class BorrowHoldInfoAdapter extends CommonAdapter<BorrowHoldInfo> {

    /**
     * Sets the order and width of the columns. Each entry becomes one cell, and its field id picks
     * the text shown in it.
     */
    private List<TradeListSetBean> tradeListSetBeanList;
    private Context context;
    private CloudOrderHoriScrollView customScrollView;

    public BorrowHoldInfoAdapter(Context context, int layoutId, List datas, List<TradeListSetBean> tradeListSetBeans, CloudOrderHoriScrollView customScrollView) {
        super(context, layoutId, datas);
        this.context = context;
        this.tradeListSetBeanList = tradeListSetBeans;
        this.customScrollView = customScrollView;
    }

    public void setTradeListSetBeanList(List<TradeListSetBean> tradeListSetBeans) {
        this.tradeListSetBeanList = tradeListSetBeans;
        // Redraws every row so all of them take the new column set.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, BorrowHoldInfo info, int position, List<Object> payloads) {
        addItemView(holder, context, tradeListSetBeanList, ContextCompat.getColor(mContext, R.color.new_base_text_color));
        LinearLayout linearLayout = holder.getView(R.id.item_margin_center_wrapper);
        // Index j matches the j-th cell just inflated, so the column list must not change between
        // addItemView and this loop.
        for (int j = 0; j < tradeListSetBeanList.size(); j++) {
            TextView textView = linearLayout.getChildAt(j).findViewById(R.id.item_margin_center_list_name);
            textView.setText(columnText(mContext, tradeListSetBeanList.get(j).getFieldId(), info, textView));
        }
        View btn = holder.getView(R.id.item_margin_center_btn);
        // The layout's button view may be absent. It is hidden only when found, because totals
        // offer no action.
        if (btn != null) {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * The text of one hold column. Shared with BorrowHoldDetailInfoAdapter, whose columns are the
     * same but for "7", the fill time of the detail row instead of the open date.
     */
    static String columnText(Context context, String fieldId, BorrowHoldInfo bean, TextView textView) {
        // Field ids are compared as strings; any id outside "0" to "10" falls through to "--".
        switch (fieldId) {
            case "0"://合约
                // For the contract column, the fragment also styles the TextView before the text
                // is set.
                MarginCenterListFragment.setName(textView);
                // Falls back to the commodity number when the name is empty.
                return StringUtils.isNotEmpty(bean.commodityName) ? bean.commodityName : bean.commodityNo;
            case "1"://方向
                if (TextUtils.equals("B", bean.direct)) {
                    return context.getString(R.string.app_contract_detail_margin_in);
                } else if (TextUtils.equals("L", bean.direct)) {
                    return context.getString(R.string.app_contract_detail_margin_out);
                }
                // Any direction other than "B" or "L" shows "--".
                return "--";
            case "2"://期限
                // A period of 0 means no limit. Otherwise a period of 30, for example, becomes
                // "30" joined with the unit string.
                if (bean.period == 0) {
                    return context.getString(R.string.app_margin_period_no_limit);
                }
                return StringUtils.combineString(String.valueOf(bean.period), context.getString(R.string.app_margin_period_unit));
            case "3"://年利率
                // The rate is turned into text and formatted to 2 decimal places.
                return ArithDecimal.formatDouNum(String.valueOf(bean.interestRate), 2);
            case "4"://持仓量
                return dash(String.valueOf(bean.holdVol));
            case "5"://可交易量
                return dash(String.valueOf(bean.canTradeVol));
            case "6"://可还量
                return dash(String.valueOf(bean.canRepayVol));
            case "7"://开始日
                return dash(String.valueOf(bean.openDate));
            case "8"://到期日
                return dash(String.valueOf(bean.expiryDate));
            case "9"://占用保证金
                return ArithDecimal.formatDouNum(bean.occupyCashDeposit, 2);
            case "10"://累计收益
                String earnings = String.valueOf(bean.totalEarnings);
                // An empty earnings string shows "--". Otherwise the value is converted to a
                // double and formatted to 2 decimal places.
                return StringUtils.isNotEmpty(earnings) ? ArithDecimal.formatDouNum(DataCastUtil.stringToDouble(earnings), 2) : "--";
        }
        return "--";
    }

    static String dash(String value) {
        // Non-empty text passes through unchanged; anything StringUtils counts as empty becomes
        // "--".
        return StringUtils.isNotEmpty(value) ? value : "--";
    }

    /**
     * Removes and re-inflates the cells, each getFieldWidth() * 20 dp wide, as the other margin
     * adapters do.
     */
    static void addItemView(ViewHolder viewHolder, Context context, List<TradeListSetBean> beans, int color) {
        LinearLayout parent = viewHolder.getView(R.id.item_margin_center_wrapper);
        // Clearing first keeps a recycled holder from piling up cells over repeated binds.
        parent.removeAllViews();
        for (int i = 0; i < beans.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_margin_center_list, parent, false);
            TextView textView = view.findViewById(R.id.item_margin_center_list_name);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(color);
            // Each cell is getFieldWidth() * 20 dp wide, so a width of 4 gives 80 dp converted to
            // pixels. The height fills the row.
            parent.addView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, (float) (beans.get(i).getFieldWidth() * 20)),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
