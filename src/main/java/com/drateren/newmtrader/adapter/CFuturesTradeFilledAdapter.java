/*
 * Binds fill records (CfFilledResponceInfo.RequestDataBean) to list rows. Each row shows the
 * instrument name, an open/close-and-direction label with its colour, the price rounded to two
 * places, the volume, and a fixed RMB currency. convert runs setViewsColor, initView and
 * viewlistener in that order on each bind. Taps and long presses are forwarded by position to the
 * listener given to the constructor.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;

import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFilledResponceInfo;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;

public class CFuturesTradeFilledAdapter extends CommonAdapter<CfFilledResponceInfo.RequestDataBean> {


    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private Context context;

    public CFuturesTradeFilledAdapter(Context context, int layoutId, List<CfFilledResponceInfo.RequestDataBean> datas, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        super(context, layoutId, datas);
        this.context = context;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, CfFilledResponceInfo.RequestDataBean requestDataBean, int position, List<Object> payloads) {


        setViewsColor(holder);

        initView(holder, requestDataBean);
        viewlistener(holder, position);
    }

    /**
     * Both handlers use the position captured at bind time.
     */
    private void viewlistener(ViewHolder holder, int position) {

        holder.getConvertView().setOnClickListener(view -> {
            onRecyclerViewItemClickListener.OnRvItemClickListener(position);
        });
        // Returning true consumes the long press so that it does not also fire as a tap.
        holder.getConvertView().setOnLongClickListener(view -> {
            onRecyclerViewItemClickListener.OnRvItemLongClickListener(position);
            return true;
        });
    }

    private void initView(ViewHolder holder, CfFilledResponceInfo.RequestDataBean requestDataBean) {


        // Uses the instrument ID when the instrument name is empty.
        holder.setText(R.id.trader_order_filled_infoname, CommonUtils.isEmpty(requestDataBean.getInstrumentName()) ? requestDataBean.getInstrumentID() : requestDataBean.getInstrumentName());
        String textorder;

        // offset flag and direction are character codes, 48 == '0'
        if (requestDataBean.getOffsetFlag() == 48) {
            // Direction 48 picks the buy label and any other direction the sell label. A non-48
            // offset flag switches to the close labels below.
            if (requestDataBean.getDirection() == 48) {
                textorder = context.getString(R.string.cf_guadan_title_buyopen);
            } else {
                textorder = context.getString(R.string.cf_guadan_title_saleopen);
            }
        } else {
            if (requestDataBean.getDirection() == 48) {
                textorder = context.getString(R.string.cf_guadan_title_buyclose);
            } else {
                textorder = context.getString(R.string.cf_guadan_title_saleclose);
            }
        }
        holder.setText(R.id.trader_order_filled_kaiping, textorder);
        // MarketUtils derives the colour from the same offset flag and direction pair that chose
        // the label.
        holder.setTextColor(R.id.trader_order_filled_kaiping, MarketUtils.getColorByPrice(context, requestDataBean.getOffsetFlag(), requestDataBean.getDirection()));
        // ArithDecimal.round rounds the price to 2 places before it is turned into text.
        holder.setText(R.id.trader_order_filled_filledprice, "" + ArithDecimal.round(requestDataBean.getPrice(), 2));
        holder.setText(R.id.trader_order_filled_fillednum, requestDataBean.getVolume() + "" + "");
        // The currency cell always shows RMB, whatever the record holds.
        holder.setText(R.id.trader_order_filled_bizhong, "RMB");


    }


    private void setViewsColor(ViewHolder holder) {
    }

}
