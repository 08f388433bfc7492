/*
 * Binds each pending order (CfOrderResponceValue) to one RecyclerView row. On every bind, convert
 * calls the empty colour hook first, then fills the row's text from the order, then attaches click
 * and long-click handlers. Those handlers report the row position to the
 * OnRecyclerViewItemClickListener passed to the constructor. That listener is called without a
 * null check, so a non-null one must be supplied.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;

import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfOrderResponceValue;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;

/**
 * @ClassName: CFuturesTradeGuadanAdapter
 * @Description: CTrader -> 交易 -> 挂单
 */
public class CFuturesTradeGuadanAdapter extends CommonAdapter<CfOrderResponceValue> {

    private Context context;
    /**
     * Receives both click and long-click events with the bound row position; it is stored once at
     * construction and never replaced.
     */
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public CFuturesTradeGuadanAdapter(Context context, int layoutId, List<CfOrderResponceValue> datas, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        super(context, layoutId, datas);
        this.context = context;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    protected void convert(final ViewHolder holder, final CfOrderResponceValue cfOrderResponceValue, final int position, List<Object> payloads) {
        setViewsColor(holder);
        initView(holder, cfOrderResponceValue);
        // Listeners are attached last and again on every bind, so a recycled row always reports
        // the position it was most recently bound to.
        viewListener(holder, position);
    }

    private void viewListener(final ViewHolder holder, final int position) {
        holder.getConvertView().setOnClickListener(view -> onRecyclerViewItemClickListener.OnRvItemClickListener(position));

        // The handler returns true so the long press is consumed and the plain click handler does
        // not also fire for the same gesture.
        holder.getConvertView().setOnLongClickListener(view -> {
            onRecyclerViewItemClickListener.OnRvItemLongClickListener(position);
            return true;
        });
    }

    /**
     * Empty hook, called on each bind before initView, so any styling added here would be
     * overwritten by the text colour initView sets.
     */
    private void setViewsColor(ViewHolder holder) {
    }

    /**
     * Falls back to the instrument ID when the name is empty. The label is picked from four string
     * resources: combOffsetFlag '0' selects the open pair and any other value selects the close
     * pair, then direction '0' selects buy and any other value selects sale. For example, flag '0'
     * with direction '1' gives the saleopen string. The volume fields show the original and
     * remaining totals, concatenated into strings.
     */
    private void initView(ViewHolder holder, CfOrderResponceValue cfOrderResponceValue) {
        // 品名
        holder.setText(R.id.trader_order_guadan_infoname, (CommonUtils.isEmpty(cfOrderResponceValue.getInstrumentName()) ? cfOrderResponceValue.getInstrumentID() : cfOrderResponceValue.getInstrumentName()));
        // 买开、卖开等 ('0' = 开仓 / 买)
        holder.setText(R.id.trader_order_guadan_kaiping, cfOrderResponceValue.getCombOffsetFlag() == '0' ? (cfOrderResponceValue.getDirection() == '0' ? context.getString(R.string.cf_guadan_title_buyopen) : context.getString(R.string.cf_guadan_title_saleopen)) : (cfOrderResponceValue.getDirection() == '0' ? context.getString(R.string.cf_guadan_title_buyclose) : context.getString(R.string.cf_guadan_title_saleclose)));
        // The colour comes from both the offset flag and the direction, so it follows the same two
        // inputs that choose the label.
        holder.setTextColor(R.id.trader_order_guadan_kaiping, MarketUtils.getColorByPrice(context, cfOrderResponceValue.getCombOffsetFlag(), cfOrderResponceValue.getDirection()));
        // 委托价格
        holder.setText(R.id.trader_order_guadan_entrustprice, ArithDecimal.dealDouble(cfOrderResponceValue.getLimitPrice()));
        // 挂单手数
        holder.setText(R.id.trader_order_hold_entrustnum, "" + cfOrderResponceValue.getVolumeTotalOriginal());
        // 剩余手数
        holder.setText(R.id.trader_order_hold_guadannum, "" + cfOrderResponceValue.getVolumeTotal());
    }
}
