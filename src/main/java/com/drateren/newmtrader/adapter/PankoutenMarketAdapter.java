/*
 * Binds up to ten order-book levels for one side, buy or sell as fixed by isBuyMarket, into rows
 * of label, price and volume. Every text uses the side color from MarketUtils.getColorByPrice, and
 * each row is forced to itemHeight. Tapping a row hands the side and the displayed price text to
 * ITenMarketClickListener.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.PankouMsgBean;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.rvadapter.CommonAdapter;
import com.dalverix.android.common.view.rvadapter.base.ViewHolder;
import com.dalverix.android.search.R;

import java.util.List;

public class PankoutenMarketAdapter extends CommonAdapter<PankouMsgBean> {

    private boolean isBuyMarket;
    private Context context;
    /**
     * Row height in pixels. It starts at 40dp converted by DensityUtil and can be replaced through
     * getHeight.
     */
    private int itemHeight;
    private ITenMarketClickListener iTenMarketClickListener;

    public PankoutenMarketAdapter(Context context, int layoutId, List<PankouMsgBean> datas, boolean isBuyMarket, ITenMarketClickListener iTenMarketClickListener) {
        super(context, layoutId, datas);
        this.context = context;
        this.isBuyMarket = isBuyMarket;
        itemHeight = DensityUtil.dip2px(context, 40);
        this.iTenMarketClickListener = iTenMarketClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, PankouMsgBean item, int position, List<Object> payloads) {
        // A non-empty label takes priority. Otherwise getNameText supplies the level name for
        // positions 0 to 9, and any later position gets null.
        holder.setText(R.id.tv_name, StringUtils.isNotEmpty(item.getLabel())?item.getLabel():getNameText(position));
        // The price comes from the bean's name field and reads "--" when it is null, empty, "0" or
        // "0.00". For example, "0.000" matches none of these and is shown as it is.
        holder.setText(com.drateren.newmtrader.R.id.atv_price, (item.getName() != null && StringUtils.isNotEmpty(item.getName()) && !TextUtils.equals("0", item.getName()) && !TextUtils.equals("0.00", item.getName())) ?
                item.getName() : "--");
        holder.setText(com.drateren.newmtrader.R.id.atv_num, ArithDecimal.changeUnitStock(item.getValue(), context));
        holder.setTextColor(R.id.tv_name, MarketUtils.getColorByPrice(mContext, isBuyMarket));
        holder.setTextColor(com.drateren.newmtrader.R.id.atv_price, MarketUtils.getColorByPrice(mContext, isBuyMarket));
        holder.setTextColor(com.drateren.newmtrader.R.id.atv_num, MarketUtils.getColorByPrice(mContext, isBuyMarket));
        // The height is reset on each bind, so a value set through getHeight takes effect on rows
        // bound after the change. Rows already shown keep the old height until they are rebound.
        ViewGroup.LayoutParams layoutParams = holder.getConvertView().getLayoutParams();
        layoutParams.height = itemHeight;
        holder.getConvertView().setLayoutParams(layoutParams);
        holder.getConvertView().setOnClickListener(v -> {
            if (iTenMarketClickListener != null) {
                // The price is read back from the view, so an empty level reports "--" rather than
                // the raw name field.
                iTenMarketClickListener.onTenMarketclicked(isBuyMarket, ((TextView) holder.getView(com.drateren.newmtrader.R.id.atv_price)).getText().toString());
            }
        });
    }

    /**
     * Maps a zero-based row to the string for level position+1 on this adapter's side. For
     * example, position 2 on the sell side gives text_sell3.
     */
    private String getNameText(int position) {
        switch (position) {
            case 0:
                return context.getString(isBuyMarket ? com.drateren.newmtrader.R.string.text_buy_1 : com.drateren.newmtrader.R.string.text_sell1);
            case 1:
                return context.getString(isBuyMarket ? com.drateren.newmtrader.R.string.text_buy_2 : com.drateren.newmtrader.R.string.text_sell2);
            case 2:
                return context.getString(isBuyMarket ? com.drateren.newmtrader.R.string.text_buy_3 : com.drateren.newmtrader.R.string.text_sell3);
            case 3:
                return context.getString(isBuyMarket ? com.drateren.newmtrader.R.string.text_buy_4 : com.drateren.newmtrader.R.string.text_sell4);
            case 4:
                return context.getString(isBuyMarket ? com.drateren.newmtrader.R.string.text_buy_5 : com.drateren.newmtrader.R.string.text_sell5);
            case 5:
                return context.getString(isBuyMarket ? com.drateren.newmtrader.R.string.text_buy_6 : com.drateren.newmtrader.R.string.text_sell6);
            case 6:
                return context.getString(isBuyMarket ? com.drateren.newmtrader.R.string.text_buy_7 : com.drateren.newmtrader.R.string.text_sell7);
            case 7:
                return context.getString(isBuyMarket ? com.drateren.newmtrader.R.string.text_buy_8 : com.drateren.newmtrader.R.string.text_sell8);
            case 8:
                return context.getString(isBuyMarket ? com.drateren.newmtrader.R.string.text_buy_9 : com.drateren.newmtrader.R.string.text_sell9);
            case 9:
                return context.getString(isBuyMarket ? com.drateren.newmtrader.R.string.text_buy_10 : com.drateren.newmtrader.R.string.text_sell10);
        }
        return null;
    }

    /**
     * Sets itemHeight in pixels. It does not notify, so only later binds use the new height.
     */
    public void getHeight(int height) {
        this.itemHeight = height;
    }

    public interface ITenMarketClickListener {
        void onTenMarketclicked(boolean isBuy, String price);
    }

    public void setTenMarketClickListener(ITenMarketClickListener iTenMarketClickListener) {
        this.iTenMarketClickListener = iTenMarketClickListener;
    }

}
