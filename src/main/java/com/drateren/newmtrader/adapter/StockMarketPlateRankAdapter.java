/*
 * Shows one board per row with its name, its up/down rate as a percentage coloured by sign, and
 * the commodity name of its largest-move contract. Tapping a row opens StockMarketRankListActivity
 * in "plate" mode for that board, passing the exchange given to the constructor as "stockType".
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.content.Intent;

import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.StockMarketGetPlateBean;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.ColorUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.StockMarketRankListActivity;

import java.util.List;

public class StockMarketPlateRankAdapter extends CommonAdapter<StockMarketGetPlateBean.DataBean> {
    private Context context;
    private String exchangeNo;

    public StockMarketPlateRankAdapter(Context context, int layoutId, List<StockMarketGetPlateBean.DataBean> datas, String exchangeNo) {
        super(context, layoutId, datas);
        this.context = context;
        this.exchangeNo = exchangeNo;
    }

    @Override
    protected void convert(ViewHolder holder, StockMarketGetPlateBean.DataBean dataBean, int position, List<Object> payloads) {
        holder.setText(R.id.tv_infoname, dataBean.getPlateName());
        // The rate is multiplied by 100 and formatted to two decimals, so 0.01234 becomes 1.234
        // and shows "1.23%".
        holder.setText(com.dalverix.android.me.R.id.tv_rose, ArithDecimal.formatDouNum(ArithDecimal.mul(dataBean.getUpDownRate(), 100.0), 2) + "%");
        // The colour is chosen from the same two-decimal value parsed back to a double.
        holder.setTextColor(com.dalverix.android.me.R.id.tv_rose, ColorUtil.getFallRoseColor(context,
                Double.parseDouble(ArithDecimal.formatDouNum(ArithDecimal.mul(dataBean.getUpDownRate(), 100.0), 2))));
        holder.setText(com.dalverix.android.me.R.id.tv_stock, dataBean.getMaxUpDownContract().getCommodityName());
        holder.getConvertView().setOnClickListener(v -> {
            Intent intent = new Intent(context, StockMarketRankListActivity.class);
            intent.putExtra("stockType", exchangeNo);
            intent.putExtra("listType", "plate");
            // plateId arrives as a string, and Integer.parseInt throws NumberFormatException on
            // the tap if it is not an integer.
            intent.putExtra("plateId", Integer.parseInt(dataBean.getPlateId()));
            intent.putExtra("plateName", dataBean.getPlateName());
            ActivityUtils.navigateTo(intent);
        });
    }
}
