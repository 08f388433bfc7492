/*
 * Binds each order record to a RecyclerView row whose columns come from a run-time list of
 * TradeListSetBean entries. As with fills, each bind rebuilds the text views, fills them by field
 * id and then wires the handlers. A row can also open a panel with modify and cancel buttons.
 * Which row is open is kept in showBtnMap, a map keyed by systemNo that the caller supplies and
 * that this adapter edits in place. A tap toggles the tapped row's flag, sets every other flag to
 * false and rebinds the whole list, so every row redraws from the map. Button presses leave
 * through OnBtnShowListener as an action string plus the position.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.InfoTypeBean;
import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.Constants;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.CustomScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 当日委托
 */
public class FuturesTradeOrderEntrustAdapter extends CommonAdapter<OrderResponseInfo> {

    /**
     * Called on every row tap with no null check, so it must be set before rows are tapped.
     */
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private Context context;
    /**
     * Column layout: order, field id and width per column. It is read on every bind.
     */
    private List<TradeListSetBean> tradeListSetBeanList;
    private LayoutInflater layoutInflater;
    /**
     * Open-panel flag per systemNo. While it is null, no row ever shows its panel. refreshMap
     * writes into this same map, so the caller sees the changes.
     */
    private ArrayMap<String, Boolean> showBtnMap;
    /**
     * Handed to placeBtnRoomToRightPosition so that the shown panel is positioned against this
     * scroll view.
     */
    private CustomScrollView customScrollView;
    private OnBtnShowListener onBtnShowListener;
    /**
     * Order states in which the panel may open. Rows in any other state keep their buttons hidden,
     * whatever the map says.
     */
    private List<String> stateList;

    public FuturesTradeOrderEntrustAdapter(Context context, int layoutId,
                                           List<OrderResponseInfo> orderDatas,
                                           List<TradeListSetBean> tradeListSetBeanList,
                                           CustomScrollView customScrollView) {
        super(context, layoutId, orderDatas);
        this.context = context;
        this.tradeListSetBeanList = tradeListSetBeanList;
        layoutInflater = LayoutInflater.from(context);
        this.customScrollView = customScrollView;
        // Exactly two states are listed. Both the bind path and the tap path check orderState
        // against them.
        stateList = new ArrayList<>();
        stateList.add(Constants.TRADE_STATUS_YIPAIDUI);
        stateList.add(Constants.TRADE_STATUS_BUFEN);
    }

    public void setTradeListSetBeanList(List<TradeListSetBean> tradeListSetBeanList) {
        this.tradeListSetBeanList = tradeListSetBeanList;
        notifyDataSetChanged();
    }


    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * 记录显示按钮的位置，map，key为委托编号，按钮否是显示，map中只有只有当前选择一个按钮
     */
    public void setShowBtnMap(ArrayMap<String, Boolean> showBtnMap) {
        // The map is kept by reference, not copied. Later refreshMap calls change the caller's
        // map.
        this.showBtnMap = showBtnMap;
    }

    public void setOnBtnShowListener(OnBtnShowListener onBtnShowListener) {
        this.onBtnShowListener = onBtnShowListener;
    }

    @Override
    protected void convert(ViewHolder viewHolder, OrderResponseInfo orderResponseInfo, int position, List payloads) {
        // Rebuild, fill, wire, in that order: initView2 and viewListener read the children and
        // panel that the earlier steps prepared.
        initItemView(viewHolder);
        initView2(viewHolder, orderResponseInfo);
        viewListener(viewHolder, position, orderResponseInfo);
    }

