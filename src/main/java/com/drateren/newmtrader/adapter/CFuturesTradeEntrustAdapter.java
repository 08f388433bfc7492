/*
 * Binds order records (CfOrderResponceValue) to list rows. Each bind fills the instrument name,
 * status text, open/close-and-direction label with its colour, limit price, total and traded
 * volumes, and insert time. convert runs setViewsColor, initView and viewlistener in that order.
 * Taps and long presses are forwarded by position to the OnRecyclerViewItemClickListener given to
 * the constructor.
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

public class CFuturesTradeEntrustAdapter extends CommonAdapter<CfOrderResponceValue> {


    private Context context;

    /**
     * Receives both taps and long presses. It is called without a null check, so it has to be
     * supplied.
     */
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public CFuturesTradeEntrustAdapter(Context context, int layoutId, List<CfOrderResponceValue> datas, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        super(context, layoutId, datas);
        this.context = context;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, CfOrderResponceValue cfOrderResponceValue, int position, List<Object> payloads) {


        setViewsColor(holder);

        initView(holder, cfOrderResponceValue);

        viewlistener(holder, position);

    }

    private void viewlistener(ViewHolder holder, int position) {
        //cell单击事件
        holder.getConvertView().setOnClickListener(view -> {
            onRecyclerViewItemClickListener.OnRvItemClickListener(position);
        });
        //cell长按事件
        holder.getConvertView().setOnLongClickListener(view -> {
            onRecyclerViewItemClickListener.OnRvItemLongClickListener(position);
            return true;
        });


    }

    private void initView(ViewHolder holder, CfOrderResponceValue cfOrderResponceValue) {

        // Uses the instrument ID when the instrument name is empty.
        holder.setText(R.id.trader_order_entrust_infoname, CommonUtils.isEmpty(cfOrderResponceValue.getInstrumentName()) ? cfOrderResponceValue.getInstrumentID() : cfOrderResponceValue.getInstrumentName());
        String ordertext = "";
        // status codes are character values ('0'..'5', 'a'..'c')
        switch (cfOrderResponceValue.getOrderStatus()) {
            case 48:
                ordertext = context.getString(R.string.orderpage_zhiyingsun_status16);
                break;
            case 49:
                ordertext = context.getString(R.string.orderpage_zhiyingsun_status11);
                break;
            case 50:
                ordertext = context.getString(R.string.orderpage_zhiyingsun_status11);
                break;
            case 51:
                ordertext = context.getString(R.string.orderpage_zhiyingsun_status17);
                break;
            case 52:
                ordertext = context.getString(R.string.orderpage_zhiyingsun_status17);
                break;
            case 53:
                ordertext = context.getString(R.string.orderpage_zhiyingsun_status14);
                break;
            case 97:
                ordertext = context.getString(R.string.orderpage_zhiyingsun_status18);
                break;
            case 98:
                ordertext = context.getString(R.string.orderpage_zhiyingsun_status19);
                break;
            case 99:
                ordertext = context.getString(R.string.orderpage_zhiyingsun_status9);
                break;
            default:
        }

        holder.setText(R.id.trader_order_entrust_status, ordertext);

        String textorder;
        // Offset flag 48 selects an open label and any other flag a close label. Direction 48
        // picks the buy variant and anything else the sell variant, so offset 48 with direction 49
        // gives cf_guadan_title_saleopen.
        if (cfOrderResponceValue.getCombOffsetFlag() == 48) {
            if (cfOrderResponceValue.getDirection() == 48) {
                textorder = context.getString(R.string.cf_guadan_title_buyopen);
            } else {
                textorder = context.getString(R.string.cf_guadan_title_saleopen);
            }
        } else {
            if (cfOrderResponceValue.getDirection() == 48) {
                textorder = context.getString(R.string.cf_guadan_title_buyclose);
            } else {
                textorder = context.getString(R.string.cf_guadan_title_saleclose);
            }
        }

        holder.setText(R.id.trader_order_entrust_kaiping, textorder);
        // MarketUtils derives the colour from the same offset flag and direction pair that chose
        // the label.
        holder.setTextColor(R.id.trader_order_entrust_kaiping, MarketUtils.getColorByPrice(context, cfOrderResponceValue.getCombOffsetFlag(), cfOrderResponceValue.getDirection()));

        // ArithDecimal.dealDouble formats the limit price; the volumes are shown as plain
        // integers.
        holder.setText(R.id.trader_order_entrust_entrustprice, ArithDecimal.dealDouble(cfOrderResponceValue.getLimitPrice()));

        holder.setText(R.id.trader_order_entrust_entrustnum, cfOrderResponceValue.getVolumeTotalOriginal() + "");

        holder.setText(R.id.trader_order_entrust_fillednum, cfOrderResponceValue.getVolumeTraded() + "");

        holder.setText(R.id.trader_order_entrust_entrusttime, cfOrderResponceValue.getInsertTime());


    }


    private void setViewsColor(ViewHolder holder) {

    }
}
