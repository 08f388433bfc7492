/*
 * Renders one row per OrderStatusInfo for open futures positions. Each row shows the name, the
 * contract label, floating profit and profit percentage, side, margin, quantity, open price and
 * current price. convert calls setViewsColor, then initView, then viewListener. initView first
 * looks up the contract's decimal precision in the local futures and options tables and uses it to
 * format both prices. Taps report only the row position to the listener set through the setter.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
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
import com.dalverix.android.search.R;
import com.drateren.beans.Constants;
import com.drateren.beans.OrderStatusInfo;

import java.util.List;

/**
 * 功能描述:    持仓
 */
public class FuturesTradeHoldAdapter extends CommonAdapter {
   
    /**
     * The same list given to the superclass; rows are read from it by position.
     */
    private List<OrderStatusInfo> statusInfoList;
    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * Decimal precision for the row being bound. It is recomputed at the start of every initView
     * call, so its value only holds for that call.
     */
    private int dotNum;
    
    public FuturesTradeHoldAdapter(Context context, int layoutId, List<OrderStatusInfo> datas) {
        super(context, layoutId, datas);
        statusInfoList = datas;
    }
    
    /**
     *  功能描述:    recyclerView的Item条目的监听.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onRecyclerViewItemClickListener = listener;
    }
    
    /**
     * Colours are set first, then content, then the click handler. setFuyingColor inside initView
     * sets the profit colours after setViewsColor has run.
     */
    @Override
    protected void convert(ViewHolder holder, Object o, int position, List payloads) {
        //先设置字体模式(字体的颜色等)
        setViewsColor(holder);
        //设置组件的显示内容
        initView(holder, position);
        //设置组件的点击监听
        viewListener(holder, position);
    }
    
    /**
     *  功能描述:  Adapter组装数据展示监听.
     */
    private void viewListener(ViewHolder holder,final int position) {
        //设置Item条目的点击监听事件
        holder.getConvertView().setOnClickListener(view -> onRecyclerViewItemClickListener.OnRvItemClickListener(position));
    }
    
