/*
 * Binds position records to rows, using resources from several R classes. The name is taken from
 * the bean; failing that, from Global.contractCHSNameMap keyed by exchange plus instrument ID;
 * failing that, from the raw ID. Profit figures are zeroed when the shown name is just the ID.
 * Directions '2' and '3' fill the side label, background, margin, lot count, cost and current
 * price. The item click handler forwards the position to a listener set through the setter, which
 * is called without a null check.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.search.R;

import java.util.List;

/**
 * @ClassName: CFuturesTradeHoldAdapter2
 * @Description: CTrader -> 持仓
 */
public class CFuturesTradeHoldAdapter2 extends CommonAdapter<CfHoldResponceInfo.RequestDataBean> {


    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    /**
     * Must be called before any row is tapped, because viewListener calls this listener without a
     * null check.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }


    public CFuturesTradeHoldAdapter2(Context context, int layoutId, List<CfHoldResponceInfo.RequestDataBean> statusInfoList) {
        super(context, layoutId, statusInfoList);
    }

    @Override
    protected void convert(final ViewHolder holder, final CfHoldResponceInfo.RequestDataBean bean, final int position, List payloads) {
        setViewsColor(holder);
        initView(holder, bean);
        viewListener(holder, position);
    }

    private void viewListener(final ViewHolder holder, final int position) {
        holder.getConvertView().setOnClickListener(view -> onRecyclerViewItemClickListener.OnRvItemClickListener(position));
    }

    /**
     * Empty hook, run on every bind before initView.
     */
    private void setViewsColor(ViewHolder holder) {

    }

    private void initView(ViewHolder holder, CfHoldResponceInfo.RequestDataBean bean) {

        // The decimal count is looked up by exchange ID plus instrument ID; a -1 result falls back
        // to 4 places and is applied to both cost and current price.
        int dotNum = AccessDbManager.create(FuturesDao.class).getDotNumByKey(bean.getExchangeID() + bean.getInstrumentID());
        dotNum = dotNum == -1 ? 4 : dotNum;
        //品名
        if (!CommonUtils.isEmpty(bean.getInstrumentName())) {
            holder.setText(R.id.tv_name, bean.getInstrumentName());
        } else if (Global.contractCHSNameMap.containsKey(bean.getExchangeID() + bean.getInstrumentID())) {
            holder.setText(R.id.tv_name, Global.contractCHSNameMap.get(bean.getExchangeID() + bean.getInstrumentID()));
        } else {
            holder.setText(R.id.tv_name, bean.getInstrumentID());
        }
        //品种号
        holder.setText(com.dalverix.android.me.R.id.tv_number, "RMB/"+bean.getInstrumentID());
        //浮盈
        if (((TextView)holder.getView(R.id.tv_name)).getText().toString().equals(bean.getInstrumentID())) {
            // The branch is chosen by reading back the text just put in tv_name. When it equals
            // the instrument ID, meaning neither the bean nor the map gave a name, profit shows
            // "0" and "0%" with the zero-profit colour. It also triggers if a supplied name
            // happens to equal the ID.
            holder.setText(com.dalverix.android.me.R.id.tv_floatprofit, "0");
            holder.setText(com.dalverix.android.me.R.id.tv_profitpercent, "0%");
            setFuyingColor(holder, 0);
        } else {
            holder.setText(com.dalverix.android.me.R.id.tv_floatprofit, ArithDecimal.getProfitShow(bean.getFloatProfit()));
            // The percentage is formatted to 2 decimal places and a "%" is appended; the colour
            // follows floatProfit's sign.
            holder.setText(com.dalverix.android.me.R.id.tv_profitpercent, ArithDecimal.formatDouNum(bean.getProfitPercent(), 2) + "%");
            setFuyingColor(holder, bean.getFloatProfit());
        }

        //方向
        if (bean.getPosiDirection() == '2') {
            // Direction '2' uses the buy string, and '3' uses the sale string. The background is
            // picked by MarketUtils from the red-buy and green-sale drawables using 1.0 or -1.0.
            // Margin is formatted with the "0.00" pattern. For any other direction value, these
            // fields are not written by this bind.
            holder.setText(com.dalverix.android.me.R.id.tv_buysale, mContext.getString(com.drateren.newmtrader.R.string.orderpage_buy2));
            holder.setBackgroundRes(com.dalverix.android.me.R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, 1.0, com.drateren.newmtrader.R.drawable.bg_futureslogin_buyred, com.drateren.newmtrader.R.drawable.bg_futureslogin_salegreen));
            holder.setText(com.dalverix.android.me.R.id.tv_deposit, CommonUtils.dataFormat("0.00", String.valueOf(bean.getUseMargin())));
            //手数
            holder.setText(com.dalverix.android.me.R.id.tv_count, String.valueOf(bean.getPosition()));
            //成本
            holder.setText(com.dalverix.android.me.R.id.tv_cost, ArithDecimal.formatDouNum(bean.getOpenAveragePrice(), dotNum));
            //现价
            holder.setText(com.dalverix.android.me.R.id.tv_currprice, ArithDecimal.formatDouNum(bean.getCurrPrice(), dotNum));

        } else if (bean.getPosiDirection() == '3') {
            holder.setText(com.dalverix.android.me.R.id.tv_buysale, mContext.getString(com.drateren.newmtrader.R.string.orderpage_sale2));
            holder.setBackgroundRes(com.dalverix.android.me.R.id.tv_buysale, MarketUtils.getColorByPrice(mContext, -1.0, com.drateren.newmtrader.R.drawable.bg_futureslogin_buyred, com.drateren.newmtrader.R.drawable.bg_futureslogin_salegreen));
            holder.setText(com.dalverix.android.me.R.id.tv_deposit, CommonUtils.dataFormat("0.00", String.valueOf(bean.getUseMargin())));
            //手数
            holder.setText(com.dalverix.android.me.R.id.tv_count, String.valueOf(bean.getPosition()));
            //成本
            holder.setText(com.dalverix.android.me.R.id.tv_cost, ArithDecimal.formatDouNum(bean.getOpenAveragePrice(), dotNum));
            //现价
            holder.setText(com.dalverix.android.me.R.id.tv_currprice, ArithDecimal.formatDouNum(bean.getCurrPrice(), dotNum));
        }
    }

    /**
     * Both profit text views get the colour derived from the same value, so amount and percentage
     * always share a colour.
     */
    private void setFuyingColor(ViewHolder holder, double floatProfit) {
        holder.setTextColor(com.dalverix.android.me.R.id.tv_floatprofit, MarketUtils.getColorByPrice(mContext, floatProfit));
        holder.setTextColor(com.dalverix.android.me.R.id.tv_profitpercent, MarketUtils.getColorByPrice(mContext, floatProfit));
    }
}
