/*
 * Shows a table of orders, one OrderResponseInfo per row, with columns built from TradeListSetBean
 * settings as in the fund table but at 20 dp per width unit. Each bind rebuilds the cells, fills
 * them by field id, and then attaches click handlers. Tapping a row toggles a button area for that
 * order. The open state lives in showBtnMap, keyed by systemNo and shared with the caller, so it
 * survives rebinding, and opening one row marks every other key closed. The buttons report their
 * action and row position through OnBtnShowListener, and each row tap also goes to
 * OnRecyclerViewItemClickListener.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.Constants;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.CustomScrollView;

import java.util.List;
import java.util.Map;

/**
 * 挂单
 */
public class FuturesTradeOrderGuadanAdapter extends CommonAdapter<OrderResponseInfo> {

    private Context context;
    private List<TradeListSetBean> tradeListSetBeanList;
    private LayoutInflater layoutInflater;
    /**
     * Passed to StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition with an offset of 0
     * whenever a row's button area is shown.
     */
    private CustomScrollView customScrollView;
    /**
     * Maps an order's systemNo to whether its button area is open. The adapter keeps the reference
     * and refreshMap writes into it, so the caller sees each change. While it is null, no row can
     * be opened.
     */
    private ArrayMap<String, Boolean> showBtnMap;
    private OnBtnShowListener onBtnShowListener;
    /**
     * Called on every row tap with no null check, so it must be set before the list can be tapped.
     */
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;


    public FuturesTradeOrderGuadanAdapter(Context context, int layoutId, List<OrderResponseInfo> datas, List<TradeListSetBean> tradeListSetBeanList, CustomScrollView customScrollView) {
        super(context, layoutId, datas);
        this.context = context;
        this.tradeListSetBeanList = tradeListSetBeanList;
        layoutInflater = LayoutInflater.from(context);
        this.customScrollView = customScrollView;
    }

    public void setTradeListSetBeanList(List<TradeListSetBean> tradeListSetBeanList) {
        this.tradeListSetBeanList = tradeListSetBeanList;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * refreshMap only rewrites keys that already exist, so this map must already hold a row's
     * systemNo before that row can open.
     */
    public void setShowBtnMap(ArrayMap<String, Boolean> showBtnMap) {
        this.showBtnMap = showBtnMap;
    }

    public void setOnBtnShowListener(OnBtnShowListener onBtnShowListener) {
        this.onBtnShowListener = onBtnShowListener;
    }

    @Override
    protected void convert(ViewHolder holder, OrderResponseInfo info, int position, List payloads) {
        // Cells are rebuilt and then filled by child index. initView2 also resets the button area
        // and background from showBtnMap, so a recycled view never keeps another order's open
        // look.
        initItemView(holder);
        initView2(holder, info);
        viewListener(holder, position, info);
    }

    private void initItemView(ViewHolder holder) {
        LinearLayout linearLayout = holder.getView(R.id.item_future_suspend_wrapper);
        linearLayout.removeAllViews();
        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            TradeListSetBean tradeListSetBean = tradeListSetBeanList.get(i);
            AppCompatTextView itemView = (AppCompatTextView) layoutInflater.inflate(R.layout.item_appcompat_textview, linearLayout, false);
            // Width is fieldWidth × 20 dp in pixels, so a fieldWidth of 4 gives 80 dp. Each cell
            // is followed by a divider, which puts column i at child i*2.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, (float) (tradeListSetBean.getFieldWidth() * 20.0)), ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(params);
            linearLayout.addView(itemView);
            View line = layoutInflater.inflate(R.layout.line_v_trans, linearLayout, false);
            linearLayout.addView(line);
        }
    }

    /**
     * Tapping an open row closes it. Tapping a closed row opens it, unless the order is in the
     * TRADE_STATUS_YIQINGQIU state. notifyDataSetChanged then rebinds every row, and initView2
     * rebuilds the look from showBtnMap.
     */
    private void viewListener(ViewHolder holder, int position, OrderResponseInfo infoHold) {
        View btnRoom = holder.getView(R.id.item_future_suspend_btn_room);
        TextView modified = holder.getView(R.id.item_future_suspend_btn_modified);
        TextView takeBack = holder.getView(R.id.item_future_suspend_btn_take_back);
        LinearLayout wrapper = holder.getView(R.id.item_future_suspend_wrapper);

        // Listeners are set again on every bind and capture this row's position and order, so a
        // recycled view never reports the order it showed before.
        wrapper.setOnClickListener(v -> {
            // Open row: hide the buttons, mark this order closed and restore the normal
            // background.
            if (showBtnMap != null && showBtnMap.containsKey(infoHold.systemNo) && showBtnMap.get(infoHold.systemNo)) {
                btnRoom.setVisibility(View.GONE);
                refreshMap(infoHold.systemNo, false);
                holder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);
            } else {
                if (showBtnMap != null && !TextUtils.equals(Constants.TRADE_STATUS_YIQINGQIU, infoHold.orderState)) {
                    btnRoom.setVisibility(View.VISIBLE);
                    // refreshMap also marks every other order closed, so opening this row closes
                    // any other open row once the list rebinds.
                    refreshMap(infoHold.systemNo, true);
                    holder.getConvertView().setBackgroundResource(R.color.color_F9FCFF_0C2758);
                    StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(btnRoom, customScrollView, 0);
                }
            }
            notifyDataSetChanged();
            onRecyclerViewItemClickListener.OnRvItemClickListener(position);
        });