    /**
     *  功能描述:    设置组件的内容.
     */
    private void initView(ViewHolder holder, int position) {
        // A position beyond the list leaves the recycled views unchanged.
        if (statusInfoList.size() < position + 1) {
            return;
        }
        OrderStatusInfo statusInfo = statusInfoList.get(position);
        //获取合约小数点精度
        dotNum = AccessDbManager.create(FuturesDao.class).getDotNumByKey(statusInfo.exchangeNo + statusInfo.contractNo);
        if (dotNum == -1) {
            dotNum = AccessDbManager.create(OptionsDao.class).getDotNumByKey(statusInfo.exchangeNo + statusInfo.contractNo);
        }
        if (dotNum == -1) {
            dotNum = 4;
        }
        //品种名称
        if (!CommonUtils.isEmpty(statusInfo.contractName)) {
            // The name falls back in order: the row's own contractName, then the global name map,
            // then the bare contractNo.
            holder.setText(R.id.tv_name, statusInfo.contractName);
        } else if (Global.contractCHSNameMap.containsKey(statusInfo.exchangeNo + statusInfo.contractNo)) {
            holder.setText(R.id.tv_name, Global.contractCHSNameMap.get(statusInfo.exchangeNo + statusInfo.contractNo));
        } else {
            holder.setText(R.id.tv_name, statusInfo.contractNo);
        }
        //合约号
        if (Global.canShowShanghaiEnergy && !Global.isShowGlobalFutures) {
            // While this flag pair is set, every row shows the same fixed prefix before
            // contractNo, and the currency is ignored.
            holder.setText(com.dalverix.android.me.R.id.tv_number, "能源人民币/" + statusInfo.contractNo);
        } else {
            // The currency name and "/" are added only when the currency is in the map. A label
            // longer than 10 characters that contains spaces has them all removed, so a
            // 12-character label with one space becomes 11.
            String allName = (Global.currencyCHSNameMap.containsKey(statusInfo.currencyNo) ? Global.currencyCHSNameMap.get(statusInfo.currencyNo) + "/" : "") + statusInfo.contractNo;
            //过长时去掉空格
            if (allName.length() > 10 && allName.contains(" ")) {
                allName = allName.replace(" ", "");
            }
            holder.setText(com.dalverix.android.me.R.id.tv_number,  allName);
        }
        
        // A displayed name equal to contractNo means neither name source matched, or they matched
        // with that same value. Profit is then shown as "0" and "0%" in the colour for zero.
        if (((TextView) holder.getView(R.id.tv_name)).getText().toString().equals(statusInfo.contractNo)) {
            holder.setText(com.dalverix.android.me.R.id.tv_floatprofit, "0");
            holder.setText(com.dalverix.android.me.R.id.tv_profitpercent, "0%");
            setFuyingColor(holder, 0);
        } else {
            holder.setText(com.dalverix.android.me.R.id.tv_floatprofit, ArithDecimal.getProfitShow(statusInfo.floatProfit));
            holder.setText(com.dalverix.android.me.R.id.tv_profitpercent, ArithDecimal.formatDouNum(statusInfo.profitPercent, 2) + "%");
            setFuyingColor(holder, statusInfo.floatProfit);
        }
        
        // Any side other than the buy constant is treated as a sale and uses the sale margin,
        // quantity and open price. The badge background is picked by passing 1 or -1 to
        // getColorByPrice.
        if (Constants.TRADE_BUYSALE_BUY.equals(statusInfo.buySale)) {
            holder.setText(com.dalverix.android.me.R.id.tv_buysale, mContext.getString(com.drateren.newmtrader.R.string.orderpage_buy2));
            holder.setBackgroundRes(com.dalverix.android.me.R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, 1, com.drateren.newmtrader.R.drawable.bg_futureslogin_buyred, com.drateren.newmtrader.R.drawable.bg_futureslogin_salegreen));
            holder.setText(com.dalverix.android.me.R.id.tv_deposit, ArithDecimal.formatDouNum(statusInfo.holdMarginBuy, 2));
            holder.setText(com.dalverix.android.me.R.id.tv_count, statusInfo.buyHoldNumber);
            // An empty open price shows "--". Any other value is formatted to the contract's
            // precision.
            holder.setText(com.dalverix.android.me.R.id.tv_cost, statusInfo.buyHoldOpenPrice.equals("") ? "--" : ArithDecimal.formatDouNum(statusInfo.buyHoldOpenPrice, dotNum));
            // The current price is hidden as "--" only when the exchange requires strict
            // permission and that permission is missing.
            if (!PermissionUtils.isStrictPermission(statusInfo.exchangeNo) || PermissionUtils.havePermission(statusInfo.exchangeNo, true)) {
                holder.setText(com.dalverix.android.me.R.id.tv_currprice, ArithDecimal.formatDouNum(statusInfo.currPrice, dotNum));
            } else {
                holder.setText(com.dalverix.android.me.R.id.tv_currprice, "--");
            }
        } else {
            holder.setText(com.dalverix.android.me.R.id.tv_buysale, mContext.getString(com.drateren.newmtrader.R.string.orderpage_sale2));
            holder.setBackgroundRes(com.dalverix.android.me.R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, -1, com.drateren.newmtrader.R.drawable.bg_futureslogin_buyred, com.drateren.newmtrader.R.drawable.bg_futureslogin_salegreen));
            holder.setText(com.dalverix.android.me.R.id.tv_deposit, ArithDecimal.formatDouNum(statusInfo.holdMarginSale, 2));
            holder.setText(com.dalverix.android.me.R.id.tv_count, statusInfo.saleHoldNumber);
            holder.setText(com.dalverix.android.me.R.id.tv_cost, statusInfo.saleHoldOpenPrice.equals("") ? "--" : ArithDecimal.formatDouNum(statusInfo.saleHoldOpenPrice, dotNum));
            if (!PermissionUtils.isStrictPermission(statusInfo.exchangeNo) || PermissionUtils.havePermission(statusInfo.exchangeNo, true)) {
                holder.setText(com.dalverix.android.me.R.id.tv_currprice, ArithDecimal.formatDouNum(statusInfo.currPrice, dotNum));
            } else {
                holder.setText(com.dalverix.android.me.R.id.tv_currprice, "--");
            }
        }
    }
    
    private void setViewsColor(ViewHolder holder) {
    
    }
    
   /**
    *  功能描述:    设置浮盈的正负颜色.
    */
    private void setFuyingColor(ViewHolder holder,double floatProfit){
        // Both profit labels take the same colour, chosen from the sign of the floating profit
        // through MarketUtils.
        holder.setTextColor(com.dalverix.android.me.R.id.tv_floatprofit, MarketUtils.getColorByPrice(mContext, floatProfit));
        holder.setTextColor(com.dalverix.android.me.R.id.tv_profitpercent, MarketUtils.getColorByPrice(mContext, floatProfit));
    }
}
