/*
 * Binds a list of futures positions to hold rows, and only the first row shows a title carrying
 * the position count. For each row, initView resolves the decimal places and a display name. It
 * then fills margin, count, cost and current price from either the buy or the sell fields of the
 * position, chosen by buySale. Profit cells are coloured by the sign of the floating profit
 * through setFuyingColor, and a tap on the contract area reports the row position to the item
 * click listener.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.Constants;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.newmtrader.R;

import java.util.List;

/**
 * 综合交易期货(持仓合约)
 */

public class UnifiedFuturesHoldAdapter extends CommonAdapter {

    /**
     * The same list the base adapter binds, kept here for the count and for index lookups.
     */
    private List<OrderStatusInfo> statusInfoList;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * Decimal places for the row being bound; every bind overwrites it.
     */
    private int dotNum;

    public UnifiedFuturesHoldAdapter(Context context, List<OrderStatusInfo> statusInfos) {
        super(context, R.layout.item_comprehensive_hold, statusInfos);
        this.statusInfoList = statusInfos;
    }

    public void setOnRecyclerViewItemClickListener(
            OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position, List payloads) {
        setViewsColor(holder);
        initView(holder, position);
        viewListener(holder, position);
    }

    private void viewListener(ViewHolder holder, final int pos) {

        // The listener is called without a null check, so it must be set before any contract area
        // is tapped.
        holder.setOnClickListener(R.id.ll_contract, v -> {
            onRecyclerViewItemClickListener.OnRvItemClickListener(pos);
        });
    }

