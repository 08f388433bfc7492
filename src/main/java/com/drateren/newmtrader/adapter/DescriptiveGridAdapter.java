/*
 * Binds a grid of stock-pick condition tiles. Each string is a title, and for positions 0 to 5 the
 * matching min/max pair from StockPickConditionEntity is formatted into the content line below it.
 * Each pair follows the same four cases: both null hides the content and switches the title to the
 * base text colour; only a max shows stockpick_text7 plus the max; only a min shows
 * stockpick_text6 plus the min; both show "min～max". The percent-type pairs (positions 0–2) go
 * through ArithDecimal.mul with 100.0 and get a "%" suffix, the volume pair (3) goes through
 * ArithDecimal.div with 10000.0 and gets no suffix, and the price pairs (4, 5) are appended as
 * they are. Clicks are forwarded, with the holder and position, to DescriptiveGridItemClick.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;

import com.dalverix.android.common.businessmodel.http.entity.StockPickConditionEntity;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;

public class DescriptiveGridAdapter extends CommonAdapter<String> {

    private Context mContext;
    /**
     * Condition values read on every bind; null makes every tile render as unset. Only the
     * reference is kept, so changes the caller makes to the same object appear the next time rows
     * are bound.
     */
    private StockPickConditionEntity stockPickConditionEntity;
    private DescriptiveGridItemClick descriptiveGridItemClick;

    public DescriptiveGridAdapter(Context context, int layoutId,
                                  List<String> datas, StockPickConditionEntity stockPickConditionEntity) {
        super(context, layoutId, datas);
        mContext = context;
        this.stockPickConditionEntity = stockPickConditionEntity;
    }

    public void setDescriptiveGridItemClick(DescriptiveGridItemClick descriptiveGridItemClick) {
        this.descriptiveGridItemClick = descriptiveGridItemClick;
    }

    /**
     * The title always comes from showPick; the position alone decides which min/max pair fills
     * the content line.
     */
    @Override
    protected void convert(ViewHolder holder, String showPick, int position, List payloads) {
        holder.setText(R.id.tv_name_title, showPick);

        if (stockPickConditionEntity != null) {

            // Both colours are first set to the value colour, and only the branches where both
            // values are null override the title colour. That order is what visually separates set
            // tiles from unset ones. Positions past 5 keep these colours and leave the content
            // view as it was last bound.
            holder.setTextColor(com.drateren.newmtrader.R.id.tv_name_title, ThemeChangeUtil.getColor("base_theme_color2",false));
            holder.setTextColor(com.drateren.newmtrader.R.id.tv_name_content, ThemeChangeUtil.getColor("base_theme_color2",false));

            // Position 0: share percent pair.
            if (position == 0) {
                // Neither bound is set, so the tile shows only its title, in the unset colour.
                if (stockPickConditionEntity.getMinSharePercent() == null && stockPickConditionEntity.getMaxSharePercent() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, false);
                    holder.setTextColor(com.drateren.newmtrader.R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
                }else if (stockPickConditionEntity.getMinSharePercent() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, true);
                    holder.setText(com.drateren.newmtrader.R.id.tv_name_content, mContext.getString(R.string.stockpick_text7) + ArithDecimal.mul(stockPickConditionEntity.getMaxSharePercent().doubleValue(), 100.0) +"%");
                }else if (stockPickConditionEntity.getMaxSharePercent() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, true);
                    holder.setText(com.drateren.newmtrader.R.id.tv_name_content, mContext.getString(R.string.stockpick_text6) + ArithDecimal.mul(stockPickConditionEntity.getMinSharePercent().doubleValue(), 100.0) +"%");
                }else {
                    holder.setVisible(R.id.tv_name_content, true);
                    holder.setText(R.id.tv_name_content, ArithDecimal.mul(stockPickConditionEntity.getMinSharePercent().doubleValue(), 100.0) + "%～" + ArithDecimal.mul(stockPickConditionEntity.getMaxSharePercent().doubleValue(), 100.0) + "%");
                }
            } else if (position == 1) {
                if (stockPickConditionEntity.getMinUpDownRate() == null && stockPickConditionEntity.getMaxUpDownRate() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, false);
                    holder.setTextColor(com.drateren.newmtrader.R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
                } else if (stockPickConditionEntity.getMinUpDownRate() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, true);
                    holder.setText(com.drateren.newmtrader.R.id.tv_name_content, mContext.getString(R.string.stockpick_text7) + ArithDecimal.mul(stockPickConditionEntity.getMaxUpDownRate().doubleValue(), 100.0) + "%");
                } else if (stockPickConditionEntity.getMaxUpDownRate() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, true);
                    holder.setText(com.drateren.newmtrader.R.id.tv_name_content, mContext.getString(R.string.stockpick_text6) + ArithDecimal.mul(stockPickConditionEntity.getMinUpDownRate().doubleValue(), 100.0) + "%");
                } else {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, true);
                    holder.setText(com.drateren.newmtrader.R.id.tv_name_content, ArithDecimal.mul(stockPickConditionEntity.getMinUpDownRate().doubleValue(), 100.0) + "%～" + ArithDecimal.mul(stockPickConditionEntity.getMaxUpDownRate().doubleValue(), 100.0) + "%");
                }
            }else if (position == 2) {
                if (stockPickConditionEntity.getMinPendingPercent() == null && stockPickConditionEntity.getMaxPendingPercent() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, false);
                    holder.setTextColor(com.drateren.newmtrader.R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
                }else if (stockPickConditionEntity.getMinPendingPercent() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, true);
                    holder.setText(com.drateren.newmtrader.R.id.tv_name_content, mContext.getString(R.string.stockpick_text7) + ArithDecimal.mul(stockPickConditionEntity.getMaxPendingPercent().doubleValue(), 100.0) +"%");
                }else if (stockPickConditionEntity.getMaxPendingPercent() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, true);
                    holder.setText(com.drateren.newmtrader.R.id.tv_name_content, mContext.getString(R.string.stockpick_text6) + ArithDecimal.mul(stockPickConditionEntity.getMinPendingPercent().doubleValue(), 100.0) +"%");
                }else {
                    holder.setVisible(R.id.tv_name_content, true);
                    holder.setText(R.id.tv_name_content, ArithDecimal.mul(stockPickConditionEntity.getMinPendingPercent().doubleValue(), 100.0) + "%～" + ArithDecimal.mul(stockPickConditionEntity.getMaxPendingPercent().doubleValue(), 100.0)+"%");
                }
            } else if (position == 3) {
                if (stockPickConditionEntity.getMinVolumeToday() == null && stockPickConditionEntity.getMaxVolumeToday() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, false);
                    holder.setTextColor(com.drateren.newmtrader.R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
                }else if (stockPickConditionEntity.getMinVolumeToday() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, true);
                    holder.setText(com.drateren.newmtrader.R.id.tv_name_content, mContext.getString(R.string.stockpick_text7) + ArithDecimal.div(stockPickConditionEntity.getMaxVolumeToday().doubleValue(), 10000.0));
                }else if (stockPickConditionEntity.getMaxVolumeToday() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, true);
                    holder.setText(com.drateren.newmtrader.R.id.tv_name_content, mContext.getString(R.string.stockpick_text6) + ArithDecimal.div(stockPickConditionEntity.getMinVolumeToday().doubleValue(), 10000.0));
                }else {
                    holder.setVisible(R.id.tv_name_content, true);
                    holder.setText(R.id.tv_name_content, ArithDecimal.div(stockPickConditionEntity.getMinVolumeToday().doubleValue(), 10000.0) + "～" + ArithDecimal.div(stockPickConditionEntity.getMaxVolumeToday().doubleValue(), 10000.0));
                }
            } else if (position == 4) {
                if (stockPickConditionEntity.getMinStockPrice() == null && stockPickConditionEntity.getMaxStockPrice() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, false);
                    holder.setTextColor(com.drateren.newmtrader.R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
                }else if (stockPickConditionEntity.getMinStockPrice() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, true);
                    holder.setText(com.drateren.newmtrader.R.id.tv_name_content, mContext.getString(R.string.stockpick_text7) + stockPickConditionEntity.getMaxStockPrice());
                }else if (stockPickConditionEntity.getMaxStockPrice() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, true);
                    holder.setText(com.drateren.newmtrader.R.id.tv_name_content, mContext.getString(R.string.stockpick_text6) + stockPickConditionEntity.getMinStockPrice());
                }else {
                    holder.setVisible(R.id.tv_name_content, true);
                    holder.setText(R.id.tv_name_content, stockPickConditionEntity.getMinStockPrice() + "～" + stockPickConditionEntity.getMaxStockPrice());
                }
            } else if (position == 5) {
                if (stockPickConditionEntity.getMinPriceOfEachHand() == null && stockPickConditionEntity.getMaxPriceOfEachHand() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, false);
                    holder.setTextColor(com.drateren.newmtrader.R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
                }else if (stockPickConditionEntity.getMinPriceOfEachHand() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, true);
                    holder.setText(com.drateren.newmtrader.R.id.tv_name_content, mContext.getString(R.string.stockpick_text7) + stockPickConditionEntity.getMaxPriceOfEachHand());
                }else if (stockPickConditionEntity.getMaxPriceOfEachHand() == null) {
                    holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content, true);
                    holder.setText(com.drateren.newmtrader.R.id.tv_name_content, mContext.getString(R.string.stockpick_text6) + stockPickConditionEntity.getMinPriceOfEachHand());
                }else {
                    holder.setVisible(R.id.tv_name_content, true);
                    holder.setText(R.id.tv_name_content, stockPickConditionEntity.getMinPriceOfEachHand() + "～" + stockPickConditionEntity.getMaxPriceOfEachHand());
                }
            }
        }else {
            holder.setTextColor(com.drateren.newmtrader.R.id.tv_name_title, ThemeChangeUtil.getColor("base_text_color",true));
            holder.setVisible(com.drateren.newmtrader.R.id.tv_name_content,false);
        }
        // The listener is attached on every path, including positions past 5 and a null entity.
        viewListener(holder, position);
    }

    /**
     * The holder and position are captured at bind time, but the callback is read at click time,
     * so a callback set after binding still receives clicks.
     */
    private void viewListener(ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(view -> {
            if (descriptiveGridItemClick != null) {
                descriptiveGridItemClick.onDescriptiveGridClick(holder, position);
            }
        });
    }

    public interface DescriptiveGridItemClick {
        void onDescriptiveGridClick(ViewHolder holder, int position);
    }
}
