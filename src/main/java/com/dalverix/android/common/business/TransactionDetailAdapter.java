/*
 * Binds one trade-detail record to each list row. The price is coloured by comparing it with the
 * previous close, the trade time is shortened by DateUtils.getHm, and the volume is shown
 * unchanged. A null or empty field clears its view instead of skipping it.
 */
package com.dalverix.android.common.business;

import android.content.Context;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.TransactionDetailInfo;

import java.util.List;

/**
 * @desc 成交明细适配器
 */
public class TransactionDetailAdapter extends CommonAdapter<TransactionDetailInfo> {
    /**
     * The row layout is fixed to item_transaction_detail, and the given list becomes the adapter's
     * data.
     */
    public TransactionDetailAdapter(Context context, List<TransactionDetailInfo> datas) {
        super(context, R.layout.item_transaction_detail, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final TransactionDetailInfo info, int position, List<Object> payloads) {
        TextView tv_price = holder.getView(R.id.tv_price);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_number = holder.getView(R.id.tv_number);

        // The colour is chosen only when both oldClose and price are non-empty. For example,
        // oldClose "10.50" with price "10.20" gives gMarketPriceGreen, price "10.80" gives
        // gMarketPriceRed, and an equal price falls to the theme's base text colour.
        if (info.getOldClose() != null && !info.getOldClose().equals("")
                && info.getPrice() != null && !info.getPrice().equals("")) {
            if (Double.parseDouble(info.getOldClose()) > Double.parseDouble(info.getPrice())) {
                tv_price.setTextColor(Global.gMarketPriceGreen);
            } else if (Double.parseDouble(info.getOldClose()) < Double.parseDouble(info.getPrice())) {
                tv_price.setTextColor(Global.gMarketPriceRed);
            } else {
                tv_price.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            }
        } else {
            // If either value is missing, no comparison is possible, so the base text colour is
            // used.
            tv_price.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        }

        if (info.getPrice() != null && !info.getPrice().equals("")) {
            tv_price.setText(info.getPrice());
        } else {
            // The text is set explicitly so that a reused row view does not keep the previous
            // item's price.
            tv_price.setText("");
        }

        if (info.getTradeDate() != null && !info.getTradeDate().equals("")) {
            tv_time.setText(DateUtils.getHm(info.getTradeDate()));
        } else {
            tv_time.setText("");
        }

        if (info.getTradeVol() != null && !info.getTradeVol().equals("")) {
            tv_number.setText(info.getTradeVol());
        } else {
            tv_number.setText("");
        }
    }
}
