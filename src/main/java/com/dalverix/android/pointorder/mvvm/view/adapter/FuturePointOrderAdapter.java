/*
 * Binds each price level of a point-order list to a row, showing the price, buy and sell position
 * counts, pending-order counts and four stop-loss flags. It also wires the four count cells to a
 * click callback. The base adapter calls convert for every visible row, and convert finishes by
 * calling setViewsColor to restyle the theme-dependent parts. Clicks go to the
 * IPointOrderItemClick set through the setter, and each callback receives the bean for that row.
 */
package com.dalverix.android.pointorder.mvvm.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.PointDataBean;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.pointorder.R;

import java.util.List;

public class FuturePointOrderAdapter extends CommonAdapter<PointDataBean> {

    private Context context;
    /**
     * Read when a cell is tapped, not when the row is bound, so the setter may be called before or
     * after rows appear; while it is null, taps do nothing.
     */
    private IPointOrderItemClick iPointOrderItemClick;

    public FuturePointOrderAdapter(Context context, int layoutId, List<PointDataBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    public void setIPointOrderItemClick(IPointOrderItemClick iPointOrderItemClick) {
        this.iPointOrderItemClick = iPointOrderItemClick;
    }

    /**
     * Recycled rows keep old state, so every view is set on every bind. Empty values show "--" for
     * the price and "" for counts, and the stop-loss flags are set to either VISIBLE or GONE so no
     * stale flag remains.
     */
    @Override
    protected void convert(ViewHolder holder, final PointDataBean pointDataBean, int position,List<Object> payloads) {
        //价格
        holder.setText(R.id.tv_price, CommonUtils.isCurrPriceEmpty(pointDataBean.getPrice()) ? "--" : pointDataBean.getPrice());
        // The current-price level gets the price color for a positive change (1); every other
        // level uses the theme's base text color.
        if (pointDataBean.isCurrPrice()) {
            holder.setTextColor(R.id.tv_price, MarketUtils.getColorByPrice(mContext, 1));
        } else {
            holder.setTextColor(R.id.tv_price, ThemeChangeUtil.getColor("base_text_color", true));
        }

        // Buy counts always use the positive-change color (1) and sell counts the negative-change
        // color (-1), whatever the value.
        holder.setTextColor(R.id.tv_buy_num, MarketUtils.getColorByPrice(mContext, 1));
        holder.setTextColor(R.id.tv_sale_num, MarketUtils.getColorByPrice(mContext, -1));
        //买入持仓量
        holder.setText(R.id.tv_buy_num, CommonUtils.isCurrPriceEmpty(pointDataBean.getBuyCount()) ? ""
                : ArithDecimal.changeUnitStock(pointDataBean.getBuyCount(), context));
        //买入挂单量
        holder.setText(R.id.tv_buy_guadan, CommonUtils.isCurrPriceEmpty(pointDataBean.getBuyGuadan()) ? "" : pointDataBean.getBuyGuadan());
        //卖出持仓量
        holder.setText(R.id.tv_sale_num, CommonUtils.isCurrPriceEmpty(pointDataBean.getSaleCount()) ? ""
                : ArithDecimal.changeUnitStock(pointDataBean.getSaleCount(), context));
        //卖出挂单量
        holder.setText(R.id.tv_sale_guadan, CommonUtils.isCurrPriceEmpty(pointDataBean.getSaleGuadan()) ? "" : pointDataBean.getSaleGuadan());

        //买入限价止损
        holder.getView(R.id.tv_zhisunflag_xianjia_buy).setVisibility(pointDataBean.isBuyXianjiaZhisun() ? View.VISIBLE : View.GONE);
        //买入市价止损
        holder.getView(R.id.tv_zhisunflag_shijia_buy).setVisibility(pointDataBean.isBuyShijiaZhisun() ? View.VISIBLE : View.GONE);
        //卖出限价止损
        holder.getView(R.id.tv_zhisunflag_xianjia_sale).setVisibility(pointDataBean.isSaleXianjiaZhisun() ? View.VISIBLE : View.GONE);
        //卖出市价止损
        holder.getView(R.id.tv_zhisunflag_shijia_sale).setVisibility(pointDataBean.isSaleShijiaZhisun() ? View.VISIBLE : View.GONE);

        //买入挂单
        holder.getView(R.id.tv_buy_guadan).setOnClickListener(view -> {
            // The lambda captures the bean from this bind and is replaced on each bind, so a
            // recycled row reports the bean it now shows.
            if (iPointOrderItemClick != null) {
                iPointOrderItemClick.onBuyGuadanClick(pointDataBean);
            }
        });

        //买入
        holder.getView(R.id.tv_buy_num).setOnClickListener(view -> {
            if (iPointOrderItemClick != null) {
                iPointOrderItemClick.onBuyNumClick(pointDataBean);
            }
        });

        //卖出
        holder.getView(R.id.tv_sale_num).setOnClickListener(view -> {
            if (iPointOrderItemClick != null) {
                iPointOrderItemClick.onSaleNumClick(pointDataBean);
            }
        });

        //卖出挂单
        holder.getView(R.id.tv_sale_guadan).setOnClickListener(view -> {
            if (iPointOrderItemClick != null) {
                iPointOrderItemClick.onSaleGuadanClick(pointDataBean);
            }
        });
        // Runs on every bind so that a theme change reaches rows that are reused rather than
        // created.
        setViewsColor(holder);
    }

    private void setViewsColor(ViewHolder holder) {
        TextView tvBuyGuadan = (TextView) holder.getView(R.id.tv_buy_guadan);
        TextView tvBuy = (TextView) holder.getView(R.id.tv_buy_num);
        TextView tvSell = (TextView) holder.getView(R.id.tv_sale_num);
        TextView tvSellingGuadan = (TextView) holder.getView(R.id.tv_sale_guadan);

        // Only the two pending-order cells get the pressed-state selector background; the
        // position-count cells keep their layout backgrounds.
        tvBuyGuadan.setBackground(context.getResources().getDrawable(R.drawable.selector_press_pointorder));
        tvSellingGuadan.setBackground(context.getResources().getDrawable(R.drawable.selector_press_pointorder));

        holder.setTextColor(R.id.tv_buy_guadan, ThemeChangeUtil.getColor("base_text_color", true));
        holder.setTextColor(R.id.tv_sale_guadan, ThemeChangeUtil.getColor("base_text_color", true));

        // The four divider lines take the theme's line color.
        holder.getView(R.id.line1).setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        holder.getView(R.id.line2).setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        holder.getView(R.id.line3).setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        holder.getView(R.id.line4).setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
    }

    /**
     * The adapter calls each method with the bean of the tapped row: the outer cells are the
     * pending-order counts and the inner cells are the position counts.
     */
    public interface IPointOrderItemClick {
        void onBuyGuadanClick(PointDataBean pointDataBean);

        void onBuyNumClick(PointDataBean pointDataBean);

        void onSaleGuadanClick(PointDataBean pointDataBean);

        void onSaleNumClick(PointDataBean pointDataBean);
    }
}