    private void initView(ViewHolder holder, int position) {

        // Recycled holders are reset: the title is hidden on every row except the first.
        if (position == 0) {
            holder.setVisible(com.dalverix.android.me.R.id.tv_title, true);
            holder.setText(com.dalverix.android.me.R.id.tv_title, mContext.getString(R.string.tab1fragment_tab_futures) + "(" + statusInfoList.size() + ")");
        } else {
            holder.setVisible(com.dalverix.android.me.R.id.tv_title, false);
        }
        // A position past the end of the list gets only the title handling.
        if (statusInfoList.size() < position + 1) {
            return;
        }
        OrderStatusInfo holdBean = statusInfoList.get(position);

        // Decimal places come from FuturesDao, then from OptionsDao when it returns -1, and
        // default to 4 when both do.
        dotNum = AccessDbManager.create(FuturesDao.class).getDotNumByKey(holdBean.exchangeNo + holdBean.contractNo);
        dotNum = dotNum != -1 ? dotNum : AccessDbManager.create(OptionsDao.class).getDotNumByKey(holdBean.exchangeNo + holdBean.contractNo);
        dotNum = dotNum != -1 ? dotNum : 4;

        if (!CommonUtils.isEmpty(holdBean.contractName)) {
            holder.setText(com.dalverix.android.search.R.id.tv_name, holdBean.contractName);
        } else if (Global.contractCHSNameMap.containsKey(holdBean.exchangeNo + holdBean.contractNo)) {
            holder.setText(com.dalverix.android.search.R.id.tv_name, Global.contractCHSNameMap.get(holdBean.exchangeNo + holdBean.contractNo));
        } else {
            holder.setText(com.dalverix.android.search.R.id.tv_name, holdBean.contractNo);
        }

        // The prefix is the mapped currency name plus "/", or empty for an unmapped currencyNo.
        // Spaces are stripped only when the result exceeds 10 characters; for example, "ABCD/"
        // plus "XY 123" is 11 characters and becomes "ABCD/XY123".
        String currencyName = Global.currencyCHSNameMap.containsKey(holdBean.currencyNo) ?  Global.currencyCHSNameMap.get(holdBean.currencyNo) + "/" : "";
        String contractNumber = currencyName +holdBean.contractNo;
        if(contractNumber.length()>10&&contractNumber.contains(" ")){
           contractNumber=contractNumber.replace(" ","");
        }
        holder.setText(com.dalverix.android.me.R.id.tv_number, contractNumber);

        // When the displayed name equals contractNo, either through the last fallback or because
        // contractName matches the code, profit shows as 0 and 0% with the zero colour instead of
        // the position's values.
        if (((TextView) holder.getView(com.dalverix.android.search.R.id.tv_name)).getText().toString().equals(holdBean.contractNo)) {
            holder.setText(com.dalverix.android.me.R.id.tv_floatprofit, "0");
            holder.setText(com.dalverix.android.me.R.id.tv_profitpercent, "0%");
            setFuyingColor(holder, 0);
        } else {
            holder.setText(com.dalverix.android.me.R.id.tv_floatprofit, ArithDecimal.getProfitShow(holdBean.floatProfit));
            holder.setText(com.dalverix.android.me.R.id.tv_profitpercent, ArithDecimal.formatDouNum(holdBean.profitPercent, 2) + "%");
            setFuyingColor(holder, holdBean.floatProfit);
        }

        // Buy positions read the buy-side margin, count and open price, and any other buySale
        // value reads the sell side. The label background is chosen between the red and green
        // drawables by the sign passed.
        if (Constants.TRADE_BUYSALE_BUY.equals(holdBean.buySale)) {
            holder.setText(com.dalverix.android.me.R.id.tv_buysale, mContext.getString(R.string.orderpage_buy2));
            holder.setBackgroundRes(com.dalverix.android.me.R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, 1, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen));

            holder.setText(com.dalverix.android.me.R.id.tv_deposit, ArithDecimal.formatDouNum(holdBean.holdMarginBuy, 2));
            holder.setText(com.dalverix.android.me.R.id.tv_count, holdBean.buyHoldNumber);
            // An empty open price shows "--"; otherwise the price uses the decimal places found
            // above.
            holder.setText(com.dalverix.android.me.R.id.tv_cost, holdBean.buyHoldOpenPrice.equals("") ? "--" : ArithDecimal.formatDouNum(holdBean.buyHoldOpenPrice, dotNum));

            // For an exchange under strict permission that the user has no access to, the current
            // price is hidden as "--".
            if (PermissionUtils.isStrictPermission(holdBean.exchangeNo) && !PermissionUtils.havePermission(holdBean.exchangeNo, true)) {
                holder.setText(com.dalverix.android.me.R.id.tv_currprice, "--");
            } else {
                holder.setText(com.dalverix.android.me.R.id.tv_currprice, ArithDecimal.formatDouNum(holdBean.currPrice, dotNum));
            }
        } else {
            holder.setText(com.dalverix.android.me.R.id.tv_buysale, mContext.getString(R.string.orderpage_sale2));
            holder.setBackgroundRes(com.dalverix.android.me.R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, -1, R.drawable.bg_futureslogin_buyred, R.drawable.bg_futureslogin_salegreen));

            holder.setText(com.dalverix.android.me.R.id.tv_deposit, ArithDecimal.formatDouNum(holdBean.holdMarginSale, 2));
            holder.setText(com.dalverix.android.me.R.id.tv_count, holdBean.saleHoldNumber);
            holder.setText(com.dalverix.android.me.R.id.tv_cost, holdBean.saleHoldOpenPrice.equals("") ? "--" : ArithDecimal.formatDouNum(holdBean.saleHoldOpenPrice, dotNum));

            if (PermissionUtils.isStrictPermission(holdBean.exchangeNo) && !PermissionUtils.havePermission(holdBean.exchangeNo, true)) {
                holder.setText(com.dalverix.android.me.R.id.tv_currprice, "--");
            } else {
                holder.setText(com.dalverix.android.me.R.id.tv_currprice, ArithDecimal.formatDouNum(holdBean.currPrice, dotNum));
            }

        }
    }

    private void setViewsColor(ViewHolder holder) {
    }

    /**
     * Both profit cells get one colour, chosen from the sign of fuying; rows without a resolved
     * name pass 0.
     */
    private void setFuyingColor(ViewHolder holder, double fuying) {
        holder.setTextColor(com.dalverix.android.me.R.id.tv_floatprofit, MarketUtils.getColorByPrice(mContext, fuying));
        holder.setTextColor(com.dalverix.android.me.R.id.tv_profitpercent, MarketUtils.getColorByPrice(mContext, fuying));
    }

}
