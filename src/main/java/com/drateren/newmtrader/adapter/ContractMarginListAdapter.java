/*
 * Binds one margin-period row per MarginPeriodModel into a horizontally laid-out table: a period
 * cell followed by eight contract figures. Each cell is centred and given a width from widthList.
 * convert fills the cells and falls back to "--" when the model or its contract is missing, and
 * renderItem also turns "0" and "0.00" into "--". A row click stores selectedPosition and redraws
 * every row so the highlight moves, then reports the position through MarginItemClickCallback.
 * setYearTabs changes how the rate and price figures are formatted and redraws all rows.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.businessmodel.beans.MarginPeriodModel;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.drateren.newmtrader.R;

import java.util.List;

/**
 * Adapter for the contract margin period list.
 */
public class ContractMarginListAdapter extends CommonAdapter<MarginPeriodModel> {
    private Context context;
    /**
     * Column widths in dp, held as strings and indexed by cell: 0 marginIn amount, 1 marginIn
     * rate, 2 duration, 3 marginOut amount, 4 marginOut rate, 5 marginable amount, 6 example rate,
     * 7 highest, 8 lowest. The list must hold at least nine parseable numbers, or renderItem
     * throws.
     */
    private List<String> widthList;
    /**
     * Index of the highlighted row; an int field starts at 0, so the first row is highlighted
     * until a click changes it.
     */
    private int selectedPosition;
    /**
     * Passed to ArithDecimal.getResultByYearTab for the buy rate, sell rate, reference rate, high
     * and low cells.
     */
    private boolean isYearTabs;
    private MarginItemClickCallback callback;

    public ContractMarginListAdapter(Context context, int layoutId, List datas, List<String> widthList) {
        super(context, layoutId, datas);
        this.context = context;
        this.widthList = widthList;
    }

    /**
     * Every row is redrawn because all five rate and price cells depend on this flag.
     */
    public void setYearTabs(boolean sign){
        isYearTabs = sign;
        notifyDataSetChanged();
    }

    public void setOnMarginItemClickCallback(MarginItemClickCallback callback){
        this.callback = callback;
    }

    @Override
    protected void convert(ViewHolder holder, MarginPeriodModel contractMarginModel, int position, List<Object> payloads) {

        // Every bind sets a background explicitly, so a recycled view never keeps the selected
        // colour from another row.
        if (selectedPosition == position){
            holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.color_F9FCFF_0C2758));
        }else {
            holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.new_base_bg_theme_color));
        }

        TextView tvItemContractDuration = (TextView) holder.getView(R.id.item_contract_detail_margin_contract_duration);
        // The period goes through transform; a null model or null period shows "--" instead.
        renderItem(tvItemContractDuration,(contractMarginModel != null && contractMarginModel.period != null) ? transform(contractMarginModel.period) : "--",2);

        if(contractMarginModel != null && contractMarginModel.marketContract != null){
            MarketContract marketContract = contractMarginModel.marketContract;

            TextView tvItemContractMarginInAmount = (TextView) holder.getView(R.id.item_contract_detail_margin_contract_marginIn_amount);
            renderItem(tvItemContractMarginInAmount, ArithDecimal.changeUnitStock(marketContract.buyNumber,context),0);

            TextView tvItemContractMarginInRate = (TextView) holder.getView(R.id.item_contract_detail_margin_contract_marginIn_rate);
            renderItem(tvItemContractMarginInRate, ArithDecimal.getResultByYearTab(marketContract.buyPrice,isYearTabs),1);

            TextView tvItemContractMarginOutAmount = (TextView) holder.getView(R.id.item_contract_detail_margin_contract_marginOut_amount);
            renderItem(tvItemContractMarginOutAmount, ArithDecimal.changeUnitStock(marketContract.saleNumber,context),3);

            TextView tvItemContractMarginOutRate = (TextView) holder.getView(R.id.item_contract_detail_margin_contract_marginOut_rate);
            renderItem(tvItemContractMarginOutRate, ArithDecimal.getResultByYearTab(marketContract.salePrice,isYearTabs),4);

            TextView tvItemContractMarginAbleAmount = (TextView) holder.getView(R.id.item_contract_detail_margin_contract_marginable_amount);
            renderItem(tvItemContractMarginAbleAmount, ArithDecimal.changeUnitStock(marketContract.totalVol,context),5);

            TextView tvItemContractExampleRate = (TextView) holder.getView(R.id.item_contract_detail_margin_contract_example_rate);
            renderItem(tvItemContractExampleRate, ArithDecimal.getResultByYearTab(marketContract.productRefRate,isYearTabs),6);

            TextView tvItemContractHighest = (TextView) holder.getView(R.id.item_contract_detail_margin_contract_highest);
            renderItem(tvItemContractHighest, ArithDecimal.getResultByYearTab(marketContract.high,isYearTabs),7);

            TextView tvItemContractLowest = (TextView) holder.getView(R.id.item_contract_detail_margin_contract_lowest);
            renderItem(tvItemContractLowest, ArithDecimal.getResultByYearTab(marketContract.low,isYearTabs),8);
        }else {
            renderItem((TextView) holder.getView(R.id.item_contract_detail_margin_contract_marginIn_amount),"--",0);
            renderItem((TextView) holder.getView(R.id.item_contract_detail_margin_contract_marginIn_rate),"--",1);
            renderItem((TextView) holder.getView(R.id.item_contract_detail_margin_contract_marginOut_amount),"--",3);
            renderItem((TextView) holder.getView(R.id.item_contract_detail_margin_contract_marginOut_rate),"--",4);
            renderItem((TextView) holder.getView(R.id.item_contract_detail_margin_contract_marginable_amount),"--",5);
            renderItem((TextView) holder.getView(R.id.item_contract_detail_margin_contract_example_rate),"--",6);
            renderItem((TextView) holder.getView(R.id.item_contract_detail_margin_contract_highest),"--",7);
            renderItem((TextView) holder.getView(R.id.item_contract_detail_margin_contract_lowest),"--",8);
        }

        // The listener is replaced on every bind and captures this bind's position.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback registered a click does nothing at all, not even moving the
                // highlight.
                if (callback != null){
                    // The selection is stored before the redraw so the new row is painted as
                    // selected, and the callback runs after that.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    callback.onItemClick(position);
                }
            }
        });
    }

    /**
     * The caller guarantees a non-null period; "0" maps to the no-limit text, and any other value,
     * for example "30", becomes "30" followed by the unit string.
     */
    private String transform(String period){
        if (TextUtils.equals(period, "0")) {
            return mContext.getString(R.string.app_margin_period_no_limit);
        } else {
            return  new StringBuilder(period)
                    .append(mContext.getString(R.string.app_margin_period_unit)).toString();
        }
    }

    /**
     * Example: content "0.00" is shown as "--", and a widthList entry "80" sets the width to
     * DensityUtil.dp2px(context, 80f). The width is written straight into the existing layout
     * params, so the view must already have them.
     */
    private void renderItem(TextView textView, String content, int widthIndex){
        textView.setGravity(Gravity.CENTER);
        if((TextUtils.equals("0",content)) || (TextUtils.equals("0.00",content))){
            textView.setText("--");
        }else {
            textView.setText(content);
        }
        textView.getLayoutParams().width = DensityUtil.dp2px(context, Float.parseFloat(widthList.get(widthIndex)));
    }

    public interface MarginItemClickCallback{
        void onItemClick(int position);
    }
}
