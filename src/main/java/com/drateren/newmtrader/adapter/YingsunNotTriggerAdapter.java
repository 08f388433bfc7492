/*
 * Fills one list row per stop-loss / take-profit order record. For each row, convert runs
 * setViewsColor, then initView, then viewListener. initView first blanks all nine text views, then
 * fills them from the record. viewListener attaches a long-press handler that reports the row
 * position to the listener passed to the constructor. Price digits come from the shared
 * Global.tickLengthhashMap, and label text comes from the stored Context through getString.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.View;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.beans.Constants;
import com.drateren.beans.YingSunListResponseInfo;
import com.drateren.newmtrader.R;

import java.util.List;

public class YingsunNotTriggerAdapter extends CommonAdapter<YingSunListResponseInfo> {

    /**
     * Called on every long press without a null check, so the constructor must receive a non-null
     * listener.
     */
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * Only getString reads this copy of the Context; the buy/sell colours read the superclass's
     * mContext instead.
     */
    private Context context;

    public YingsunNotTriggerAdapter(Context context, int layoutId, List datas, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        super(context, layoutId, datas);
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, YingSunListResponseInfo yingSunListResponseInfo, int i, List payloads) {
        setViewsColor(holder);
        initView(holder, yingSunListResponseInfo);
        viewListener(holder, i);
    }

    /**
     * Runs on every bind, so it replaces the previous handler and captures that bind's position i.
     * Returning true consumes the long press, so no ordinary click follows it.
     */
    private void viewListener(ViewHolder holder, int i) {
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onRecyclerViewItemClickListener.OnRvItemLongClickListener(i);
                return true;
            }
        });
    }

    private void initView(ViewHolder holder, YingSunListResponseInfo yingSunListResponseInfo) {
        // A null record returns before the clearing loop, so the row's views are left exactly as
        // they were.
        if (null == yingSunListResponseInfo) {
            return;
        }
        /**
         * 调式点位
         */
        int tickDigit = Global.tickLengthhashMap.get(yingSunListResponseInfo.exchangeNo + yingSunListResponseInfo.contractNo) == null ? -1 : Global.tickLengthhashMap.get(yingSunListResponseInfo.exchangeNo + yingSunListResponseInfo.contractNo);

        // The key is exchangeNo and contractNo joined with no separator; for example "E" and "C1"
        // look up "EC1". A missing entry gives tickDigit -1. That digit count goes with 1 to
        // dataFormatPattern, and the resulting pattern formats both trigger prices below.
        String tickFormat = CommonUtils.dataFormatPattern(tickDigit, 1);
        // Blanking all nine views first means a recycled row cannot keep text from an earlier
        // record in any view this bind does not reach.
        for (int id : new int[]{R.id.tv_yingsun_not_trigger_content_contract, R.id.tv_yingsun_not_trigger_content_deal,
                R.id.tv_yingsun_not_trigger_content_type, R.id.tv_yingsun_not_trigger_content_ordernum,
                R.id.tv_yingsun_not_trigger_content_zhisun_triggerprice, R.id.tv_yingsun_not_trigger_content_zhisun_dot,
                R.id.tv_yingsun_not_trigger_content_zhiying_triggerprice, R.id.tv_yingsun_not_trigger_content_zhiying_dot,
                R.id.tv_yingsun_not_trigger_content_validdate}) {
            holder.setText(id, "");
        }
        try {
            {
                // If contractName is empty, the row shows contractNo instead.
                if(CommonUtils.isEmpty(yingSunListResponseInfo.contractName)){
                    holder.setText(R.id.tv_yingsun_not_trigger_content_contract, yingSunListResponseInfo.contractNo);
                }else {
                    holder.setText(R.id.tv_yingsun_not_trigger_content_contract, yingSunListResponseInfo.contractName);
                }
            }
            //买卖方向
            {
                // The constant is on the left of equals, so a null buySale, or any value other
                // than TRADE_BUYSALE_BUY, shows the sale label. Buy and sale get their colours by
                // passing 1 or -1 to getColorByPrice.
                if (Constants.TRADE_BUYSALE_BUY.equals(yingSunListResponseInfo.buySale)) {
                    holder.setTextColor(R.id.tv_yingsun_not_trigger_content_deal, MarketUtils.getColorByPrice(mContext, 1));
                    holder.setText(R.id.tv_yingsun_not_trigger_content_deal, getString(R.string.orderpage_buy));
                } else {
                    holder.setTextColor(R.id.tv_yingsun_not_trigger_content_deal, MarketUtils.getColorByPrice(mContext, -1));
                    holder.setText(R.id.tv_yingsun_not_trigger_content_deal, getString(R.string.orderpage_sale));
                }
            }
            //订单类型
            {
                //1	限价
                //	其他	市价
                if ("1".equals(yingSunListResponseInfo.orderType)) {//限价
                    // The literal sits on the left of equals, so a null orderType falls into the
                    // market-price branch.
                    holder.setText(R.id.tv_yingsun_not_trigger_content_type, getString(R.string.orderpage_xianjia));
                } else {
                    holder.setText(R.id.tv_yingsun_not_trigger_content_type, getString(R.string.orderpage_shijia));
                }
            }
            //手数
            {
                holder.setText(R.id.tv_yingsun_not_trigger_content_ordernum, yingSunListResponseInfo.orderQuantity);
            }
            //止损
            {
                holder.setText(R.id.tv_yingsun_not_trigger_content_zhisun_triggerprice, CommonUtils.dataFormat(tickFormat, yingSunListResponseInfo.stopLossPrice));
                // The points text is shown only when orderType is "1". For any other orderType,
                // including null, the view is set to empty text while the trigger price above is
                // still shown.
                holder.setText(R.id.tv_yingsun_not_trigger_content_zhisun_dot, "1".equals(yingSunListResponseInfo.orderType) ? yingSunListResponseInfo.stopLossDot : "");
            }
            //止盈
            {
                holder.setText(R.id.tv_yingsun_not_trigger_content_zhiying_triggerprice, CommonUtils.dataFormat(tickFormat, yingSunListResponseInfo.stopProfitPrice));
                holder.setText(R.id.tv_yingsun_not_trigger_content_zhiying_dot, "1".equals(yingSunListResponseInfo.orderType) ? yingSunListResponseInfo.stopProfitDot : "");
            }
            //有效日期
            {
                //止损止盈委托单有效期标识：	1是永久	其他 当日
                if ("1".equals(yingSunListResponseInfo.isPermanent)) {
                    // Only "1" shows the permanent label; null or any other value shows the
                    // same-day label.
                    holder.setText(R.id.tv_yingsun_not_trigger_content_validdate, getString(R.string.orderpage_tradorder_validtime_forever));
                } else {
                    holder.setText(R.id.tv_yingsun_not_trigger_content_validdate, getString(R.string.orderpage_tradorder_validtime_today));
                }
            }
        } catch (Exception e) {
            // An exception stops the remaining fields, and fields set before it keep their new
            // values. Later fields stay blank.
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when no Context was given, so labels come out blank instead of
     * throwing.
     */
    private String getString(int id) {
        if (null != context) {
            return context.getString(id);
        }
        return "";
    }

    private void setViewsColor(ViewHolder holder) {

    }
}
