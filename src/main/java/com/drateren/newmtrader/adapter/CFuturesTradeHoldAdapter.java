/*
 * Binds each hold record to a row whose button menu can expand. A row's background is highlighted
 * when its instrument ID matches Global.gContractInfoForOrder_cf. Whether its button wrapper shows
 * is read from showMap, keyed by instrument ID plus position direction. Tapping a row flips that
 * key, closes every other key through refreshMap, redraws all rows, and notifies both listeners.
 * The three menu buttons each report a fixed type string with the row position. updateSelect
 * redraws and scrolls to the highlighted contract.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.view.MyRecyclerLinearLayoutManager;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: CFuturesTradeHoldAdapter
 * @Description: CTrader -> 交易 -> 持单
 */
public class CFuturesTradeHoldAdapter extends CommonAdapter<CfHoldResponceInfo.RequestDataBean> {

    /**
     * Optional; every call site checks it for null. It receives menu open/close changes and menu
     * button taps.
     */
    private OnMenuBtnShowListener listener;
    private Context context;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * The same list reference handed to the superclass; updateSelect scans it to find the index to
     * scroll to.
     */
    private List<CfHoldResponceInfo.RequestDataBean> dataList;
    /**
     * Used only by updateSelect to scroll to the matching row.
     */
    private MyRecyclerLinearLayoutManager linearLayoutManager;
    /**
     * Owned by the caller and supplied through setShowMap. While it is null every wrapper stays
     * hidden. It must be set before a row is tapped, because refreshMap iterates it without a null
     * check.
     */
    private ArrayMap<String, Boolean> showMap;

    public CFuturesTradeHoldAdapter(Context context, int layoutId, List<CfHoldResponceInfo.RequestDataBean> datas, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener, MyRecyclerLinearLayoutManager linearLayoutManager) {
        super(context, layoutId, datas);
        this.context = context;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        this.dataList = datas;
        this.linearLayoutManager = linearLayoutManager;
    }

    public void setShowMap(ArrayMap<String, Boolean> mShowMap) {
        this.showMap = mShowMap;
    }

    public void setOnMenuBtnListener(OnMenuBtnShowListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final ViewHolder holder, final CfHoldResponceInfo.RequestDataBean requestDataBean, final int position, List<Object> payloads) {
        initView(holder, requestDataBean);
        ViewListener(holder, position, requestDataBean);
    }

