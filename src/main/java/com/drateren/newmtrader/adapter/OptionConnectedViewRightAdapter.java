/*
 * Binds market quotes into seven-column rows, where isRenGou picks one of two column orders that
 * mirror each other. Empty quote fields become "--", and all seven texts share one color derived
 * from the item's current price. A null item fills every column with "--" in gMarketPriceBlack. An
 * optional listener gets click and long-click callbacks with the bound position.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.view.View;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.listener.OnRecyclerViewItemClickListener;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;

public class OptionConnectedViewRightAdapter extends CommonAdapter<MarketContract> {

    public OptionConnectedViewRightAdapter(Context context, int layoutId, List<MarketContract> datas) {
        super(context, layoutId, datas);
    }

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, MarketContract item, int position, List<Object> payloads) {
        // A null entry is accepted, so a row still renders as a full set of placeholders.
        if (item != null) {
            //如果是认购
            if (isRenGou) {
                // Columns 1 to 7 here run: hold count, filled count, rose, fallrise, sell price,
                // buy price, current price. The else branch lists the same fields from column 7
                // back to column 1. For example, holdNum lands in column 1 here and in column 7
                // there.
                holder.setText(R.id.tv_right_content1, CommonUtils.isCurrPriceEmpty(item.holdNum) ? "--" : item.holdNum);
                holder.setText(R.id.tv_right_content2, CommonUtils.isCurrPriceEmpty(item.filledNum) ? "--" : item.filledNum);
                holder.setText(R.id.tv_right_content3, CommonUtils.isEmpty(item.getRose()) ? "--" : item.getRose());
                holder.setText(R.id.tv_right_content4, CommonUtils.isCurrPriceEmpty(item.getFallrise()) ? "--" :  item.getFallrise());
                // Only the three price columns go through formatDouNum with the contract's
                // FDotNum. Counts and change fields are shown as they are, and rose is checked
                // with isEmpty instead of isCurrPriceEmpty.
                holder.setText(R.id.tv_right_content5, ArithDecimal.formatDouNum((CommonUtils.isCurrPriceEmpty(item.salePrice) ? "--" : item.salePrice), item.FDotNum));
                holder.setText(R.id.tv_right_content6, ArithDecimal.formatDouNum((CommonUtils.isCurrPriceEmpty(item.buyPrice) ? "--" : item.buyPrice), item.FDotNum));
                holder.setText(R.id.tv_right_content7, ArithDecimal.formatDouNum((!CommonUtils.isCurrPriceEmpty(item.currPrice) ? item.currPrice : "--"), item.FDotNum));
            } else {
                //如果是认沽
                holder.setText(R.id.tv_right_content1, ArithDecimal.formatDouNum((CommonUtils.isCurrPriceEmpty(item.currPrice) ? "--" : item.currPrice), item.FDotNum));
                holder.setText(R.id.tv_right_content2, ArithDecimal.formatDouNum((CommonUtils.isCurrPriceEmpty(item.buyPrice) ? "--" : item.buyPrice), item.FDotNum));
                holder.setText(R.id.tv_right_content3, ArithDecimal.formatDouNum((CommonUtils.isCurrPriceEmpty(item.salePrice) ? "--" : item.salePrice), item.FDotNum));
                holder.setText(R.id.tv_right_content4, CommonUtils.isCurrPriceEmpty(item.getFallrise()) ? "--" : item.getFallrise());
                holder.setText(R.id.tv_right_content5, CommonUtils.isEmpty(item.getRose()) ? "--" : item.getRose());
                holder.setText(R.id.tv_right_content6, CommonUtils.isCurrPriceEmpty(item.filledNum) ? "--" : item.filledNum);
                holder.setText(R.id.tv_right_content7, !CommonUtils.isCurrPriceEmpty(item.holdNum) ? item.holdNum : "--");
            }
            // The color is computed once by getColorByPrice on the current price and then applied
            // to all seven columns, not chosen per field.
            setColor(holder, item.getColorByPrice(mContext, item.currPrice));
        } else {
            holder.setText(R.id.tv_right_content1, "--");
            holder.setText(R.id.tv_right_content2, "--");
            holder.setText(R.id.tv_right_content3, "--");
            holder.setText(R.id.tv_right_content4, "--");
            holder.setText(R.id.tv_right_content5, "--");
            holder.setText(R.id.tv_right_content6, "--");
            holder.setText(R.id.tv_right_content7, "--");
            setColor(holder, Global.gMarketPriceBlack);
        }
        // Handlers are attached only when a listener exists at bind time. The long click returns
        // true, so the press is consumed and no plain click follows it.
        if (onRecyclerViewItemClickListener != null) {
            holder.getConvertView().setOnClickListener(v -> onRecyclerViewItemClickListener.OnRvItemClickListener(position));
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onRecyclerViewItemClickListener.OnRvItemLongClickListener(position);
                    return true;
                }
            });

        }
    }

    /**
     * Applies one color to every column; both the quote path and the placeholder path use it.
     */
    private void setColor(ViewHolder holder, int color) {
        holder.setTextColor(R.id.tv_right_content1, color);
        holder.setTextColor(R.id.tv_right_content2, color);
        holder.setTextColor(R.id.tv_right_content3, color);
        holder.setTextColor(R.id.tv_right_content4, color);
        holder.setTextColor(R.id.tv_right_content5, color);
        holder.setTextColor(R.id.tv_right_content6, color);
        holder.setTextColor(R.id.tv_right_content7, color);
    }

    /**
     * Defaults to true, so the first column order applies until isRenGou(false) is called. The
     * setter does not notify, so rows already bound keep their order until they are rebound.
     */
    private boolean isRenGou = true;//是否是认购

    public void isRenGou(boolean isRenGou) {
        this.isRenGou = isRenGou;
    }

}
