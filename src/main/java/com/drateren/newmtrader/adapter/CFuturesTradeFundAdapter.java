/*
 * Binds fund records (CfFundsResponceInfo.RequestDataBean) to list rows. The currency is fixed to
 * RMB, and the getQuanYi, getCanUse, getCurrMargin, getCloseProfit and getPositionProfit values
 * are each formatted by ArithDecimal.getProfitShow. The adapter has no click handling; convert
 * runs only setViewsColor and initView.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;

import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfFundsResponceInfo;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;

public class CFuturesTradeFundAdapter extends CommonAdapter<CfFundsResponceInfo.RequestDataBean> {


    public CFuturesTradeFundAdapter(Context context, int layoutId, List<CfFundsResponceInfo.RequestDataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CfFundsResponceInfo.RequestDataBean requestDataBean, int position, List<Object> payloads) {


        setViewsColor(holder);

        initView(holder, requestDataBean);
    }




    private void initView(ViewHolder holder, CfFundsResponceInfo.RequestDataBean requestDataBean) {


        holder.setText(R.id.trader_order_fund_bizhong, "RMB");

        // All five amounts go through the same getProfitShow formatting, so they share one display
        // style.
        holder.setText(R.id.trader_order_fund_quanyi2, ArithDecimal.getProfitShow(requestDataBean.getQuanYi()));

        holder.setText(R.id.trader_order_fund_keyong, ArithDecimal.getProfitShow(requestDataBean.getCanUse()));

        holder.setText(R.id.trader_order_fund_deposit, ArithDecimal.getProfitShow(requestDataBean.getCurrMargin()));

        holder.setText(R.id.trader_order_fund_pingying, ArithDecimal.getProfitShow(requestDataBean.getCloseProfit()));

        holder.setText(R.id.trader_order_fund_profit, ArithDecimal.getProfitShow(requestDataBean.getPositionProfit()));


        setViewsColor(holder);

    }


    private void setViewsColor(ViewHolder holder) {

    }
}