    private void initView(final ViewHolder holder, final CfHoldResponceInfo.RequestDataBean requestDataBean) {
        // A null global contract means no row is highlighted; instrumentID must be non-null for
        // the equals call.
        if (Global.gContractInfoForOrder_cf != null && requestDataBean.getInstrumentID().equals(Global.gContractInfoForOrder_cf.getContractNo())) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_F9FCFF_0C2758));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.new_bg_centent2));
        }

        // Visibility is set on every bind in both branches, so a recycled view does not keep the
        // expanded state of the row it showed before.
        final LinearLayout btnWrapper = (LinearLayout) holder.getView(R.id.item_cfuture_trader_btn_wrapper);
        if (showMap != null && showMap.containsKey(requestDataBean.getInstrumentID() + requestDataBean.getPosiDirection()) && showMap.get(requestDataBean.getInstrumentID() + requestDataBean.getPosiDirection())) {
            btnWrapper.setVisibility(View.VISIBLE);
        } else {
            btnWrapper.setVisibility(View.GONE);
        }

        // 合约
        holder.setText(R.id.trader_order_hold_contractname, CommonUtils.isEmpty(requestDataBean.getInstrumentName()) ? requestDataBean.getInstrumentID() : requestDataBean.getInstrumentName());
        // The direction value is cast to char before matching. '1' blanks the label; '2' and '3'
        // set a label plus a colour taken from the sign of 1.0 or -1.0.
        switch ((char) requestDataBean.getPosiDirection()) {
            case '1':
                // 多空
                holder.setText(R.id.trader_order_hold_duokong, "");
                break;
            case '2':
                // 多空
                holder.setText(R.id.trader_order_hold_duokong, context.getString(R.string.cf_hold_title_duotou));
                holder.setTextColor(R.id.trader_order_hold_duokong, MarketUtils.getColorByPrice(context, 1.0));
                break;
            case '3':
                // 多空
                holder.setText(R.id.trader_order_hold_duokong, context.getString(R.string.cf_hold_title_kongtou));
                holder.setTextColor(R.id.trader_order_hold_duokong, MarketUtils.getColorByPrice(context, -1.0));
                break;
        }

        TextView zongcangView = (TextView) holder.getView(R.id.trader_order_hold_zongcang);
        TextView keyongView = (TextView) holder.getView(R.id.trader_order_hold_keyong);
        // Column widths are reset on every bind: 60dp for both columns, or 96dp and 80dp when
        // Global.appUseUSLanguage is set.
        if (!Global.appUseUSLanguage) {
            ViewGroup.LayoutParams zongcangLp = zongcangView.getLayoutParams();
            zongcangLp.width = DensityUtil.dip2px(mContext, 60f);
            zongcangView.setLayoutParams(zongcangLp);

            ViewGroup.LayoutParams keyongLp = keyongView.getLayoutParams();
            keyongLp.width = DensityUtil.dip2px(mContext, 60f);
            keyongView.setLayoutParams(keyongLp);
        } else {
            ViewGroup.LayoutParams zongcangLp = zongcangView.getLayoutParams();
            zongcangLp.width = DensityUtil.dip2px(mContext, 96f);
            zongcangView.setLayoutParams(zongcangLp);

            ViewGroup.LayoutParams keyongLp = keyongView.getLayoutParams();
            keyongLp.width = DensityUtil.dip2px(mContext, 80f);
            keyongView.setLayoutParams(keyongLp);
        }

        // 总仓
        holder.setText(R.id.trader_order_hold_zongcang, "" + requestDataBean.getPosition());
        // 可用
        holder.setText(R.id.trader_order_hold_keyong, "" + requestDataBean.getCanCloseOut());
        // 开均
        int dotNum = AccessDbManager.create(FuturesDao.class).getDotNumByKey(requestDataBean.getExchangeID() + requestDataBean.getInstrumentID());
        // The decimal count is looked up by exchange ID plus instrument ID. A result of -1 is
        // shown with 4 places; any other count is used as is.
        holder.setText(R.id.trader_order_hold_openavg, ArithDecimal.formatDouNum(requestDataBean.getOpenAveragePrice(), dotNum == -1 ? 4 : dotNum));
        // 盈亏
        double profit = requestDataBean.getFloatProfit();
        holder.setText(R.id.trader_order_hold_profit, ArithDecimal.getProfitShow(profit));
        // Text and colour come from the same floatProfit, so the colour always matches the sign of
        // the shown value.
        holder.setTextColor(R.id.trader_order_hold_profit, MarketUtils.getColorByPrice(mContext, profit));
    }

    /**
     * Rebound on every convert, so each handler captures the current row's position and bean.
     */
    private void ViewListener(final ViewHolder holder, final int position, final CfHoldResponceInfo.RequestDataBean requestDataBean) {
        holder.getView(R.id.item_cfuture_trader_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same showMap test as initView, so a tap on an expanded row collapses it
                // and a tap on any other row expands it.
                if (showMap != null && showMap.containsKey(requestDataBean.getInstrumentID() + requestDataBean.getPosiDirection()) && showMap.get(requestDataBean.getInstrumentID() + requestDataBean.getPosiDirection())) {
                    holder.getView(R.id.item_cfuture_trader_btn_wrapper).setVisibility(View.GONE);
                    // Clears this row's key in the map as well as hiding the view, so the
                    // collapsed state survives the redraw below.
                    refreshMap(requestDataBean.getInstrumentID() + requestDataBean.getPosiDirection(), false);
                    if (listener != null) {
                        listener.onMenuBtnShow(false);
                    }
                } else {
                    holder.getView(R.id.item_cfuture_trader_btn_wrapper).setVisibility(View.VISIBLE);
                    refreshMap(requestDataBean.getInstrumentID() + requestDataBean.getPosiDirection(), true);
                    if (listener != null) {
                        listener.onMenuBtnShow(true);
                    }
                }
                // Rebinds every row so that rows refreshMap just set to false hide their wrappers
                // too.
                notifyDataSetChanged();
                if (onRecyclerViewItemClickListener != null) {
                    onRecyclerViewItemClickListener.OnRvItemClickListener(position);
                }

            }
        });
        holder.getView(R.id.item_cfuture_trader_btn_compare_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Each menu button sends its own fixed type string. The listener has to tell
                    // the actions apart by that string together with the bound position.
                    listener.onMenuBtnClick("type_dui_jia_ping_cang", position);
                }
            }
        });
        holder.getView(R.id.item_cfuture_trader_btn_market_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuBtnClick("type_shi_jia_ping_cang", position);
                }
            }
        });
        holder.getView(R.id.item_cfuture_trader_backhand_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuBtnClick("type_back_hand", position);
                }
            }
        });
    }

    /**
     * Walks every existing entry: the matching key gets isOpen and all other keys get false, so
     * after the call at most one key is true. For example, {A2:true, B3:false} refreshed with
     * ("B3", true) becomes {A2:false, B3:true}. A key not already in the map is never added, so in
     * that case every entry ends up false.
     */
    private void refreshMap(String instrumentID, boolean isOpen) {
        for (Map.Entry<String, Boolean> entry : showMap.entrySet()) {
            if (TextUtils.equals(entry.getKey(), instrumentID)) {
                showMap.put(instrumentID, isOpen);
                continue;
            }
            showMap.put(entry.getKey(), false);
        }
    }

    /**
     * Redraws first so the background highlight follows the current global contract. It then
     * scrolls to the first row whose instrument matches; nothing scrolls if the global is null or
     * no row matches.
     */
    public void updateSelect() {
        notifyDataSetChanged();
        for (int i = 0; i < dataList.size(); i++) {
            CfHoldResponceInfo.RequestDataBean customKlineDataBean = dataList.get(i);
            if (Global.gContractInfoForOrder_cf != null && customKlineDataBean.getInstrumentID().equals(Global.gContractInfoForOrder_cf.getContractNo())) {
                linearLayoutManager.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * 菜单按钮状态回调监听
     */
    public interface OnMenuBtnShowListener {
        /**
         * Called with true when a tap expands a row's menu and false when it collapses it.
         */
        void onMenuBtnShow(boolean isShow);

        void onMenuBtnClick(String type, int pos);
    }
}
