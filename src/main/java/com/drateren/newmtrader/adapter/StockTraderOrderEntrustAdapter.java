/*
 * Binds order entrust rows in a RecyclerView. Each row is a horizontal strip of text cells, one
 * per configured column, plus a hidden button area for modifying or withdrawing the order. On
 * every bind, convert first rebuilds the cells from tradeListSetBeanList, then fills each cell
 * from the order according to its column's field id, then attaches click handlers. Which row has
 * its button area open is kept in showBtnMap, keyed by order systemNo. That map is shared with the
 * caller and changed here by refreshMap. Button taps are reported through OnBtnShowListener with
 * an action string and the row's bind position.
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
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.Constants;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.customview.CustomScrollView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StockTraderOrderEntrustAdapter extends CommonAdapter<OrderResponseInfo> {

    /**
     * Order states in which tapping a row may open its button area. Both the click handler and
     * initView2 check the order's state against this set.
     */
    private static final String[] STATES = new String[]{
            Constants.TRADE_STATUS_YIPAIDUI,
            Constants.TRADE_STATUS_BUFEN,
            Constants.TRADE_STATUS_DAIGENGGAI,
            Constants.TRADE_STATUS_DAISONGCHU};
    /**
     * A fixed-size list view over STATES, used only for contains checks.
     */
    private List<String> stateList;

    private Context context;

    /**
     * Column configuration. Each bean's position sets the cell order, its field id picks the
     * content and its field width sets the size. addItemView reads its size on every bind, so it
     * is expected to be non-null while rows are bound.
     */
    private List<TradeListSetBean> tradeListSetBeanList;

    private LayoutInflater layoutInflater;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    /**
     * Supplied by the caller and changed in place by refreshMap. A true value marks the row whose
     * button area is open. While it is null, no row ever opens its buttons and refreshMap does
     * nothing.
     */
    private ArrayMap<String, Boolean> showBtnMap;

    private OnBtnShowListener onBtnShowListener;

    /**
     * Passed to placeBtnRoomToRightPosition so the opened button area can be placed relative to
     * the scroll view.
     */
    private CustomScrollView scrollView;

    public StockTraderOrderEntrustAdapter(Context context, int layoutId,
                                          List<OrderResponseInfo> datas,
                                          List<TradeListSetBean> tradeListSetBeanList,
                                          CustomScrollView scrollView) {
        super(context, layoutId, datas);
        this.context = context;
        this.tradeListSetBeanList = tradeListSetBeanList;
        this.layoutInflater = LayoutInflater.from(context);
        this.scrollView = scrollView;
        stateList = Arrays.asList(STATES);
    }

    /**
     * The action is "modified_order" from the modify button or "take_back_order" from the withdraw
     * button.
     */
    public interface OnBtnShowListener {
        void onClickBtn(String action, int position);
    }

    /**
     * A full rebind is needed because the number and width of cells in every row depend on this
     * list.
     */
    public void setTradeListSetBeanList(List<TradeListSetBean> tradeListSetBeanList) {
        this.tradeListSetBeanList = tradeListSetBeanList;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onRecyclerViewItemClickListener = listener;
    }

    public void setShowBtnMap(ArrayMap<String, Boolean> showBtnMap) {
        this.showBtnMap = showBtnMap;
    }

    public void setOnBtnShowListener(OnBtnShowListener onBtnShowListener) {
        this.onBtnShowListener = onBtnShowListener;
    }

    /**
     * The order matters: initView2 finds cells by child index, so addItemView must build them
     * first. viewListener comes last and reads the same order to decide the modify button's
     * visibility.
     */
    @Override
    protected void convert(ViewHolder holder, final OrderResponseInfo infoHold, final int position, List<Object> payloads) {
        addItemView(holder);
        initView2(holder, infoHold);
        viewListener(holder, position, infoHold);
    }

    private void addItemView(ViewHolder holder) {
        // Holders are recycled, so old cells are removed before the current column set is rebuilt.
        LinearLayout itemWrapper = holder.getView(R.id.item_stocktrader_delegate_wrapper);
        itemWrapper.removeAllViews();
        // Each column adds a text cell followed by a divider, so the cell for column i ends up at
        // child index 2*i.
        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            TradeListSetBean bean = tradeListSetBeanList.get(i);
            AppCompatTextView item = (AppCompatTextView) layoutInflater.inflate(R.layout.item_appcompat_textview, itemWrapper,
                    false);
            // Width is fieldWidth times 20 dp, converted to pixels. For example, a fieldWidth of 4
            // gives an 80 dp cell that fills the row height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(context, (float) (bean.getFieldWidth() * 20.0)), LinearLayout.LayoutParams.MATCH_PARENT);
            item.setLayoutParams(params);
            itemWrapper.addView(item);
            View view = layoutInflater.inflate(R.layout.line_v_trans,
                    itemWrapper,
                    false);
            itemWrapper.addView(view);
        }
    }

    /**
     * 监听
     */
    private void viewListener(ViewHolder holder, final int position, OrderResponseInfo infoHold) {
        // The room view wraps both buttons, so showing or hiding it controls them together.
        View roomBtn = holder.getView(R.id.item_stocktrader_delegate_btn_room);
        TextView modifyBtn = holder.getView(R.id.item_stocktrader_delegate_btn_modified);
        TextView backBtn = holder.getView(R.id.item_stocktrader_delegate_btn_take_back);
        // The code is trimmed before the suffix check. Orders whose code ends in .SH or .SZ get no
        // modify button, while the withdraw button stays.
        String code = infoHold.code.trim();
        if (code.endsWith(".SH") || code.endsWith(".SZ")) {
            modifyBtn.setVisibility(View.GONE);
        } else {
            modifyBtn.setVisibility(View.VISIBLE);
        }
        // A tap on an open row closes it. Otherwise the row opens only if its state is in
        // stateList, and refreshMap then closes every other row. A tap on a row in any other state
        // changes nothing, but the rebind and the item callback still run.
        holder.getView(R.id.item_stocktrader_delegate_wrapper).setOnClickListener(v -> {
            if (showBtnMap != null && showBtnMap.containsKey(infoHold.systemNo) && showBtnMap.get(infoHold.systemNo)) {
                roomBtn.setVisibility(View.GONE);
                refreshMap(infoHold.systemNo, false);
                holder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);
            } else if (stateList.contains(infoHold.orderState)) {
                roomBtn.setVisibility(View.VISIBLE);
                refreshMap(infoHold.systemNo, true);
                holder.getConvertView().setBackgroundResource(R.color.color_F9FCFF_0C2758);
                StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(roomBtn, scrollView, 0);
            }
            // Every row is rebound, since refreshMap may have closed another row. The position
            // captured at bind time is used for the item callback and for both button callbacks.
            notifyDataSetChanged();
            // There is no null check here, so the item click listener must be set before any row
            // can be tapped.
            onRecyclerViewItemClickListener.OnRvItemClickListener(position);
        });

        // Both button callbacks report the position captured when the row was bound.
        modifyBtn.setOnClickListener(v -> {
            if (onBtnShowListener != null) {
                onBtnShowListener.onClickBtn("modified_order", position);
            }
        });

        backBtn.setOnClickListener(v -> {
            if (onBtnShowListener != null) {
                onBtnShowListener.onClickBtn("take_back_order", position);
            }
        });
    }


    /**
     * Because views are recycled, every bind resets visibility and background from showBtnMap. A
     * row opens only when its map entry is true and its state is still in stateList. An order that
     * has left those states shows closed even if the map still marks it.
     */
    private void initView2(ViewHolder holder, OrderResponseInfo infoHold) {
        if (infoHold == null || tradeListSetBeanList == null) {
            return;
        }

        View roomBtn = holder.getView(R.id.item_stocktrader_delegate_btn_room);
        // containsKey is checked before get, so a missing key counts as closed.
        if (showBtnMap != null && showBtnMap.containsKey(infoHold.systemNo) && showBtnMap.get(infoHold.systemNo) && stateList.contains(infoHold.orderState)) {
            roomBtn.setVisibility(View.VISIBLE);
            holder.getConvertView().setBackgroundResource(R.color.color_F9FCFF_0C2758);
            StockTradeOrderHolderAdapter.placeBtnRoomToRightPosition(roomBtn, scrollView, 0);
        } else {
            roomBtn.setVisibility(View.GONE);
            holder.getConvertView().setBackgroundResource(R.color.new_base_bg_theme_color);
        }
        LinearLayout holder2 = holder.getView(R.id.item_stocktrader_delegate_wrapper);

        // A number format built from the order's dotNum decimal count. Only the price column uses
        // it.
        String pattern = CommonUtils.dataFormatPattern(infoHold.dotNum, 0);

        for (int i = 0; i < tradeListSetBeanList.size(); i++) {
            // The index is doubled to step over the divider views placed between cells by
            // addItemView.
            AppCompatTextView fieldView = (AppCompatTextView) holder2.getChildAt(i * 2);

            TradeListSetBean bean = tradeListSetBeanList.get(i);
            // Field ids are compared as strings. An unknown id leaves its cell as it was inflated.
            switch (bean.getFieldId()) {
                case "0":
                    //合约名称
                    fieldView.setMaxLines(2);
                    fieldView.setEllipsize(TextUtils.TruncateAt.END);
                    // The name falls back in order: the order's own contract name, then the global
                    // name map keyed by exchangeCode+code, then the raw code.
                    if (!CommonUtils.isEmpty(infoHold.contractName)) {
                        fieldView.setText(infoHold.contractName);
                    } else if (Global.contractCHSNameMap.containsKey(infoHold.exchangeCode + infoHold.code)) {
                        fieldView.setText(Global.contractCHSNameMap.get(infoHold.exchangeCode + infoHold.code));
                    } else {
                        fieldView.setText(infoHold.code);
                    }
                    break;
                case "1":
                    //委托状态
                    if (CommonUtils.isEmpty(infoHold.orderState)) {
                        fieldView.setText(mContext.getString(R.string.orderpage_zhiyingsun_status1));
                    } else {
                        switch (infoHold.orderState) {
                            case "已请求":
                                fieldView.setText(mContext.getString(R.string.orderpage_zhiyingsun_status1));
                                break;
                            case "已排队":
                                fieldView.setText(mContext.getString(R.string.orderpage_zhiyingsun_status10));
                                break;
                            case "部分成交":
                                fieldView.setText(mContext.getString(R.string.orderpage_zhiyingsun_status11));
                                break;
                            case "完全成交":
                                fieldView.setText(mContext.getString(R.string.orderpage_zhiyingsun_status12));
                                break;
                            case "已撤余单":
                                fieldView.setText(mContext.getString(R.string.orderpage_zhiyingsun_status13));
                                break;
                            case "已撤单":
                                fieldView.setText(mContext.getString(R.string.orderpage_zhiyingsun_status14));
                                break;
                            case "指令失败":
                                fieldView.setText(mContext.getString(R.string.orderpage_zhiyingsun_status15));
                                break;
                            case "资金不足":
                                fieldView.setText(mContext.getString(R.string.orderpage_zhiyingsun_status20));
                                break;
                            case "待送出":
                                fieldView.setText(mContext.getString(R.string.orderpage_zhiyingsun_status21));
                                break;
                            case "待更改":
                                fieldView.setText(mContext.getString(R.string.orderpage_zhiyingsun_status22));
                                break;
                            case "待撤单":
                                fieldView.setText(mContext.getString(R.string.orderpage_zhiyingsun_status23));
                                break;
                            case "融券中":
                                fieldView.setText(mContext.getString(R.string.app_order_state_margin_in_progress));
                                break;
                            default:
                                fieldView.setText(mContext.getString(R.string.orderpage_zhiyingsun_status1));
                                break;
                        }
                    }
                    break;
                case "2":
                    //买卖方向
                    if (Constants.TRADE_BUYSALE_BUY.equals(infoHold.buySale)) {
                        fieldView.setText(context.getString(R.string.orderpage_buy));
                        fieldView.setTextColor(MarketUtils.getColorByPrice(context, 1.0));
                    } else {
                        fieldView.setText(context.getString(R.string.orderpage_sale));
                        fieldView.setTextColor(MarketUtils.getColorByPrice(context, -1.0));
                    }
                    break;
                case "3":
                    //委托价格
                    if ("2".equals(infoHold.priceType) || "6".equals(infoHold.priceType)) {
                        fieldView.setText(null);
                    } else {
                        fieldView.setText(CommonUtils.dataFormat(pattern, infoHold.orderPrice));
                    }
                    break;
                case "4":
                    //委托数量
                    fieldView.setText(infoHold.orderNumber);
                    break;
                case "5":
                    //已成交数
                    fieldView.setText(infoHold.filledNumber);
                    break;
                case "6":
                    //委托时间
                    fieldView.setText(infoHold.orderTime);
                    break;
                case "7":
                    //时间属性  美股有盘前盘后之说  其他市场则没有
                    if (infoHold.code.endsWith(".US")) {
                        if (infoHold.validDate.equals("A")) {
                            //允许盘前盘后
                            fieldView.setText(context.getString(R.string.orderpage_xml_panqianhou_allow));
                        } else {
                            //不允许盘前盘后
                            fieldView.setText(context.getString(R.string.orderpage_xml_panqianhou_notallow));
                        }
                    } else {
                        fieldView.setText(null);
                    }
                    break;
                case "8":
                    //代码 不显示代码名称
                    fieldView.setText(infoHold.code);
                    break;
                case "9":
                    //市场
                    fieldView.setText(infoHold.exchangeCode);
                    break;
                case "10":
                    //撤单时间
                    fieldView.setText(infoHold.cancelTime);
                    break;
                case "11":
                    //信息类型   区分股票  权证  牛熊证等
                    //如果是期权  则获取名称

                    if (TradeUtil.isStockOptionInfo(infoHold.code)) {
                        fieldView.setText(R.string.tradelistset_text30);
                    } else {
                        String stockType = AccessDbManager.create(StockDao.class).getStockTypeByKey(infoHold.exchangeCode + infoHold.code);
                        if (stockType == null) {
                            stockType = AccessDbManager.create(TurbineDao.class).getStockTypeByKey(infoHold.exchangeCode + infoHold.code);
                        }
                        fieldView.setText(InfoTypeBean.Companion.getInfoType(context, false, stockType));
                    }
                    break;
                default:
                    break;
            }

        }

    }

    // 刷新显示状态的 Map 数据
    private void refreshMap(String key, boolean isShow) {
        // 遍历显示状态的 Map，找到指定的那个进行显示，其他的隐藏
        if (showBtnMap == null) {
            return;
        }
        // put is only ever called for keys already in the map, so the map's size does not change
        // during iteration; only existing values are replaced.
        for (Map.Entry<String, Boolean> entry : showBtnMap.entrySet()) {
            if (TextUtils.equals(entry.getKey(), key)) {
                showBtnMap.put(key, isShow);
            } else {
                showBtnMap.put(entry.getKey(), false);
            }
        }
    }
}