        // Both buttons send a fixed action string with the row position. Nothing happens if no
        // OnBtnShowListener is set.
        modified.setOnClickListener(v -> {
            if (onBtnShowListener != null) {
                onBtnShowListener.onClickBtn("modified_order", position);
            }
        });

        takeBack.setOnClickListener(v -> {
            if (onBtnShowListener != null) {
                onBtnShowListener.onClickBtn("take_back_order", position);
            }
        });


    }

    private void initView2(ViewHolder holder, OrderResponseInfo info) {
        View btnRoom = holder.getView(R.id.item_future_suspend_btn_room);

        // A row shows its buttons only when its systemNo maps to true and the order is not in
        // TRADE_STATUS_YIQINGQIU. Every other case hides them and uses the normal background.
        if (showBtnMap != null && showBtnMap.containsKey(info.systemNo) && showBtnMap.get(info.systemNo)) {
            if (!TextUtils.equals(Constants.TRADE_STATUS_YIQINGQIU, info.orderState)) {//已请求状态不显示修改和撤单按钮
                btnRoom.setVisibility(View.VISIBLE);
                holder.getConvertView().setBackgroundResource(R.color.color_F9FCFF_0C2758);
                StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(btnRoom, customScrollView, 0);
            } else {
                btnRoom.setVisibility(View.GONE);
                holder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);
            }
        } else {
            btnRoom.setVisibility(View.GONE);
            holder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);
        }

        LinearLayout linearLayout = holder.getView(R.id.item_future_suspend_wrapper);
        // The tick length stored under exchangeCode + code, or -1 when the contract has none, goes
        // to CommonUtils.dataFormatPattern. The resulting pattern formats both the order and
        // trigger prices below.
        Integer i = Global.tickLengthhashMap.get(info.exchangeCode + info.code);

        String cha = CommonUtils.dataFormatPattern(i == null ? -1 : Global.tickLengthhashMap.get(info.exchangeCode + info.code), 1);

        for (int i1 = 0; i1 < tradeListSetBeanList.size(); i1++) {
            // Children alternate between cell and divider, so this reads the cell for column i1.
            // No case matches an unknown field id, which leaves that cell as inflated.
            AppCompatTextView childAt = (AppCompatTextView) linearLayout.getChildAt(i1 * 2);
            String fieldId = tradeListSetBeanList.get(i1).getFieldId();
            switch (fieldId) {
                case "0"://1、合约名称
                    // Name falls back in order: the order's contractName, then
                    // Global.contractCHSNameMap under exchangeCode + code, then the bare code.
                    // Long names stop at two lines with an ellipsis.
                    childAt.setMaxLines(2);
                    childAt.setEllipsize(TextUtils.TruncateAt.END);
                    if (!CommonUtils.isEmpty(info.contractName)) {
                        childAt.setText(info.contractName);
                    } else if (Global.contractCHSNameMap.containsKey(info.exchangeCode + info.code)) {
                        childAt.setText(Global.contractCHSNameMap.get(info.exchangeCode + info.code));
                    } else {
                        childAt.setText(info.code);
                    }
                    break;
                case "1"://2、买卖方向
                    // Any buySale other than TRADE_BUYSALE_BUY, including null, shows as a sale.
                    // The colour comes from MarketUtils.getColorByPrice, with 1 for buy and -1 for
                    // sale.
                    if (Constants.TRADE_BUYSALE_BUY.equals(info.buySale)) {
                        childAt.setText(mContext.getString(R.string.orderpage_buy));
                        childAt.setTextColor(MarketUtils.getColorByPrice(context, 1));
                    } else {
                        childAt.setText(mContext.getString(R.string.orderpage_sale));
                        childAt.setTextColor(MarketUtils.getColorByPrice(context, -1));
                    }
                    break;
                case "2"://3、开平方向
                    // Only exchanges that TradeUtil.isChinaExchangeNo accepts show this column.
                    // For those, addReduce must be non-null, and a code outside 1 to 4 leaves the
                    // cell as inflated.
                    if (TradeUtil.isChinaExchangeNo(info.exchangeCode)) {
                        if (info.addReduce.equals("1")) {
                            childAt.setText(context.getString(R.string.orderpage_kaiping_open));
                        } else if (info.addReduce.equals("2")) {
                            childAt.setText(context.getString(R.string.orderpage_kaiping_close));
                        } else if (info.addReduce.equals("3")) {
                            childAt.setText(context.getString(R.string.orderpage_kaiping_closetoday));
                        } else if (info.addReduce.equals("4")) {
                            childAt.setText(context.getString(R.string.orderpage_kaiping_closeyestoday));
                        }
                    } else {
                        childAt.setText(null);
                    }

                    break;
                case "3"://4、委托价格
                    // Price types 1, 3 and 7 show the order price. For those types an empty
                    // orderPrice leaves the cell as inflated rather than clearing it.
                    if ("1".equals(info.priceType) || "3".equals(info.priceType) || "7".equals(info.priceType)) {
                        if (!CommonUtils.isEmpty(info.orderPrice)) {
                            childAt.setText(CommonUtils.dataFormat(cha, info.orderPrice));
                        }
                    } else {
                        childAt.setText(null);
                    }
                    break;
                case "4"://5、委托数量
                    childAt.setText(info.orderNumber);
                    break;
                case "5"://6、挂单数量
                    // Remaining lots are ordered minus filled, with an empty string counting as 0.
                    // An order of 10 with 3 filled shows "7", and one with no filledNumber shows
                    // 10.
                    int filledLots = 0;
                    if (!CommonUtils.isEmpty(info.filledNumber)) {
                        filledLots = DataCastUtil.stringToInt(info.filledNumber);
                    }
                    int orderLots = 0;
                    if (!CommonUtils.isEmpty(info.orderNumber)) {
                        orderLots = DataCastUtil.stringToInt(info.orderNumber);
                    }
                    int guadan = orderLots - filledLots;
                    childAt.setText(String.valueOf(guadan));
                    break;
                case "6"://7、委托时间
                    childAt.setText(info.orderTime);
                    break;
                case "7"://8、合约代码
                    childAt.setText(info.code);
                    break;
                case "8"://9、交易所代码
                    childAt.setText(info.exchangeCode);
                    break;

                case "9"://10、触发价格
                    // Trigger price appears only for price types 3 and 4, so type 3 shows both an
                    // order price and a trigger price.
                    if ("3".equals(info.priceType) || "4".equals(info.priceType)) {
                        childAt.setText(CommonUtils.dataFormat(cha, info.triggerPrice));
                    } else {
                        childAt.setText(null);
                    }
                    break;
                case "10"://11、有效时间
                    // Any validDate other than "1", including null, shows the forever string.
                    if ("1".equals(info.validDate)) {
                        childAt.setText(mContext.getString(R.string.orderpage_tradorder_validtime_today));
                    } else {
                        childAt.setText(mContext.getString(R.string.orderpage_tradorder_validtime_forever));
                    }
                    break;
                case "11"://12、撤单时间
                    childAt.setText(info.cancelTime);
                    break;

                case "12"://13、合约类别
                    final String infoType;
                    // The contract type is read from the database on each bind: FuturesDao first,
                    // then OptionsDao when that returns null. The result, possibly still null,
                    // goes to InfoTypeBean.getInfoType.
                    String futuresType = AccessDbManager.create(FuturesDao.class).getFuturesType(info.exchangeCode + info.code);
                    if (futuresType == null)
                        futuresType = AccessDbManager.create(OptionsDao.class).getFuturesType(info.exchangeCode + info.code);
                    infoType = futuresType;
                    childAt.setText(InfoTypeBean.Companion.getInfoType(context, true, infoType));
                    break;
            }
        }
    }

    /**
     * Walks only the existing keys: the given systemNo gets showBtn and every other key gets
     * false. A systemNo that is not yet in the map is not added.
     */
    private void refreshMap(String systemNo, boolean showBtn) {
        for (Map.Entry<String, Boolean> entry : showBtnMap.entrySet()) {
            if (TextUtils.equals(entry.getKey(), systemNo)) {
                showBtnMap.put(systemNo, showBtn);
            } else {
                showBtnMap.put(entry.getKey(), false);
            }
        }
    }

    /**
     * Receives "modified_order" or "take_back_order" along with the row position of the tapped
     * button.
     */
    public interface OnBtnShowListener {
        void onClickBtn(String action, int position);
    }

}