    /**
     * Two children per column: a text view of width fieldWidth * 20 dp, then a divider, so column
     * i is child 2*i. Clearing first stops recycled rows from gaining extra children.
     */
    private void initItemView(ViewHolder viewHolder) {
        LinearLayout itemFutureEntrustWrapper = viewHolder.getView(R.id.item_future_entrust_wrapper);
        itemFutureEntrustWrapper.removeAllViews();
        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            TradeListSetBean tradeListSetBean = tradeListSetBeanList.get(i);
            final AppCompatTextView tv = (AppCompatTextView) layoutInflater.inflate(R.layout.item_appcompat_textview, itemFutureEntrustWrapper, false);
            tv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, (float) (tradeListSetBean.getFieldWidth() * 20.0)), LinearLayout.LayoutParams.MATCH_PARENT));
            itemFutureEntrustWrapper.addView(tv);
            itemFutureEntrustWrapper.addView(layoutInflater.inflate(R.layout.line_v_trans, itemFutureEntrustWrapper, false));
        }
        LogUtils.i("initItemView...", "childViewCount::" + itemFutureEntrustWrapper.getChildCount());
    }

    private void initView2(ViewHolder viewHolder, OrderResponseInfo orderResponseInfo) {
        View btnRoom = viewHolder.getView(R.id.item_future_entrust_btn_room);
        // All four checks must pass. An order whose flag is true but whose state has left
        // stateList is drawn closed, with the normal background.
        if (showBtnMap != null && showBtnMap.containsKey(orderResponseInfo.systemNo) && showBtnMap.get(orderResponseInfo.systemNo) && stateList.contains(orderResponseInfo.orderState)) {
            btnRoom.setVisibility(View.VISIBLE);
            viewHolder.getConvertView().setBackgroundResource(R.color.color_F9FCFF_0C2758);
            // Runs after the panel is made visible, so the helper places a view that is already
            // shown.
            StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(btnRoom, customScrollView, 0);
        } else {
            // The closed branch also resets the background, since a recycled holder may still
            // carry the highlight of an open row.
            btnRoom.setVisibility(View.GONE);
            viewHolder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);
        }
        LinearLayout linearLayout = viewHolder.getView(R.id.item_future_entrust_wrapper);
        // The tick length is looked up by exchangeCode+code, with -1 when it is absent. The
        // resulting pattern formats the order, fill and trigger price columns.
        String pattern = CommonUtils.dataFormatPattern(Global.tickLengthhashMap.get(orderResponseInfo.exchangeCode + orderResponseInfo.code) == null ? -1 : Global.tickLengthhashMap.get(orderResponseInfo.exchangeCode + orderResponseInfo.code), 1);
        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            // Column i sits at child 2*i because a divider follows each text view.
            AppCompatTextView childAt = (AppCompatTextView) linearLayout.getChildAt(i * 2);
            switch (tradeListSetBeanList.get(i).getFieldId()) {
                case "0":
                    childAt.setMaxLines(2);
                    childAt.setEllipsize(TextUtils.TruncateAt.END);
                    // Name fallback order: the order's own contract name, then the shared Global
                    // contractCHSNameMap, then the bare code.
                    if (!CommonUtils.isEmpty(orderResponseInfo.contractName)) {
                        childAt.setText(orderResponseInfo.contractName);
                    } else {
                        if (Global.contractCHSNameMap.containsKey(orderResponseInfo.exchangeCode + orderResponseInfo.code)) {
                            childAt.setText(Global.contractCHSNameMap.get(orderResponseInfo.exchangeCode + orderResponseInfo.code));
                        } else {
                            childAt.setText(orderResponseInfo.code);
                        }
                    }
                    break;

                case "1":
                    // An empty state and any state string not listed below both show the same
                    // resource as the 已请求 case.
                    if (CommonUtils.isEmpty(orderResponseInfo.orderState)) {
                        childAt.setText(mContext.getString(R.string.orderpage_zhiyingsun_status1));
                    } else {
                        switch (orderResponseInfo.orderState) {
                            case "待送出":
                                childAt.setText(mContext.getString(R.string.orderpage_zhiyingsun_status21));
                                break;
                            case "待更改":
                                childAt.setText(mContext.getString(R.string.orderpage_zhiyingsun_status22));
                                break;
                            case "待撤单":
                                childAt.setText(mContext.getString(R.string.orderpage_zhiyingsun_status23));
                                break;
                            case "已请求":
                                childAt.setText(mContext.getString(R.string.orderpage_zhiyingsun_status1));
                                break;
                            case "已排队":
                                childAt.setText(mContext.getString(R.string.orderpage_zhiyingsun_status10));
                                break;
                            case "完全成交":
                                childAt.setText(mContext.getString(R.string.orderpage_zhiyingsun_status12));
                                break;
                            case "部分成交":
                                childAt.setText(mContext.getString(R.string.orderpage_zhiyingsun_status11));
                                break;
                            case "已撤余单":
                                childAt.setText(mContext.getString(R.string.orderpage_zhiyingsun_status13));
                                break;
                            case "资金不足":
                                childAt.setText(mContext.getString(R.string.orderpage_zhiyingsun_status20));
                                break;
                            case "已撤单":
                                childAt.setText(mContext.getString(R.string.orderpage_zhiyingsun_status14));
                                break;
                            case "指令失败":
                                childAt.setText(mContext.getString(R.string.orderpage_zhiyingsun_status15));
                                break;
                            default:
                                childAt.setText(mContext.getString(R.string.orderpage_zhiyingsun_status1));
                                break;
                        }
                    }
                    break;

                case "2":

                    if (Constants.TRADE_BUYSALE_BUY.equals(orderResponseInfo.buySale)) {
                        childAt.setText(mContext.getString(R.string.orderpage_buy));
                        childAt.setTextColor(MarketUtils.getColorByPrice(context,1));
                    } else {
                        childAt.setText(mContext.getString(R.string.orderpage_sale));
                        childAt.setTextColor(MarketUtils.getColorByPrice(context,-1));
                    }
                    break;

                case "3":
                    // The open/close column is filled only for exchanges that
                    // TradeUtil.isChinaExchangeNo accepts, and other exchanges get a blank cell.
                    // Codes 1 to 4 pick open, close, close today and close yesterday. Any other
                    // code sets no text, leaving the freshly inflated view as it is.
                    if (TradeUtil.isChinaExchangeNo(orderResponseInfo.exchangeCode)) {
                        switch (orderResponseInfo.addReduce) {
                            case "1":
                                childAt.setText(context.getString(R.string.orderpage_kaiping_open));
                                break;
                            case "2":
                                childAt.setText(context.getString(R.string.orderpage_kaiping_close));
                                break;
                            case "3":
                                childAt.setText(context.getString(R.string.orderpage_kaiping_closetoday));
                                break;
                            case "4":
                                childAt.setText(context.getString(R.string.orderpage_kaiping_closeyestoday));
                                break;
                        }
                    } else {
                        childAt.setText(null);
                    }
                    break;

                case "4":
                    // The order price shows only for priceType 1 or 3. Type 3 also shows a trigger
                    // price in column 8, so a type 3 order fills both cells.
                    if ("1".equals(orderResponseInfo.priceType) || "3".equals(orderResponseInfo.priceType)) {
                        childAt.setText(CommonUtils.dataFormat(pattern, orderResponseInfo.orderPrice));
                    }else {
                        childAt.setText(null);
                    }
                    break;

                case "5":
                    childAt.setText(orderResponseInfo.orderNumber);
                    break;

                case "6":
                    childAt.setText(orderResponseInfo.filledNumber);
                    break;

                case "7":
                    // The fill price shows only when the text is non-empty and parses to a value
                    // above zero. An unfilled order reporting "0" gets a blank cell.
                    if (!CommonUtils.isEmpty(orderResponseInfo.filledPrice) && Double.parseDouble(orderResponseInfo.filledPrice) > 0) {
                        childAt.setText(CommonUtils.dataFormat(pattern, orderResponseInfo.filledPrice));
                    }else {
                        childAt.setText(null);
                    }


                    break;

                case "8":
                    // The trigger price shows only for priceType 3 or 4, and the cell is blank
                    // otherwise.
                    if ("3".equals(orderResponseInfo.priceType) || "4".equals(orderResponseInfo.priceType)) {
                        childAt.setText(CommonUtils.dataFormat(pattern, orderResponseInfo.triggerPrice));
                    }else {
                        childAt.setText(null);
                    }
                    break;

                case "9":
                    // Only validDate "1" shows the today label. Every other value, null included,
                    // shows the long-lived label.
                    if ("1".equals(orderResponseInfo.validDate)){
                        childAt.setText(mContext.getString(R.string.orderpage_tradorder_validtime_today));
                    }else {
                        childAt.setText(mContext.getString(R.string.orderpage_tradorder_validtime_forever));
                    }

                    break;

                case "10":
                    childAt.setText(orderResponseInfo.orderTime);
                    break;

                case "11":
                    childAt.setText(orderResponseInfo.code);
                    break;

                case "12":
                    childAt.setText(orderResponseInfo.exchangeCode);
                    break;

                case "13":
                    childAt.setText(orderResponseInfo.cancelTime);
                    break;

                case "14":
                    // Type column: the futures table is checked first, then the options table.
                    // InfoTypeBean turns the result into the label shown.
                    String futuresType = AccessDbManager.create(FuturesDao.class).getFuturesType(orderResponseInfo.exchangeCode + orderResponseInfo.code);
                    if (futuresType == null) {
                        futuresType = AccessDbManager.create(OptionsDao.class).getFuturesType(orderResponseInfo.exchangeCode + orderResponseInfo.code);
                    }
                    childAt.setText(InfoTypeBean.Companion.getInfoType(context, true, futuresType));
                    break;

            }
        }
    }

    private void viewListener(ViewHolder viewHolder, final int position, final OrderResponseInfo
            orderResponseInfo) {
        // Fetched once per bind and captured by the tap lambda, so a tap changes this holder's
        // panel at once, before the full rebind.
        View btnRoom = viewHolder.getView(R.id.item_future_entrust_btn_room);
        TextView modified = viewHolder.getView(R.id.item_future_entrust_btn_modified);
        TextView takeBack = viewHolder.getView(R.id.item_future_entrust_btn_take_back);
        // The handler sits on the column wrapper rather than the whole row, so taps on the button
        // panel are handled by the button listeners instead.
        viewHolder.getView(R.id.item_future_entrust_wrapper).setOnClickListener(v -> {
            // A tap on an open row closes it. A tap on a closed row opens it only if its state is
            // in stateList, and refreshMap turns every other flag off.
            if (showBtnMap != null && showBtnMap.containsKey(orderResponseInfo.systemNo) && showBtnMap.get(orderResponseInfo.systemNo)) {
                btnRoom.setVisibility(View.GONE);
                refreshMap(orderResponseInfo.systemNo, false);
                viewHolder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);
            } else {
                if (stateList.contains(orderResponseInfo.orderState)) {
                    btnRoom.setVisibility(View.VISIBLE);
                    refreshMap(orderResponseInfo.systemNo, true);
                    viewHolder.getConvertView().setBackgroundResource(R.color.color_F9FCFF_0C2758);
                    StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(btnRoom, customScrollView, 0);
                }
            }
            // Every row is rebound so initView2 reapplies the map. The item listener fires on every
            // tap, whether or not the buttons changed.
            notifyDataSetChanged();
            // Receives the position captured when this row was bound.
            onRecyclerViewItemClickListener.OnRvItemClickListener(position);
        });
        modified.setOnClickListener(v -> {
            // Modify and cancel reach the caller as the strings "modified_order" and
            // "take_back_order", together with the bind-time position. Nothing is sent while no
            // listener is set.
            if (onBtnShowListener != null)
                onBtnShowListener.onClickBtn("modified_order", position);
        });
        takeBack.setOnClickListener(v -> {
            if (onBtnShowListener != null)
                onBtnShowListener.onClickBtn("take_back_order", position);
        });//撤单
    }


    /**
     * Walks the existing keys, setting systemId's flag to show and every other flag to false, so
     * at most one row stays open. A systemId that is not already a key is never added, so its flag
     * is set only if the caller's map already holds it.
     */
    private void refreshMap(String systemId, boolean show) {
        Set<Map.Entry<String, Boolean>> entries = showBtnMap.entrySet();
        for (Map.Entry<String, Boolean> entry : entries) {
            if (TextUtils.equals(entry.getKey(), systemId)) {
                showBtnMap.put(systemId, show);
            } else {
                showBtnMap.put(entry.getKey(), false);
            }
        }
    }


    /**
     * Lets the caller act on the panel buttons. action names the button and position is the row's
     * adapter position at bind time.
     */
    public interface OnBtnShowListener {
        void onClickBtn(String action, int position);
    }

}
