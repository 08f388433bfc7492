/*
 * Binds each hold-detail row by rebuilding its cells with BorrowHoldInfoAdapter's static helpers.
 * It then shows or hides the row's action button from a shared map keyed by the row's Gson JSON.
 * Tapping a row flips its entry and clears all others, then tells the listener whether a button is
 * now shown and redraws the list. Tapping the button passes the row and its bind position to the
 * listener. setShowBtnMap swaps in a caller's map, and that same instance is then read and written
 * here.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.BorrowHoldInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.CloudOrderHoriScrollView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * Rows of the margin hold details ("fill_mingxi2" columns). A tap on a row shows its button, as in
 * BorrowDelegateAdapter: a borrowed ("B") row returns the stock, a lent ("L") row takes it back.
 * The show map is keyed by the row's JSON, as MarginCenterListFragment fills it.
 */
public class BorrowHoldDetailInfoAdapter extends CommonAdapter<BorrowHoldInfo> {

    private List<TradeListSetBean> tradeListSetBeanList;
    private Context context;
    private CloudOrderHoriScrollView customScrollView;
    /**
     * Keys are whole-row JSON strings, so two rows with identical field values share one entry and
     * show or hide together. A row missing from the map counts as hidden.
     */
    private ArrayMap<String, Boolean> showBtnMap = new ArrayMap<>();
    private OnTakeBackBtnShowListener listener;
    private final Gson gson = new Gson();

    public BorrowHoldDetailInfoAdapter(Context context, int layoutId, List datas, List<TradeListSetBean> tradeListSetBeans, CloudOrderHoriScrollView customScrollView) {
        super(context, layoutId, datas);
        this.context = context;
        this.tradeListSetBeanList = tradeListSetBeans;
        this.customScrollView = customScrollView;
    }

    public void setTradeListSetBeanList(List<TradeListSetBean> tradeListSetBeans) {
        this.tradeListSetBeanList = tradeListSetBeans;
        notifyDataSetChanged();
    }

    public void setShowBtnMap(ArrayMap<String, Boolean> showBtnMap) {
        this.showBtnMap = showBtnMap;
    }

    public void setTakeBackListener(OnTakeBackBtnShowListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, BorrowHoldInfo info, int position, List<Object> payloads) {
        // Cells are rebuilt on every bind, so their count and widths follow the current column
        // list.
        BorrowHoldInfoAdapter.addItemView(holder, context, tradeListSetBeanList, ContextCompat.getColor(mContext, R.color.new_base_text_color));
        LinearLayout linearLayout = holder.getView(R.id.item_margin_center_wrapper);
        // Child j of the wrapper is the cell for column j, because addItemView adds the cells in
        // list order.
        for (int j = 0; j < tradeListSetBeanList.size(); j++) {
            TextView textView = linearLayout.getChildAt(j).findViewById(R.id.item_margin_center_list_name);
            String fieldId = tradeListSetBeanList.get(j).getFieldId();
            if ("7".equals(fieldId)) {//成交时间
                // Column "7" shows matchTime here instead of the open date that columnText would
                // return.
                textView.setText(BorrowHoldInfoAdapter.dash(String.valueOf(info.matchTime)));
            } else {
                textView.setText(BorrowHoldInfoAdapter.columnText(mContext, fieldId, info, textView));
            }
        }

        // The key is computed once per bind. Both click lambdas capture it, so they act on this
        // bind's row.
        final String key = gson.toJson(info);
        TextView btn = holder.getView(R.id.item_margin_center_btn);
        // The label depends only on direct: "B" gives the send-back text, and any other value,
        // null included, gives the take-back text.
        btn.setText(TextUtils.equals("B", info.direct)
                ? mContext.getString(R.string.app_order_hold_dialog_sendback_confirm_title)
                : mContext.getString(R.string.app_contract_detail_take_back));
        // Boolean.TRUE.equals treats a missing or null entry as hidden.
        if (Boolean.TRUE.equals(showBtnMap.get(key))) {
            btn.setVisibility(View.VISIBLE);
            holder.getConvertView().setBackgroundResource(R.color.color_F9FCFF_0C2758);
            // Placement is handed to StockTradeOrderHolderAdapter, with the scroller and a 15 dp
            // value converted to pixels.
            StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(btn, customScrollView, DensityUtil.dp2px(mContext, 15));
        } else {
            btn.setVisibility(View.GONE);
            holder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);
        }

        linearLayout.setOnClickListener(v -> {
            // The new state is read before the reset below. Read afterwards, every entry would be
            // false, so a tap on an open row would reopen it instead of closing it.
            boolean show = !Boolean.TRUE.equals(showBtnMap.get(key));
            // At most one row shows its button.
            for (Map.Entry<String, Boolean> entry : showBtnMap.entrySet()) {
                entry.setValue(false);
            }
            // Example: with row A open, tapping row B sets A to false and B to true. Tapping B
            // again leaves every entry false.
            showBtnMap.put(key, show);
            if (listener != null) {
                listener.onMarginbtnShow(show);
            }
            // A full refresh is needed because the reset may have hidden a button on any other
            // visible row.
            notifyDataSetChanged();
        });
        btn.setOnClickListener(v -> {
            if (listener != null) {
                // position is the value captured when the row was bound.
                listener.onItemClick(info, position);
            }
        });
    }

    public interface OnTakeBackBtnShowListener {
        void onItemClick(BorrowHoldInfo borrowHoldInfo, int position);

        /**
         * Called with true when a row's button is shown and false when it is hidden.
         */
        void onMarginbtnShow(boolean showBtm);
    }
}
